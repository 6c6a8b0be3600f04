package app.inject.members;

import android.content.ContentProvider;

public interface HasContentProviderInjector {
    /**
     * Returns a {@link MembersInjector} for content providers.
     */
    MembersInjector<ContentProvider> contentProviderInjector();
}
