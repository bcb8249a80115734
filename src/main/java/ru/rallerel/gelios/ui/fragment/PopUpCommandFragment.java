/*
 * Sends a command to one object, named by the id and name arguments, either as typed text or as a
 * template chosen from a spinner. Templates are fetched in onStart, a placeholder with id -1
 * meaning "no template" is put first, and the list is kept in templatesList. A view created again
 * on the same instance reuses that list through init without fetching again. Choosing a real
 * template disables the text field, and a returned command with a non-negative id is handed to
 * CmdScanner for monitoring. onStop unsubscribes each Rx subscription that is still active.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios.MainApp;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.CommandHistoryActivity;
import ru.rallerel.gelios_core.mvp.model.CmdScanner;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.entity.Command;
import ru.rallerel.gelios_core.mvp.model.entity.CommandTemplate;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class PopUpCommandFragment extends BaseFragment {
    private Logger logger = LoggerFactory.getLogger(PopUpCommandFragment.class);
    private Button sendButton;
    private Button historyButton;
    private ViewGroup progressView;
    private EditText commandEditText;
    private AppCompatSpinner templateSpinner;
    /**
     * Both subscriptions start as non-null empty subscriptions, so the isUnsubscribed checks in
     * onStart and onStop work before any request is made.
     */
    private Subscription subscription = Subscriptions.empty();
    private Subscription executeCommandSubscription = Subscriptions.empty();
    /**
     * Null means free-text mode, in which the text of commandEditText is sent.
     */
    private CommandTemplate template = null;
    /**
     * Stays null until the first successful load. While it is null, onStart fetches again.
     */
    private ArrayList<CommandTemplate> templatesList = null;
    private long mId = -1;
    private String mName = "";

    public static PopUpCommandFragment buildFragment(long mId, String name) {
        PopUpCommandFragment f = new PopUpCommandFragment();
        Bundle args = new Bundle();
        args.putLong("id", mId);
        args.putString("name", name);
        f.setArguments(args);
        return f;
    }

    public PopUpCommandFragment() {
        setTitleResourceId(R.string.tab_popup_command);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_command, container, false);
        // Bundle.getLong returns 0 when the key is missing, so a fragment built without
        // buildFragment targets id 0.
        mId = getArguments().getLong("id");
        mName = getArguments().getString("name");

        findViews(view);
        init();

        return view;
    }

    private void findViews(View view) {
        sendButton = (Button) view.findViewById(R.id.build_button);
        historyButton = (Button) view.findViewById(R.id.history_button);
        commandEditText = (EditText) view.findViewById(R.id.command_edit_text);
        templateSpinner = (AppCompatSpinner) view.findViewById(R.id.report_template_spinner);
        progressView = (ViewGroup) view.findViewById(R.id.progress_bar);
    }

    private void init() {
        if (templatesList != null) {
            fillTemplates();
        }
        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long id) {
                PopUpCommandFragment.this.template = (CommandTemplate) adapterView.getAdapter().getItem(selectedPosition);
                // The placeholder entry maps back to a null template and turns the text field on
                // again. Any real template locks the text field.
                if (template.getId() == -1) {
                    PopUpCommandFragment.this.template = null;
                    commandEditText.setEnabled(true);
                } else {
                    commandEditText.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainApp.hideKeyboard(getContext(), commandEditText);

                // Empty text is rejected only in free-text mode. A chosen template is sent no
                // matter what the field holds.
                if (template == null && (commandEditText.getText() == null || TextUtils.isEmpty(commandEditText.getText()))) {
                    showMessage(getString(R.string.empty_command_warning));
                    return;
                }

                showProgress(true);
                // Free text is wrapped in a new template built from the text and "tcp", so
                // sendCommand always receives a CommandTemplate.
                CommandTemplate command = template != null ? template : new CommandTemplate(commandEditText.getText().toString(), "tcp");
                // Results are observed on the main thread because the callbacks update the
                // progress view and show messages.
                executeCommandSubscription = ModelImpl.getInstance()
                        .sendCommand(mId, mName, command)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Command>() {
                            @Override
                            public void onCompleted() {
                                showProgress(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                logger.error("send command" + e.getMessage());
                                showError(e);
                                showProgress(false);
                            }

                            @Override
                            public void onNext(Command command) {
                                // A null command reports unknown_error and sends nothing to
                                // monitoring. A non-null command reports that it was sent.
                                int msgId = R.string.unknown_error;
                                if (command != null) {
                                    msgId = R.string.command_scanner_command_send;
                                }
                                showMessage(getString(msgId));

                                // Only a command with a non-negative id is handed to CmdScanner.
                                if (command != null && command.getId() >= 0) {
                                    CmdScanner.getInstance().addToMonitoring(command);
                                }
                            }
                        });
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CommandHistoryActivity.class);
                intent.putExtra("id", mId);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches only when nothing is cached. Any earlier load still running is cancelled first,
        // so two loads never fill the spinner.
        if (templatesList == null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
            showProgress(true);
            subscription = ModelImpl.getInstance().getCommandTemplates(mId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<CommandTemplate>>() {
                @Override
                public void onCompleted() {
                    showProgress(false);
                }

                @Override
                public void onError(Throwable e) {
                    logger.error("get command templates" + e.getMessage());
                    showError(e);
                    showProgress(false);
                }

                @Override
                public void onNext(List<CommandTemplate> commandTemplates) {
                    String title = getString(R.string.no_template);
                    templatesList = new ArrayList<>(commandTemplates);
                    // The placeholder is put at index 0 so it is the spinner's first entry. Its id
                    // of -1 is what onItemSelected checks to return to free-text mode.
                    templatesList.add(0, new CommandTemplate(-1L, title, "", ""));
                    fillTemplates();
                }
            });
        }
    }

    /**
     * Needs templatesList to be non-null, which both of its callers check. The adapter shows each
     * template through its toString.
     */
    private void fillTemplates() {
        ArrayAdapter<CommandTemplate> adapter = new ArrayAdapter<CommandTemplate>(getContext(), android.R.layout.simple_spinner_item,
                templatesList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        templateSpinner.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels a template load that has not finished. templatesList then stays null, so the
        // next onStart starts the load again.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // After unsubscribing, onCompleted and onError no longer run, so the progress view is
        // hidden here for a send that was still running.
        if (!executeCommandSubscription.isUnsubscribed()) {
            executeCommandSubscription.unsubscribe();
            showProgress(false);
        }
        MainApp.hideKeyboard(getContext(), commandEditText);
    }

    private void showProgress(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
