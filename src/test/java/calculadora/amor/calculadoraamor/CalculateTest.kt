/*
 * Drives the names screen through `calculate` and reads the result screen's text views. Letters
 * become digits that are summed and reduced to one digit. For example, Ana gives 1+5+1=7 and Luis
 * 3+3+9+1=16 then 1+6=7, and that pair reads the perc77 percentage and name77 label. Blank names
 * keep the user on the names screen, and a name without letters sums to =0.
 */
package calculadora.amor.calculadoraamor

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.Navigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Two names in, the letter sums, the percentage and its label out. */
@RunWith(RobolectricTestRunner::class)
class CalculateTest {
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads the nav host's current destination; the `!!` fails if the controller has none.
     */
    private fun MainActivity.destination() =
        Navigation.findNavController(this, R.id.navHost).currentDestination!!.id

    @Test
    fun anaAndLuisGiveTheirResultThenNextAsksForAnotherPair() {
        val activity = startAppWithConsent()
        activity.calculate("Ana", "Luis")
        assertEquals(R.id.namesResult, activity.destination())
        // The two names stay in `Menu`'s saved fields after navigating to the result.
        assertEquals("Ana Luis", "${Menu.savedFirstName} ${Menu.savedSecondName}")
        assertEquals("1+5+1=7", activity.text(R.id.nombre1calc))
        assertEquals("7", activity.text(R.id.nombre1num))
        assertEquals("3+3+9+1=16\n1+6=7", activity.text(R.id.nombre2calc))
        assertEquals("7", activity.text(R.id.nombre2num))
        val percent = activity.getString(R.string.perc77)
        assertEquals(percent.toInt(), activity.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals(activity.getString(R.string.name77), activity.text(R.id.resultName))
        assertEquals("$percent%", activity.text(R.id.heartText))

        // Next returns to `Menu`; pressing back and idling shows the same working and label again.
        activity.click(R.id.nextButton)
        assertEquals(R.id.Menu, activity.destination())
        activity.onBackPressed()
        idle(10_000)
        assertEquals("1+5+1=7", activity.text(R.id.nombre1calc))
        assertEquals(activity.getString(R.string.name77), activity.text(R.id.resultName))
    }

    @Test
    fun blankNameShakesTheHintAndStays() {
        val activity = startAppWithConsent()
        // Three spaces count as blank: the `linearLayout1` hint shows with an animation, the
        // screen stays on `Menu`, count stays 0 and the first field keeps its text.
        activity.typeNames("Blanca", "   ")
        activity.click(R.id.button1)
        val hint = activity.findViewById<View>(R.id.linearLayout1)
        assertEquals(View.VISIBLE, hint.visibility)
        assertNotNull(hint.animation)
        assertEquals(R.id.Menu, activity.destination())
        assertEquals(0, MainActivity.count)
        assertEquals("Blanca", activity.text(R.id.imageView1))
    }

    @Test
    fun doneActionWithTwoReductionsAndANameWithoutLetters() {
        val activity = startAppWithConsent()
        // The keyboard's done action calculates like `button1`; after only 100 ms `heartText`
        // reads I+1, before the long idle lets the screen finish.
        activity.typeNames("Isidro", " 123").onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle(100)
        assertEquals("I+1", activity.text(R.id.heartText))
        idle(10_000)
        // Isidro reduces twice, 38 to 11 to 2, and " 123" has no letters, giving =0 and the name20
        // label.
        assertEquals("9+1+9+4+9+6=38\n3+8=11\n1+1=2", activity.text(R.id.nombre1calc))
        assertEquals("=0", activity.text(R.id.nombre2calc))
        assertEquals(activity.getString(R.string.name20), activity.text(R.id.resultName))
    }
}
