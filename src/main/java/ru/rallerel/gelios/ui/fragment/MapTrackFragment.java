/*
 * Shows one unit's track between two times on an embedded map, with a header for distance and
 * duration and four toggle buttons. onCreate builds the presenter and onCreateView asks it to load
 * the track. onViewCreated attaches the map child and, once that child resumes, finds the toggle
 * buttons inside the map's own view and wires them. The MapViewA methods receive the results:
 * showTrack draws the track and fills the header, and showProgress and showError report state.
 * onStart and onStop attach and detach the presenter and the geozone stream; onDestroy stops the
 * presenter.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.ErrorExtensionsKt;
import ru.rallerel.gelios.ui.events.TrackSettingsChangedEvent;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.model.entity.Geozone;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.TrackSummary;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;
import ru.rallerel.gelios_core.mvp.presenter.MapPresenter;
import ru.rallerel.gelios_core.mvp.presenter.MapPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.MapViewA;

public class MapTrackFragment extends Fragment implements MapViewA, MapViewFragment.OnMarkerClickedListener {

    public static final String UNIT_ID_KEY = "id";
    public static final String TRACK_FROM_KEY = "from";
    public static final String TRACK_TO_KEY = "to";

    MapPresenter mPresenter;

    MapViewFragment mapFragment;
    private TextView titleDistanceTextView;
    private TextView titleTimeTextView;
    private View closeButton;
    private View progressView;

    private Logger logger = LoggerFactory.getLogger(MapTrackFragment.class);

    private long mId = -1;
    private long mTimeFrom = 0;
    private long mTimeTo = 0;

    /**
     * Packs the unit id and the two track bounds into the arguments that onCreateView reads back.
     */
    public static MapTrackFragment buildFraglent(long id, long timeFrom, long timeTo) {
        MapTrackFragment fragment = new MapTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(UNIT_ID_KEY, id);
        bundle.putLong(TRACK_FROM_KEY, timeFrom);
        bundle.putLong(TRACK_TO_KEY, timeTo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, onCreate runs once. The presenter is therefore created
        // once and outlives view re-creation.
        setRetainInstance(true);
        String defaultGroupName = getString(R.string.default_geofence_group_name);
        mPresenter = new MapPresenterImpl(getContext(), defaultGroupName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_track, container, false);
        mId = getArguments().getLong(UNIT_ID_KEY);
        mTimeFrom = getArguments().getLong(TRACK_FROM_KEY);
        mTimeTo = getArguments().getLong(TRACK_TO_KEY);
        // The track is requested every time a view is created, so a recreated view loads it again
        // instead of reusing the last result.
        mPresenter.loadTrack(mId, mTimeFrom, mTimeTo);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        // The toggle buttons live in the map fragment's layout, so lookup waits for the child to
        // resume. A lifecycle observer added to an owner that is already resumed gets the
        // ON_RESUME catch-up event at once. It removes itself first, so wiring happens once per
        // onViewCreated.
        mapFragment.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                mapFragment.getLifecycle().removeObserver(this);
                findMapViews(mapFragment.getView());
                init();
            }
        });
    }

    private void findViews(View rootView) {
        rootView.findViewById(R.id.header_container).setVisibility(View.VISIBLE);
        // Looking the child up by tag reuses a map that already exists after view re-creation
        // instead of adding a second one. commitNow attaches a new map at once, so mapFragment is
        // ready for the observer above and for onStart.
        if (getChildFragmentManager().findFragmentByTag("MapViewFragment.TAG") == null) {
            mapFragment = new MapViewFragment();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.child_fragment, mapFragment, "MapViewFragment.TAG")
                    .setReorderingAllowed(true)
                    .commitNow();
        } else {
            mapFragment = (MapViewFragment) getChildFragmentManager().findFragmentByTag("MapViewFragment.TAG");
        }
        titleDistanceTextView = rootView.findViewById(R.id.title_track_distance);
        titleTimeTextView = rootView.findViewById(R.id.title_track_time);
        closeButton = rootView.findViewById(R.id.close_window_button);
        progressView = rootView.findViewById(R.id.progress_bar);
    }

    /**
     * These ids are looked up in the map fragment's view, not this fragment's view, so this must
     * run only after that view exists.
     */
    private void findMapViews(View rootView) {
        this.fabParkings = (ImageButton) rootView.findViewById(R.id.track_parking);
        this.fabStops = (ImageButton) rootView.findViewById(R.id.track_stops);
        this.fabDirections = (ImageButton) rootView.findViewById(R.id.track_direction);
        this.fabFuelDrains = (ImageButton) rootView.findViewById(R.id.track_fuel_drain);
    }

    private ImageButton fabParkings;
    private ImageButton fabStops;
    private ImageButton fabDirections;
    private ImageButton fabFuelDrains;

    ColorStateList fabColorNormal;
    ColorStateList fabColorOff;

    private void init() {
        fabColorNormal = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.map_button_bg));
        fabColorOff = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.map_button_bg));
        mapFragment.initTrackControls();
        // Removes this fragment through its parent's child manager without a back-stack entry, so
        // it must be hosted as a child fragment, or getParentFragment returns null.
        closeButton.setOnClickListener(v -> {
            getParentFragment().getChildFragmentManager()
                    .beginTransaction()
                    .disallowAddToBackStack()
                    .remove(MapTrackFragment.this)
                    .commit();
        });
        // Placeholders shown until the track arrives. %.2f uses the default locale, so 0.0f prints
        // as "0.00" or "0,00".
        titleDistanceTextView.setText(String.format("%s: %.2f %s", getResources().getString(R.string.title_track_distance), 0.0f, getString(R.string.km)));
        titleTimeTextView.setText(String.format("%s: %s", getResources().getString(R.string.title_track_time), "0"));

        // Each toggle maps its preference to an image level: true is 1 and false is 0. On click it
        // reads the stored value again and inverts it. For example, stored true gives newLvl 0,
        // saves false, shows level 0 and posts TrackSettingsChangedEvent so event-bus subscribers
        // can redraw.
        int level = MainPrefs.INSTANCE.getTrackParking() ? 1 : 0;
        fabParkings.setImageLevel(level);
        fabParkings.setOnClickListener(v -> {
            int newLvl = MainPrefs.INSTANCE.getTrackParking() ? 0 : 1;
            MainPrefs.INSTANCE.setTrackParking(newLvl==1);
            fabParkings.setImageLevel(newLvl);
            EventBus.getDefault().post(new TrackSettingsChangedEvent());
        });
        // The stops, direction and fuel-drain toggles repeat the same read, invert, save, relevel
        // and post sequence, each with its own preference.
        level = MainPrefs.INSTANCE.getTrackStops() ? 1 : 0;
        fabStops.setImageLevel(level);
        fabStops.setOnClickListener(v -> {
            int newLvl = MainPrefs.INSTANCE.getTrackStops() ? 0 : 1;
            MainPrefs.INSTANCE.setTrackStops(newLvl==1);
            fabStops.setImageLevel(newLvl);
            EventBus.getDefault().post(new TrackSettingsChangedEvent());
        });
        level = MainPrefs.INSTANCE.getTrackDirection() ? 1 : 0;
        fabDirections.setImageLevel(level);
        fabDirections.setOnClickListener(v -> {
            int newLvl = MainPrefs.INSTANCE.getTrackDirection() ? 0 : 1;
            MainPrefs.INSTANCE.setTrackDirection(newLvl==1);
            fabDirections.setImageLevel(newLvl);
            EventBus.getDefault().post(new TrackSettingsChangedEvent());
        });
        level = MainPrefs.INSTANCE.getTrackFuel() ? 1 : 0;
        fabFuelDrains.setImageLevel(level);
        fabFuelDrains.setOnClickListener(v -> {
            int newLvl = MainPrefs.INSTANCE.getTrackFuel() ? 0 : 1;
            MainPrefs.INSTANCE.setTrackFuel(newLvl==1);
            fabFuelDrains.setImageLevel(newLvl);
            EventBus.getDefault().post(new TrackSettingsChangedEvent());
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaches this view to the presenter and hands the presenter's geozone stream to the map.
        // onStop undoes both steps, so zones update only while the fragment is started.
        mPresenter.onViewAttached(this);
        Observable<List<Geozone>> zonesObservable = mPresenter.getGeoZoneObservable();
        mapFragment.showGeoZones(zonesObservable);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onViewDetached();
        mapFragment.removeZonesListener();
    }

    /**
     * The zone, group, focus and bottom-sheet callbacks from MapViewA do nothing here. This screen
     * reacts only to the track, progress and errors.
     */
    @Override
    public void addZoneCompleted(String name) {
    }

    @Override
    public void focusLocation() {

    }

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
    public void setGroupOfZones(List<GroupOfZone> groupOfZones) {

    }

    @Override
    public void showTrack(TrackSummary track) {
        // A null track shows a generic error and leaves the map untouched. An empty track is still
        // passed to the map, then reports no data and keeps the header placeholders.
        if (track==null) {
            showError(getString(R.string.unknown_error));
            return;
        }
        mapFragment.showTrack(track);
        if (track.getPoints().size() == 0) {
            showError(getString(R.string.no_track_data));
            return;
        }
        titleDistanceTextView.setText(String.format("%s: %.2f %s", getResources().getString(R.string.title_track_distance), track.getTotalDistance(), getString(R.string.km)));
        // Total time comes in seconds and is scaled to milliseconds, so 3600 becomes 3600000
        // before Utils.timeDiffFormat formats it.
        String diffTimeFormat = Utils.timeDiffFormat(getContext(), track.getTotalTime() * 1000L, false);
        titleTimeTextView.setText(String.format("%s: %s", getResources().getString(R.string.title_track_time), diffTimeFormat));
    }

    @Override
    public void focusZone(List<Geozone> geozone, boolean canZoom) {

    }

    @Override
    public void focusUnits(List<UnitModel> models, boolean all, boolean canZoom) {

    }

    @Override
    public void showZoneGroups(List<GroupOfZone> groupOfZones) {

    }

    @Override
    public void hideBottomSheet() {

    }

    @Override
    public void showProgress(boolean show) {
        // GONE rather than INVISIBLE, so the hidden progress bar takes no layout space.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(Throwable throwable) {
        // Throwables are shown as a snackbar on the activity, while plain messages in the overload
        // below are shown as a long Toast.
        ErrorExtensionsKt.showErrorSnackbar(requireActivity(), throwable, null);
    }

    public boolean hideFabMenu() {
        return false;
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped in onDestroy, not onStop, so with a retained instance it runs
        // only when the fragment is really destroyed. onStop only detaches the view.
        if (mPresenter != null) mPresenter.onStop();
        super.onDestroy();
    }

    @Override
    public void onMapSingleTap() {
        hideFabMenu();
    }

    @Override
    public void onLocationClicked() {
    }

}
