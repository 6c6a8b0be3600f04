/*
 * Binds a web screen: a ConstraintLayout root with a nested header, a ProgressBar, a Toolbar and a
 * WebView. bind looks them up in that order, wrapping the header as soon as it is found, and
 * throws NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.lib.consent.ViewIds;

/**
 * The header is a ButtonTextBinding over the nested header view.
 */
public final class WebScreenBinding implements ViewBinding {
    /**
     * The root is reachable only through getRoot, unlike the public view fields.
     */
    private final ConstraintLayout root;

    public final ButtonTextBinding header;

    public final ProgressBar progress;

    public final Toolbar toolbar;

    public final WebView webView;

    public WebScreenBinding(ConstraintLayout root, ButtonTextBinding header, ProgressBar progress, Toolbar toolbar,
            WebView webView) {
        this.root = root;
        this.header = header;
        this.progress = progress;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Lookups run webHeader, progressBar, toolbar, webView; the root is cast only after all of
     * them succeed.
     */
    public static WebScreenBinding bind(View rootView) {
        int id;
        missingId: {
            // A missing header view breaks out with id set to ViewIds.webHeader.
            id = ViewIds.webHeader;
            final View headerView = rootView.findViewById(id);
            if (headerView == null) {
                break missingId;
            }

            // ButtonTextBinding.bind casts the header to ConstraintLayout and requires its notice
            // text and accept button, so a wrong header throws from there and names those inner
            // IDs, not one of this screen's.
            ButtonTextBinding header = ButtonTextBinding.bind(headerView);

            id = ViewIds.progressBar;
            ProgressBar progress = rootView.findViewById(id);
            if (progress == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The WebView is checked last, so a layout with neither toolbar nor WebView reports
            // the toolbar.
            id = ViewIds.webView;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            return new WebScreenBinding((ConstraintLayout) rootView, header, progress, toolbar, webView);
        }
        // Reached only via break, with id holding the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
