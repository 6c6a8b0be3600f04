package app.ixnerio

/**
 * Kotlin equivalent for java Optional. Used as internal option type wrapper in [IxneRioManager.configTransformer] to
 * simplify config processing on observable chain.
 */
sealed class Option<out T>
