/*
 * Firebase messaging service that only logs, through DebugLogger: each received message by its
 * message id, and each refreshed registration token in full.
 */
package com.lorrafen.chamy;

import com.lorrafen.chamy.wrappers.DebugLogger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class ChamyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        DebugLogger.d("onMessageReceived id=" + remoteMessage.getMessageId());
    }

    @Override
    public void onNewToken(String token) {
        DebugLogger.d("Refreshed token: " + token);
    }

}
