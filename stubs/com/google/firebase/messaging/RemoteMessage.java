/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage; not the real SDK. It wraps the extras of
 * the delivered message.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getMessageId() {
        return bundle.getString("google.message_id");
    }
}
