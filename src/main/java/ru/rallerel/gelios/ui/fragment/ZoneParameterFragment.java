/*
 * Form for a circular zone's name, description, radius and group. Its owner is the parent fragment
 * when there is one, otherwise the activity. The owner gets every edit and a final confirmation
 * through OnZoneParamsListener. Initial values come from the arguments bundle each time the view
 * is created. Edits update the name, description, radius and groupId fields, and every callback
 * passes all four. The group spinner is filled only once the owner supplies groups through
 * setGroupsList; until then, onResume requests them via loadZoneGroupList.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios_core.mvp.model.entity.GroupOfZone;

/**
 * A Fragment that lets the user input parameters of a geofence (circle).
 * Use {@link ZoneParameterFragment#getInstance(String, String, float)} factory method
 * to create an instance of this fragment.
 * <p/>
 */
public class ZoneParameterFragment extends Fragment {

    private TextView titleTextView;
    private EditText nameEditText;
    private EditText descriptionEditText;
    private EditText radiusEditText;
    private Spinner groupSpinner;
    private Button executeButton;

    /**
     * Current form state; each listener call sends all of these values together.
     */
    private String name = "";
    private String description = "";
    /**
     * Radius as typed. It is 0 when the field is empty or not a number.
     */
    private float radius = 0;
    /**
     * Stays -1 until the spinner reports a selection.
     */
    private long groupId=-1;

    /**
     * Null until setGroupsList is called. The retained instance keeps it when the view is rebuilt,
     * so onResume stops requesting groups once it is set.
     */
    private List<GroupOfZone> groupList;

    /**
     * Set in onAttach and cleared in onDetach. The watchers and click handlers run only while the
     * view exists, which falls within that span.
     */
    private OnZoneParamsListener listener;

    private TextWatcher radiusChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Parses the typed radius; e.g. "12.5" gives 12.5, while "" or "." gives 0.
            if(s != null && !TextUtils.isEmpty(s)){
                try {
                    radius = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    radius = 0;
                }
            }else{
                radius = 0;
            }

            radius = radius;

            // Only radii above 5 are reported live. Typing 4, 5 or clearing the field sends
            // nothing, so the owner keeps the last value reported.
            if(radius > 5)
                listener.onParameterChanged(name, description, radius, groupId);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher nameChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke sends the whole parameter set, including a radius that may still be
            // 0 or not yet reported.
            name = s.toString();
            listener.onParameterChanged(name, description, radius, groupId);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher descriptionChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            description = s.toString();
            listener.onParameterChanged(name, description, radius, groupId);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Initial values go into the arguments so they survive recreation. A radius of 0 leaves the
     * radius field empty.
     */
    public static ZoneParameterFragment getInstance(String name, String description, float radius) {
        ZoneParameterFragment fragment = new ZoneParameterFragment();

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("description", description);
        bundle.putFloat("radius", radius);

        fragment.setArguments(bundle);

        return fragment;
    }

    public ZoneParameterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToParentFragment();
    }
    @Override
    public void onDetach(){
        super.onDetach();
        listener =null;
    }

    /**
     * The parent fragment wins when present, otherwise the activity is used. An owner that does
     * not implement OnZoneParamsListener fails here at attach time with a ClassCastException.
     */
    public void onAttachToParentFragment() {
        try {
            if (getParentFragment() != null) {
                listener = (OnZoneParamsListener) getParentFragment();
            } else listener = (OnZoneParamsListener) getActivity();
        } catch (ClassCastException castException) {
            throw new ClassCastException("AddZoneFragment container must "+
                    "implement OnPlayerSelectionSetListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_zone_parametr, container, false);

        // Requires the arguments set by getInstance. The fields are reset from them on every view
        // creation, and a missing key gives "" or 0.
        name = getArguments().containsKey("name")?getArguments().getString("name"):"";
        description = getArguments().containsKey("description")?getArguments().getString("description"):"";
        radius = getArguments().containsKey("radius")?getArguments().getFloat("radius"):0;

        findViews(rootView);
        init();

        return rootView;
    }

    private void findViews(View rootView) {
        titleTextView = (TextView) rootView.findViewById(R.id.window_title);
        nameEditText = (EditText) rootView.findViewById(R.id.zone_name_edit_text);
        descriptionEditText =(EditText) rootView.findViewById(R.id.zone_description_edit_text);
        radiusEditText = (EditText) rootView.findViewById(R.id.zone_radius);
        groupSpinner = (Spinner) rootView.findViewById(R.id.group_spinner);
        executeButton = (Button) rootView.findViewById(R.id.execute_button);
    }

    private void init() {
        // Text is restored before the watchers are added below, so restoring values does not call
        // the listener.
        nameEditText.setText(name);
        descriptionEditText.setText(description);
        // A radius of 0 leaves the field empty instead of showing "0.0".
        if(radius != 0)
            radiusEditText.setText(String.valueOf(radius));

        // Refills the spinner from a list the retained instance already holds.
        if (groupList != null){
            fillTemplates();
        }

        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner holds GroupOfZone items, so the selected item's id becomes groupId.
                // Selecting a group does not notify the listener.
                groupId = ((GroupOfZone) parent.getAdapter().getItem(position)).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        radiusEditText.addTextChangedListener(radiusChangeListener);

        nameEditText.addTextChangedListener(nameChangeListener);

        descriptionEditText.addTextChangedListener(descriptionChangeListener);

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation reads the fields, not the views. An empty name, or a radius under 5,
                // shows a toast and sends nothing; e.g. 4.9 is rejected and 5 is accepted.
                if (TextUtils.isEmpty(name)){
                    Toast.makeText(getContext(), R.string.zone_name_empty_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (radius < 5){
                    Toast.makeText(getContext(), R.string.zone_radius_empty_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                listener.onConfirmParameter(name, description, radius, groupId);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removes the watchers and click handler added in init so the discarded views stop calling
        // into this fragment.
        nameEditText.removeTextChangedListener(nameChangeListener);
        descriptionEditText.removeTextChangedListener(descriptionChangeListener);
        radiusEditText.removeTextChangedListener(radiusChangeListener);
        executeButton.setOnClickListener(null);
        super.onDestroyView();
    }


    /**
     * The raw ArrayAdapter shows each group through its toString(). groupSpinner is used directly,
     * so this must run only while the view exists.
     */
    private void fillTemplates() {
        ArrayAdapter groupAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, groupList);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(groupAdapter);
    }

    /**
     * The owner calls this once groups are loaded. It stores the list for later views and fills
     * the spinner immediately, so the view must exist.
     */
    public void setGroupsList(List<GroupOfZone> groupsList){
        this.groupList = groupsList;
        fillTemplates();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On each resume, asks the owner for groups until setGroupsList has supplied a list.
        if (groupList == null){
            listener.loadZoneGroupList();
        }
    }

    /**
     * Owner callbacks: onParameterChanged for live edits, onConfirmParameter after validation
     * passes, and loadZoneGroupList to request the spinner's groups.
     */
    public interface OnZoneParamsListener {

        void onParameterChanged(String name, String description, float radius, long groupId);

        void onConfirmParameter(String name, String description, float radius, long groupId);


        void loadZoneGroupList();
    }
}
