package ru.rallerel.gelios

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import ru.rallerel.gelios.ui.activity.MainActivity
import ru.rallerel.gelios.ui.newscreens.account.AccountViewModel
import ru.rallerel.gelios_core.api.ApiModule
import ru.rallerel.gelios_core.api.dto.request.QueryAddTokenPapams

/*
 * This class extends FirebaseMessagingService. In the following section,
 * you will see the sendNotification method, implemented for displaying
 * a push notification with the FCM payload data as message content.
 */
class PushMessagingService : FirebaseMessagingService() {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(PushMessagingService::class.java)
        private const val PUSH_NOTIF_TAG = "psh_tg"
        var KEY_NOTIFICATION_CHANNEL_ID: String? = null
    }

    /*this method is called when unsent messages cannot be delivered for reasons such as exceeding server quota,
     * a network disconnect, or an application-level problem.*/
    override fun onDeletedMessages() {
        super.onDeletedMessages()
        logger.debug("PushMessagingService onDeletedMessages called")
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val remoteMessageStr = "PushMessagingService From: " + remoteMessage.from
        logger.debug(remoteMessageStr)

        val currentAcc = getString(R.string.login_default)
        val isAuthorized = LoginManagerImpl.getInstance().isAuthorized(currentAcc)
        // Stop when the default account is not authorized, so no notification is shown and the
        // message is dropped without a trace beyond the log line above.
        if (!isAuthorized) return

        // Honour the user's setting. When push display is off, the message is discarded, not
        // queued.
        if (!MainPrefs.showPushNotify) return

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty() && remoteMessage.data["message"] != null) {
            // A data payload with a "message" key wins over a notification payload. It is shown
            // with a null title, so the app name becomes the title.
            val dt = remoteMessage.data
            logger.debug("PushMessagingService data: $dt")
            sendNotification(null, remoteMessage.data["message"])
            // Without this return, a message carrying both payloads would produce two
            // notifications.
            return;
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            // Title and body may each be null. A null title falls back to the app name in
            // sendNotification.
            val msgBody = remoteMessage.notification?.body
            logger.debug("PushMessagingService Body: ${msgBody}")
            sendNotification(remoteMessage.notification?.title, remoteMessage.notification?.body)
        }
    }

    /**
     * The id is stored before sending, so it is kept locally even when sendTokenToServer skips the
     * request or it fails.
     */
    override fun onRegistered(installationId: String) {
        super.onRegistered(installationId)
        // Logged through AccountViewModel's logger, so these lines appear under that class's name.
        LoggerFactory.getLogger(AccountViewModel::class.java).debug("Firebase token (istallationId) from FirebaseMessagingService: $installationId")
        // Store token
        MainPrefs.firebaseInstallationIdToken = installationId
        // Send token to server
        sendTokenToServer(installationId)
    }

    /**
     * Only this service takes the messaging event, so a new token goes the way of
     * PushInstanceIDService: stored once the server accepts it.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        PushInstanceIDService.sendTokenToServer(token)
    }

    private fun sendTokenToServer(token: String){
        val login = MainPrefs.login
        val password = MainPrefs.password
        // No request is made without saved credentials. Empty login or password means the token is
        // never sent from here.
        if ((login == "") || (password == "")) return
        // Success and failure are only logged. A failed request is not retried.
        ApiModule.getInstance().api.addToken(login, password, QueryAddTokenPapams(token, login, "GeliosMobileNew"))
            .subscribe({ jsonObject: JsonObject ->
                if (jsonObject.has("data_error")) {
                    // The server can report failure inside a successful response through a
                    // "data_error" field, so that field is checked first.
                    logger.error("Firebase token (istallationId): /addToken error ${jsonObject.get("data_error").asString}")
                    return@subscribe
                } else {
                    logger.debug("Firebase token (istallationId): /addToken sent to server: ${jsonObject.get("result").asBoolean}, token - $token")
                }
            }, { e ->
                logger.error("Firebase token (istallationId): /addToken error ${e.stackTraceToString()}")
            }) {}
    }

    // Create and show a custom notification containing the received FCM message.
    private fun sendNotification(title: String?, messageBody: String?) =
        with(getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager) {
            // The channel id is fixed and reassigned on every call. The builder below reads the
            // same value.
            KEY_NOTIFICATION_CHANNEL_ID = "push_notifications"
            val channelName: CharSequence =
                getString(R.string.def_notification_channel_name)// The user-visible name of the channel.
            val channelDescription: String =
                getString(R.string.def_notification_channel_description) // The user-visible description of the channel.
            val importance =
                NotificationManager.IMPORTANCE_DEFAULT // Importance applied to all the notifications in this channel.

            val channel = NotificationChannel(
                KEY_NOTIFICATION_CHANNEL_ID,
                channelName,
                importance
            ) // Create the channel for the notification
            channel.description = channelDescription // Set the description for the notification channel.
            // Creating a channel whose id already exists does not reset the user's importance or
            // sound settings. It only refreshes the name and description.
            createNotificationChannel(channel)
            val intent = Intent(this@PushMessagingService, MainActivity::class.java).apply {
                // CLEAR_TOP brings back an existing MainActivity and removes activities above it
                // instead of stacking a new one.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // Create PendingIntent to start MainActivity when notification is opened
            val contentIntent = PendingIntent.getActivity(
                this@PushMessagingService, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
            )

            val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            // The `!!` relies on the channel id being assigned at the start of this function.
            val notificationBuilder =
                NotificationCompat.Builder(this@PushMessagingService, KEY_NOTIFICATION_CHANNEL_ID!!)
                    .setSmallIcon(getNotificationRes())
                    .setContentTitle(title ?: resources.getString(R.string.app_name))
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(messageBody)
                    )
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(contentIntent)

            // A per-call id keeps each push as a separate notification. toInt() keeps only the low
            // 32 bits, so the id may be negative. Two pushes in the same millisecond share an id,
            // and the later replaces the earlier.
            val requestCode = System.currentTimeMillis().toInt()
            // The tag and id together identify the notification. Reusing both would update it in
            // place.
            notify(PUSH_NOTIF_TAG,
                requestCode/* ID of notification*/, notificationBuilder.build()
            )
        }

    @DrawableRes
    private fun getNotificationRes(): Int {
        return R.mipmap.ic_status_bar
    }

}
