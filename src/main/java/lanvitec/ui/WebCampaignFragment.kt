/*
 * Hosts a campaign page in a WebView inside the dialog fragment. onCreateView inflates the layout,
 * enables JavaScript with caching off, and wires callbacks that push page states into
 * pageStateSubject (1 when loading starts, 2 when it finishes) and can reveal the close button. A
 * CampaignWebViewClient is used when the campaign yields an orientation helper, and a
 * FallbackWebViewClient otherwise. While resumed, the activity is locked to the campaign's
 * orientation, and onPause restores the activity's earlier request. On Android P and later, the
 * close button's top margin grows by the display cutout inset after the first layout.
 */
package lanvitec.ui

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.lorrafen.lanvitec.model.Campaign
import com.lorrafen.lanvitec.ui.view.CircleCountdownView
import lanvitec.R
import app.lanvitec.config.CampaignInfo
import lanvitec.data.model.orientation.OrientationHelper
import lanvitec.log.LanviTecLog
import lanvitec.ui.web.CampaignWebChromeClient
import lanvitec.ui.web.CampaignWebViewClient
import lanvitec.ui.web.FallbackWebViewClient
import lanvitec.ui.web.WebViewCallbacks
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import utils.WebViewHelper

internal abstract class WebCampaignFragment<CampaignT : Campaign> : BaseCampaignFragment<CampaignT>() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    protected var webView: WebView? = null
    protected lateinit var buttonClose: CircleCountdownView
    /**
     * Holds the activity's requested orientation from before the lock; null means no lock is
     * waiting to be undone.
     */
    private var savedOrientation: Int? = null
    /**
     * Null when the campaign is not a CampaignInfo; lockOrientation then keeps the current
     * orientation.
     */
    private var orientationHelper: OrientationHelper? = null

    // starts in the idle page state
    val pageStateSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)

    /**
     * Succeeds on the next global layout. The listener removes itself on its first call so it
     * fires only once, and cancellation removes it if it has not fired.
     */
    private fun observeOnGlobalLayout(view: View): Single<Unit> {
        return Single.create { emitter ->
            val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    emitter.onSuccess(Unit)
                }

            }

            view.viewTreeObserver.addOnGlobalLayoutListener(listener)
            emitter.setCancellable {
                view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
    }

    private fun lockOrientation() {
        // Maps the helper's orientation to a Configuration constant. UNKNOWN, or having no helper,
        // falls back to the current configuration orientation.
        val requested = when (orientationHelper?.orientation) {
            OrientationHelper.Orientation.LANDSCAPE ->
                Configuration.ORIENTATION_LANDSCAPE

            OrientationHelper.Orientation.PORTRAIT ->
                Configuration.ORIENTATION_PORTRAIT

            OrientationHelper.Orientation.UNKNOWN ->
                resources.configuration.orientation

            else ->
                null
        } ?: resources.configuration.orientation

        // Saves the activity's previous request so onPause can restore it, unless a lock is already
        // in place: onResume follows onActivityCreated with no pause between them.
        savedOrientation = savedOrientation ?: requireActivity().requestedOrientation
        // Only portrait selects portrait; any other value, including an undefined configuration
        // orientation, locks to landscape. The sensor variants still allow the rotated direction
        // of the same orientation.
        requireActivity().requestedOrientation = if (requested == Configuration.ORIENTATION_PORTRAIT) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    /**
     * Swaps the countdown display for the close icon. Clicking it dismisses, which reaches onClose
     * through the base onDismiss. Calling this again only sets the same image and listener again.
     */
    protected fun showCloseButton() {
        buttonClose.setImage(BitmapFactory.decodeResource(resources, R.drawable.close_button))
        buttonClose.setOnClickListener {
            dismiss()
        }
        buttonClose.isVisible = true
    }

    /**
     * The inset is read after the first layout because root window insets exist only once the view
     * is attached. Without a view, below P, or when any link in the chain is null, the result is
     * 0.
     */
    private fun getCutoutTop(): Single<Int> {
        return view?.let { view ->
            observeOnGlobalLayout(view)
                .z {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        dialog
                            ?.window
                            ?.decorView
                            ?.rootWindowInsets
                            ?.displayCutout
                            ?.safeInsetTop ?: 0
                    } else {
                        0
                    }
                }
        } ?: Single.just(0)
    }

    /**
     * The first lambda tests for a positive inset, and the second adds that inset to the close
     * button's top margin.
     */
    private fun applyCutoutInset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getCutoutTop()
                .r { cutoutTopInset ->
                    cutoutTopInset > 0
                }
                .f { cutoutTopInset ->
                    /*
                     Shift the close button out of the display cutout area
                     */
                    val lp = buttonClose.layoutParams as ConstraintLayout.LayoutParams
                    // A 16 px margin under an 80 px cutout becomes 96 px. This runs once per
                    // created view, so the margin is not added twice to the same view.
                    lp.topMargin += cutoutTopInset
                    buttonClose.layoutParams = lp
                }
                .e {
                    LanviTecLog.warning("Error on CutOut detection")
                }
                .p()
        }
    }

    /**
     * This is the first lock. onResume locks again, and the existing savedOrientation keeps the
     * original request.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lockOrientation()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a campaign the fragment is being dismissed, and no view is made.
        if (!hasCampaign) return null
        val view = inflater.inflate(R.layout.fragment_web_campaign, container, false)
        // Only campaigns that are a CampaignInfo get an orientation helper.
        orientationHelper = (campaign as? CampaignInfo)
            ?.let { presentationApi.getOrientationHelper(it) }
        buttonClose = view.findViewById(R.id.closeAction)
        val web = view.findViewById<WebView>(R.id.webView)
        // JavaScript is needed for the page to reach the bridge that subclasses register.
        web.settings.javaScriptEnabled = true
        // The page is always fetched from the network and never served from cache.
        web.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Lets the page start media playback without a user tap.
        web.settings.mediaPlaybackRequiresUserGesture = false
        web.webChromeClient = CampaignWebChromeClient()

        // The states pushed here are what subscribers to pageStateSubject, such as the countdown
        // timer, receive.
        val callbacks = object : WebViewCallbacks {
            override fun onLoadingStarted() {
                pageStateSubject.onNext(1)
            }

            override fun onLoadingFinished() {
                pageStateSubject.onNext(2)
            }

            override fun onCloseAvailable() {
                showCloseButton()
            }
        }

        web.webViewClient = orientationHelper
            ?.let { helper ->
                CampaignWebViewClient(web.context, callbacks, helper)
            } ?: FallbackWebViewClient(callbacks)

        webView = web
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyCutoutInset()
    }

    /**
     * Nulling webView after destroy turns later onPause and onResume calls into no-ops for it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        webView?.let {
            WebViewHelper.cleanUp(it, true)
        }
        webView?.destroy()
        webView = null
    }

    override fun onPause() {
        webView?.onPause()
        // Restores the request saved by lockOrientation, then clears it so that the next onResume
        // saves the activity's current request afresh.
        savedOrientation?.let { activity?.requestedOrientation = it }
        savedOrientation = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
        // Locks again on every resume, because onPause undid the lock.
        lockOrientation()
    }
}
