/*
 * Shows one notification for a unit over an embedded map. The static factory packs the id, name,
 * message, location and timestamp into the fragment arguments. onCreateView unpacks them into
 * fields and sets up the views and the child map. onViewCreated then fills the header and message.
 * If the location holds at least two comma-separated numbers, the fragment waits until the child
 * map's view resumes, then drops a pin there and centres on it.
 */
package ru.rallerel.gelios.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;

public class MapNotificationFragment extends Fragment implements MapViewFragment.OnMarkerClickedListener {

    public static final String UNIT_ID_KEY = "id";
    public static final String MESSAGE_KEY = "msg";
    public static final String UNIT_NAME_KEY = "name";
    public static final String LOCATION_KEY = "location";
    public static final String TYPE_KEY = "type";
    public static final String TIME_KEY = "time";

    private TextView titleNameTextView;
    MapViewFragment mapFragment;
    private TextView titleTextView;
    private TextView contentTextView;
    private View closeButton;
    private View progressView;

    private Logger logger = LoggerFactory.getLogger(MapNotificationFragment.class);

    private long mId = -1;
    private String mMessage = "";
    private String mName = "";
    private String mLocation = "";
    private long mTimeStamp = 0;

    /**
     * Returns a fragment whose arguments carry everything onCreateView reads back, so a fragment
     * built without this factory has no arguments to read.
     */
    public static MapNotificationFragment buildFraglent(long id, String name, String msg, String location, long timeStamp) {
        MapNotificationFragment fragment = new MapNotificationFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(UNIT_ID_KEY, id);
        bundle.putString(UNIT_NAME_KEY, name);
        bundle.putString(MESSAGE_KEY, msg);
        bundle.putString(LOCATION_KEY, location);
        bundle.putLong(TIME_KEY, timeStamp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so onCreate runs once.
        // onCreateView still re-reads the arguments on every new view.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification_on_map, container, false);
        mId = getArguments().getLong(UNIT_ID_KEY);
        mName = getArguments().getString(UNIT_NAME_KEY);
        mMessage = getArguments().getString(MESSAGE_KEY);
        mLocation = getArguments().getString(LOCATION_KEY);
        // A missing timestamp falls back to 0, which formats as the epoch start in the local time
        // zone.
        mTimeStamp = getArguments().getLong(TIME_KEY, 0);
        findViews(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void findViews(View rootView) {
        rootView.findViewById(R.id.header_container).setVisibility(View.VISIBLE);
        // The map is added only when no child fragments exist yet, so a recreated view does not
        // stack a second one. commitNow, not commit, so the fragment is already attached when
        // findFragmentById runs below and mapFragment is not null.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.child_fragment, new MapViewFragment())
                    .setReorderingAllowed(true)
                    .commitNow();
        }
        titleNameTextView = rootView.findViewById(R.id.title_name);
        closeButton = rootView.findViewById(R.id.close_window_button);
        titleTextView = rootView.findViewById(R.id.message_title);
        contentTextView = rootView.findViewById(R.id.message_text);
        progressView = rootView.findViewById(R.id.progress_bar);
        mapFragment = (MapViewFragment) getChildFragmentManager().findFragmentById(R.id.child_fragment);
    }

    private void init() {
        // Close goes through the activity's back-press dispatcher, so any registered back
        // callbacks run before the default back behaviour.
        closeButton.setOnClickListener(v -> getActivity().getOnBackPressedDispatcher().onBackPressed());

        String dateFormat = getContext().getString(R.string.template_notif_date);
        // The timestamp is in seconds and SimpleDateFormat takes milliseconds, so 1700000000
        // becomes 1700000000000 ms. The trailing space in the pattern separates the time from the
        // date appended below.
        String time = new SimpleDateFormat("HH:mm:ss ", Locale.getDefault()).format(mTimeStamp * 1000L);
        String date = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(mTimeStamp * 1000L);
        SpannableStringBuilder ssb = new SpannableStringBuilder(time);
        // Only the time part, from 0 to time.length(), is bold; the date appended afterwards stays
        // in normal style.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(date);

        titleNameTextView.setText(mName);
        titleTextView.setText(ssb);
        contentTextView.setText(mMessage);

        // For example, "55.75,37.61" splits into lat 55.75 and lon 37.61. Parts after the second
        // are ignored, and with fewer than two parts no pin is shown.
        String[] latlng = mLocation.split(",");
        if (latlng.length >= 2) {
            Double lat = Double.parseDouble(latlng[0]);
            Double lon = Double.parseDouble(latlng[1]);
            // The observer is tied to this fragment's view lifecycle and fires for each new view
            // owner the child map reports. It then waits for that view to resume, because the
            // marker and camera calls are made only once the map's view is running.
            mapFragment.getViewLifecycleOwnerLiveData().observe(getViewLifecycleOwner(), from -> from.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onResume(@NonNull LifecycleOwner owner) {
                    mapFragment.showStaticMarker(lat, lon, R.drawable.ic_map_pin_default_colored, 0.5f, 0.857f);
                    mapFragment.focusOnPoint(lat, lon);
                    // Removing the observer right after its first resume places the pin once per
                    // map view, so later resumes do not add it again or pull the camera back.
                    mapFragment.getViewLifecycleOwner().getLifecycle().removeObserver(this);
                }
            }));
        }
    }

    public void showError(Throwable throwable) {
        ErrorExtensionsKt.showErrorSnackbar(requireActivity(), throwable, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The map's listener events are all ignored on this screen, and isInfoWindowVisible always
     * reports false.
     */
    @Override
    public void onMarkerClicked(UnitModel unitModel) {
    }

    @Override
    public void onZoneClicked(Geozone geozone) {
    }

    @Override
    public boolean isInfoWindowVisible() {
        return false;
    }

    @Override
    public void onMapSingleTap() {

    }

    @Override
    public void onLocationClicked() {

    }
}
