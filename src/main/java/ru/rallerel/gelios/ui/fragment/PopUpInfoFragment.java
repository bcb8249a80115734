/*
 * Shows a short summary of one unit's last message: address, time, speed or parking time,
 * ignition, voltage and satellites. It also offers buttons that open the chronology and the full
 * info. The unit id comes from the arguments built by buildFragment, and a presenter is created
 * with the view. onResume subscribes to the presenter's unit stream on an io thread, stores and
 * renders each unit on the main thread, then asks the presenter to update that id. onPause
 * disposes the subscription.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.ChronologyActivity;
import ru.rallerel.gelios.ui.activity.MainActivity;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;
import ru.rallerel.gelios_core.mvp.model.entity.Message;
import ru.rallerel.gelios_core.mvp.model.entity.Sensor;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;
import ru.rallerel.gelios_core.mvp.presenter.UnitDetailsPresenter;
import ru.rallerel.gelios_core.mvp.presenter.UnitDetailsPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.UnitDetailsView;

public class PopUpInfoFragment extends BaseFragment<UnitDetailsPresenter> implements UnitDetailsView{

    /**
     * Stays null until the first unit arrives; isDataValid tests this field.
     */
    private UnitModel mUnit = null;
    private long mId = -1;

    private ViewGroup contentView;
    private ViewGroup progressView;

    private Button moreButton;
    private Button historyButton;
    private TextView addressTextView;
    private TextView lastTimeTextView;
    private TextView speedTextView;
    private TextView batteryTextView;
    private TextView ignitionTextView;
    private TextView parkTimeTextView;
    private TextView satellitesTextView;

    private Disposable unitChangedSubscription;

    private ViewGroup infoSpeed;
    private ViewGroup infoParkingTime;

    public PopUpInfoFragment() {
        // The popup's pager adapter reads this resource for the tab label.
        setTitleResourceId(R.string.tab_popup_info);
    }

    public static PopUpInfoFragment buildFragment(long id) {
        PopUpInfoFragment fragment = new PopUpInfoFragment();
        Bundle args = new Bundle();
        // The "id" key is read back in onCreateView.
        args.putLong("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_info_short, container, false);
        mId = getArguments().getLong("id");
        findViews(view);
        init();
        // Set before the view is returned, so the presenter exists by onResume.
        setPresenter(new UnitDetailsPresenterImpl(getContext(), this));
        return view;
    }

    private void findViews(View view) {
        contentView = view.findViewById(R.id.content_container);
        progressView = view.findViewById(R.id.progress_bar);
        addressTextView = view.findViewById(R.id.info_address);
        lastTimeTextView = view.findViewById(R.id.info_last_time);
        speedTextView = view.findViewById(R.id.info_speed);
        batteryTextView = view.findViewById(R.id.info_battery);
        ignitionTextView = view.findViewById(R.id.info_ignition);
        parkTimeTextView = view.findViewById(R.id.info_parking_time);
        satellitesTextView = view.findViewById(R.id.info_satellites);
        historyButton = view.findViewById(R.id.history_button);
        moreButton = view.findViewById(R.id.more_button);
        infoSpeed = view.findViewById(R.id.info_speed_container);
        infoParkingTime = view.findViewById(R.id.info_parking_container);
    }

    private void init() {
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChronologyActivity.class);
                // Passes the current unit's id and name as "id" and "name" extras to the
                // chronology screen.
                intent.putExtra("id", mUnit.getId());
                intent.putExtra("name", mUnit.getName());
                startActivity(intent);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits for a unit to be loaded; the cast requires the hosting activity to be
                // MainActivity.
                if(isDataValid()) {
                    ((MainActivity)getActivity()).showFullInfoFragment(mUnit.getId(), mUnit.getName());
                }
            }
        });
    }

    /**
     * Zone groups and deletion notices are not used by this summary view.
     */
    @Override
    public void setGroupsOfZone(List<GroupOfZone> zones) {
    }
    @Override
    public void unitDeleted() {
    }
    @Override
    public void onResume() {
        super.onResume();
        // The subscription is kept in a field so onPause can dispose it; errors are swallowed,
        // leaving the last rendered data in place.
        unitChangedSubscription = getPresenter().onGetUnitInfo(mId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unit -> {
                    mUnit = unit;
                    renderUnit(mUnit);
                }, throwable -> {
                });
        // The update request is made only once the subscription exists.
        getPresenter().onUpdateUnitInfo(mId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the subscription made in onResume, so each resume creates exactly one live
        // subscription.
        unitChangedSubscription.dispose();
        unitChangedSubscription = null;
    }

    public void renderUnit(UnitModel unit) {
        // This tests the stored mUnit, not the argument; the subscriber assigns mUnit before
        // calling this.
        if (!isDataValid()) return;
        Message msg = unit.getLastMessage();
        addressTextView.setText(unit.getLastMessage().getAddress());
        lastTimeTextView.setText(String.format("%s, %s",
                Utils.dateFormat(getContext(), msg .getTime(), false),
                Utils.timeAgoFormat(getContext(), msg .getTime(), false)));
        // Parking time applies only when the unit is not moving. For example, speed 35 gives "-",
        // while speed 0 formats getLastTimeInMove.
        parkTimeTextView.setText(unit.getLastMessage().getSpeed().intValue() > 0 ? "-" :
                Utils.timeIntevalFormat(getContext(), msg.getLastTimeInMove().longValue(), false));
        speedTextView.setText(Utils.speedFormat(getContext(), msg .getSpeed().intValue()));

        Sensor ign = null;
        Sensor voltage = null;
        // If several sensors share a key, the last one wins; a missing sensor is shown as "--".
        for(Sensor s : msg .getSensors()) {
            if("ign".equals(s.getKey())) ign = s;
            else if("voltage".equals(s.getKey())) voltage = s;
        }
        ignitionTextView.setText(ign != null ? ign.getTextValue() : "--");
        batteryTextView.setText(voltage != null ? voltage.getTextValue() : "--");
        // The satellites view may be absent from the layout, so it is null-checked.
        if (satellitesTextView != null) {
            satellitesTextView.setText(msg .getSats() != null ?
                    getString(R.string.satellites_template, msg .getSats()) : "--");
        }

        // Speed above 0 shows the speed block and hides parking; 0 or below does the reverse.
        if (msg .getSpeed().intValue() > 0) {
            if (infoParkingTime != null) infoParkingTime.setVisibility(View.GONE);
            if (infoSpeed != null) infoSpeed.setVisibility(View.VISIBLE);
        } else {
            if (infoParkingTime != null) infoParkingTime.setVisibility(View.VISIBLE);
            if (infoSpeed != null) infoSpeed.setVisibility(View.GONE);
        }

        // The buttons become enabled once a unit has been rendered.
        moreButton.setEnabled(true);
        historyButton.setEnabled(true);
    }

    @Override
    public void showProgress(boolean isProgress) {
        // INVISIBLE keeps the content's space reserved during loading; the progress bar is removed
        // entirely afterwards.
        contentView.setVisibility(isProgress ? View.INVISIBLE : View.VISIBLE);
        progressView.setVisibility(isProgress ? View.VISIBLE : View.GONE);
    }

    private boolean isDataValid() {
        return mUnit != null;
    }
}
