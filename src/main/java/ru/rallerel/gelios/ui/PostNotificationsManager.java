/*
 * Runs the POST_NOTIFICATIONS permission flow for a fragment or an activity. Each constructor
 * registers a RequestPermission launcher on its owner and stores it in one shared field. The
 * result handler calls the Callback when permission is granted. On a denial it shows either an
 * explanation dialog or a dialog that points to system settings. The explanation dialog's OK
 * button uses the same launcher to prompt again on API 33+, so the launcher is written during
 * construction and read later from dialog clicks. onDestroyView clears the launcher.
 */
package ru.rallerel.gelios.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ru.rallerel.gelios.R;

public class PostNotificationsManager {

    /**
     * Called only from the launcher result, and only when the system reports the permission as
     * granted. Denials go to the dialogs instead.
     */
    public interface Callback {
        void notificationPermissionGranted();
    }

    /**
     * Launcher shared by the registration and the OK button of the explanation dialog. It is
     * assigned in the constructor because registerForActivityResult has to run before the owner is
     * started. onDestroyView sets it to null.
     */
    private ActivityResultLauncher<String> notificationsPermissionRequestCallback;

    public PostNotificationsManager(Fragment fragment, Callback callback) {
        registerNotificationsPermissionRequestCallback(fragment, callback);
    }

    public PostNotificationsManager(AppCompatActivity activity, Callback callback) {
        registerNotificationsPermissionRequestCallback(activity, callback);
    }

    /**
     * Drops the reference to the launcher once the owner's view is gone.
     */
    public void onDestroyView() {
        notificationsPermissionRequestCallback = null;
    }

    /**
     * On API 33+ this reads the runtime POST_NOTIFICATIONS grant. Below 33 that runtime permission
     * does not exist, so the app-level notification switch from NotificationManagerCompat is used
     * instead. The lint suppression covers the API-33 constant used behind the version check.
     */
    @SuppressLint("InlinedApi")
    public Boolean isNotificationsPermissionsGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * Uses the fragment's shouldShowRequestPermissionRationale answer to choose between the
     * explanation dialog, whose OK asks again, and the settings dialog.
     */
    public void showRationaleDialog(Fragment fragment) {
        if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            showNotificationsPermissionsRationale(fragment.requireContext());
        } else {
            showSettingNotificationsDialog(fragment.requireContext());
        }
    }

    /**
     * Makes the same choice as the fragment overload, but the rationale check is guarded by the
     * API level. Below 33 the settings dialog is always chosen.
     */
    public void showRationaleDialog(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= 33
                && activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            showNotificationsPermissionsRationale(activity);
        } else {
            showSettingNotificationsDialog(activity);
        }
    }

    private void registerNotificationsPermissionRequestCallback(Fragment fragment, Callback callback) {
        notificationsPermissionRequestCallback = fragment.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                result -> {
                    // A true result means granted and goes to the callback. On a denial on API
                    // 33+, a true rationale flag means the system will still show the prompt, so
                    // the explanation is shown. A false flag leaves only the settings screen.
                    if (!result) {
                        if (Build.VERSION.SDK_INT >= 33) {
                            //request permission, we need to check if we should show rationale for notifications
                            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                                showNotificationsPermissionsRationale(fragment.requireContext());
                            } else {
                                showSettingNotificationsDialog(fragment.requireContext());
                            }
                        } else {
                            //request permissions, in android < 33 api we don't get permissions status, so check settings
                            showSettingNotificationsDialog(fragment.requireContext());
                        }
                    } else {
                        callback.notificationPermissionGranted();
                    }
                }
        );
    }

    private void registerNotificationsPermissionRequestCallback(AppCompatActivity activity, Callback callback) {
        // Activity counterpart of the fragment registration above, with the same order of
        // branches. The activity itself serves as the dialog context.
        notificationsPermissionRequestCallback = activity.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                result -> {
                    if (!result) {
                        if (Build.VERSION.SDK_INT >= 33) {
                            //request permission, we need to check if we should show rationale for notifications
                            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                                showNotificationsPermissionsRationale(activity);
                            } else {
                                showSettingNotificationsDialog(activity);
                            }
                        } else {
                            //request permissions, in android < 33 api we don't get permissions status, so check settings
                            showSettingNotificationsDialog(activity);
                        }
                    } else {
                        callback.notificationPermissionGranted();
                    }
                }
        );
    }

    /**
     * The dialog cannot be cancelled and has one button, so it closes only through OK. On API 33+
     * OK launches the permission prompt again through the shared launcher; below 33 it opens the
     * app's settings page.
     */
    @SuppressLint("InlinedApi")
    private void showNotificationsPermissionsRationale(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.notification_permission_title)
                .setMessage(R.string.notification_permission_rationale)
                .setPositiveButton(
                        R.string.ok_button,
                        (DialogInterface dialog1, int which) -> {
                            if (Build.VERSION.SDK_INT >= 33) {
                                notificationsPermissionRequestCallback.launch(Manifest.permission.POST_NOTIFICATIONS);
                            } else {
                                openSystemSettingsForGrantPermissions(context);
                            }
                        }
                )
                .setCancelable(false)
                .create();
        // getButton returns a button only after the dialog is shown, so the text color is set in
        // the show listener rather than right after create().
        dialog.setOnShowListener(dialogInterface ->
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        );
        dialog.show();
    }

    /**
     * Shown when the prompt can no longer help. Like the explanation dialog it cannot be
     * cancelled, and OK always opens the app's settings page.
     */
    private void showSettingNotificationsDialog(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.notification_permission_title)
                .setMessage(R.string.notification_permission_rationale_in_settings_message)
                .setPositiveButton(
                        R.string.ok_button,
                        (DialogInterface dialog1, int which) ->
                                openSystemSettingsForGrantPermissions(context)
                )
                .setCancelable(false)
                .create();
        dialog.setOnShowListener(dialogInterface ->
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        );
        dialog.show();
    }

    /**
     * Opens this package's application details screen, where notifications can be switched on. If
     * the device has no such screen, ActivityNotFoundException is caught and the tap does nothing.
     */
    private void openSystemSettingsForGrantPermissions(Context context) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //nothing
        }
    }
}
