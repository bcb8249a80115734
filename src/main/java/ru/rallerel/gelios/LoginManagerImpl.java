package ru.rallerel.gelios;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import ru.rallerel.gelios.utils.StringExtensionsKt;
import ru.rallerel.gelios_core.GeliosException;
import ru.rallerel.gelios_core.api.ApiModule;
import ru.rallerel.gelios_core.api.ConnectionErrorTransformer;
import ru.rallerel.gelios_core.api.PaymentApiModule;
import ru.rallerel.gelios_core.api.dto.request.LegalEntityStatus;
import ru.rallerel.gelios_core.api.dto.request.QueryAddTokenPapams;
import ru.rallerel.gelios_core.api.dto.request.QueryChangePasswordParams;
import ru.rallerel.gelios_core.api.dto.request.QueryGetPaymentLink;
import ru.rallerel.gelios_core.mvp.model.ApiHelper;
import ru.rallerel.gelios_core.mvp.model.LoginManager;
import ru.rallerel.gelios_core.mvp.model.ModelImpl;
import ru.rallerel.gelios_core.mvp.model.cache.RoomCacheStore;
import ru.rallerel.gelios_core.mvp.model.entity.User;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LoginManagerImpl implements LoginManager {
    private static final Logger logger = LoggerFactory.getLogger(LoginManagerImpl.class);
    /**
     * Created lazily by the synchronized getInstance, so the constructor's preference reads happen
     * once per process.
     */
    private static volatile LoginManagerImpl mInstance = null;
    /**
     * An empty login, password or dns means "not signed in"; isAuthorised checks all three.
     */
    private String mLogin = "";
    private String mPassword = "";
    private String mDns = "";

    /**
     * Callback run by logOut after the password has been cleared.
     */
    public interface Interactor {
        void logout();
    }

    /**
     * No-op default, so logOut works even if init was never called.
     */
    private LoginManagerImpl.Interactor mInteractor = new LoginManagerImpl.Interactor() {
        @Override
        public void logout() {

        }
    };

    public synchronized static LoginManagerImpl getInstance() {
        if (mInstance == null) {
            mInstance = new LoginManagerImpl();
        }
        return mInstance;
    }

    /**
     * Creates the shared instance if needed, which also loads the saved preferences, then swaps in
     * the callback.
     */
    public static void init(LoginManagerImpl.Interactor interactor) {
        getInstance().mInteractor = interactor;
    }

    private LoginManagerImpl() {
        mLogin = MainPrefs.INSTANCE.getLogin();
        mPassword = MainPrefs.INSTANCE.getPassword();
        // With a FIXED server type the host always comes from the first Config.Servers entry and
        // any saved server dns is ignored; otherwise the saved dns is used.
        mDns = Config.SERVER_TYPE == ru.rallerel.gelios.BaseConfig.ServerTypeEnum.FIXED
                ? Config.Servers.get(0).second
                : MainPrefs.INSTANCE.getServerDns();
    }

    /**
     * Shorter form with no cost mode and no cost unit, both passed as null.
     */
    public Observable<Boolean> registerNewUser(String login, String password, String email, String phone, String dns) {
        return registerNewUser(login, password, email, phone, dns, null, null);
    }

    public Observable<Boolean> registerNewUser(final String login, final String password, final String email, String phone, final String dns,
                                               String costMode, Double cost_unit){

        // Checked before any network work and reported as an error Observable with code 900, not
        // as a thrown exception; dns is not checked here.
        if (login.isEmpty() || password.isEmpty() || phone.isEmpty() || email.isEmpty())
            return Observable.error(new GeliosException(900, "All fields must be filled"));
        String serverUrl = String.format("https://%s/sdk/", dns);
        Config config = new Config();
        ApiModule.getInstance().init(serverUrl, config);

        // Gets a registration token, creates the user with it, then signs in as that user through
        // setCredentials; an error at any step ends the chain.
        return getRegistrationToken(dns)
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String o) {
                        // Built inside the callback so it uses the ApiModule set up above.
                        ApiHelper apiHelper = new ApiHelper(ApiModule.getInstance(), LoginManagerImpl.getInstance());
                        return apiHelper.createUser(o,
                                login,
                                password,
                                email,
                                phone,
                                costMode,
                                cost_unit);
                    }
                }).flatMap(aBoolean -> setCredentials(login, password, dns));
    }

    /**
     * Emits the checkAuth Boolean only after saving the credentials, registering push and
     * refreshing caches; any error clears the in-memory credentials and the saved password and is
     * then passed on.
     */
    public Observable<Boolean> setCredentials(final String login, final String password, final String dns) {
        String serverUrl = String.format("https://%s/sdk/", dns);
        Config config = new Config();
        ApiModule.getInstance().init(serverUrl, config);

        ApiHelper apiHelper = new ApiHelper(ApiModule.getInstance(), LoginManagerImpl.getInstance());
        return apiHelper.checkAuth(login, password)
                .flatMap(aBoolean -> {
                    // Old data is wiped only on a successful check for a login different from the
                    // saved one. This must run before doOnNext below, because handleDeleteOldData
                    // reads the old login and password from MainPrefs to remove the old push
                    // token.
                    if (aBoolean && !login.equals(MainPrefs.INSTANCE.getLogin())){
                        return handleDeleteOldData(aBoolean);
                    } else {
                        return Observable.just(aBoolean);
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Saved only on success; false leaves the earlier credentials in place in
                        // memory and in MainPrefs. Because cleanUserData ran first, the new values
                        // survive the wipe.
                        if (aBoolean) {
                            LoginManagerImpl.this.mLogin = login;
                            LoginManagerImpl.this.mPassword = password;
                            LoginManagerImpl.this.mDns = dns;
                            MainPrefs.INSTANCE.setLogin(login);
                            MainPrefs.INSTANCE.setPassword(password);
                            MainPrefs.INSTANCE.setServerDns(LoginManagerImpl.this.mDns);
                        }
                    }
                })
                .flatMap(success -> Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        FirebaseMessaging.getInstance().register().addOnSuccessListener((unused) -> {
                            FirebaseInstallations.getInstance().getId().addOnSuccessListener((istallationId) -> {
                                        logger.debug("Firebase token (istallationId): " + istallationId);
                                        subscriber.onNext(istallationId);
                                        subscriber.onCompleted();
                                    })
                                    .addOnFailureListener((e) -> {
                                        logger.error("Firebase token (istallationId) error: " + e.getMessage(), e);
                                        subscriber.onError(e);
                                        subscriber.onCompleted();
                                    });
                        })
                                .addOnFailureListener((e) -> {
                                    logger.error("Firebase token (istallationId) error: " + e.getMessage(), e);
                                    subscriber.onError(e);
                                    subscriber.onCompleted();
                                });
                    }
                })
                        .flatMap(token -> {
                            // With no token the push step is skipped. A failed addToken call does
                            // not fail sign-in, because onErrorReturn gives back the original
                            // success value.
                            if (token != null){
                                return ApiModule.getInstance().getApi().addToken(login, password, new QueryAddTokenPapams(token, login, "GeliosMobileNew"))
                                        .subscribeOn(Schedulers.io())
                                        .flatMap(new Func1<JsonObject, Observable<Boolean>>() {
                                            @Override
                                            public Observable<Boolean> call(JsonObject result) {
                                                // On acceptance the token is stored so that logout
                                                // or an account switch can delete it on the server
                                                // later.
                                                Boolean addTokenSuccess = handleAddTokenResult(result);
                                                if (addTokenSuccess) {
                                                    MainPrefs.INSTANCE.setShowPushNotify(true);
                                                    MainPrefs.INSTANCE.setFirebaseInstallationIdToken(token);
                                                } else {
                                                    MainPrefs.INSTANCE.setShowPushNotify(false);
                                                }
                                                return Observable.just(success);
                                            }
                                        })
                                        .onErrorReturn(new Func1<Throwable, Boolean>() {
                                            @Override
                                            public Boolean call(Throwable throwable) {
                                                return success;
                                            }
                                        });
                            } else {
                                return Observable.just(success);
                            }

                        }))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Saved login and dns, and mDns, are kept; only the password is cleared,
                        // so isAuthorised turns false.
                        LoginManagerImpl.this.mLogin = "";
                        LoginManagerImpl.this.mPassword = "";
                        MainPrefs.INSTANCE.setPassword("");
                    }
                })
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean result) {
                        return new ApiHelper(ApiModule.getInstance(), LoginManagerImpl.getInstance())
                                .getUnitsCount().doOnNext(new Action1<Integer>() {
                                    @Override
                                    public void call(Integer integer) {
                                        // A small fleet selects all units by default. For example,
                                        // 42 units sets the flag; 150 leaves the setting as it
                                        // was.
                                        if (integer < 100) {
                                            MainPrefs.INSTANCE.setSelectAllUnits(true);
                                        }
                                    }
                                }).concatMap(new Func1<Object, Observable<?>>() {
                                    @Override
                                    public Observable<?> call(Object integer) {

                                        // zip on last() waits for both updates to complete and
                                        // keeps only the first count. Each update must emit at
                                        // least once, or last() signals an error.
                                        return Observable.zip(ModelImpl.getInstance().updateGroupsAndUnits().last(), ModelImpl.getInstance().updateGroupOfZone().last(),
                                                new Func2<Integer, Integer, Object>() {
                                                    @Override
                                                    public Object call(Integer integer, Integer integer2) {
                                                        return integer;
                                                    }
                                                });
                                    }
                                }).flatMap(new Func1<Object, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(Object integer) {
                                        // Swaps the cache result back for the checkAuth Boolean.
                                        return Observable.just(result);
                                    }
                                });
                    }
                });
    }

    @Override
    public String getLogin() {
        return mLogin;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    @Override
    public String getDns() {
        return mDns;
    }

    @Override
    public Boolean isAuthorised() {
        // True only when all three values are non-null and non-empty.
        return mLogin != null && mPassword != null && mDns != null &&
                !TextUtils.isEmpty(mLogin) && !TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(mDns);
    }

    @Override
    public Boolean isAuthorized(String login) {
        // True only when signed in and the stored login differs from the argument. For example,
        // stored "a" with argument "b" gives true, and argument "a" gives false.
        return mLogin != null && !TextUtils.isEmpty(mDns) && !Objects.equals(mLogin, login) && isAuthorised();
    }

    /**
     * Runs on the io scheduler and emits 1. The in-memory fields are not touched, so callers must
     * set or clear them afterwards.
     */
    private Observable<Integer> cleanUserData() {
        return Observable.fromCallable(() -> {
            RoomCacheStore.getInstance().cleanDatabase();
            MainPrefs.INSTANCE.clear();
            return 1;
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void logOut() {
        // deleteUserToken reads mLogin and mPassword when it is called, so it must come before the
        // password is cleared. Login and dns stay stored.
        if (isAuthorised()) {
            deleteUserToken();
            MainPrefs.INSTANCE.setPassword("");
            mPassword = "";
            mInteractor.logout();
        }
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getTimeZone() {
        // Gives the default time zone's long display name in the default locale, not its id.
        return TimeZone.getDefault().getDisplayName();
    }

    /**
     * Reports false when the server sends "data_error"; otherwise reports the "result" field as a
     * Boolean.
     */
    private Boolean handleAddTokenResult(JsonObject result) {
        Boolean addTokenSuccess = false;

        if (result.has("data_error")) {
            logger.debug("PushInstanceIDService sent to server: " + result.get("data_error").getAsString());
            addTokenSuccess = false;
        } else {
            addTokenSuccess = result.get("result").getAsBoolean();
            logger.debug("PushInstanceIDService sent to server: " + addTokenSuccess);
        }
        return addTokenSuccess;
    }

    /**
     * Removes the previous account's push token from the server with its saved credentials, then
     * wipes local data; the given success value is passed through unchanged in every branch.
     */
    private Observable<Boolean> handleDeleteOldData(boolean success){
        String token = MainPrefs.INSTANCE.getFirebaseInstallationIdToken();
        if (token != null && !token.equals("")) {
            String oldLogin = MainPrefs.INSTANCE.getLogin();
            String oldPassword = MainPrefs.INSTANCE.getPassword();
            return ApiModule.getInstance().getApi().deleteToken(oldLogin,oldPassword, new QueryAddTokenPapams(token, oldLogin, "GeliosMobileNew"))
                    .flatMap(result -> {
                        if (result.has("data_error")) {
                            logger.debug("deleteToken error" + result.get("data_error").getAsString());
                        } else {
                            int res = result.get("result").getAsInt();
                            // A result of 0 or more counts as deleted here, so the stored token is
                            // cleared and Firebase stays registered. A data_error or a negative
                            // result unregisters from Firebase instead, ignoring any exception.
                            if (res >= 0) {
                                MainPrefs.INSTANCE.setFirebaseInstallationIdToken("");
                                return Observable.just(success);
                            }
                        }
                        try {
                            FirebaseMessaging.getInstance().unregister();
                        } catch (Exception ignore) {
                        }
                        // Network errors are turned into success by onErrorReturn, so
                        // cleanUserData still runs.
                        return Observable.just(success);
                    }).onErrorReturn(throwable -> success)
                    .flatMap(success1 -> cleanUserData().map(onCleaned -> success));
        } else {
            // With no stored token there is nothing to delete on the server; only local data is
            // wiped.
            return cleanUserData().map(onCleaned -> success);
        }
    }

    /**
     * Loads the profile without waiting for it; timeout is in milliseconds. On a timeout or an
     * error the measure-default flag is set, and the emitted result and any errors are dropped.
     */
    public void updateUserPreferences(long timeout) {
        ModelImpl.getInstance().loadProfile()
                .timeout(timeout, TimeUnit.MILLISECONDS)
                .onErrorReturn(new Func1<Throwable, User>() {
                    @Override
                    public User call(Throwable throwable) {
                        MainPrefs.INSTANCE.setMeasureDefault(true);
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Observer<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(User user) {
                    }
                });
    }

    /**
     * Fire-and-forget. The local token is cleared only when the result is above 0: 1 clears it,
     * but 0 keeps it, unlike handleDeleteOldData. Errors are swallowed by the empty observer.
     */
    private void deleteUserToken() {
        String token = MainPrefs.INSTANCE.getFirebaseInstallationIdToken();
        ApiModule.getInstance().getApi().deleteToken(mLogin, mPassword, new QueryAddTokenPapams(token, mLogin, "GeliosMobileNew"))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Func1<JsonObject, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(JsonObject result) {
                        Boolean deleteTokenSuccess = false;
                        if (result.has("data_error")) {
                            logger.debug("deleteToken error" + result.get("data_error").getAsString());
                            deleteTokenSuccess = false;
                        } else {
                            int res = result.get("result").getAsInt();
                            deleteTokenSuccess = res > 0;
                        }
                        if (deleteTokenSuccess) {
                            MainPrefs.INSTANCE.setFirebaseInstallationIdToken("");
                        }

                        return Observable.just(deleteTokenSuccess);
                    }
                })
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean success) {
                    }
                });
    }

    /**
     * Points PaymentApiModule at the given host and asks for payment info with an empty argument.
     * It keeps the "token" field, drops "linkPay", and emits on the main thread.
     */
    public Observable<String> getRegistrationToken(String dns) {
        String serverUrl = String.format("https://%s/sdk/", dns);
        Config config = new Config();
        PaymentApiModule.getInstance().init(serverUrl, config);
        return PaymentApiModule.getInstance().getApi().getPaymentInfo("")
                .subscribeOn(Schedulers.io())
                .compose(new ConnectionErrorTransformer<>())
                .map(
                        new Func1<Response<JsonObject>, Pair<String, String>>() {
                            @Override
                            public Pair<String, String> call(final Response<JsonObject> response) {
                                // Expects a body containing both "token" and "linkPay".
                                JsonObject paymentInfo = response.body();
                                String token = null;
                                String linkPay = null;
                                token = paymentInfo.get("token").getAsString();
                                linkPay = paymentInfo.get("linkPay").getAsString();
                                return new Pair<>(token, linkPay);
                            }
                        })
                .onErrorReturn(new Func1<Throwable, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> call(final Throwable throwable) {
                        // Any upstream error, including those mapped by ConnectionErrorTransformer
                        // or missing fields, meets this handler, which throws a GeliosException
                        // with code 1 and the original message.
                        throw new GeliosException(1, throwable.getMessage());
                    }
                })
                .map(new Func1<Pair<String, String>, String>() {
                    @Override
                    public String call(final Pair<String, String> result) {
                        return result.first;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Uses the current dns, login, password and language, and emits the "linkForPay" value on the
     * main thread.
     */
    public Observable<String> getPaymentTemplate() {
        String serverUrl = String.format("https://%s/sdk/", LoginManagerImpl.getInstance().getDns());
        Config config = new Config();
        PaymentApiModule.getInstance().init(serverUrl, config);
        return PaymentApiModule.getInstance().getApi().getPaymentInfo(LoginManagerImpl.getInstance().getLogin(), LoginManagerImpl.getInstance().getPassword(), LoginManagerImpl.getInstance().getLanguage())
                .subscribeOn(Schedulers.io())
                .compose(new ConnectionErrorTransformer<>())
                .map(
                        new Func1<Response<JsonObject>, String>() {
                            @Override
                            public String call(final Response<JsonObject> response) {
                                JsonObject paymentInfo = response.body();
                                if (paymentInfo.has("linkForPay")) {
                                    return paymentInfo.get("linkForPay").getAsString();
                                } else {
                                    throw new GeliosException(901, "no payment info");
                                }
                            }
                        })
                .onErrorReturn(new Func1<Throwable, String>() {
                    @Override
                    public String call(final Throwable throwable) {
                        // Every failure, connection problems included, becomes code 901, so
                        // callers cannot tell the causes apart.
                        throw new GeliosException(901, "no payment info.");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the request from amount and status and URL-encodes the returned link. It has no error
     * mapping, so failures reach the subscriber unchanged.
     */
    public Observable<String> getPaymentLink(double amount, LegalEntityStatus status) {
        String login = getLogin();
        String password = getPassword();
        String lang = getLanguage();
        QueryGetPaymentLink queryGetPaymentLink = new QueryGetPaymentLink(amount, status);
        String serverUrl = String.format("https://%s/sdk/", LoginManagerImpl.getInstance().getDns());
        Config config = new Config();
        PaymentApiModule.getInstance().init(serverUrl, config);
        return PaymentApiModule.getInstance().getApi().getPaymentLink(login, password, lang, queryGetPaymentLink)
                .map(response -> {
                    JsonObject paymentInfo = response.body();
                    if (paymentInfo.has("linkForPay")) {
                        return StringExtensionsKt.urlEncoded(paymentInfo.get("linkForPay").getAsString());
                    } else {
                        throw new GeliosException(901, "no payment info");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the login and password saved in MainPrefs, not the in-memory ones, and relies on
     * ApiModule having been pointed at a host by setCredentials.
     */
    public Observable<Boolean> changePassword(String newPassword) {
        String login = MainPrefs.INSTANCE.getLogin();
        String password = MainPrefs.INSTANCE.getPassword();
        QueryChangePasswordParams queryParams = new QueryChangePasswordParams(newPassword);
        return ApiModule.getInstance().getApi().changePassword(login, password, queryParams)
                .map((response) -> {
                    JsonObject jsonObject = response.body();
                    Boolean passwordChanged = jsonObject.get("password_is_changed").getAsBoolean();
                    if (passwordChanged) {
                        MainPrefs.INSTANCE.setPassword(newPassword);
                        mPassword = newPassword;
                        // After saving the new password, logOut deletes the push token using it
                        // and then clears the password, so the user has to sign in again. A false
                        // result changes nothing.
                        logOut();
                    }
                    return passwordChanged;
                })
                .onErrorReturn((throwable) -> {
                    throw new GeliosException(1, throwable.getMessage());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
