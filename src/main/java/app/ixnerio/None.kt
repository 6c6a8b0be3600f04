package app.ixnerio

/**
 * Describes an lack of any value.
 */
object None : Option<Nothing>()
