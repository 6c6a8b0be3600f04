/*
 * Contract for sending one sync request tagged with three identifiers and getting the response
 * asynchronously.
 */
package app.sync

import consent.sync.dto.SyncRequestDto
import consent.sync.dto.SyncResponseDto
import io.reactivex.Single

interface SyncApi {
    fun requestSync(
        instanceId: String,
        adid: String,
        easyAppId: String,
        dto: SyncRequestDto
    ): Single<SyncResponseDto>
}
