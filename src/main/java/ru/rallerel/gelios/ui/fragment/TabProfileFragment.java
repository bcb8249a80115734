/*
 * Shows the signed-in user's profile and opens an external payment page for topping up the
 * balance. On resume or tab selection the fragment asks the presenter for user info, and the
 * presenter answers through the ProfileView callbacks showProgress and showUserData, which fill
 * the labels and store the user in mUser. The balance button opens a numeric amount dialog, and a
 * non-empty amount goes to executePayment. executePayment takes a payment URL template from the
 * login manager, fills in the amount and the user's id and name, and opens the result with
 * ACTION_VIEW. A new payment request cancels the previous one, and onDestroy cancels any request
 * still pending.
 */
package ru.rallerel.gelios.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import ru.rallerel.gelios.LoginManagerImpl;
import ru.rallerel.gelios.R;
import ru.rallerel.gelios.ui.activity.LoginActivity;
import ru.rallerel.gelios.utils.StringExtensionsKt;
import ru.rallerel.gelios_core.mvp.model.entity.User;
import ru.rallerel.gelios_core.mvp.presenter.ProfilePresenter;
import ru.rallerel.gelios_core.mvp.presenter.ProfilePresenterImpl;
import ru.rallerel.gelios_core.mvp.views.ProfileView;

import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

public class TabProfileFragment extends BaseFragment implements TabFragment, ProfileView {

    /**
     * Last user passed to showUserData; executePayment reads its id and name when filling the
     * template, so the profile must have loaded before a payment is made.
     */
    User mUser;

    ProfilePresenter presenter;

    private View balanceButton;
    private View logoutButton;
    private TextView loginText;
    private TextView balanceText;
    private TextView phoneText;
    private TextView emailText;

    private View progressbar;

    /**
     * Starts as an already-unsubscribed subscription so the isUnsubscribed checks in
     * executePayment and onDestroy work before any payment, with no null checks.
     */
    Subscription paymentSubscr = Subscriptions.unsubscribed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResourceId(R.string.tab_profile_title);

        // Because the instance is retained, onCreate runs once across configuration changes, so
        // presenter, mUser and paymentSubscr survive while the views are rebuilt in onCreateView.
        setRetainInstance(true);

        presenter = new ProfilePresenterImpl(getContext(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        findViews(root);
        // Must follow findViews, since init attaches listeners to the fields that findViews
        // assigns.
        init();
        return root;
    }

    private void findViews(View root) {
        loginText = root.findViewById(R.id.profile_login_val);
        balanceText = root.findViewById(R.id.profile_balance_val);
        phoneText = root.findViewById(R.id.profile_phone_val);
        emailText = root.findViewById(R.id.profile_email_val);
        balanceButton = root.findViewById(R.id.profile_balance);
        logoutButton = root.findViewById(R.id.logout_button);
        progressbar = root.findViewById(R.id.progress_bar);
    }

    private void init() {
        // Starts disabled; showUserData or showProgress(false) enables it later.
        balanceButton.setEnabled(false);
        balanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEnterPaymentVal();
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManagerImpl.getInstance().logOut();
            }
        });
    }

    private void showEnterPaymentVal() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        final EditText input = new EditText(getContext());
        // TYPE_CLASS_NUMBER gives a digits-only keyboard, so the text is used as the amount
        // without further parsing.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(R.string.payment_amount_hint);

        Drawable dr = input.getBackground();
        int color = ContextCompat.getColor(getContext(), R.color.colorPalette5);
        // SRC_ATOP tints the field's background drawable with the palette color while keeping the
        // drawable's shape.
        dr.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        alert.setView(input);
        alert.setTitle(R.string.payment_amount_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String val = input.getText().toString();
                        // An empty amount shows an error instead of starting a payment; either way
                        // the dialog closes after the button is pressed.
                        if (val != null && !val.isEmpty()) {
                            executePayment(val);
                        } else {
                            showMessage(getString(R.string.empty_payment_value_error));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        final AlertDialog dialog = alert.create();
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume as well as on tab selection below, so the balance is
        // refreshed after returning from the payment page.
        update();
    }

    @Override
    public void tabSelected() {
        update();
    }

    private void update() {
        presenter.onGetUserInfo();
    }

    @Override
    public void showProgress(boolean inProgress) {
        progressbar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        // While loading, the button that opens the amount dialog is disabled; it is re-enabled
        // when progress ends.
        balanceButton.setEnabled(!inProgress);
    }

    @Override
    public void showUserData(User user) {
        mUser = user;
        loginText.setText(user.getName());
        balanceText.setText(user.getBalance());
        phoneText.setText(user.getPhone());
        emailText.setText(user.getMail());
        balanceButton.setEnabled(mUser != null);
    }

    private void executePayment(final String amount) {
        showProgress(true);
        // Only the latest request is kept, so a late result from an earlier amount cannot open a
        // second page.
        if (!paymentSubscr.isUnsubscribed())
            paymentSubscr.unsubscribe();
        // Example: with a template ending in "sum={SUMPAY}&id={IDUSER}", amount "150" and user id
        // 7, the map step produces "sum=150&id=7", and that string then goes through urlEncoded.
        paymentSubscr = LoginManagerImpl.getInstance().getPaymentTemplate()
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String template) {
                        // Fill the payment URL template with the amount and user data
                        return StringExtensionsKt.urlEncoded(template
                                .replace("{SUMPAY}", amount)
                                .replace("{IDUSER}", String.valueOf(mUser.getId()))
                                .replace("{NAMEUSER}", mUser.getName()));
                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        showProgress(false);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Progress is hidden on both completion and error, so the balance button
                        // becomes usable again in either case.
                        showProgress(false);
                        showError(throwable);
                    }

                    @Override
                    public void onNext(String s) {
                        // Each emitted string is parsed as a URI and opened by whichever app
                        // handles ACTION_VIEW.
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(s));
                        startActivity(intent);
                    }
                });
    }

    private void goToLoginScreen() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending request so its callbacks do not touch the fragment's views after it is
        // destroyed.
        if (!paymentSubscr.isUnsubscribed())
            paymentSubscr.unsubscribe();
    }


}
