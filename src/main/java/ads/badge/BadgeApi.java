package ads.badge;

import android.app.Application;

import java.util.Objects;

import k.b.b;
import k.b.r_2;

public final class BadgeApi {
    /**
     * Each call goes to the ads API held by AdsManager, fetched fresh every time.
     */
    public static r_2<Integer> observeCount() {
        return AdsManager.getAdsApi().observeCount();
    }

    public static long getLastImpressionMillis() {
        return AdsManager.getAdsApi().getLastImpressionMillis();
    }

    public static long getSessionDuration() {
        return AdsManager.getAdsApi().getSessionDuration();
    }

    public static b initialize(Application application) {
        // A null application throws NullPointerException before any manager is obtained or
        // created.
        Objects.requireNonNull(application);
        return AdsManager.getOrCreate(application).getInitCompletable();
    }

    public static boolean isFeatureEnabled(String str) {
        return AdsManager.getAdsApi().isFeatureEnabled(str);
    }

    public static void removeKey(String str) {
        AdsManager.getAdsApi().removeKey(str);
    }

    public static boolean isFeatureSet(String str) {
        return AdsManager.getAdsApi().isFeatureSet(str);
    }
}
