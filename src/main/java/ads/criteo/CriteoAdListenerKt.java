/*
 * Empty static default bodies for three ad callbacks of j_2; each does nothing.
 */
package ads.criteo;

import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.j_2;

public final class CriteoAdListenerKt {
    public static void $default$onAdClicked(j_2 listener) {
    }

    public static void $default$onAdFailedToReceive(j_2 listener, CriteoErrorCode criteoErrorCode) {
    }

    public static void $default$onAdLeftApplication(j_2 listener) {
    }
}
