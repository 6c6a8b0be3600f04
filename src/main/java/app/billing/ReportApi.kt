/*
 * Uploads locally stored purchase history once device identification is available, and marks each
 * entry as saved after its upload succeeds. reportPurchases first waits on the Identification
 * completable. It then subscribes to the storage history stream and uploads each entry on the io
 * scheduler, one at a time. Upload and stream errors are swallowed, so the returned Completable
 * completes instead of failing.
 */
package app.billing

import android.content.Context
import billing.module.BillingModule
import billing.storage.PurchaseStorage
import app.purchase.sync.PurchaseUploader
import app.identification.Identification
import app.web.ApiBase
import app.web.ConnectionManager
import app.web.device.DeviceContext
import com.lorrafen.billing.web.PurchaseInfoSerializer
import com.lorrafen.web.utils.DeviceInfoSerializer
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class ReportApi(
    context: Context,
    connectionManager: ConnectionManager,
    private val settings: PurchaseStorage
) : ApiBase(context, connectionManager) {

    private val connectionScope = connectionManager.client

    private val deviceInfo = DeviceInfoSerializer(DeviceContext(context))
    private val purchaseInfo = PurchaseInfoSerializer()

    fun reportPurchases(): Completable {
        BillingModule.v("Call reportApi")

        // An entry emitted while no network is available is dropped here, not queued for a later
        // attempt.
        val sender = settings
            .historyStream()
            .filter { connectionManager.isNetworkAvailable }
            .observeOn(Schedulers.io())
            .doOnNext {
                BillingModule.v("ReportApi. Sending $it")
                // blockingAwait holds back the next entry until this upload ends. onErrorComplete
                // leaves a failed entry unsaved without ending the whole stream.
                PurchaseUploader(context, connectionScope, purchaseInfo, deviceInfo)
                    .upload(it)
                    .doOnComplete {
                        BillingModule.v(("ReportApi. Sending complete. Saving"))
                        // Runs only after the upload completes, so an entry whose upload failed is
                        // never marked as saved.
                        settings.markHistorySaved(it)
                    }
                    .onErrorComplete()
                    .blockingAwait()
            }.ignoreElements()
            .onErrorComplete()
            .doOnComplete { BillingModule.v("ReportApi onComplete") }

        return Identification.getInstance()
            .asIdentificationFullCompletable()
            .doOnComplete { BillingModule.v("Required IDs found") }
            .andThen(sender)
    }

}
