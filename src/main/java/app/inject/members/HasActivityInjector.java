package app.inject.members;

import android.app.Activity;

/**
 * Provides a {@link MembersInjector} for activities.
 */
public interface HasActivityInjector {
    /**
     * Returns a {@link MembersInjector} for activities.
     */
    MembersInjector<Activity> activityInjector();

}
