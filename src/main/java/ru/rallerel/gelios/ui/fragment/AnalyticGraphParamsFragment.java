/*
 * Lets the user pick one unit, shows its visible sensors plus a speed entry as checkboxes, and
 * opens the graph screen for the ticked ones. Tapping the target button starts
 * SelectSingleUnitsActivity. The returned id goes to the presenter's onGetUnit, and the emitted
 * unit is stored in mUnit and drawn by showUnit. Checkbox listeners keep selectedId in step with
 * the ticks. showGraph turns that set and the base class's date range into intent extras. Because
 * the instance is retained, mUnit, selectedId and the pending subscription outlive view
 * recreation, while init rebuilds the views and redraws any stored unit.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.collection.ArraySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.GraphViewActivity;
import ru.rallerel.gelios.ui.fragment.selectsingleunits.SelectSingleUnitsActivity;
import ru.rallerel.gelios_core.mvp.model.entity.SensorInfo;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;
import ru.rallerel.gelios_core.mvp.presenter.GraphPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.GraphParamsView;

import rx.Observer;
import rx.Subscription;
import rx.subscriptions.Subscriptions;

public class AnalyticGraphParamsFragment extends BaseAnalyticFragment<GraphPresenterImpl> implements GraphParamsView {

    private static final Logger logger = LoggerFactory.getLogger(AnalyticGraphParamsFragment.class);

    /**
     * Request code used both to start the unit picker and to recognise its reply in
     * onActivityResult.
     */
    public static final int SELECT_UNIT_RESULT_FLAG = 1;

    protected Button targetSelectButton;
    protected Button executeButton;

    UnitModel mUnit = null;
    private ViewGroup parameterSection;
    private ViewGroup parameterContainer;
    private ViewGroup progressView;
    private ViewGroup.LayoutParams lparams;
    private int leftSensorViewPadding;
    private int sensorViewpadding;
    /**
     * Starts as an empty subscription so the isUnsubscribed checks need no null test before the
     * first request.
     */
    private Subscription subscriptionGetUnit = Subscriptions.empty();
    /**
     * Ids of ticked checkboxes, with -1 for speed; kept across view recreation and cleared
     * whenever a new unit arrives.
     */
    Set<Long> selectedId = new ArraySet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mUnit, selectedId and the running request when the activity
        // is recreated, so onDestroy runs only when the fragment is really removed.
        setRetainInstance(true);
        setPresenter(new GraphPresenterImpl(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.content_graph_params, container, false);
        findViews(result);
        init();
        return result;
    }

    @Override
    protected void findViews(View result) {
        super.findViews(result);

        targetSelectButton = result.findViewById(R.id.report_object_button);
        executeButton = result.findViewById(R.id.execute_button);
        parameterSection = result.findViewById(R.id.graph_params_section);
        parameterContainer = result.findViewById(R.id.graph_params_container);
        progressView = result.findViewById(R.id.progress_bar);

    }

    @Override
    protected void init() {
        super.init();

        targetSelectButton.setText(R.string.analytic_select_object);
        targetSelectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectSingleUnitsActivity.class);
                startActivityForResult(intent, SELECT_UNIT_RESULT_FLAG);
            }
        });

        // Stays disabled until showUnit has a unit to graph.
        executeButton.setEnabled(false);
        executeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showGraph();
            }
        });

        parameterSection.setVisibility(View.GONE);

        // One layout shared by every sensor checkbox: full width, with height fitted to its own
        // content.
        lparams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        leftSensorViewPadding = getResources().getDimensionPixelOffset(R.dimen.graph_params_left_padding);
        sensorViewpadding = getResources().getDimensionPixelOffset(R.dimen.graph_params_padding);

        // restore the unit kept across view recreation (retained instance)
        if (mUnit != null) {
            showUnit();
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        switch (requestCode) {

            case SELECT_UNIT_RESULT_FLAG: {
                // Only a result code of -1 is handled, and only the first returned id is used; a
                // missing or empty array passes -1 on to onUnitSelected.
                if (resultCode == -1) {
                    long[] resUnits = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                    onUnitSelected(resUnits != null && resUnits.length > 0 ? resUnits[0] : -1);
                }
                break;
            }

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onUnitSelected(long unitId) {
        // A new selection cancels a lookup still running, so an older reply cannot overwrite the
        // newer unit.
        if (!subscriptionGetUnit.isUnsubscribed()) {
            subscriptionGetUnit.unsubscribe();
        }
        showProgress(true);

        subscriptionGetUnit = getPresenter().onGetUnit(unitId).subscribe(new Observer<UnitModel>() {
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

                // The ticks belong to the previous unit, so they are dropped before the new unit
                // is drawn.
                selectedId.clear();
                mUnit = unit;


                if (mUnit != null) {
                    // The retained fragment can outlive its view; without a view the unit is only
                    // stored, and init draws it once the view is rebuilt.
                    if (getView() != null) {
                        showUnit();
                    }

                } else {
                    if (getView() != null) {
                        targetSelectButton.setText("");
                        parameterSection.setVisibility(View.INVISIBLE);
                        parameterContainer.removeAllViews();
                    }
                }

                showProgress(false);
            }
        });
    }

    @Override
    public void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    /**
     * Rebuilds the checkbox list from scratch for mUnit, which must be non-null. setChecked runs
     * after the listener is attached, so restored ticks add their ids to selectedId again, and the
     * set ignores these duplicates. The speed id is looked up as -1L because a plain -1 would box
     * to Integer and never match the Long entries.
     */
    public void showUnit() {

        targetSelectButton.setText(mUnit.getName());
        parameterSection.setVisibility(View.VISIBLE);

        parameterContainer.removeAllViews();

        // -1 stands for the speed pseudo-sensor
        addSensorCheckBox(getString(R.string.speed), -1)
                .setChecked(selectedId.contains(-1L));

        for (SensorInfo sensor : mUnit.getSensorsInfo()) {
            if (sensor.isVisible()) {
                boolean isChecked = selectedId.contains(sensor.getId());
                addSensorCheckBox(sensor.getName(), sensor.getId())
                        .setChecked(isChecked);
            }
        }

        executeButton.setEnabled(true);

    }

    /**
     * The sensor id is stored as the view tag, boxed to Long, and the listener reads it back with
     * a Long cast, so the tag type and the cast must stay in step.
     */
    private CompoundButton addSensorCheckBox(String caption, long sensorId) {
        final CheckBox checkbox = new AppCompatCheckBox(getContext());
        checkbox.setLayoutParams(lparams);
        checkbox.setPadding(leftSensorViewPadding, sensorViewpadding, sensorViewpadding, sensorViewpadding);
        checkbox.setText(caption);
        checkbox.setGravity(Gravity.CENTER_VERTICAL);
        checkbox.setTag(sensorId);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedId.add((Long) buttonView.getTag());
                } else {
                    selectedId.remove((Long) buttonView.getTag());
                }
            }
        });
        parameterContainer.addView(checkbox);

        return checkbox;
    }

    public void showGraph() {

        // Copying the set gives a sized list; its order follows the set's iteration, not the order
        // in which boxes were ticked.
        List<Long> result = new ArrayList<>(selectedId);

        if (result.size() == 0) {
            showError(getString(R.string.select_something_for_graph));
            return;
        }

        // toArray fills this pre-sized array, and ArrayUtils.toPrimitive unboxes it into the
        // long[] carried by the fields extra. Dates are sent in whole seconds, so 1500 ms becomes
        // 1.
        Long[] longArray = new Long[result.size()];
        Intent intent = new Intent(getContext(), GraphViewActivity.class)
                .putExtra("from", fromDate.getTimeInMillis() / 1000)
                .putExtra("to", tillDate.getTimeInMillis() / 1000)
                .putExtra("id", mUnit.getId())
                .putExtra("name", mUnit.getName())
                .putExtra("fields", ArrayUtils.toPrimitive(result.toArray(longArray)));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (!subscriptionGetUnit.isUnsubscribed()) {
            subscriptionGetUnit.unsubscribe();
        }
        super.onDestroy();
    }
}
