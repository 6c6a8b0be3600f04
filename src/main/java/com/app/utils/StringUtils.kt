/*
 * Extension that is true when a nullable String has a non-whitespace character.
 */
package com.app.utils

fun String?.notBlank(): Boolean = !this.isNullOrBlank()
