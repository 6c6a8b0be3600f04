package com.lorrafen.unity

/**
 * Unity's side of the bridge: Unity implements it with an AndroidJavaProxy and hands it in through
 * UnityPlugin.UnityInit. Each message has a name and its params as a JSON object.
 */
interface JavaMessageHandler {
    fun onMessage(name: String, params: String)
}
