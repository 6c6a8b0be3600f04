package app.identification

import android.content.Context
import app.utils.SingletonHolder
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.UUID

/**
 * The ids the project's server knows the app by: the installation id, made once and kept, and
 * the advertising id.
 */
class Identification private constructor(context: Context) {

    private val appContext = context.applicationContext

    val installationId: Single<String> = Single.fromCallable {
        val prefs = appContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
        prefs.getString(KEY_INSTALLATION_ID, null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_INSTALLATION_ID, it).apply() }
    }.subscribeOn(Schedulers.io()).cache()

    val adid: Single<String> = Single.fromCallable {
        AdvertisingIdClient.getAdvertisingIdInfo(appContext).id
    }.subscribeOn(Schedulers.io()).cache()

    /** Completes once one of the required ids is known. */
    fun waitForRequiredIds(): Completable = Single.ambArray(installationId, adid).ignoreElement()

    fun waitForAdid(): Completable = adid.ignoreElement()

    /** Completes once every id is known. */
    fun asIdentificationFullCompletable(): Completable = Single.zip(installationId, adid) { _, _ -> }.ignoreElement()

    companion object : SingletonHolder<Identification, Context>(::Identification) {

        private const val SETTINGS = "com.lorrafen.identification.IDENTIFICATION_SETTINGS"
        private const val KEY_INSTALLATION_ID = "installation_id"

        @JvmStatic
        override fun getInstance(): Identification = super.getInstance()
    }
}
