/*
 * Keeps lesson reminders for one profile: settings and the count of scheduled alarms persist in
 * the "reminders" preferences, while the lesson titles live only in memory for TimetableWidget.
 * publish first cancels earlier alarms by that stored count, then sets one RTC_WAKEUP alarm per
 * future lesson and refreshes the widget; ReminderReceiver later posts the notification, creating
 * the lesson_reminders channel if NotificationChannels finds none. Cancelling rebuilds the
 * PendingIntents with request codes 0 up to the stored count, so that count must always match what
 * was scheduled.
 */
package reminder

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.betteruntis.flutterfork.companion.TimetableWidget

// Lesson reminders of one profile; settings live in preferences, lessons only in memory and alarms.
object ReminderScheduler {
    /**
     * Newline-joined titles; null when nothing is published, and lost when the process ends.
     */
    @JvmField var lessons: String? = null

    private fun prefs(context: Context) = context.getSharedPreferences("reminders", Context.MODE_PRIVATE)

    private fun alarms(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    // A new profile key resets the old profile's state.
    fun beginProfile(context: Context, key: String) {
        // reset clears every preference, including the old key, so the new key is written
        // afterwards.
        if (prefs(context).getString("profileKey", null) != key) reset(context)
        prefs(context).edit().putString("profileKey", key).apply()
    }

    fun configure(context: Context, settings: Map<String, Any?>) {
        // Only keys present with the right type are written; e.g. {enabled: true} leaves
        // minutesBefore as stored, and 10.7 is stored as 10.
        val edit = prefs(context).edit()
        (settings["enabled"] as? Boolean)?.let { edit.putBoolean("enabled", it) }
        (settings["minutesBefore"] as? Number)?.let { edit.putInt("minutesBefore", it.toInt()) }
        edit.apply()
    }

    // Shows the lessons on the widget and schedules a reminder minutesBefore each future one.
    fun publish(context: Context, payload: Map<String, Any?>) {
        @Suppress("UNCHECKED_CAST")
        val list = payload["lessons"] as List<Map<String, Any?>>
        // A lesson without a numeric start throws here, before cancel touches existing alarms.
        val starts = list.map { (it["start"] as Number).toLong() }
        // Must run before scheduled is overwritten below, since cancel reads the old count.
        cancel(context)
        val status = status(context)
        var scheduled = 0
        list.forEachIndexed { i, lesson ->
            val at = starts[i] - status["minutesBefore"] as Int * 60_000L
            if (status["enabled"] == true && at > System.currentTimeMillis()) {
                // Request codes run from 0 over scheduled lessons only, matching the count saved
                // below.
                alarms(context).set(AlarmManager.RTC_WAKEUP, at, intent(context, scheduled++, lesson["title"] as String?))
            }
        }
        prefs(context).edit().putInt("scheduled", scheduled).apply()
        // Past and unscheduled lessons still reach the widget; a missing title shows as "null".
        lessons = list.joinToString("\n") { it["title"].toString() }.ifEmpty { null }
        TimetableWidget.refresh(context)
    }

    /**
     * Defaults with nothing stored: no key, disabled, 15 minutes, 0 scheduled.
     */
    fun status(context: Context): Map<String, Any?> {
        val prefs = prefs(context)
        return mapOf(
            "profileKey" to prefs.getString("profileKey", null),
            "enabled" to prefs.getBoolean("enabled", false),
            "minutesBefore" to prefs.getInt("minutesBefore", 15),
            "scheduled" to prefs.getInt("scheduled", 0),
        )
    }

    // Cancels the alarms, clears the settings and blanks the widget.
    fun reset(context: Context) {
        cancel(context)
        prefs(context).edit().clear().apply()
        lessons = null
        TimetableWidget.refresh(context)
    }

    private fun cancel(context: Context) {
        // PendingIntent matching ignores extras, so a null title still finds each alarm.
        for (i in 0 until prefs(context).getInt("scheduled", 0)) alarms(context).cancel(intent(context, i, null))
    }

    private fun intent(context: Context, code: Int, title: String?) = PendingIntent.getBroadcast(
        context, code, Intent(context, ReminderReceiver::class.java).putExtra("title", title),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
}

// Posts a due reminder on the reminder channel.
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An existing channel, possibly changed by the user, is kept as it is.
        val channel = NotificationChannels.currentChannel(manager)
            ?: NotificationChannel("lesson_reminders", "Stundenerinnerungen", NotificationManager.IMPORTANCE_DEFAULT)
                .also { manager.createNotificationChannel(it) }
        // Notifications with the same id replace each other.
        manager.notify(intent.hashCode(), Notification.Builder(context, channel.id)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(intent.getStringExtra("title"))
            .setContentText("Die Stunde beginnt bald.")
            .build())
    }
}

object NotificationChannels {
    fun currentChannel(manager: NotificationManager): NotificationChannel? = manager.getNotificationChannel("lesson_reminders")
}
