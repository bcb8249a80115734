// Stand-in for Firebase (Google's push, installation id and crash-report services, not reachable here):
// one installation id, made on this device and kept in SharedPreferences.
package com.google.firebase.installations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public final class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    private FirebaseInstallations() {
    }

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    /** Fails while FirebaseApp is not initialised. */
    public Task<String> getId() {
        try {
            return Tasks.forResult(id());
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * 22 characters of URL-safe base64 over 16 random bytes whose first four bits are 0111, so
     * the id starts with c, d, e or f.
     */
    private synchronized String id() {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("firebase_installations", Context.MODE_PRIVATE);
        String id = prefs.getString("fid", null);
        if (id == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            bytes[0] = (byte) (0x70 | (bytes[0] & 0x0F));
            id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString("fid", id).apply();
        }
        return id;
    }
}
