/*
 * Holds the ad-network settings that Gson reads from a JSON config. NetworksConfigDto is the root
 * object and has one optional block per network, and each block may nest prebid, postbid or
 * mediator sub-blocks. Every property is nullable and defaults to null, so a key missing from the
 * JSON leaves that property null, and readers have to null-check at every level. The postbid
 * blocks implement WaterfallSettings, so code written against that interface can read step and
 * priority for banner, interstitial and rewarded from any network the same way.
 */
package ads.config.dto

import com.google.gson.annotations.SerializedName
import java.util.NavigableMap
import java.util.SortedMap

/**
 * Root of the networks config. Each SerializedName value is the JSON key that Gson matches, and
 * the Kotlin property name is never used for lookup. Because every constructor parameter has a
 * default, Kotlin also emits a no-argument constructor, which Gson can use when it creates the
 * object.
 */
data class NetworksConfigDto(
    @SerializedName("mopub")
    val moPubConfig: MoPubConfigDto? = null,
    @SerializedName("amazon")
    val amazonConfig: AmazonConfigDto? = null,
    @SerializedName("admob")
    val adMobConfig: AdMobConfigDto? = null,
    @SerializedName("bidmachine")
    val bidMachineConfig: BidMachineConfigDto? = null,
    @SerializedName("facebook")
    val facebookConfig: FacebookConfigDto? = null,
    @SerializedName("pubnative")
    val pubNativeConfig: PubNativeConfigDto? = null,
    @SerializedName("smaato")
    val smaatoConfig: SmaatoConfigDto? = null,
    @SerializedName("inneractive")
    val inneractiveConfig: InneractiveConfigDto? = null,
    @SerializedName("unity")
    val unityConfig: UnityConfigDto? = null,
    @SerializedName("adcolony")
    val adColonyConfig: AdColonyConfigDto? = null
) {
    /**
     * MoPub settings. It holds four per-format attempt timeouts as Long, with no unit enforced
     * here, plus a partnersEnabled map from a name to an Int flag, and an optional mediator block.
     * An Int flag holds whatever number the JSON carries, so this class does not restrict the
     * values to two.
     */
    data class MoPubConfigDto(
        @SerializedName("banner_attempt_timeout")
        val bannerAttemptTimeoutSeconds: Long? = null,
        @SerializedName("inter_attempt_timeout")
        val interAttemptTimeoutSeconds: Long? = null,
        @SerializedName("rewarded_attempt_timeout")
        val rewardedAttemptTimeoutSeconds: Long? = null,
        @SerializedName("native_attempt_timeout")
        val nativeAttemptTimeoutSeconds: Long? = null,
        @SerializedName("partners_enabled")
        val partnersEnabled: Map<String, Int>? = null,
        @SerializedName("mediator")
        val mediatorConfig: MediatorConfigDto? = null
    ) {
        /**
         * Ad unit ids for MoPub mediation, one per format (banner, interstitial, rewarded,
         * native). Any of them may be null when the JSON omits its key.
         */
        data class MediatorConfigDto(
            @SerializedName("banner_adunit")
            val bannerAdUnitId: String? = null,
            @SerializedName("inter_adunit")
            val interAdUnitId: String? = null,
            @SerializedName("rewarded_adunit")
            val rewardedAdUnitId: String? = null,
            @SerializedName("native_adunit")
            val nativeAdUnitId: String? = null
        )
    }

    /**
     * Amazon settings: the app key, a priceSlots map from a slot key to a Float price, and the
     * prebid slot UUIDs. priceSlots is declared as a plain Map, so this type sets no ordering on
     * its entries.
     */
    data class AmazonConfigDto(
        @SerializedName("appkey")
        val appKey: String? = null,
        @SerializedName("slots")
        val priceSlots: Map<String, Float>? = null,
        @SerializedName("prebid")
        val preBidConfig: AmazonPreBidConfigDto? = null
    ) {
        /**
         * Amazon prebid slot UUIDs, one each for banner, interstitial and rewarded. There is no
         * native entry here, unlike the MoPub mediator block.
         */
        data class AmazonPreBidConfigDto(
            @SerializedName("banner_slot_uuid")
            val bannerSlotUuid: String? = null,
            @SerializedName("inter_slot_uuid")
            val interstitialSlotUuid: String? = null,
            @SerializedName("rewarded_slot_uuid")
            val rewardedSlotUuid: String? = null
        )
    }

    /**
     * AdMob settings, which contain only a postbid block.
     */
    data class AdMobConfigDto(
        @SerializedName("postbid")
        val postBidConfig: PostBidConfigDto? = null
    ) {
        /**
         * AdMob postbid waterfall. Each format maps a Double key to an ad unit id in a SortedMap,
         * so iteration is in ascending key order. For example, the JSON object
         * {"1.5":"b","0.5":"a"} yields 0.5→a and then 1.5→b. JSON object keys are strings, so each
         * key must parse as a Double. The step and priority fields satisfy WaterfallSettings.
         */
        data class PostBidConfigDto(
            @SerializedName("banner_adunits")
            val bannerAdUnitIds: SortedMap<Double, String>? = null,
            @SerializedName("inter_adunits")
            val interstitialAdUnitIds: SortedMap<Double, String>? = null,
            @SerializedName("rewarded_adunits")
            val rewardedAdUnitIds: SortedMap<Double, String>? = null,
            @SerializedName("banner_step")
            override val bannerStep: Double? = null,
            @SerializedName("banner_priority")
            override val bannerPriority: Int? = null,
            @SerializedName("inter_step")
            override val interStep: Double? = null,
            @SerializedName("inter_priority")
            override val interPriority: Int? = null,
            @SerializedName("rewarded_step")
            override val rewardedStep: Double? = null,
            @SerializedName("rewarded_priority")
            override val rewardedPriority: Int? = null
        ) : WaterfallSettings
    }

    /**
     * BidMachine settings, which nest Criteo and AdColony partner blocks plus BidMachine's own
     * postbid settings.
     */
    data class BidMachineConfigDto(
        @SerializedName("criteo")
        val criteoConfig: CriteoBmConfigDto? = null,
        @SerializedName("adcolony")
        val adColonyConfig: AdColonyBmConfigDto? = null,
        @SerializedName("postbid")
        val postBidConfig: PostBidConfigDto? = null
    ) {
        /**
         * Criteo settings used through BidMachine. The enabled flag is an Int, not a Boolean. The
         * interstitial ad units are split into portrait and landscape static variants, and there
         * is no rewarded unit.
         */
        data class CriteoBmConfigDto(
            @SerializedName("enabled")
            val isEnabled: Int? = null,
            @SerializedName("publisher_id")
            val publisherId: String? = null,
            @SerializedName("banner_adunit")
            val bannerAdUnitId: String? = null,
            @SerializedName("inter_static_port_adunit")
            val interStaticPortAdUnitId: String? = null,
            @SerializedName("inter_static_land_adunit")
            val interStaticLandAdUnitId: String? = null
        )

        /**
         * AdColony settings nested under BidMachine, under the key "adcolony" inside "bidmachine".
         * They have the same fields and JSON keys as the top-level AdColonyConfigDto, but this is
         * a separate type.
         */
        data class AdColonyBmConfigDto(
            @SerializedName("enabled")
            val isEnabled: Int? = null,
            @SerializedName("app_id")
            val appId: String? = null,
            @SerializedName("inter_zone_id")
            val interstitialZoneId: String? = null,
            @SerializedName("rewarded_zone_id")
            val rewardedZoneId: String? = null
        )

        /**
         * BidMachine postbid holds only the WaterfallSettings step and priority values, with no
         * map of ids. It is a different class from the other nested PostBidConfigDto types, even
         * though they share a simple name.
         */
        data class PostBidConfigDto(
            @SerializedName("banner_step")
            override val bannerStep: Double? = null,
            @SerializedName("banner_priority")
            override val bannerPriority: Int? = null,
            @SerializedName("inter_step")
            override val interStep: Double? = null,
            @SerializedName("inter_priority")
            override val interPriority: Int? = null,
            @SerializedName("rewarded_step")
            override val rewardedStep: Double? = null,
            @SerializedName("rewarded_priority")
            override val rewardedPriority: Int? = null
        ) : WaterfallSettings
    }

    /**
     * Facebook settings: the app id and the prebid placements.
     */
    data class FacebookConfigDto(
        @SerializedName("app_id")
        val appId: String? = null,
        @SerializedName("prebid")
        val preBidConfig: PreBidConfigDto? = null
    ) {
        /**
         * Facebook prebid placement ids, one each for banner, interstitial and rewarded.
         */
        data class PreBidConfigDto(
            @SerializedName("banner_placement")
            val bannerPlacement: String? = null,
            @SerializedName("inter_placement")
            val interPlacement: String? = null,
            @SerializedName("rewarded_placement")
            val rewardedPlacement: String? = null
        )
    }

    /**
     * PubNative settings, which contain only a prebid block.
     */
    data class PubNativeConfigDto(
        @SerializedName("prebid")
        val preBidConfig: PreBidConfigDto? = null
    ) {
        /**
         * PubNative prebid carries a single banner zone id, and there are no interstitial or
         * rewarded fields.
         */
        data class PreBidConfigDto(
            @SerializedName("banner_zone_id")
            val bannerZoneId: String? = null
        )
    }

    /**
     * Smaato settings with separate prebid and postbid blocks. Each block is a distinct nested
     * class scoped under SmaatoConfigDto.
     */
    data class SmaatoConfigDto(
        @SerializedName("prebid")
        val preBidConfig: PreBidConfigDto? = null,
        @SerializedName("postbid")
        val postBidConfig: PostBidConfigDto? = null
    ) {
        /**
         * Smaato prebid carries a single banner ad space id.
         */
        data class PreBidConfigDto(
            @SerializedName("banner_adspace_id")
            val bannerAdSpaceId: String? = null
        )

        /**
         * Smaato postbid maps Double keys to banner ad space ids in a NavigableMap, which keeps
         * keys sorted ascending and supports nearest-key lookups. It carries step and priority for
         * all three formats, even though it holds ids only for banner.
         */
        data class PostBidConfigDto(
            @SerializedName("banner_adspace_ids")
            val bannerAdSpaceIds: NavigableMap<Double, String>? = null,
            @SerializedName("banner_step")
            override val bannerStep: Double? = null,
            @SerializedName("banner_priority")
            override val bannerPriority: Int? = null,
            @SerializedName("inter_step")
            override val interStep: Double? = null,
            @SerializedName("inter_priority")
            override val interPriority: Int? = null,
            @SerializedName("rewarded_step")
            override val rewardedStep: Double? = null,
            @SerializedName("rewarded_priority")
            override val rewardedPriority: Int? = null
        ) : WaterfallSettings
    }

    /**
     * Inneractive settings, which contain only a postbid block.
     */
    data class InneractiveConfigDto(
        @SerializedName("postbid")
        val postBidConfig: PostBidConfigDto? = null
    ) {
        /**
         * Inneractive postbid keeps separate NavigableMaps of Double key to spot id for banner and
         * interstitial, each sorted ascending by key. It also carries the WaterfallSettings step
         * and priority for all three formats.
         */
        data class PostBidConfigDto(
            @SerializedName("banner_spots")
            val bannerSpots: NavigableMap<Double, String>? = null,
            @SerializedName("inter_spots")
            val interstitialSpots: NavigableMap<Double, String>? = null,
            @SerializedName("banner_step")
            override val bannerStep: Double? = null,
            @SerializedName("banner_priority")
            override val bannerPriority: Int? = null,
            @SerializedName("inter_step")
            override val interStep: Double? = null,
            @SerializedName("inter_priority")
            override val interPriority: Int? = null,
            @SerializedName("rewarded_step")
            override val rewardedStep: Double? = null,
            @SerializedName("rewarded_priority")
            override val rewardedPriority: Int? = null
        ) : WaterfallSettings
    }

    /**
     * Unity settings, which contain only a postbid block.
     */
    data class UnityConfigDto(
        @SerializedName("postbid")
        val postBidConfig: PostBidConfigDto? = null
    ) {
        /**
         * Unity postbid keeps NavigableMaps of Double key to placement id for interstitial and
         * rewarded, each sorted ascending by key, and has no banner map. The banner step and
         * priority are still present because WaterfallSettings declares them.
         */
        data class PostBidConfigDto(
            @SerializedName("inter_placements")
            val interstitialPlacements: NavigableMap<Double, String>? = null,
            @SerializedName("rewarded_placements")
            val rewardedPlacements: NavigableMap<Double, String>? = null,
            @SerializedName("banner_step")
            override val bannerStep: Double? = null,
            @SerializedName("banner_priority")
            override val bannerPriority: Int? = null,
            @SerializedName("inter_step")
            override val interStep: Double? = null,
            @SerializedName("inter_priority")
            override val interPriority: Int? = null,
            @SerializedName("rewarded_step")
            override val rewardedStep: Double? = null,
            @SerializedName("rewarded_priority")
            override val rewardedPriority: Int? = null
        ) : WaterfallSettings
    }

    /**
     * Top-level AdColony settings under the key "adcolony". It has the same shape as
     * AdColonyBmConfigDto, with an Int enabled flag, an app id and zone ids for interstitial and
     * rewarded. Both blocks can be present in one config and are parsed independently.
     */
    data class AdColonyConfigDto(
        @SerializedName("enabled")
        val isEnabled: Int? = null,
        @SerializedName("app_id")
        val appId: String? = null,
        @SerializedName("inter_zone_id")
        val interstitialZoneId: String? = null,
        @SerializedName("rewarded_zone_id")
        val rewardedZoneId: String? = null
    )
}
