/*
 * Single-method contract for sending a consent event; send takes no arguments.
 */
package consent.sync.event

interface ConsentEventSender {
    fun send()
}
