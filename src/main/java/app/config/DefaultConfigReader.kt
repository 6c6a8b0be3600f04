/*
 * Finds the bundled default config in the app's assets, named after the app with a _tablet suffix
 * on tablets. A missing file is reported at construction to the log and Crashlytics. The file's
 * text is read when observeDefaultConfig is subscribed.
 */
package app.config

import android.content.Context
import app.config.log.ConfigLog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.utils.DeviceUtils
import app.utils.StreamUtils
import app.utils.isNotNullOrEmpty
import app.web.info.AppInfo
import io.reactivex.Single
import java.io.File

internal class DefaultConfigReader(private val context: Context) {

    private val defaultConfigFilename =
            if (DeviceUtils.isTablet(context)) {
                AppInfo.getAppName(context) + "_tablet"
            } else {
                AppInfo.getAppName(context)
            }

    init {
        checkDefaultConfig()
    }

    private fun checkDefaultConfig() {
        try {
            if (!isAssetsFileExists(defaultConfigFilename)) {
                logDefaultConfigError("Default config is missing")
            }
        } catch (e: Exception) {
            logDefaultConfigError("Default config check error")
        }
    }

    /**
     * Lists the path's parent asset folder, or the asset root when there is none. It returns true
     * only if the exact file name appears, so a bare name such as app_tablet is looked up in the
     * root.
     */
    private fun isAssetsFileExists(path: String): Boolean {
        val file = File(path)
        val fileName = file.name
        val directory = file.parent ?: ""
        val filenames = context.assets.list(directory)
        val foundFilename = filenames?.firstOrNull { item -> item == fileName }
        return foundFilename.isNotNullOrEmpty()
    }

    private fun logDefaultConfigError(errorMessage: String) {
        ConfigLog.e(errorMessage)
        FirebaseCrashlytics.getInstance().recordException(
                IllegalStateException("ConfigModule. $errorMessage")
        )
    }

    fun observeDefaultConfig(): Single<String> {
        ConfigLog.v("Default config read from $defaultConfigFilename")

        // A missing file filters to an empty Maybe, which toSingle turns into an error instead of
        // reading.
        return Single.just(defaultConfigFilename)
                .filter { path -> isAssetsFileExists(path) }
                .toSingle()
                .map { readFileFromAssets() }
    }

    private fun readFileFromAssets(): String {
        return StreamUtils.readText(context.assets.open(defaultConfigFilename))
    }
}
