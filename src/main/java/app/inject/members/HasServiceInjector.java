package app.inject.members;

import android.app.Service;

public interface HasServiceInjector {
    /**
     * Returns a {@link MembersInjector} for services.
     */
    MembersInjector<Service> serviceInjector();
}
