/*
 * Static default bodies for CriteoInterstitialAdListener callbacks: the click, failure and
 * left-application defaults forward to CriteoAdListenerKt, while opened and closed are empty.
 * Since CriteoAdListenerKt takes a j_2, these forwards compile only if the interstitial listener
 * type is a j_2.
 */
package ads.criteo;

import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitialAdListener;

public final class CriteoInterstitialListenerKt {
    public static void $default$onAdClicked(CriteoInterstitialAdListener listener) {
        CriteoAdListenerKt.$default$onAdClicked(listener);
    }

    public static void $default$onAdClosed(CriteoInterstitialAdListener listener) {
    }

    public static void $default$onAdFailedToReceive(CriteoInterstitialAdListener listener, CriteoErrorCode criteoErrorCode) {
        CriteoAdListenerKt.$default$onAdFailedToReceive(listener, criteoErrorCode);
    }

    public static void $default$onAdLeftApplication(CriteoInterstitialAdListener listener) {
        CriteoAdListenerKt.$default$onAdLeftApplication(listener);
    }

    public static void $default$onAdOpened(CriteoInterstitialAdListener listener) {
    }
}
