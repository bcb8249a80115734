/*
 * Opens the notifications list for the date range held by the base class, and the execute button
 * is its only trigger. Of the NotificationsView callbacks, showProgress toggles the spinner,
 * showFullInfo does nothing, and showNotifications launches the list screen.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import java.util.List;

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.NotificationsListActivity;
import ru.rallerel.gelios_core.mvp.model.entity.Notification;
import ru.rallerel.gelios_core.mvp.model.entity.UnitModel;
import ru.rallerel.gelios_core.mvp.views.NotificationsView;

public class AnalyticNotificationsFragment extends BaseAnalyticFragment implements NotificationsView {

    protected Button executeButton;
    private ViewGroup progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across activity recreation, so onCreateView and init rebuild the
        // views on the same object.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.content_notifications, container, false);
        findViews(result);
        init();
        return result;
    }

    @Override
    protected void findViews(View result) {
        super.findViews(result);

        executeButton = result.findViewById(R.id.execute_button);
        progressView = result.findViewById(R.id.progress_bar);
    }

    @Override
    protected void init() {
        super.init();
        executeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showNotifications ignores its list, so null is passed only to reuse its launch
                // code.
                showNotifications(null);
            }
        });

    }

    @Override
    public void showProgress(boolean show) {
        // progressView is set in findViews, so this must not be called before onCreateView.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFullInfo(Notification notification, UnitModel unit) {

    }

    @Override
    public void showNotifications(List<Notification> notifications) {
        // Only the range is sent, converted from milliseconds to whole seconds (90500 ms becomes
        // 90); the notifications argument is not forwarded.
        startActivity(new Intent(getContext(), NotificationsListActivity.class)
                .putExtra("from", fromDate.getTimeInMillis() / 1000)
                .putExtra("to", tillDate.getTimeInMillis() / 1000));
    }
}
