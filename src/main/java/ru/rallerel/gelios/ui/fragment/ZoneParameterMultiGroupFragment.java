/*
 * Form for a circular zone's name, description and radius, in which groups are only displayed. The
 * group names come from the arguments and appear as a comma-separated list; tapping that list asks
 * the owner to run group selection. The owner is the parent fragment when there is one, otherwise
 * the activity, and must implement this class's OnZoneParamsListener. It receives each edit and
 * the validated result. Initial values are read from the arguments on each view creation, and
 * edits are kept in the name, description and radius fields that every callback passes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import ru.rallerel.gelios.R;

/**
 * A Fragment that lets the user input parameters of a geofence (circle).
 * <p/>
 */
public class ZoneParameterMultiGroupFragment extends Fragment {

    private EditText nameEditText;
    private EditText descriptionEditText;
    private EditText radiusEditText;
    /**
     * A TextView, not a Spinner. It shows the joined group names and forwards taps to the owner.
     */
    private TextView groupSpinner;
    private Button executeButton;

    private String name = "";
    private String description = "";
    /**
     * Radius as typed. It is 0 when the field is empty or unparsable.
     */
    private float radius = 0;
    /**
     * Names from the "gr" argument. When null, the text view is left as the layout set it.
     */
    private ArrayList<String> groupNames = null;

    private OnZoneParamsListener listener;

    private TextWatcher radiusChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s != null && !TextUtils.isEmpty(s)){
                try {
                    radius = Float.parseFloat(s.toString());
                } catch (NumberFormatException e) {
                    // Text that is not a number, such as a lone ".", counts as radius 0.
                    radius = 0;
                }
            }else{
                radius = 0;
            }

            radius = radius;

            // Only radii above 5 are reported live; e.g. typing 3 or clearing the field sends
            // nothing.
            if(radius > 5)
                listener.onParameterChanged(name, description, radius);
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
            // Every keystroke sends the full set, including a radius that may still be 0.
            name = s.toString();
            listener.onParameterChanged(name, description, radius);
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
            listener.onParameterChanged(name, description, radius);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Group names are stored under key "gr". A null list is stored as null and read back as null.
     */
    public static ZoneParameterMultiGroupFragment getInstance(String name, String description, float radius, ArrayList<String> groupNames) {
        ZoneParameterMultiGroupFragment fragment = new ZoneParameterMultiGroupFragment();

        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("description", description);
        bundle.putStringArrayList("gr", groupNames);
        bundle.putFloat("radius", radius);

        fragment.setArguments(bundle);

        return fragment;
    }

    public ZoneParameterMultiGroupFragment() {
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
     * The parent fragment wins when present, otherwise the activity is used. An owner lacking
     * OnZoneParamsListener fails at attach time with a ClassCastException.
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
        View rootView = inflater.inflate(R.layout.content_zone_parametr2, container, false);

        // Requires the arguments set by getInstance. Every view creation resets the fields from
        // them, and missing keys give "", 0 or null.
        name = getArguments().containsKey("name")?getArguments().getString("name"):"";
        description = getArguments().containsKey("description")?getArguments().getString("description"):"";
        radius = getArguments().containsKey("radius")?getArguments().getFloat("radius"):0;
        groupNames = getArguments().containsKey("gr")?getArguments().getStringArrayList("gr"):null;

        findViews(rootView);
        init();

        return rootView;
    }

    private void findViews(View rootView) {
        nameEditText = (EditText) rootView.findViewById(R.id.zone_name_edit_text);
        descriptionEditText =(EditText) rootView.findViewById(R.id.zone_description_edit_text);
        radiusEditText = (EditText) rootView.findViewById(R.id.zone_radius);
        groupSpinner = (TextView) rootView.findViewById(R.id.groups);
        executeButton = (Button) rootView.findViewById(R.id.execute_button);
    }

    private void init() {
        // Values are restored before the watchers are added, so restoring them does not call the
        // listener.
        nameEditText.setText(name);
        descriptionEditText.setText(description);
        // A radius of 0 leaves the field empty instead of showing "0.0".
        if(radius != 0)
            radiusEditText.setText(String.valueOf(radius));

        if (groupNames != null){
            fillTemplates();
        }


        // Group choice happens in the owner. This class has no setter for names, so the displayed
        // list comes only from the arguments.
        groupSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectGroupClick();
            }
        });


        radiusEditText.addTextChangedListener(radiusChangeListener);

        nameEditText.addTextChangedListener(nameChangeListener);

        descriptionEditText.addTextChangedListener(descriptionChangeListener);

        executeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation uses the fields. An empty name, or a radius under 5, shows a toast
                // and sends nothing; e.g. 4.9 is rejected and 5 is accepted.
                if (TextUtils.isEmpty(name)){
                    Toast.makeText(getContext(), R.string.zone_name_empty_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (radius < 5){
                    Toast.makeText(getContext(), R.string.zone_radius_empty_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                listener.onConfirmParameter(name, description, radius);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removes what init added to the text fields and the button so the discarded views stop
        // calling into this fragment.
        nameEditText.removeTextChangedListener(nameChangeListener);
        descriptionEditText.removeTextChangedListener(descriptionChangeListener);
        radiusEditText.removeTextChangedListener(radiusChangeListener);
        executeButton.setOnClickListener(null);
        super.onDestroyView();
    }


    // Shows the selected group names as a comma-separated list
    private void fillTemplates() {
        StringBuilder sb = new StringBuilder();
        for (String name: groupNames){
            sb.append(name).append(", ");
        }
        // E.g. ["A", "B"] builds "A, B, " and the two deletions drop the trailing ", ", giving "A,
        // B". An empty list leaves length 0, so nothing is deleted and the text becomes empty.
        if (sb.length()>2){
            sb.deleteCharAt(sb.length()-1);
            sb.deleteCharAt(sb.length()-1);
        }
        groupSpinner.setText(sb.toString());
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Owner callbacks: live edits, the validated result, and a request to open group selection
     * when the names are tapped.
     */
    public interface OnZoneParamsListener {
        void onParameterChanged(String name, String description, float radius);
        void onConfirmParameter(String name, String description, float radius);
        void onSelectGroupClick();
    }
}
