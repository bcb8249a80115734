// Stand-in for Firebase (Google's push, installation id and crash-report services, not reachable here):
// the service the platform starts with each messaging event (intent action MESSAGING_EVENT).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Each event is handled off the main thread, one at a time, then the service stops itself. */
public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String EXTRA_MESSAGE_TYPE = "message_type";
    static final String EXTRA_TOKEN = "token";
    static final String TYPE_DELETED_MESSAGES = "deleted_messages";
    static final String TYPE_NEW_TOKEN = "new_token";
    static final String TYPE_REGISTERED = "registered";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(() -> {
            try {
                if (intent != null) handle(intent.getExtras() != null ? intent.getExtras() : new Bundle());
            } finally {
                stopSelfResult(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    private void handle(Bundle extras) {
        String type = extras.getString(EXTRA_MESSAGE_TYPE);
        if (TYPE_NEW_TOKEN.equals(type)) onNewToken(extras.getString(EXTRA_TOKEN));
        else if (TYPE_REGISTERED.equals(type)) onRegistered(extras.getString(EXTRA_TOKEN));
        else if (TYPE_DELETED_MESSAGES.equals(type)) onDeletedMessages();
        else onMessageReceived(new RemoteMessage(extras));
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }

    public void onRegistered(String installationId) {
    }
}
