/*
 * Gives the network an impression was loaded from, read straight from its data.
 */
package ads.badge.mediation.adapter

import ads.badge.impression.ImpressionData
import com.lorrafen.ads.AdNetwork

internal object NetworkMapper {
    fun toAdNetwork(data: ImpressionData): AdNetwork = data.network
}
