/*
 * Each constant carries a lowercase string value that matches its name.
 */
package com.lorrafen.ads

enum class AdNetwork(val value: String) {
    FACEBOOK("facebook"),
    UNITY("unity"),
    UNITY_POSTBID("unity_postbid")
}
