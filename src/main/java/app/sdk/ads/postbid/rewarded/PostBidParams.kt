/*
 * Holds one ImpressionId; as a data class, compared by that id.
 */
package app.sdk.ads.postbid.rewarded

import ads.ImpressionId

data class PostBidParams(val impressionId: ImpressionId)
