package ads.badge;

import android.app.Application;

import java.util.Objects;

import io.reactivex.Completable;
import io.reactivex.Observable;

public final class BadgeApi {
    /**
     * Each call goes to the ads API held by AdsManager, fetched fresh every time. The badge's
     * "feature" is the rewarded ad of that placement: enabled when cached, set when shown, and the
     * count is the rewarded state.
     */
    public static Observable<Integer> observeCount() {
        return AdsManager.instance().asRewardedObservable();
    }

    public static Completable initialize(Application application) {
        // A null application throws NullPointerException before any manager is obtained or
        // created.
        Objects.requireNonNull(application);
        return AdsManager.instance(application).getInitCompletable();
    }

    public static boolean isFeatureEnabled(String placement) {
        return AdsManager.instance().isRewardedCached(placement);
    }

    public static boolean isFeatureSet(String placement) {
        return AdsManager.instance().showRewarded(placement);
    }
}
