package ads.badge

import android.app.Activity
import app.lifecycle.activity.state.ActivityStateSource
import io.reactivex.Observable

internal object ActivityWaiter {
    /**
     * The resumed activity now, or the next one to resume.
     */
    fun waitFor(source: ActivityStateSource): Observable<Activity> =
        Observable.defer {
            source.resumedActivity?.let { Observable.just(it) } ?: source.resumedActivityStream
        }
}
