package ads.badge.controller.common

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * An ad type is enabled when both the server config and the game (Enable/Disable) allow it.
 */
internal class AdConfigController {

    private val serverEnabled = BehaviorSubject.createDefault(false)
    private val locallyEnabled = BehaviorSubject.createDefault(false)

    fun observeEnabled(): Observable<Boolean> =
        Observable.combineLatest(serverEnabled, locallyEnabled) { server: Boolean, local: Boolean -> server && local }
            .distinctUntilChanged()

    fun isServerEnabled(): Boolean = serverEnabled.value == true

    fun setServerEnabled(enabled: Boolean) = serverEnabled.onNext(enabled)

    fun isLocallyEnabled(): Boolean = locallyEnabled.value == true

    fun setLocallyEnabled(enabled: Boolean) = locallyEnabled.onNext(enabled)
}
