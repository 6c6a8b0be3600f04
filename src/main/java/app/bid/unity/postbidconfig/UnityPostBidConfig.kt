/*
 * Adds a map from price to placement, kept sorted by price.
 */
package app.bid.unity.postbidconfig

import app.sdk.ads.network.config.ConfigBase
import java.util.SortedMap

interface UnityPostBidConfig : ConfigBase {
    val placements: SortedMap<Double, String>
}
