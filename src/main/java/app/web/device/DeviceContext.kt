package app.web.device

import android.content.Context
import android.os.Build
import app.identification.Identification

/**
 * What the project's server is told about the app and the device, and the ids it knows the app by.
 */
class DeviceContext(context: Context) {

    val packageName: String = context.packageName

    val appVersion: String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    val osVersion: String = Build.VERSION.RELEASE

    private val identification = Identification.getInstance()

    /** Waits for the id; reports are sent once Identification has every id. */
    val installationId: String
        get() = identification.installationId.blockingGet()

    val adid: String
        get() = identification.adid.blockingGet()
}
