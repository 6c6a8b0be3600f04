package app.inject.members;

import android.content.BroadcastReceiver;

public interface HasBroadcastReceiverInjector {
    /**
     * Returns a {@link MembersInjector} for broadcast receivers.
     */
    MembersInjector<BroadcastReceiver> broadcastReceiverInjector();
}
