/*
 * Opens the app fresh and prints what the first screen shows: the action bar, both field hints,
 * the button text, the heart drawable and whether the consent overlay is up. Before the age
 * question is answered, the overlay must be visible, `button1` must read Calculate and the heart
 * must come from heart2x2.
 */
package calculadora.amor.calculadoraamor

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The README's start command: the first screen as MainActivity opens it. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsTheNamesScreen() {
        val activity = startApp()
        val first = activity.findViewById<EditText>(R.id.imageView1)
        val second = activity.findViewById<EditText>(R.id.snowfallView1)
        val button = activity.findViewById<Button>(R.id.button1)
        val heart = activity.findViewById<ImageView>(R.id.linearLayout2)
        val overlay = activity.findViewById<View>(R.id.relativeLayout5)
        val heartName = activity.resources.getResourceEntryName(shadowOf(heart.drawable).createdFromResId)
        // The printed lines only report the screen in the run's output; the assertions below
        // decide the result.
        println("Action bar shown: ${activity.supportActionBar!!.isShowing}")
        println("Fields: [${first.hint}] [${second.hint}]; button: ${button.text}")
        println("Heart image: $heartName")
        println("Consent overlay visible: ${overlay.visibility == View.VISIBLE}")
        assertTrue(activity.supportActionBar!!.isShowing)
        assertEquals(listOf("Calculate", "heart2x2", View.VISIBLE), listOf(button.text.toString(), heartName, overlay.visibility))
    }
}
