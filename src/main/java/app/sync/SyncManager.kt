/*
 * Keeps the server's copy of consent state in step with the device. One stream, built in init,
 * merges several triggers: the initial check, session starts, and LAT, region, Easy, GDPR or CCPA
 * changes. After a quiet second it builds a request from the current state and posts it through
 * SyncApi. The shouldSync setting is the shared state: it is cleared before each send and set
 * again on failure. A success writes the server's GDPR ads consent id and CCPA string back into
 * the managers.
 */
package app.sync

import android.annotation.SuppressLint
import app.consent.ConsentManager
import app.consent.applies.AppliesProvider
import app.consent.applies.Region
import app.consent.consents.ccpa.CcpaManager
import app.consent.consents.ccpa.CcpaState
import app.consent.consents.easy.EasyConsentManager
import app.consent.consents.easy.EasyConsentState
import app.consent.consents.gdpr.GdprManager
import app.consent.consents.gdpr.GdprState
import app.consent.consents.gdpr.adspartner.AdsPartnerInfo
import app.consent.consents.gdpr.vendorlist.VendorListInfo
import app.consent.lat.LatProvider
import app.consent.log.ConsentLog
import app.consent.utils.StringEncoder
import app.core.device.DeviceContext
import app.identification.Identification
import app.lifecycle.session.LifecycleEvent
import app.lifecycle.session.LifecycleFlows
import consent.sync.dto.SyncRequestDto
import consent.sync.event.ConsentEventSender
import app.utils.filterPresent
import app.utils.toOption
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class SyncManager(
    private val settings: SyncEnabledProvider,
    private val latProvider: LatProvider,
    private val appliesProvider: AppliesProvider,
    private val consentManager: ConsentManager,
    private val sessionTracker: LifecycleFlows,
    identification: Identification,
    private val deviceInfo: DeviceContext,
    private val requestManager: SyncApi,
    private val logger: ConsentEventSender
) {

    /**
     * Read through consentManager on every access rather than cached at construction.
     */
    private val ccpaManager: CcpaManager
        get() = consentManager.ccpaManager

    private val easyManager: EasyConsentManager
        get() = consentManager.easyManager

    private val gdprManager: GdprManager
        get() = consentManager.gdprManager

    init {
        // Debounce keeps only the last trigger of a burst, so triggers at 0 ms and 400 ms give one
        // build at 1400 ms. A build that isn't ready becomes an empty Option, which filterPresent
        // drops. The distinct check runs before that filter and treats values as equal only if
        // they are equal by equals and shouldSync is false. As a result, an identical request is
        // suppressed after a success but resent after a failure.
        Observable.merge(
            initialCheckObservable(),
            sessionStartedObservable(),
            consentChangedObservable()
        )
            .debounce(1000, TimeUnit.MILLISECONDS)
            .map { buildSyncRequest().toOption() }
            .distinctUntilChanged { old, new ->
                old == new && !settings.observeShouldSync().get()
            }
            .filterPresent()
            .flatMapMaybe { requestDto ->
                ConsentLog.logger.info("[Sync] send sync request")
                // Cleared before the network call, so later identical builds are suppressed and
                // session starts stop triggering until the error path sets it again.
                settings.observeShouldSync().set(false)

                // Waits for both identifiers; easyAppId is read synchronously once both have
                // arrived.
                Single.zip(
                    identification.instanceIdSingle(),
                    identification.adidSingle(),
                    BiFunction<String, String, Triple<String, String, String>> { instanceId, adid ->
                        Triple(instanceId, adid, identification.easyAppId())
                    }
                ).flatMap {
                    requestManager
                        .requestSync(
                            instanceId = it.first,
                            adid = it.second,
                            easyAppId = it.third,
                            dto = requestDto.value
                        )
                }
                    .toMaybe()
                    .doOnSuccess {
                        ConsentLog.logger.info("[Sync] sync request success, response=$it")
                        logger.send()

                        // If consentAdsData is null, or the CCPA string is null, the exception is
                        // thrown inside doOnSuccess. The Maybe then errors, so doOnError still
                        // logs it and sets shouldSync.
                        requireNotNull(it.consentAdsData).let {
                            // A missing GDPR consent id is stored as an empty string.
                            gdprManager.setAdsConsentId(it.gdprConsentId() ?: "")
                            ccpaManager.setConsentString(it.ccpaConsentString()!!)
                        }
                    }
                    .doOnError {
                        ConsentLog.logger.info("[Sync] sync request failed: ${it.message}")
                        // Lets the next session start pass sessionStartedObservable's filter, and
                        // lets the next build be sent even if it equals the failed one.
                        settings.observeShouldSync().set(true)
                    }
                    // a failed request must not end the sync stream
                    .onErrorComplete()
            }
            .subscribe()
    }

    /**
     * Returns null in any of these cases: before the initial check; when region or Easy state is
     * unknown; when a known GDPR state lacks vendor list info, partner info, a vendor list version
     * other than -1, or a language; or when CCPA is unknown in US_CA.
     */
    private fun buildSyncRequest(): SyncRequestDto? {
        if (!consentManager.isInitialCheckPassed) {
            ConsentLog.logger.debug("[Sync] initial check wasn't passed, skipped")
            return null
        }

        val region = appliesProvider.region
        if (region == Region.UNKNOWN) {
            ConsentLog.logger.debug("[Sync] region is unknown, skipped")
            return null
        }

        val easyState = easyManager.state
        if (easyState == EasyConsentState.UNKNOWN) {
            ConsentLog.logger.debug("[Sync] easy consent not valid for sync, skipped")
            return null
        }

        val gdprState = gdprManager.state
        val stateInfo = gdprManager.consentStateInfo()
        val vendorListInfo = stateInfo.vendorListInfo()
        val adsPartnerInfo = stateInfo.adsPartnerInfo()
        val vendorListVersion = gdprManager.consentInfo().vendorListVersion()
        val cmpListLanguage = gdprManager.consentInfo().language()

        // Only a known GDPR state needs all four pieces; an unknown one skips this check and
        // leaves the GDPR section out.
        if (
            gdprState != GdprState.UNKNOWN
            && (vendorListInfo == null || adsPartnerInfo == null || vendorListVersion == -1 || cmpListLanguage.isEmpty())
        ) {
            ConsentLog.logger.debug("[Sync] gdpr consent not valid for sync, skipped")
            return null
        }

        val ccpaState = ccpaManager.state
        // An unknown CCPA state blocks sync only in US_CA. In any other region the request goes
        // without a CCPA section.
        if (ccpaState == CcpaState.UNKNOWN && region == Region.US_CA) {
            ConsentLog.logger.debug("[Sync] ccpa consent not valid for sync, skipped")
            return null
        }

        val easyConsent = buildEasyState(easyState, easyManager.lastModifiedTimestamp)
        val isLatEnabled = latProvider.isLatEnabled()
        // The non-null assertions hold because the check above already returned null for a known
        // state with missing info.
        val gdprState2 = if (gdprState == GdprState.UNKNOWN) null else buildGdprConsent(
            vendorListVersion,
            cmpListLanguage,
            vendorListInfo!!,
            adsPartnerInfo!!,
            gdprManager.lastModifiedTimestamp
        )
        val ccpaState2 = if (ccpaState == CcpaState.UNKNOWN) null else buildCcpaState(
            ccpaState.toFlag(),
            ccpaManager.lastModifiedTimestamp
        )

        val request = buildRequestDto(
            region,
            isLatEnabled,
            gdprState2,
            ccpaState2
        )
        // Arguments are positional, so their order must match the SyncRequestDto constructor.
        return SyncRequestDto(
            easyConsent,
            request,
            deviceInfo.appVersion,
            deviceInfo.buildNumber,
            deviceInfo.osVersion,
            deviceInfo.moduleVersion
        )
    }

    private fun buildCcpaState(flag: Boolean, timestamp: Long): SyncRequestDto.ConsentAdsDto.CcpaDto {
        return SyncRequestDto.ConsentAdsDto.CcpaDto(if (flag) 1 else 0, formatTimestamp(timestamp))
    }

    private fun buildEasyState(state: EasyConsentState, timestamp: Long): SyncRequestDto.EasyDto {
        return SyncRequestDto.EasyDto(state.value, formatTimestamp(timestamp))
    }

    /**
     * Each of the four vendor list sets becomes a string via StringEncoder. Each partner's Boolean
     * becomes 1 or 0, so {p: true, q: false} becomes {p: 1, q: 0}.
     */
    private fun buildGdprConsent(
        vendorListVersion: Int,
        language: String,
        vendorListInfo: VendorListInfo,
        adsPartnerInfo: AdsPartnerInfo,
        timestamp: Long
    ): SyncRequestDto.ConsentAdsDto.GdprDto {
        val encoder = StringEncoder()
        return SyncRequestDto.ConsentAdsDto.GdprDto(
            vendorListVersion,
            language,
            encoder.encode(vendorListInfo.purposes()),
            encoder.encode(vendorListInfo.legIntPurposes()),
            encoder.encode(vendorListInfo.vendors()),
            encoder.encode(vendorListInfo.legIntVendors()),
            adsPartnerInfo.partnerConsents().mapValues { if (it.value) 1 else 0 },
            formatTimestamp(timestamp)
        )
    }

    /**
     * Formats epoch milliseconds in the default time zone with a numeric offset: 0 under UTC gives
     * 1970-01-01T00:00:00+0000. A new formatter per call keeps SimpleDateFormat's mutable state
     * unshared.
     */
    @SuppressLint("SimpleDateFormat")
    private fun formatTimestamp(timestamp: Long): String {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(timestamp)
    }

    /**
     * Starting with Unit maps the state at subscription into a baseline that distinctUntilChanged
     * remembers and skip(1) drops. After that, only transitions to a known state emit: with
     * baseline A, a repeated A is suppressed and a change to B emits.
     */
    private fun ccpaChangedObservable(): Observable<Unit> {
        return ccpaManager
            .stateChangedObservable()
            .startWith(Unit)
            .map { ccpaManager.state }
            .distinctUntilChanged()
            .skip(1)
            .filter { it != CcpaState.UNKNOWN }
            .doOnNext { ConsentLog.logger.debug("[Sync] ccpa consent change detected, state=$it") }
            .map { }
    }

    /**
     * Each of the five sources drops its first value, so only changes after that point reach the
     * sync pipeline.
     */
    private fun consentChangedObservable(): Observable<Unit> {
        return Observable.merge(
            listOf(
                latChangedObservable(),
                regionChangedObservable(),
                easyChangedObservable(),
                gdprChangedObservable(),
                ccpaChangedObservable()
            )
        )
            .doOnNext { ConsentLog.logger.debug("[Sync] consent change detected") }
    }

    /**
     * Same baseline pattern as the CCPA stream.
     */
    private fun easyChangedObservable(): Observable<Unit> {
        return easyManager
            .stateChangedObservable()
            .startWith(Unit)
            .map { easyManager.state }
            .distinctUntilChanged()
            .skip(1)
            .filter { it != EasyConsentState.UNKNOWN }
            .doOnNext { ConsentLog.logger.debug("[Sync] easy consent change detected, state=$it") }
            .map { }
    }

    /**
     * State and consentStateInfo are compared as a pair, so an info change under the same state
     * also counts. The stream emits only when the state is known and both infos are present.
     */
    private fun gdprChangedObservable(): Observable<Unit> {
        return gdprManager
            .stateChangedObservable()
            .startWith(Unit)
            .map { Pair(gdprManager.state, gdprManager.consentStateInfo()) }
            .distinctUntilChanged()
            .skip(1)
            .filter { pair ->
                val state = pair.first
                val stateInfo = pair.second
                state != GdprState.UNKNOWN && stateInfo.vendorListInfo() != null && stateInfo.adsPartnerInfo() != null
            }
            .doOnNext { ConsentLog.logger.debug("[Sync] gdpr consent change detected, state=${it.first}") }
            .map { }
    }

    /**
     * Drops the first emission, then passes each later value that differs from its predecessor.
     * buildSyncRequest still returns null until isInitialCheckPassed is true.
     */
    private fun initialCheckObservable(): Observable<Unit> {
        return consentManager
            .consentObservable()
            .skip(1)
            .distinctUntilChanged()
            .doOnNext { ConsentLog.logger.debug("[Sync] initial check passed detected") }
            .map { }
    }

    /**
     * The first value is skipped before distinctUntilChanged, so the first later value passes even
     * if it equals the skipped one.
     */
    private fun latChangedObservable(): Observable<Unit> {
        return latProvider
            .isLatEnabledObservable()
            .skip(1)
            .distinctUntilChanged()
            .doOnNext { ConsentLog.logger.debug("[Sync] lat change detected, lat=$it") }
            .map { }
    }

    /**
     * Same skip-then-distinct order as the LAT stream.
     */
    private fun regionChangedObservable(): Observable<Unit> {
        return appliesProvider
            .regionObservable()
            .skip(1)
            .distinctUntilChanged()
            .doOnNext { ConsentLog.logger.debug("[Sync] region change detected, region=$it") }
            .map { }
    }

    /**
     * Fires on session start events only while shouldSync is true, such as after a failed request,
     * until the next send clears it.
     */
    private fun sessionStartedObservable(): Observable<Unit> {
        return sessionTracker
            .asObservable()
            .flatMap(LifecycleEvent::asObservable)
            // 101: session started
            .filter { it == 101 && settings.observeShouldSync().get() }
            .doOnNext { ConsentLog.logger.debug("[Sync] sync on session started required detected") }
            .map { }
    }

    /**
     * Region goes through toDtoValue, and LAT becomes 1 when enabled, else 0.
     */
    private fun buildRequestDto(
        region: Region,
        latEnabled: Boolean,
        gdpr: SyncRequestDto.ConsentAdsDto.GdprDto?,
        ccpa: SyncRequestDto.ConsentAdsDto.CcpaDto?
    ): SyncRequestDto.ConsentAdsDto {
        return SyncRequestDto.ConsentAdsDto(
            gdpr,
            ccpa,
            region.toDtoValue(),
            if (latEnabled) 1 else 0
        )
    }
}
