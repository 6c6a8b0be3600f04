package app.sdk.lifecycle.event

/**
 * A session state change; 101 is a new session.
 */
data class LifecycleEvent(val state: Int)
