/*
 * Receives new Firebase messaging tokens and registers each one with the backend through the
 * shared API module, using the login and password stored in MainPrefs. onNewToken logs the token
 * and hands it to sendTokenToServer, which is static and package-visible, so it can also be called
 * without a service instance. The token is saved in MainPrefs only after the server's reply
 * confirms it.
 */
package ru.rallerel.gelios;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rallerel.gelios_core.api.ApiModule;
import ru.rallerel.gelios_core.api.dto.request.QueryAddTokenPapams;

import rx.Observer;

public class PushInstanceIDService extends FirebaseMessagingService {
    private static final Logger logger = LoggerFactory.getLogger(PushInstanceIDService.class);

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        logger.debug("PushInstanceIDService token: " + token);
        sendTokenToServer(token);
    }

    static void sendTokenToServer(String token) {
        String login = MainPrefs.INSTANCE.getLogin();
        String password = MainPrefs.INSTANCE.getPassword();
        // With either credential null or empty, no request is made and the stored token is left
        // unchanged.
        if(login != null && !login.equals("") && password != null && !password.equals("")) {
            ApiModule.getInstance().getApi().
                    addToken(login, password, new QueryAddTokenPapams(token, login, "GeliosMobileNew"))
                    .subscribe(new Observer<JsonObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(JsonObject jsonResult) {
                            boolean isSent;
                            // A data_error key in the reply counts as failure whatever else it
                            // holds; only without it does the boolean result field decide.
                            if(jsonResult.has("data_error")){
                                logger.debug("addToken error" + jsonResult.get("data_error").getAsString());
                                isSent = false;
                            } else {
                                isSent = jsonResult.get("result").getAsBoolean();
                            }
                            // A refused or errored request leaves the previously saved token in
                            // place, because onError and a false result both skip this write.
                            if (isSent) {
                                MainPrefs.INSTANCE.setFirebaseInstallationIdToken(token);
                            }
                            logger.debug("PushInstanceIDService sent mTo server: " + isSent);
                        }
                    });
        }
    }
}
