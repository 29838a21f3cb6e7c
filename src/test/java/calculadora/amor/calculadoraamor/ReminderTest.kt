/*
 * Starts the app and checks the notification channel and the single alarm: RTC_WAKEUP, daily, and
 * in the future. It then delivers `MemoBroadcast` 60 times and inspects notification 200. The
 * texts seen must be exactly the four messages with the test's fixed prefix. The notification
 * auto-cancels and opens `MainActivity`, and the single alarm afterwards points at 11:30 tomorrow.
 */
package calculadora.amor.calculadoraamor

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The channel and first alarm from MainActivity, then the daily reminder itself. */
@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    @Test
    fun startArmsTheAlarmAndEachDeliveryPostsAReminder() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(NotificationManager::class.java)
        val notifications = shadowOf(manager)
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        startApp()
        assertNotNull(manager.getNotificationChannel("calculadora.amor.calculadoraamor"))
        // `single` fails unless exactly one alarm is scheduled.
        val armed = alarms.scheduledAlarms.single()
        assertEquals(listOf(AlarmManager.RTC_WAKEUP, AlarmManager.INTERVAL_DAY), listOf(armed.type, armed.interval))
        assertTrue(armed.triggerAtTime > System.currentTimeMillis())

        // Each delivery posts under id 200 and replaces the previous notification, so the text is
        // read right after each one.
        val texts = (1..60).map {
            MemoBroadcast().onReceive(context, Intent())
            notifications.getNotification(200).extras.getString(Notification.EXTRA_TEXT)
        }
        val messages = listOf(R.string.message1, R.string.message2, R.string.message3, R.string.message4)
        assertEquals(messages.map { "\u2764\uD83D\uDC96 " + context.getString(it) }.toSet(), texts.toSet())
        val reminder = notifications.getNotification(200)
        assertTrue(reminder.extras.getString(Notification.EXTRA_TITLE)!!.contains(context.getString(R.string.message_text)))
        assertTrue(reminder.flags and Notification.FLAG_AUTO_CANCEL != 0)
        assertEquals(MainActivity::class.java.name, shadowOf(reminder.contentIntent).savedIntent.component!!.className)
        val next = Calendar.getInstance().apply { timeInMillis = alarms.scheduledAlarms.single().triggerAtTime }
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // Compares day of year, hour and minute of the remaining alarm with tomorrow at 11:30.
        assertEquals(listOf(tomorrow[Calendar.DAY_OF_YEAR], 11, 30), listOf(next[Calendar.DAY_OF_YEAR], next[Calendar.HOUR_OF_DAY], next[Calendar.MINUTE]))
    }
}
