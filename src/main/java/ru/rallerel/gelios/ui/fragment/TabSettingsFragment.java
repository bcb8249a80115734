/*
 * Settings tab that shows values stored in MainPrefs and lets the user change them. init first
 * copies the stored values into switches and labels, then attaches listeners, so this initial
 * setup does not write anything back. Each change is saved to MainPrefs and then announced.
 * Refresh settings are reported through ModelImpl.intervalChanged, while traffic, map and track
 * settings are reported as EventBus events. Map and color choices come from parallel name and
 * value resource arrays, where position i in one list matches position i in the other.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.rallerel.gelios.LoginManagerImpl;
import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.LoginActivity;
import ru.rallerel.gelios.ui.events.MapSettingsChangedEvent;
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent;
import ru.rallerel.gelios.ui.events.TrafficSettingsChangedEvent;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;

public class TabSettingsFragment extends BaseFragment {

    private CompoundButton autoRefreshButton;
    private CompoundButton showNotificationButton;
    private CompoundButton showTrafficButton;
    private View refreshIntervalButton;
    private View mapButton;
    private View trackColorButton;
    private View trackWidthButton;
    private TextView refreshIntervalText;
    private TextView mapText;
    private TextView trackColorText;
    private TextView trackWidthText;
    private View logoutButton;
    private View privacyPolicyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResourceId(R.string.tab_settings_title);

        // Retained across configuration changes; views and listeners are recreated in onCreateView
        // each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        findViews(root);
        init();
        return root;
    }

    private void findViews(View root) {
        autoRefreshButton = root.findViewById(R.id.pref_auto_refresh);
        showNotificationButton = root.findViewById(R.id.pref_notification);
        refreshIntervalButton = root.findViewById(R.id.pref_refresh_interval);
        refreshIntervalText = root.findViewById(R.id.pref_refresh_interval_value);
        mapButton = root.findViewById(R.id.pref_map);
        mapText = root.findViewById(R.id.pref_map_value);
        trackWidthButton = root.findViewById(R.id.pref_track_width);
        trackWidthText = root.findViewById(R.id.pref_track_width_value);
        trackColorButton = root.findViewById(R.id.pref_track_color);
        privacyPolicyButton = root.findViewById(R.id.pref_privacy_policy);
        trackColorText = root.findViewById(R.id.pref_track_color_value);
        showTrafficButton = root.findViewById(R.id.pref_switch_traffic);
        // The logout control is looked up by the toolbar's right-button id in this layout.
        logoutButton = root.findViewById(R.id.toolbar_right_button);
    }


    private void init() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManagerImpl.getInstance().logOut();
            }
        });
        // These setChecked calls run before any listener is attached below, so they neither save
        // preferences nor post events.
        autoRefreshButton.setChecked(MainPrefs.INSTANCE.getAutomaticUpdate());
        showNotificationButton.setChecked(MainPrefs.INSTANCE.getShowPushNotify());
        showTrafficButton.setChecked(MainPrefs.INSTANCE.getTrafficSwitch());

        refreshIntervalText.setText(String.valueOf(MainPrefs.INSTANCE.getRefreshInterval())
                + " " + getResources().getString(R.string.seconds));
        mapText.setText(getCurrentMapName());
        trackColorText.setText(getCurrentColorName());
        trackWidthText.setText(String.valueOf(MainPrefs.INSTANCE.getTrackWidth())
                + " " + getResources().getString(R.string.track_width_unit));

        autoRefreshButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MainPrefs.INSTANCE.setAutomaticUpdate(isChecked);
                // Toggling auto refresh also calls intervalChanged, the same hook the interval
                // picker uses, so the model picks up the new setting.
                ModelImpl.getInstance().intervalChanged();
            }
        });
        showNotificationButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                switchNotification(isChecked);
            }
        });
        showTrafficButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MainPrefs.INSTANCE.setTrafficSwitch(isChecked);
                EventBus.getDefault().post(new TrafficSettingsChangedEvent());
            }
        });

        refreshIntervalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefreshIntervalPicker();
            }
        });
        trackWidthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackWidthPicker();
            }
        });
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectMapDialog();
            }
        });
        trackColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectColorDialog();
            }
        });
        privacyPolicyButton.setOnClickListener(click -> {
            try {
                // If no app can handle ACTION_VIEW, startActivity throws; the catch shows a toast
                // instead of crashing.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link))));
            } catch (Throwable th) {
                Toast.makeText(requireContext(), "You need to install web-browser", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void switchNotification(boolean enable) {
        if (enable) {
            final String token = MainPrefs.INSTANCE.getFirebaseInstallationIdToken();
            // Enabling is saved only when a stored token exists; otherwise setChecked(false) below
            // fires the listener again with false, and that call saves false through the else
            // branch.
            if(!TextUtils.isEmpty(token)) {
                MainPrefs.INSTANCE.setShowPushNotify(enable);
            }else{
                // No push token yet: keep notifications off and request a token again
                showNotificationButton.setChecked(false);
                FirebaseMessaging.getInstance().getToken();
                Toast.makeText(getContext(), "Sorry, notifications not available. Check internet and try again.", Toast.LENGTH_LONG).show();
            }
        }else {
            // Turning notifications off needs no token and is always saved.
            MainPrefs.INSTANCE.setShowPushNotify(enable);
        }
    }

    private void showRefreshIntervalPicker() {
        final Dialog dialog = new Dialog(getContext(), R.style.alertDialogCustom);
        dialog.setTitle(getResources().getString(R.string.pref_item_interval)
                + ", " + getResources().getString(R.string.seconds));
        dialog.setContentView(R.layout.content_number_picker_dialog);

        final View okButton = dialog.findViewById(R.id.button1);
        final View cancelButton = dialog.findViewById(R.id.button2);
        final NumberPicker np = dialog.findViewById(R.id.numberPicker1);

        // The interval range is 3 to 500 seconds, shown with the same seconds suffix as the label.
        np.setMaxValue(500);
        np.setMinValue(3);
        np.setValue(MainPrefs.INSTANCE.getRefreshInterval());
        // With wrapping off, scrolling stops at the ends instead of jumping from 500 back to 3.
        np.setWrapSelectorWheel(false);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On OK the value is saved, the label is updated from the same value, and the
                // model is told so the new period takes effect.
                MainPrefs.INSTANCE.setRefreshInterval(np.getValue());
                refreshIntervalText.setText(String.valueOf(np.getValue())
                        + " " + getResources().getString(R.string.seconds));
                ModelImpl.getInstance().intervalChanged();
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showTrackWidthPicker() {
        final Dialog dialog = new Dialog(getContext());
        dialog.setTitle(R.string.pref_item_track_width);
        dialog.setContentView(R.layout.content_number_picker_dialog);
        final View okButton = dialog.findViewById(R.id.button1);
        final View cancelButton = dialog.findViewById(R.id.button2);
        final NumberPicker np = dialog.findViewById(R.id.numberPicker1);

        // The width range is 1 to 40, in the unit named by track_width_unit.
        np.setMaxValue(40);
        np.setMinValue(1);
        np.setValue(MainPrefs.INSTANCE.getTrackWidth());
        np.setWrapSelectorWheel(false);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainPrefs.INSTANCE.setTrackWidth(np.getValue());
                trackWidthText.setText(String.valueOf(np.getValue())
                        + " " + getResources().getString(R.string.track_width_unit));
                // Width changes post the same event as color changes, so listeners reload all
                // track settings on either one.
                EventBus.getDefault().post(new TrackSettingsChangedEvent());
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showSelectMapDialog() {
        // Arrays.asList returns a fixed-size list, so copying into an ArrayList is what allows the
        // add calls below.
        List<String> names = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.map_names)));
        List<String> values = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.map_names_value)));

        // The same entry is inserted at index 0 in both lists to keep them aligned; with three
        // resource entries, resource item 0 moves to position 1 in both lists.
        names.add(0, getString(R.string.map_type_yandex));
        values.add(0, getString(R.string.map_name_value_yandex));

        String[] allNames = new String[names.size()];
        names.toArray(allNames);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());
        // which indexes allNames, and since names and values are aligned, the same index picks the
        // stored value.
        builder.setItems(allNames, (dialog, which) -> {
            mapText.setText(names.get(which));
            MainPrefs.INSTANCE.setMapType(values.get(which));
            EventBus.getDefault().post(new MapSettingsChangedEvent());
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showSelectColorDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());
        builder.setItems(R.array.track_color_names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The arrays are read when an item is clicked; track_color_names and
                // track_color_values must have the same order and length for which to match.
                String[] names = getContext().getResources().getStringArray(R.array.track_color_names);
                int[] values = getContext().getResources().getIntArray(R.array.track_color_values);
                trackColorText.setText(names[which]);
                MainPrefs.INSTANCE.setTrackColor(values[which]);
                EventBus.getDefault().post(new TrackSettingsChangedEvent());
            }

        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Rebuilds the same aligned lists as showSelectMapDialog; both methods must insert entries in
     * the same way, or labels and stored values will drift apart.
     */
    private String getCurrentMapName() {
        List<String> names = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.map_names)));
        List<String> values = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.map_names_value)));

        names.add(0, getString(R.string.map_type_yandex));
        values.add(0, getString(R.string.map_name_value_yandex));

        String result;
        // The lookup compares strings with equals, so a stored value must exactly match an entry
        // in values.
        int index = values.indexOf(MainPrefs.INSTANCE.getMapType());
        if (index >= 0) {
            result = names.get(index);
        } else {
            // Unknown stored map type: fall back to the first entry
            MainPrefs.INSTANCE.setMapType(values.get(0));
            result = names.get(0);
        }

        return result;
    }

    /**
     * A linear search over the color values; when nothing matches, index stays 0 and the first
     * name is shown, but unlike the map case the stored color is left unchanged.
     */
    private String getCurrentColorName() {
        int currColor = MainPrefs.INSTANCE.getTrackColor();
        int[] values = getResources().getIntArray(R.array.track_color_values);
        int index = 0;

        for (int i = 0; i < values.length; i++) {
            if (currColor == values[i]) {
                index = i;
                break;
            }
        }

        return getResources().getStringArray(R.array.track_color_names)[index];
    }

    private void goToLoginScreen() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
