/*
 * Extension that is true when a nullable String has at least one character.
 */
package app.utils

fun String?.isNotNullOrEmpty(): Boolean = !this.isNullOrEmpty()
