/*
 * Holds a provider's enabled flag; as a data class, compared by it.
 */
package app.sdk.ads.postbid.status

data class ProviderStatus(val isEnabled: Boolean)
