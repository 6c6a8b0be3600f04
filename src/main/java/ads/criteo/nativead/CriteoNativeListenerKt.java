/*
 * Static default bodies for five CriteoNativeAdListener callbacks; each is empty and, unlike the
 * interstitial defaults, none forwards to CriteoAdListenerKt.
 */
package ads.criteo.nativead;

import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.advancednative.CriteoNativeAdListener;

public final class CriteoNativeListenerKt {
    public static void $default$onAdClicked(CriteoNativeAdListener listener) {
    }

    public static void $default$onAdClosed(CriteoNativeAdListener listener) {
    }

    public static void $default$onAdFailedToReceive(CriteoNativeAdListener listener, CriteoErrorCode criteoErrorCode) {
    }

    public static void $default$onAdImpression(CriteoNativeAdListener listener) {
    }

    public static void $default$onAdLeftApplication(CriteoNativeAdListener listener) {
    }
}
