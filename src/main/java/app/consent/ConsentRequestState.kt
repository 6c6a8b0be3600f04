/*
 * The step of the consent flow that the manager publishes to its UI.
 */
package app.consent

enum class ConsentRequestState {
    SHOW_EASY_CONSENT,
    SHOW_ADS_CONSENT,
    FINISH,
}
