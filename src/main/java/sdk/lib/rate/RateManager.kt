package sdk.lib.rate

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.config.ConfigManager
import com.lorrafen.chamy.R
import com.lorrafen.rate.config.RateConfigAdapter
import com.lorrafen.rate.ui.RateActivity
import com.lorrafen.unity.UnityReflection
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import sdk.lib.rate.config.RateConfigImpl
import sdk.lib.rate.log.RateLog

/**
 * Opens the rate screen (RateActivity) over the Unity activity and hosts its UI. What the user
 * does there comes out of [asObservable] as a state code: 1 shown, 2 closed (the close button),
 * 3 rated (a star tapped), 4 canceled (left any other way, such as Back). The "rate" config
 * can turn the screen off.
 */
object RateManager {

    private const val STATE_SHOWN = 1
    private const val STATE_CLOSED = 2
    private const val STATE_RATED = 3
    private const val STATE_CANCELED = 4

    /** A rating of this many stars or more opens the app's store page. */
    private const val HIGH_RATING = 4

    private val states = PublishSubject.create<Int>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var config = RateConfigImpl()

    init {
        ConfigManager.getInstance().observeConfig(RateConfigImpl::class.java, RateConfigAdapter())
            .subscribe({ config = it }, { RateLog.error("Rate config not read", it) })
    }

    @JvmStatic
    fun getInstance(): RateManager = this

    fun asObservable(): Observable<Int> = states

    fun show() {
        showDelayed(0)
    }

    /**
     * Opens the rate screen after [delayMs]; false, and nothing opens, when the config turns the
     * rate screen off.
     */
    fun showDelayed(delayMs: Long): Boolean {
        if (!config.isEnabled) return false
        mainHandler.postDelayed({
            val activity = UnityReflection.getUnityActivity() ?: return@postDelayed
            activity.startActivity(Intent(activity, RateActivity::class.java))
        }, delayMs)
        return true
    }

    fun onRateActivityCreated(activity: AppCompatActivity) {
        activity.setContentView(R.layout.rate_screen)
        var left = false
        fun leave(state: Int) {
            if (left) return
            left = true
            states.onNext(state)
            activity.finish()
        }
        ActivityCompat.requireViewById<View>(activity, R.id.rate_close).setOnClickListener { leave(STATE_CLOSED) }
        ActivityCompat.requireViewById<RatingBar>(activity, R.id.rate_stars).setOnRatingBarChangeListener { _, rating, _ ->
            if (rating >= HIGH_RATING) openStorePage(activity)
            leave(STATE_RATED)
        }
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && activity.isFinishing && !left) {
                left = true
                states.onNext(STATE_CANCELED)
            }
        })
        states.onNext(STATE_SHOWN)
    }

    private fun openStorePage(activity: Activity) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}")))
        } catch (e: ActivityNotFoundException) {
            RateLog.error("No app opens the store page", e)
        }
    }
}
