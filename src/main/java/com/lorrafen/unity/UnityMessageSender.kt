package com.lorrafen.unity

/**
 * Delivers UnityMessages to the handler that Unity set. Messages sent before Unity set one wait,
 * in order, and reach it once it is set.
 */
object UnityMessageSender {

    private var handler: JavaMessageHandler? = null
    private val pending = ArrayList<UnityMessage>()

    @JvmStatic
    @Synchronized
    fun setMessageHandler(handler: JavaMessageHandler) {
        this.handler = handler
        pending.forEach { deliver(handler, it) }
        pending.clear()
    }

    @JvmStatic
    @Synchronized
    fun send(message: UnityMessage) {
        val current = handler
        if (current == null) {
            pending.add(message)
        } else {
            deliver(current, message)
        }
    }

    private fun deliver(handler: JavaMessageHandler, message: UnityMessage) {
        handler.onMessage(message.name, message.params.toString())
    }
}
