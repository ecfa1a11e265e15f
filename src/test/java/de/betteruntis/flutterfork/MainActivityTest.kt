/*
 * Drives MainActivity through the channel stub as Flutter would, calling each method by name and
 * checking its reply together with the stored status, the shadow AlarmManager's alarms, the widget
 * text and posted notifications. Building the activity with setup runs onCreate, so the handler is
 * registered before the first call.
 */
package de.betteruntis.flutterfork

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.*
import android.appwidget.AppWidgetManager
import android.widget.TextView
import de.betteruntis.flutterfork.companion.TimetableWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * A getter, so each read sees the alarms scheduled at that moment.
     */
    private val alarms get() = shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms
    private val notifications = activity.getSystemService(NotificationManager::class.java)!!
    private val now = System.currentTimeMillis()

    /**
     * The stub answers synchronously: [value], [code, message, details] or [] for not implemented.
     */
    private fun call(method: String, args: Any? = null) = A2.Channels.call(MainActivity.CHANNEL, method, args).answer

    private fun status(key: String) = (call("status")!![0] as Map<*, *>)[key]

    private fun publish(vararg starts: Long) =
        call("publish", mapOf("lessons" to starts.mapIndexed { i, start -> mapOf("title" to "Stunde $i", "start" to start) }))

    @Test fun startAnswersStatus() {
        // Defaults of ReminderScheduler.status with nothing stored.
        assertEquals(listOf(mapOf("profileKey" to null, "enabled" to false, "minutesBefore" to 15, "scheduled" to 0)), call("status"))
    }

    @Test fun newProfileClearsReminders() {
        call("beginProfile", mapOf("profileKey" to "a"))
        call("configure", mapOf("enabled" to true))
        publish(now + 3_600_000)
        call("beginProfile", mapOf("profileKey" to "b"))
        // A new key resets: the count drops to 0 and profile a's alarm is cancelled.
        assertEquals(listOf("b", 0, 0), listOf(status("profileKey"), status("scheduled"), alarms.size))
        call("beginProfile")
        // Without arguments the key is expected to become empty, not null.
        assertEquals("", status("profileKey"))
    }

    @Test fun publishSchedulesFutureLessonsAndFillsWidget() {
        val widgets = shadowOf(AppWidgetManager.getInstance(activity))
        val id = widgets.createWidget(TimetableWidget::class.java, R.layout.timetable_widget)
        call("configure", mapOf("enabled" to true, "minutesBefore" to 10))
        publish(now + 3_600_000, now + 7_200_000, now - 60_000)
        // Each alarm fires 600,000 ms before its lesson: 3,600,000 - 600,000 = 3,000,000; the
        // lesson a minute past gets none.
        assertEquals(listOf(now + 3_000_000, now + 6_600_000), alarms.map { it.triggerAtMs }.sorted())
        assertEquals(2, status("scheduled"))
        // The widget lists all three titles, the past one included.
        assertEquals("Stunde 0\nStunde 1\nStunde 2", (widgets.getViewFor(id) as TextView).text.toString())
        call("configure", mapOf("enabled" to false))
        publish(now + 3_600_000)
        // Disabled reminders schedule nothing, and the two earlier alarms are cancelled.
        assertEquals(0, alarms.size)
    }

    @Test fun dueAlarmPostsReminder() {
        call("configure", mapOf("enabled" to true))
        publish(now + 3_600_000)
        // Sends the alarm's saved intent directly instead of waiting for its time.
        activity.sendBroadcast(shadowOf(alarms[0].operation).savedIntent)
        // The receiver runs on the main looper, so it is idled before reading notifications.
        shadowOf(activity.mainLooper).idle()
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals(listOf("Stunde 0", "lesson_reminders"), listOf(posted.extras.getString("android.title"), posted.channelId))
    }

    @Test fun pinWidgetFollowsLauncherSupport() {
        // Pinning follows whether the launcher supports pinned widgets.
        assertEquals(listOf(false), call("pinWidget"))
        shadowOf(AppWidgetManager.getInstance(activity)).setRequestPinAppWidgetSupported(true)
        assertEquals(listOf(true), call("pinWidget"))
    }

    @Test fun openNotificationSettingsStartsSettings() {
        assertEquals(listOf(null), call("openNotificationSettings"))
        assertEquals(activity.packageName, shadowOf(activity).nextStartedActivity.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test fun requestNotificationsAsksOnceThenAnswers() {
        val reply = A2.Channels.call(MainActivity.CHANNEL, "requestNotifications", null)
        // The first call waits: no answer yet, and a permission request with code 6001.
        assertEquals(listOf(null, 6001), listOf(reply.answer, shadowOf(activity).lastRequestedPermission.requestCode))
        // A second call while one waits is answered with error BUSY.
        assertEquals("BUSY", call("requestNotifications")!![0])
        // 0 is PERMISSION_GRANTED, so the waiting call gets true.
        activity.onRequestPermissionsResult(6001, arrayOf(POST_NOTIFICATIONS), intArrayOf(0))
        assertEquals(listOf(true), reply.answer)
        shadowOf(activity.application).grantPermissions(POST_NOTIFICATIONS)
        notifications.createNotificationChannel(NotificationChannel("lesson_reminders", "", 0))
        // The channel has importance 0, IMPORTANCE_NONE, and the call is expected to answer false.
        assertEquals(listOf(false), call("requestNotifications"))
    }

    @Test fun unknownAndMalformedCalls() {
        // Unknown methods get the not-implemented reply.
        assertEquals(emptyList<Any>(), call("unknown"))
        call("beginProfile", mapOf("profileKey" to "a"))
        // A lesson without start is answered with error COMPANION_UNAVAILABLE, and the key then
        // reads null.
        assertEquals("COMPANION_UNAVAILABLE", call("publish", mapOf("lessons" to listOf(mapOf("title" to "x"))))!![0])
        assertEquals(null, status("profileKey"))
    }
}
