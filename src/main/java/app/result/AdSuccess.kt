/*
 * Holds a successful ad result as an untyped value.
 */
package app.result

data class AdSuccess(val value: Any)
