/*
 * Shows the short notification settings for one zone, or a placeholder when there are none, with
 * buttons that open the notification editor. The presenter is built with the zone id, and the view
 * is attached to it between onStart and onStop. Between onResume and onPause the presenter's
 * notification stream is subscribed, and each item is stored and drawn by renderUnit on the main
 * thread. Results from the editor are consumed without action.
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

import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.NotificationEditActivity;
import ru.rallerel.gelios.utils.Utils;
import ru.rallerel.gelios_core.mvp.model.entity.NotificationSett;
import ru.rallerel.gelios_core.mvp.presenter.NotificationInfoPresenter;
import ru.rallerel.gelios_core.mvp.presenter.NotificationInfoPresenterImpl;
import ru.rallerel.gelios_core.mvp.views.NotificationInfoView;

public class PopUpZoneNotificationFragment extends BaseFragment<NotificationInfoPresenter> implements NotificationInfoView {

    /**
     * Never assigned, so it is the int default 0; both buttons start the editor with it and
     * onActivityResult matches on it.
     */
    private static int EDIT_NOTIFICATION_REQUEST_CODE;
    private static String KEY_ID = "id";

    private ViewGroup contentView;
    private ViewGroup progressView;
    private Button moreButton;
    private Button createButton;
    private TextView groupNameTextView;
    private TextView typeTextView;
    private ViewGroup detailContainer;
    private ViewGroup placeHolderContainer;

    /**
     * Latest notification from the stream; null until one arrives.
     */
    private NotificationSett mNotification = null;
    private long mZoneId = -1;
    private Disposable notificationSubscription;

    //==============================================================================================
    // Fragment life cycle
    public PopUpZoneNotificationFragment() {
        setTitleResourceId(R.string.tab_popup_notif);
    }

    public static PopUpZoneNotificationFragment buildFragment(long id) {
        PopUpZoneNotificationFragment f = new PopUpZoneNotificationFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_ID, id);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_info_notif_short, container, false);
        mZoneId = getArguments().getLong(KEY_ID);
        findViews(rootView);
        init();
        // The presenter is bound to the zone id here, so getNotification takes no argument.
        setPresenter(new NotificationInfoPresenterImpl(mZoneId));
        return rootView;
    }

    private void findViews(View rootView) {
        contentView = (ViewGroup) rootView.findViewById(R.id.content_container);
        progressView = (ViewGroup) rootView.findViewById(R.id.progress_bar);
        placeHolderContainer = (ViewGroup) rootView.findViewById(R.id.place_holder_container);
        detailContainer = (ViewGroup) rootView.findViewById(R.id.info_container);
        groupNameTextView = (TextView) rootView.findViewById(R.id.info_notif_name);
        typeTextView = (TextView) rootView.findViewById(R.id.info_notif_type);
        moreButton = (Button) rootView.findViewById(R.id.more_button);
        createButton = (Button) rootView.findViewById(R.id.create_button);
    }


    private void init() {
        // The more and create buttons open the same editor with the same zone id extra.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NotificationEditActivity.class);
                intent.putExtra("id", mZoneId);
                startActivityForResult(intent, EDIT_NOTIFICATION_REQUEST_CODE);
            }
        });
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NotificationEditActivity.class);
                intent.putExtra("id", mZoneId);
                startActivityForResult(intent, EDIT_NOTIFICATION_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_NOTIFICATION_REQUEST_CODE) {
            // Editor results are consumed here without action. Fresh data comes from the stream
            // that onResume subscribes again after the editor closes.
            return;
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching here and detaching in onStop means the view is attached to the presenter only
        // while the fragment is started.
        getPresenter().onAttachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().onDetachView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes on each resume, fetching on the io scheduler and drawing on the main thread.
        // Errors are swallowed and leave the current display as it is.
        notificationSubscription = getPresenter().getNotification()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notif -> {
                    mNotification = notif;
                    renderUnit(mNotification);
                }, e -> {
                    // error
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Relies on onResume having set the subscription; disposing it stops updates while paused.
        notificationSubscription.dispose();
        notificationSubscription = null;
    }

    //----------------------------------------------------------------------------------------------

    public void renderUnit(NotificationSett notification) {

        // A notification fills in the name and type and hides the placeholder; null shows the
        // placeholder instead.
        if (notification != null) {
            groupNameTextView.setText(notification.getName());
            typeTextView.setText(Utils.getNotificationTypeString(getContext(), notification));
            detailContainer.setVisibility(View.VISIBLE);
            placeHolderContainer.setVisibility(View.GONE);
        } else {
            placeHolderContainer.setVisibility(View.VISIBLE);
            detailContainer.setVisibility(View.GONE);
        }

        // The more button is enabled in both branches, once any result has been drawn.
        moreButton.setEnabled(true);
    }

    //==============================================================================================
    // NotificationInfoView Implementation

    @Override
    public void showProgress(boolean show) {
        // While loading, the content is INVISIBLE and keeps its space in the layout. When hidden,
        // the progress view is GONE and takes no space.
        contentView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    //==============================================================================================
    // Helper functions

    private boolean isDataValid() {
        return mNotification != null;
    }

}
