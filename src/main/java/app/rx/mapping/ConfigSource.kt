/*
 * Gives the current ads config and a stream of configs.
 */
package app.rx.mapping

import io.reactivex.Observable

internal interface ConfigSource {
    fun getConfig(): AdsConfig
    fun observeConfig(): Observable<AdsConfig>
}
