/*
 * Checks the star prompt on the result screen and the rating dialog on returning to the names
 * screen. Five stars mark every star rated, open the market, switch `rateText` and store mrated 5,
 * after which the prompt stays hidden. Two stars close the stars without the market and leave ads
 * off. Sharing sends a chooser wrapping a text/plain message. The dialog asks once per run after a
 * calculation and, when accepted, stores rated 1 and opens the market.
 */
package calculadora.amor.calculadoraamor

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The star prompt on the result, sharing, and the rating check of the names screen. */
@RunWith(RobolectricTestRunner::class)
class RatingTest {
    /**
     * The URI `openMarket` builds from the app's package name.
     */
    private val market = "market://details?id=calculadora.amor.calculadoraamor"

    /**
     * Returns the entry name of the drawable resource behind the view's background.
     */
    private fun MainActivity.star(id: Int) = resources.getResourceEntryName(shadowOf(findViewById<View>(id).background).createdFromResId)

    /**
     * Calculates Ana and Luis, requires the prompt to be visible, picks the star, then presses
     * `rateButton`.
     */
    private fun MainActivity.rateWith(star: Int) {
        calculate("Ana", "Luis")
        assertEquals(View.VISIBLE, findViewById<View>(R.id.rateLayout).visibility)
        click(star)
        click(R.id.rateButton)
    }

    @Test
    fun fiveStarsOpenTheMarketAndHideThePromptFromThenOn() {
        val activity = startAppWithConsent()
        activity.rateWith(R.id.star5)
        // Choosing the fifth star marks the first one too.
        assertEquals("star_rated star_rated", activity.star(R.id.star1) + " " + activity.star(R.id.star5))
        assertEquals(market, shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(activity.getString(R.string.rateusrated), activity.findViewById<TextView>(R.id.rateText).text)
        assertEquals(5f, activity.getPrefFloatDefaultNegative("mrated"))
        activity.click(R.id.nextButton)
        activity.calculate("Eva", "Juan")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rateLayout).visibility)
    }

    @Test
    fun twoStarsCloseThePromptWithoutMarketOrAds() {
        val activity = startAppWithConsent()
        activity.rateWith(R.id.star2)
        // Stars up to the chosen one are rated and those after it unrated.
        assertEquals("star_rated star_unrated", activity.star(R.id.star2) + " " + activity.star(R.id.star3))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.starsLayout).visibility)
        // Two stars also store mrated 5, the value on which `checkRating` skips its dialog.
        assertEquals(5f, activity.getPrefFloatDefaultNegative("mrated"))
        val ad = activity.interstitialAd
        activity.click(R.id.nextButton)
        activity.calculate("Eva", "Juan")
        // Ads were never enabled by a two-star rating, so the second calculation leaves the same
        // ad object in place.
        assertSame("ads stay off", ad, activity.interstitialAd)
    }

    @Test
    fun shareSendsTheStoreLink() {
        val activity = startAppWithConsent()
        activity.calculate("Ana", "Luis")
        activity.click(R.id.shareButton)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent under `EXTRA_INTENT`; the `!!` fails the test if it is
        // missing.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", send.type)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=calculadora.amor.calculadoraamor"))
    }

    @Test
    fun ratingCheckAsksOnceARunAfterACalculation() {
        val activity = startAppWithConsent()
        activity.calculate("Ana", "Luis")
        activity.click(R.id.nextButton)
        // Returning after one calculation shows the rateus dialog.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.rateus), shadowOf(dialog).message)
        dialog.getButton(BUTTON_NEGATIVE).performClick()
        activity.calculate("Eva", "Juan")
        activity.click(R.id.nextButton)
        // Later was chosen, and after a second calculation the latest dialog is still that first
        // one, so the run asked only once.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())

        // `startApp` resets count and `rateFlag`, so a new run asks again; accepting then stores
        // rated 1 and opens the market.
        val nextRun = startApp()
        nextRun.calculate("Ana", "Luis")
        nextRun.click(R.id.nextButton)
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick()
        idle(100)
        assertEquals(1f, nextRun.getPrefFloatDefaultNegative("rated"))
        assertEquals(market, shadowOf(nextRun).nextStartedActivity.dataString)
        nextRun.calculate("Eva", "Juan")
        // Once rated is 1, the result screen's rate prompt stays hidden.
        assertEquals(View.GONE, nextRun.findViewById<View>(R.id.rateLayout).visibility)
    }
}
