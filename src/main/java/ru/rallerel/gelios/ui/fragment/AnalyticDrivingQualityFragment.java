/*
 * A form that lets the user pick one unit through a selection activity and enter a maximum speed,
 * then opens a viewer activity with the period from the base class, the unit's id and name, and
 * the speed. The returned unit id is turned into a UnitModel through the presenter's observable
 * while a progress bar shows, and the execute button is enabled only once a unit is loaded. The
 * speed field is seeded from MainPrefs and written back on each valid run. The instance is
 * retained, so the chosen unit and the pending load survive recreation of the view.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.MainPrefs;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.DrivingQualityViewActivity;
import ru.rallerel.gelios.ui.fragment.selectsingleunits.SelectSingleUnitsActivity;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;
import ru.rallerel.gelios_core.mvp.presenter.DriverQualityPresenter;
import ru.rallerel.gelios_core.mvp.presenter.DriverQualityPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.DriverQualityParamsView;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * Fragment with driving quality parameters input form:
 * <ul>
 *     <li>Target and time selector</li>
 *     <li>Max speed</li>
 * </ul>
 * And "execute" button.
 */


public class AnalyticDrivingQualityFragment extends BaseAnalyticFragment<DriverQualityPresenter> implements DriverQualityParamsView {

    private static final Logger logger = LoggerFactory.getLogger(AnalyticDrivingQualityFragment.class);

    /**
     * -1 means no unit has been selected.
     */
    long mId = -1;
    UnitModel mUnit = null;
    /**
     * This default is replaced from MainPrefs in init before the form is shown.
     */
    int mMaxSpeed = 120;

    protected Button targetSelectButton;
    protected Button executeButton;
    protected EditText maxSpeedEditText;
    private ViewGroup progressView;


    public final static int MAX_SPEED_BOTTOM_LIMIT = 5;
    public final static int MAX_SPEED_STEP = 5;
    public final static int MAX_SPEED_TOP_LIMIT = 150;

    public static final int SELECT_UNIT_RESULT_FLAG = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps mUnit, mId and the subscription across configuration changes; onCreateView still
        // runs again, and init re-displays the unit.
        setRetainInstance(true);
        setPresenter(new DriverQualityPresenterImpl(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.content_driving_quality, container, false);
        findViews(mainView);
        init();
        return mainView;
    }

    @Override
    protected void findViews(View fragmentView) {
        super.findViews(fragmentView);
        targetSelectButton = fragmentView.findViewById(R.id.report_object_button);
        executeButton = fragmentView.findViewById(R.id.execute_button);
        maxSpeedEditText = fragmentView.findViewById(R.id.max_speed_ev);
        progressView = fragmentView.findViewById(R.id.progress_bar);
    }

    @Override
    protected void init() {
        super.init();

        targetSelectButton.setText(R.string.analytic_select_object);
        // The request code here is what onActivityResult matches to recognise the selection
        // result.
        targetSelectButton.setOnClickListener(v -> startActivityForResult(new Intent(getContext(), SelectSingleUnitsActivity.class), SELECT_UNIT_RESULT_FLAG));

        // Execute stays disabled until a unit is loaded, because showDriverQualityData reads
        // mUnit's id and name.
        if (mUnit != null){
            showUnit();
        } else {
            executeButton.setEnabled(false);
        }

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String speedStr = maxSpeedEditText.getText().toString();
                // Empty and non-numeric input get the same error, and nothing is saved or
                // launched. For example, "90" is stored and sent, while "9a" only shows the error.
                if (speedStr.isEmpty()){
                    maxSpeedEditText.setError(getString(R.string.analytic_driver_quality_max_speed_empty_error));
                } else {
                    int speed;
                    try {
                        speed = Integer.parseInt(speedStr);
                    } catch (NumberFormatException e) {
                        maxSpeedEditText.setError(getString(R.string.analytic_driver_quality_max_speed_empty_error));
                        return;
                    }
                    mMaxSpeed = speed;
                    // Save last speed to preferences.
                    MainPrefs.INSTANCE.setDrivingQualitySpeed(mMaxSpeed);
                    showDriverQualityData();
                }
            }
        });

        // Get preferences for driving quality speed.
        mMaxSpeed = MainPrefs.INSTANCE.getDrivingQualitySpeed();
        // Runs on every init, so a rebuilt view shows the last speed saved on a successful run.
        maxSpeedEditText.setText(String.valueOf(mMaxSpeed));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_UNIT_RESULT_FLAG) {
            if (resultCode == Activity.RESULT_OK) {
                // The selection activity returns ids as a long array, and only the first id is
                // used. An empty or missing array sets -1, and the load is still attempted.
                long[] idArray = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                if (idArray != null && idArray.length > 0) {
                    mId = idArray[0];
                } else {
                    mId = -1;
                }
                onUnitSelected();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onUnitSelected() {
        // Cancels a load still in flight, so a late result from an earlier selection cannot
        // overwrite the newer one.
        if (!subscriptionGetUnit.isUnsubscribed()) {
            subscriptionGetUnit.unsubscribe();
        }
        showProgress(true);
        // A null unit from onNext leaves the previous unit and button text in place. Progress is
        // hidden on completion, on error, and after each item.
        subscriptionGetUnit = ((DriverQualityPresenter)getPresenter()).onGetUnit(mId).subscribe(new Observer<UnitModel>() {
            @Override
            public void onCompleted() {
                showProgress(false);
            }
            @Override
            public void onError(Throwable e) {
                logger.error("getUnit onError: " + e.getMessage());
                showError(e);
                showProgress(false);
            }
            @Override
            public void onNext(UnitModel unit) {
                AnalyticDrivingQualityFragment.this.mUnit = unit;
                if (AnalyticDrivingQualityFragment.this.mUnit != null) {
                    showUnit();
                }
                showProgress(false);
            }
        });
    }

    private void showUnit(){
        targetSelectButton.setText(mUnit.getName());
        executeButton.setEnabled(true);
    }

    public void showDriverQualityData() {
        Intent i = new Intent(getContext(), DrivingQualityViewActivity.class);
        // The base-class calendars are turned into whole seconds by integer division; for example,
        // 90,500 ms becomes 90.
        i.putExtra("from",fromDate.getTimeInMillis()/1000);
        i.putExtra("to",tillDate.getTimeInMillis()/1000);
        i.putExtra("id",mUnit.getId());
        i.putExtra("mSpd",mMaxSpeed);
        i.putExtra("name",mUnit.getName());
        startActivity(i);
    }

    @Override
    public void showProgress(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts as a non-null empty subscription, so the unsubscribe checks in onUnitSelected and
     * onDestroy need no null test.
     */
    private Subscription subscriptionGetUnit = Subscriptions.empty();

    @Override
    public void onDestroy() {

        // Cancels a pending unit load so its callbacks do not touch this fragment's views after it
        // is destroyed.
        if (!subscriptionGetUnit.isUnsubscribed()) {
            subscriptionGetUnit.unsubscribe();
        }

        super.onDestroy();
    }

}
