// Stand-in for Firebase (Google's push, installation id and crash-report services, not reachable here):
// no push server is reached; registration and the token come from the local installation id, and
// the app's messaging service hears of them as it would from the platform.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Registers the installation for messages; the messaging service gets onRegistered(id). */
    public Task<Void> register() {
        Task<String> id = FirebaseInstallations.getInstance().getId();
        if (!id.isSuccessful()) return Tasks.forException(id.getException());
        deliver(FirebaseMessagingService.TYPE_REGISTERED, id.getResult());
        return Tasks.forResult(null);
    }

    /** Stops messages to this installation; none arrive here anyway. */
    public Task<Void> unregister() {
        return Tasks.forResult(null);
    }

    /** The installation id serves as the token; the messaging service gets onNewToken when it is new. */
    public synchronized Task<String> getToken() {
        Task<String> id = FirebaseInstallations.getInstance().getId();
        if (!id.isSuccessful()) return id;
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        if (!id.getResult().equals(prefs.getString("token", null))) {
            prefs.edit().putString("token", id.getResult()).apply();
            deliver(FirebaseMessagingService.TYPE_NEW_TOKEN, id.getResult());
        }
        return id;
    }

    /** Starts the app's service for MESSAGING_EVENT, as the platform does. */
    private static void deliver(String messageType, String token) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .setPackage(context.getPackageName())
                .putExtra(FirebaseMessagingService.EXTRA_MESSAGE_TYPE, messageType)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // the app is in the background: the event is dropped, as a late start would be
            Log.w("FirebaseMessaging", "messaging service not started", e);
        }
    }
}
