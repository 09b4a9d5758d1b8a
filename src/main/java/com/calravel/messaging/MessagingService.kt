/*
 * Turns each received push message into a local notification that opens InitialActivity with the
 * message data as extras, and forwards new tokens to the injected CloudMessaging. Both
 * createNotification overloads end in the one that takes an Intent, which first registers the
 * channel and then posts under a fixed tag with a counter-based id. createTestNotification feeds a
 * hand-built payload through the same path.
 */
package com.calravel.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.RemoteMessage
import com.calravel.R
import com.calravel.activity.InitialActivity
import com.calravel.commons.extension.android.app.getActivity
import com.calravel.pra.common.AppStrings

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint(com.google.firebase.messaging.FirebaseMessagingService::class)
class MessagingService : Hilt_MessagingService() {

    @Inject lateinit var cloudMessaging: CloudMessaging

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token argument is not passed on; CloudMessaging is only told that a new one exists.
        cloudMessaging.onFcmNewToken()
    }

    override fun onMessageReceived(remoteMessage : RemoteMessage) =
        createNotification(applicationContext, remoteMessage)

    companion object {
        internal val TAG = "MessagingService"

        const val CHANNEL_ID_NOTIFICATION = "com.calravel.pma.CLOUD_MESSAGING"

        // A process-wide counter that starts at 0 and rises with every post, so notifications in
        // one process get distinct ids and do not replace each other. It restarts at 0 with a new
        // process.
        private var notificationId = 0

        /**
         * Create a local notification by parsing the intent attached to this push notification.
         */
        internal fun createNotification(ctx : Context, remoteMessage : RemoteMessage){
            val notificationIntent = remoteMessage.toIntent()

            // These are null for messages without a notification part; the builder then shows no
            // title or text.
            val title = remoteMessage.notification?.title
            val body = remoteMessage.notification?.body
            createNotification(ctx, notificationIntent, title, body)
        }

        internal fun createNotification(ctx : Context, notificationIntent: Intent, title: String?, body: String?){
            createNotificationChannel(ctx)

            // The message extras are copied onto an explicit intent, so InitialActivity reads the
            // push payload as ordinary extras.
            val intent = Intent(ctx, InitialActivity::class.java).putExtras(notificationIntent)

            val builder = NotificationCompat.Builder(ctx, CHANNEL_ID_NOTIFICATION)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(ctx.getActivity(intent))
                .setAutoCancel(true)

            // The same tag is always used, so the incrementing id is what separates one
            // notification from the next.
            NotificationManagerCompat.from(ctx).notify("FCM Service", notificationId++, builder.build())
        }

        @JvmStatic
        fun createNotificationChannel(context: Context) {
            // The channel is created only when the cloud_messaging resource flag is set and the
            // device runs API 26 or later, since earlier versions have no channels. Registering an
            // existing channel id again creates no duplicate, so calling this before every post is
            // harmless.
            if (context.resources.getBoolean(R.bool.cloud_messaging) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = AppStrings.format(context.getString(R.string.messaging_service_channel_name))
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel = NotificationChannel(CHANNEL_ID_NOTIFICATION, name, importance)

                // register channel with system
                val manager = context.getSystemService(NotificationManager::class.java)!!
                manager.createNotificationChannel(channel)
            }
        }

        /**
         * Debug method to create push notifications for a given scenario
         */
        fun createTestNotification(context: Context) {
            val intent = Intent()
            val extras = Bundle()
            extras.putString("body", "Body")
            // The controls extra holds a JSON object as a string, shaped like a real push payload.
            extras.putString("controls", "{\n" +
                    "   \"selectNavigation\":\"Alarm\"\n" +
                    "}")
            extras.putString("title", "TITLE")
            extras.putString("messageLink", "https://www.google.com/")
            intent.putExtras(extras)
            val title = "Open Alarm"
            val body = "Test notification"
            createNotification(context, intent, title, body)
        }
    }

}
