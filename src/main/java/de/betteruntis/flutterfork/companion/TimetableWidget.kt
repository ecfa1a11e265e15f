/*
 * Home screen widget that fills every placed instance with the lesson titles kept in
 * ReminderScheduler.lessons; the scheduler calls refresh after each change and the system reaches
 * it through onUpdate.
 */
package de.betteruntis.flutterfork.companion

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import de.betteruntis.flutterfork.R
import reminder.ReminderScheduler

// Home screen widget listing the published lessons.
class TimetableWidget : AppWidgetProvider() {
    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) = refresh(context)

    companion object {
        // Shows the lessons, or a placeholder line, on every placed widget.
        fun refresh(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val views = RemoteViews(context.packageName, R.layout.timetable_widget)
            // lessons is null after reset and after publishing an empty list, so both show the
            // placeholder.
            views.setTextViewText(R.id.lessons, ReminderScheduler.lessons ?: "Keine Stunden ver\u00f6ffentlicht.")
            // The same views go to every id of this provider at once.
            manager.updateAppWidget(manager.getAppWidgetIds(ComponentName(context, TimetableWidget::class.java)), views)
        }
    }
}
