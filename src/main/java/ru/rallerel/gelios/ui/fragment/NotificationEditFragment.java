/*
 * Edits one notification through a form with a name, a message, enter and leave type flags, a
 * choice between targeting groups or units, and the targets selected for that choice. The widget
 * listeners write straight into the working object mNotification, and after each change that can
 * matter they call syncExecute, which enables or disables the save button. The presenter is
 * attached in onStart and detached in onStop, and it delivers data through the
 * NotificationEditView callbacks. showData swaps in a new object while all listeners are removed,
 * so filling the widgets does not write back. Targets come back from a picker activity through
 * onActivityResult, and saving and deleting are passed to the presenter.
 */
package ru.rallerel.gelios.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import org.apache.commons.lang3.ArrayUtils;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.fragment.selectsingleunits.SelectSingleUnitsActivity;
import ru.rallerel.gelios.ui.fragment.selectzones.SelectZonesActivity;
import ru.rallerel.gelios_core.mvp.presenter.NotificationEditPresenter;
import ru.rallerel.gelios_core.mvp.presenter.NotificationEditPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.NotificationEditView;

public class NotificationEditFragment extends BaseFragment<NotificationEditPresenter> implements NotificationEditView {

    /**
     * Argument key for the notification id. getInstance writes it, and onViewCreated reads it back
     * with -1 as the default.
     */
    public static final String KEY_ID = "id";
    /**
     * Request codes passed to startActivityForResult. onActivityResult matches on them to tell a
     * group pick from a unit pick.
     */
    private static final int KEY_REQUEST_GROUP = 0;
    private static final int KEY_REQUEST_UNIT = 1;
    private TextInputEditText nameView;
    private TextInputEditText messageView;
    private CompoundButton typeEnterView;
    private CompoundButton typeLeaveView;
    private View saveButton;
    private TextView selectedTargetView;
    private CompoundButton groupSelectedButton;
    private CompoundButton unitSelectedButton;
    /**
     * Working state that every listener edits in place. It starts as an empty Notification and
     * showData replaces it as a whole, so listeners read the field on each call instead of keeping
     * a reference.
     */
    private NotificationEditPresenter.Notification mNotification = new NotificationEditPresenter.Notification();
    View progrssBar;

    public NotificationEditFragment() {
        setPresenter(new NotificationEditPresenterImpl());
    }

    public static NotificationEditFragment getInstance(long id) {
        NotificationEditFragment f = new NotificationEditFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_ID, id);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_edit, container, false);

        // A retained instance survives configuration changes, so mNotification and its current
        // edits are kept when the view is rebuilt.
        this.setRetainInstance(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        init();
        String group = getString(R.string.default_group_name);
        // A missing argument reads as -1 and skips presenter init, which leaves the form on the
        // empty default Notification. Id 0 is still loaded, because the check is >= 0.
        long id = getArguments().getLong(KEY_ID, -1L);

        if (id >= 0) {
            getPresenter().init(id, group);
        }
    }

    private void findView(View view) {
        nameView = (TextInputEditText) view.findViewById(R.id.name_text);
        messageView = (TextInputEditText) view.findViewById(R.id.msg_text);
        typeEnterView = (CompoundButton) view.findViewById(R.id.type_enter);
        typeLeaveView = (CompoundButton) view.findViewById(R.id.type_leave);
        groupSelectedButton = (CompoundButton) view.findViewById(R.id.group_selected_button);
        unitSelectedButton = (CompoundButton) view.findViewById(R.id.object_selected_button);
        selectedTargetView = (TextView) view.findViewById(R.id.selected_target_view);
        saveButton = view.findViewById(R.id.save_button);
        progrssBar = view.findViewById(R.id.progress_bar);
    }

    /**
     * setListeners must run after findView has filled the fields. The save listener is set here
     * once and is not among those that clearListeners removes.
     */
    private void init() {
        setListeners();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().onSave();
            }
        });
    }

    private void setListeners() {
        nameView.addTextChangedListener(nameChangeListener);
        messageView.addTextChangedListener(messageChangeListener);
        // type is a bit mask: 1 = enter, 2 = leave
        typeEnterView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Comparing the old and new type means a check that sets an already set bit does
                // not re-run syncExecute. For example, with type 1, checking leave gives 1|2=3,
                // and then unchecking enter gives 3&~1=2.
                int oldType = mNotification.getType();
                if (isChecked) {
                    mNotification.setType(mNotification.getType() | 1);
                } else {
                    mNotification.setType(mNotification.getType() & (~1));
                }

                if (oldType != mNotification.getType()) {
                    syncExecute();
                }
            }
        });

        typeLeaveView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int oldType = mNotification.getType();
                if (isChecked) {
                    mNotification.setType(mNotification.getType() | 2);
                } else {
                    mNotification.setType(mNotification.getType() & (~2));
                }

                if (oldType != mNotification.getType()) {
                    syncExecute();
                }
            }
        });

        // Opens the picker for the current mode. The already selected ids go in the "ids" extra so
        // the picker can preselect them, and the result returns under the matching request code.
        selectedTargetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();

                if (mNotification != null) {

                    if (mNotification.isNotificationForGroup()) {
                        intent.setClass(getContext(), SelectZonesActivity.class);
                        intent.putExtra("mlt", true);
                        // Each pair holds an id and a display name. Only the ids are sent, unboxed
                        // from Long[] to the long[] that the extra carries.
                        intent.putExtra("ids", ArrayUtils.toPrimitive(mNotification.getGroupIds()
                                .stream()
                                .map(pair -> pair.first)
                                .toArray(Long[]::new)));
                        intent.putExtra("only_gr", true);
                        startActivityForResult(intent, KEY_REQUEST_GROUP);
                    } else {
                        intent.setClass(getContext(), SelectSingleUnitsActivity.class);
                        intent.putExtra("mlt", true);
                        intent.putExtra("ids", ArrayUtils.toPrimitive(mNotification.getUnitIds()
                                .stream()
                                .map(pair -> pair.first)
                                .toArray(Long[]::new)));
                        startActivityForResult(intent, KEY_REQUEST_UNIT);
                    }
                }
            }
        });

        // Only the change to checked does anything, so the mode switches only when the other
        // button becomes checked. The oldState comparison skips the list refresh when the mode
        // does not change.
        groupSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean oldState = mNotification.isNotificationForGroup();
                    mNotification.setNotificationForGroup(true);

                    if (oldState != mNotification.isNotificationForGroup()) {
                        showTargetListView();
                        syncExecute();
                    }
                }
            }
        });

        unitSelectedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean oldState = mNotification.isNotificationForGroup();
                    mNotification.setNotificationForGroup(false);

                    if (oldState != mNotification.isNotificationForGroup()) {
                        showTargetListView();
                        syncExecute();
                    }
                }
            }
        });
    }

    /**
     * Undoes setListeners so that showData can set text and checked states without the callbacks
     * changing or comparing against the outgoing object.
     */
    private void clearListeners() {
        nameView.removeTextChangedListener(nameChangeListener);
        messageView.removeTextChangedListener(messageChangeListener);
        typeEnterView.setOnCheckedChangeListener(null);
        typeLeaveView.setOnCheckedChangeListener(null);
        selectedTargetView.setOnClickListener(null);
        groupSelectedButton.setOnCheckedChangeListener(null);
        unitSelectedButton.setOnCheckedChangeListener(null);
    }

    private TextWatcher nameChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String oldName = mNotification.getName();
            mNotification.setName(editable.toString());
            // syncExecute only depends on whether the name is empty, so it runs only on
            // empty/non-empty transitions. Going from "" to "a" triggers it, but "a" to "ab" does
            // not.
            if (oldName.isEmpty() && !mNotification.getName().isEmpty()
                    || !oldName.isEmpty() && mNotification.getName().isEmpty()) {
                syncExecute();
            }
        }
    };

    private TextWatcher messageChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String oldName = mNotification.getMessage();
            mNotification.setMessage(editable.toString());

            // Same rule as for the name: only a change between empty and non-empty affects the
            // save button.
            if (oldName.isEmpty() && !mNotification.getMessage().isEmpty()
                    || !oldName.isEmpty() && mNotification.getMessage().isEmpty()) {
                syncExecute();
            }
        }
    };

    /**
     * Shows the names for the current mode, joined by ", ". When that list is empty it shows a
     * prompt string instead. The other mode's list is left untouched and kept.
     */
    private void showTargetListView() {
        if (mNotification.isNotificationForGroup()) {
            if (mNotification.getGroupIds().isEmpty()) {
                selectedTargetView.setText(R.string.analytic_select_group);
            } else {
                StringBuilder sb = new StringBuilder();
                for (Pair<Long, String> id : mNotification.getGroupIds()) {
                    sb.append(id.second);
                    sb.append(", ");
                }

                // Drops the trailing ", " by deleting two characters. For example, "A, B, "
                // becomes "A, B".
                if (sb.length() > 1) {
                    sb.deleteCharAt(sb.length() - 1);
                    sb.deleteCharAt(sb.length() - 1);
                }

                selectedTargetView.setText(sb.toString());
            }
        } else {
            if (mNotification.getUnitIds().isEmpty()) {
                selectedTargetView.setText(R.string.analytic_select_object);
            } else {
                StringBuilder sb = new StringBuilder();
                for (Pair<Long, String> id : mNotification.getUnitIds()) {
                    sb.append(id.second);
                    sb.append(", ");
                }

                if (sb.length() > 1) {
                    sb.deleteCharAt(sb.length() - 1);
                    sb.deleteCharAt(sb.length() - 1);
                }
                selectedTargetView.setText(sb.toString());
            }
        }
    }

    /**
     * Save is enabled only when the name and message are both non-empty, at least one type bit is
     * set, and the list for the current mode is non-empty. The other mode's list does not count.
     * For example, with group mode on, unit ids alone leave save disabled.
     */
    private void syncExecute() {
        boolean result = !mNotification.getName().isEmpty()
                && !mNotification.getMessage().isEmpty()
                && mNotification.getType() != 0
                && (!mNotification.isNotificationForGroup() && mNotification.getUnitIds().size() > 0
                || mNotification.isNotificationForGroup() && mNotification.getGroupIds().size() > 0);
        saveButton.setEnabled(result);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Attach and detach are paired across onStart and onStop, so presenter callbacks only
        // arrive while the fragment is started.
        getPresenter().onAttachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onDetachView();
    }

    @Override
    public void showData(NotificationEditPresenter.Notification notification) {
        // The options menu, which holds the remove action, appears only for an existing
        // notification with id >= 0. invalidateOptionsMenu makes the activity rebuild the menu to
        // match.
        setHasOptionsMenu(notification.getId() >= 0);
        getActivity().invalidateOptionsMenu();

        // Listeners must be off before the swap and the widget updates below. Otherwise each
        // setText and setChecked would run the listeners against the state.
        clearListeners();

        this.mNotification = notification;

        nameView.setText(mNotification.getName());
        messageView.setText(mNotification.getMessage());

        typeEnterView.setChecked((mNotification.getType() & 1) != 0);
        typeLeaveView.setChecked((mNotification.getType() & 2) != 0);

        // Checks one mode button to match the loaded mode. With its listener removed, this does
        // not touch mNotification.
        if (mNotification.isNotificationForGroup()) {
            groupSelectedButton.setChecked(true);
        } else {
            unitSelectedButton.setChecked(true);
        }

        showTargetListView();

        syncExecute();

        // Listeners are re-added last, after every widget already shows the new state.
        setListeners();
    }

    /**
     * Replaces the group list and keeps the current mode. ids and names are parallel arrays read
     * by index, so names needs at least ids.length entries or the loop throws.
     */
    public void setGroup(long[] ids, String[] names) {
        mNotification.getGroupIds().clear();
        for (int i = 0; i < ids.length; i++) {
            mNotification.getGroupIds().add(new Pair<>(ids[i], names[i]));
        }

        showTargetListView();
        syncExecute();
    }

    /**
     * Replaces the unit list with the same parallel-array rule as setGroup, then refreshes the
     * label and the save state.
     */
    public void setUnit(long[] ids, String[] names) {
        mNotification.getUnitIds().clear();
        for (int i = 0; i < ids.length; i++) {
            mNotification.getUnitIds().add(new Pair<>(ids[i], names[i]));
        }

        showTargetListView();
        syncExecute();
    }

    @Override
    public void showProgress(boolean visible) {
        progrssBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pickers return ids under Intent.EXTRA_RETURN_RESULT and names under "names". A
        // result other than RESULT_OK leaves the current selection unchanged.
        switch (requestCode) {
            case KEY_REQUEST_GROUP:
                if (resultCode == Activity.RESULT_OK) {
                    long[] ids = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                    Bundle bundle = data.getExtras();
                    String[] names = bundle.getStringArray("names");
                    setGroup(ids, names);
                }
                break;
            case KEY_REQUEST_UNIT:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String[] names = bundle.getStringArray("names");
                    long[] ids = data.getLongArrayExtra(Intent.EXTRA_RETURN_RESULT);
                    setUnit(ids, names);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void saveCompleted() {
        // getActivity is null once the fragment is detached. Otherwise, dispatching a back press
        // closes this screen after the save or delete.
        if (getActivity() != null) {
            getActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void deleteCompleted() {
        if (getActivity() != null) {
            getActivity().getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only while setHasOptionsMenu(true) is in effect, which showData sets just for
        // saved notifications.
        inflater.inflate(R.menu.menu_remove, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * onDelete runs only after the user confirms. The cancel button has no listener and just
     * closes the dialog.
     */
    private void showRemoveConfirmDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.confirm_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getPresenter().onDelete();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The remove action only opens the confirmation. Any other item goes to the default
        // handling.
        if (item.getItemId() == R.id.action_remove) {
            showRemoveConfirmDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
