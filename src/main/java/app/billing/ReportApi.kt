package app.billing

import android.content.Context
import app.billing.module.BillingLog
import billing.storage.PurchaseStorage
import app.purchase.sync.PurchaseUploader
import app.identification.Identification
import app.web.ApiBase
import app.web.ConnectionManager
import app.web.device.DeviceContext
import com.lorrafen.billing.web.PurchaseInfoSerializer
import com.lorrafen.web.utils.DeviceInfoSerializer

class ReportApi(
    context: Context,
    connectionManager: ConnectionManager,
    private val settings: PurchaseStorage
) : ApiBase(context, connectionManager) {

    private val connectionScope = connectionManager.client

    private val deviceInfo = DeviceInfoSerializer(DeviceContext(context))
    private val purchaseInfo = PurchaseInfoSerializer()

    fun reportPurchases(): k.b.b {
        BillingLog.v("Call reportApi")

        // Each history entry gets its own upload, and markHistorySaved runs in the callback that
        // logs "Sending complete" for that entry.
        val sender = settings
            .historyStream()
            .s { connectionManager.isNetworkAvailable }
            .F(k.b.o0.a_2.c())
            .n {
                BillingLog.v("ReportApi. Sending $it")
                // A new uploader is built per entry, but the connection client and both
                // serializers are shared.
                PurchaseUploader(context, connectionScope, purchaseInfo, deviceInfo)
                    .upload(it)
                    .o {
                        BillingLog.v(("ReportApi. Sending complete. Saving"))
                        settings.markHistorySaved(it)
                    }
                    .y()
                    .j()
            }.B()
            .y()
            .o { BillingLog.v("ReportApi onComplete") }

        // The sender is passed to the identification completable instead of being returned
        // directly, which ties reporting to the required IDs.
        return Identification.getInstance()
            .asIdentificationFullCompletable()
            .o { BillingLog.v("Required IDs found") }
            .f(sender)
    }

}
