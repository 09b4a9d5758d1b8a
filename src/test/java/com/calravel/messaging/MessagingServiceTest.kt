/*
 * Robolectric tests of MessagingService and its companion helpers, read back through the shadow
 * NotificationManager. They check that each incoming RemoteMessage posts a separate notification
 * whose tap opens InitialActivity with the message's link extra. They also check that the channel
 * is created only while the cloud_messaging boolean resource is true, that the test notification
 * carries fixed extras, and that onNewToken sets the CloudMessaging flag.
 */
package com.calravel.messaging

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import androidx.core.os.bundleOf

import com.calravel.R
import com.calravel.activity.InitialActivity
import com.google.firebase.messaging.RemoteMessage

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)!!
    /**
     * JUnit builds a fresh test instance, and with it a fresh service, for every test method.
     */
    private val service = Robolectric.buildService(MessagingService::class.java).create().get()

    private fun posted() = shadowOf(manager).allNotifications

    private fun Notification.title() = extras.getString(Notification.EXTRA_TITLE)
    private fun Notification.text() = extras.getString(Notification.EXTRA_TEXT)
    /**
     * The saved Intent behind the content intent shows where a tap leads and which extras it
     * carries.
     */
    private fun Notification.tap() = shadowOf(contentIntent).savedIntent

    /**
     * The message is built straight from a bundle, so each pair here becomes a raw message field.
     */
    private fun message(vararg extras: Pair<String, String>) = RemoteMessage(bundleOf(*extras))

    @Test
    fun `each push message posts its own notification that opens InitialActivity`() {
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.title" to "T1", "gcm.n.body" to "B1", "link" to "one"))
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.n.title" to "T2", "gcm.n.body" to "B2", "link" to "two"))
        // Two posts mean the second notification did not replace the first. The different link
        // extras checked below show that neither pending intent overwrote the other.
        assertEquals(2, posted().size)
        val first = posted().single { it.title() == "T1" }
        assertEquals("B1", first.text())
        assertEquals(MessagingService.CHANNEL_ID_NOTIFICATION, first.channelId)
        assertEquals(R.drawable.ic_notification, first.smallIcon.resId)
        assertTrue(first.flags and Notification.FLAG_AUTO_CANCEL != 0)
        assertEquals(InitialActivity::class.java.name, first.tap().component!!.className)
        assertEquals("one", first.tap().getStringExtra("link"))
        assertEquals("two", posted().single { it.title() == "T2" }.tap().getStringExtra("link"))
    }

    @Test
    fun `a data message posts with no title and body`() {
        // This message has only a link key and no title or body fields, yet a notification is
        // still expected.
        service.onMessageReceived(message("link" to "data"))
        val notification = posted().single()
        assertNull(notification.title())
        assertNull(notification.text())
        assertEquals("data", notification.tap().getStringExtra("link"))
    }

    @Test
    fun `the channel carries the app's name and needs the cloud messaging flag`() {
        MessagingService.createNotificationChannel(context)
        assertEquals("Back end notifications", manager.getNotificationChannel(MessagingService.CHANNEL_ID_NOTIFICATION).name)

        // The channel is deleted first so that the next call starts with no channel at all.
        manager.deleteNotificationChannel(MessagingService.CHANNEL_ID_NOTIFICATION)
        val resources = context.resources
        @Suppress("DEPRECATION")
        val flagOff = object : Resources(resources.assets, resources.displayMetrics, resources.configuration) {
            override fun getBoolean(id: Int) = id != R.bool.cloud_messaging
        }
        // The ContextWrapper hands the overridden resources to the helper, and with the flag off
        // no channel may appear.
        MessagingService.createNotificationChannel(object : ContextWrapper(context) { override fun getResources() = flagOff })
        assertNull(manager.getNotificationChannel(MessagingService.CHANNEL_ID_NOTIFICATION))
    }

    @Test
    fun `the test notification carries its extras`() {
        MessagingService.createTestNotification(context)
        val notification = posted().single()
        assertEquals("Open Alarm", notification.title())
        assertEquals("Test notification", notification.text())
        val extras = notification.tap().extras!!
        // Each extra key is mapped to its stored string, so one assertion checks all three values
        // in order.
        assertEquals(listOf("Body", "TITLE", "https://www.google.com/"), listOf("body", "title", "messageLink").map(extras::getString))
        // controls holds JSON text, and only its selectNavigation entry is checked.
        assertTrue(extras.getString("controls")!!.contains("\"selectNavigation\":\"Alarm\""))
    }

    @Test
    fun `a new token is recorded as not registered yet`() {
        val preferences = context.getSharedPreferences(CloudMessaging.PREFERENCES, Context.MODE_PRIVATE)
        // The flag starts false, so the later true can come only from onNewToken.
        assertFalse(preferences.getBoolean(CloudMessaging.KEY_NEW_TOKEN, false))
        service.onNewToken("token")
        assertTrue(preferences.getBoolean(CloudMessaging.KEY_NEW_TOKEN, false))
    }
}
