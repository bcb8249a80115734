// Stand-in for RxPermissions (RxJava 1 API, not served here): asks the activity for the runtime
// permissions that are not granted yet.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {

    private static final AtomicInteger requestCount = new AtomicInteger();

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Emits once, on subscription: true when every permission is granted. The missing ones are
     * asked from the activity first (ActivityCompat.requestPermissions through its result
     * registry); without an activity they count as refused.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            final List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) missing.add(permission);
            }
            if (missing.isEmpty()) return Observable.just(true);
            if (!(context instanceof ComponentActivity)) return Observable.just(false);

            final AsyncSubject<Boolean> result = AsyncSubject.create();
            final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
            launcher.set(((ComponentActivity) context).getActivityResultRegistry().register(
                    "RxPermissions#" + requestCount.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    grants -> {
                        launcher.get().unregister();
                        result.onNext(!grants.isEmpty() && !grants.containsValue(false));
                        result.onCompleted();
                    }));
            launcher.get().launch(missing.toArray(new String[0]));
            return result;
        });
    }
}
