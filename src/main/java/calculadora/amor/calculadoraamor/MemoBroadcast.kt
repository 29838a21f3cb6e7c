/*
 * Runs as a daily reminder. Each time the broadcast arrives, it re-arms an inexact daily alarm
 * aimed at this same receiver. It then posts a notification with one of four random localized
 * messages, which opens MainActivity when tapped. The alarm PendingIntent uses request code 0 and
 * the same component intent every time, so each re-arm replaces the earlier alarm instead of
 * adding one.
 */
package calculadora.amor.calculadoraamor

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.Calendar
import java.util.Random

class MemoBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Schedule the next reminder for 11:30 tomorrow
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 11
        calendar[Calendar.MINUTE] = 30
        calendar[Calendar.SECOND] = 0
        // The day is added after the time is set, so the first trigger is always tomorrow; for
        // example, a broadcast received at 09:00 on the 5th targets 11:30 on the 6th.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        val alarmIntent = PendingIntent.getBroadcast(
            context, 0,
            Intent(context, MemoBroadcast::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager =
            context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP wakes the device at the wall-clock time, and inexact repeating lets the
        // system shift delivery to batch alarms.
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis, AlarmManager.INTERVAL_DAY, alarmIntent
        )
        val mainIntent = Intent(context, MainActivity::class.java)
        // If MainActivity is already in the task, CLEAR_TOP closes the activities above it instead
        // of stacking another on top.
        mainIntent.setFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
        val pendingIntent = PendingIntent.getActivity(
            context, 0, mainIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val today = Calendar.getInstance()
        // nextInt(4) + 1 yields 1 to 4, one for each message.
        val randomized = Random().nextInt(4) + 1
        val text: String = when (randomized) {
            1 -> "\u2764\uD83D\uDC96 " + context.getString(R.string.message1)

            2 -> "\u2764\uD83D\uDC96 " + context.getString(R.string.message2)

            3 -> "\u2764\uD83D\uDC96 " + context.getString(R.string.message3)

            else -> "\u2764\uD83D\uDC96 " + context.getString(R.string.message4)
        }
        val title: String = "\uD83D\uDC8C " + context.getString(R.string.message_text) + " \u26E4"
        // On Android 8 and later, the notification only appears if a channel with this id has been
        // registered.
        val builder = NotificationCompat.Builder(
            context,
            "calculadora.amor.calculadoraamor"
        )
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.stat_sys_download)
            .setLargeIcon(
                Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.heart4x4
                    ), 128, 128, false
                )
            )
            .setContentText(text)
            .setContentTitle(title)
            // maximum priority
            .setPriority(2)
            .setAutoCancel(true)
        // Any exception from notify is swallowed, so the receiver still returns normally. The
        // fixed id 200 makes each reminder replace a previous one that is still showing.
        val notificationManager = NotificationManagerCompat.from(context)
        try {
            notificationManager.notify(200, builder.build())
        } catch (ignored: Exception) {
        }
    }
}
