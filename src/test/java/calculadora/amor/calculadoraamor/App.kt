package calculadora.amor.calculadoraamor

import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Starts the app as the launcher does: a new run, MainActivity from the manifest's launch intent.
 * Frames run only as the test's clock advances, so animations keep the app's own timing.
 */
fun startApp(): MainActivity {
    ShadowChoreographer.setPaused(true)
    MainActivity.count = 0
    MainActivity.rateFlag = true
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle(1000) }
}

/** Answers the age question of the consent form with the given dialog button. */
fun answerAgeQuestion(button: Int) {
    ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
    idle(1000)
}

fun startAppWithConsent() = startApp().also { answerAgeQuestion(DialogInterface.BUTTON_POSITIVE) }

/** Runs the app's main looper, frames included, for the given time. */
fun idle(millis: Long) = repeat((millis / 10 + 1).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }

fun MainActivity.typeNames(first: String, second: String): EditText {
    findViewById<EditText>(R.id.imageView1).setText(first)
    return findViewById<EditText>(R.id.snowfallView1).apply { setText(second) }
}

/** Types two names and presses button1, then lets the result screen finish its typing. */
fun MainActivity.calculate(first: String, second: String) {
    typeNames(first, second)
    findViewById<Button>(R.id.button1).performClick()
    idle(10_000)
}

fun MainActivity.click(id: Int) {
    findViewById<android.view.View>(id).performClick()
    idle(100)
}
