package app.consent.browser

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.consent.ConsentFactory
import app.consent.navigation.CloseGroup
import app.ui.binding.WebScreenBinding
import com.lorrafen.chamy.R

/**
 * Shows a web page (terms, privacy policy) under a toolbar with its title. A link to
 * action://support asks for contact with support and closes the browser.
 */
class BrowserScreen : Fragment() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.consent_web_screen, container, false)
        val binding = WebScreenBinding.bind(root)
        val args = requireArguments()
        binding.toolbar.title = args.getString(ARG_TITLE)
        // The accept header belongs to the consent request flow, which nothing in the app opens yet.
        binding.header.root.visibility = View.GONE
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url != SUPPORT_URL) {
                    return false
                }
                ConsentFactory.supportRequests.onNext(Unit)
                ConsentFactory.navigator.closeGroup(CloseGroup.BROWSER)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                binding.progress.visibility = View.GONE
            }
        }
        binding.webView.loadUrl(args.getString(ARG_URL)!!)
        return root
    }

    companion object {
        private const val ARG_URL = "url"
        private const val ARG_TITLE = "title"
        private const val SUPPORT_URL = "action://support"

        fun args(url: String, title: String) = Bundle().apply {
            putString(ARG_URL, url)
            putString(ARG_TITLE, title)
        }
    }
}
