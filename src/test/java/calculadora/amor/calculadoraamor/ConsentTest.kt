/*
 * Covers the start-up consent flow, whose status the consent platform keeps in its own "consent"
 * preferences. The overlay stays until the age question is answered. Yes ends with the form shown
 * and status 3 (OBTAINED). No stores underage 1, hides the privacy item and yields status 1
 * (NOT_REQUIRED). A failed update toasts Error and still starts ads, and a stored premium flag
 * skips the question entirely.
 */
package calculadora.amor.calculadoraamor

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.ImageView
import com.google.android.ump.UserMessagingPlatform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The consent overlay, the age question and when ads start. */
@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    /**
     * Captured per test and restored in `restoreLocale`, because `ageTitle` changes the
     * process-wide default locale.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    /**
     * Starts a fresh run in the given language and returns the heart drawable's entry name joined
     * to the age dialog's title.
     */
    private fun ageTitle(language: String): String {
        Locale.setDefault(Locale(language))
        val activity = startApp()
        val heart = activity.findViewById<ImageView>(R.id.linearLayout2)
        return activity.resources.getResourceEntryName(shadowOf(heart.drawable).createdFromResId) + " " +
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title
    }

    @Test
    fun ageQuestionAndHeartFollowTheDeviceLanguage() {
        assertEquals("spanish_heart ¿Tienes 16 años o más?", ageTitle("es"))
        // Japanese has no matching resources here, so the default heart2x2 image and English
        // question appear.
        assertEquals("heart2x2 Are you 16 or older?", ageTitle("ja"))
    }

    private fun MainActivity.overlay() = findViewById<View>(R.id.relativeLayout5).visibility

    @Test
    fun yesShowsTheFormAdsStartAfterItsDismissalAndPrivacyShowsItAgain() {
        val activity = startApp()
        assertEquals(View.VISIBLE, activity.overlay())
        answerAgeQuestion(BUTTON_POSITIVE)
        // Showing the form records OBTAINED, so status 3 proves the yes path reached the form.
        assertEquals(3, MainActivity.getAdController(activity)!!.consentStatus)
        assertEquals(View.GONE, activity.overlay())
        val ad = activity.interstitialAd
        assertNotNull(ad)
        assertTrue(activity.privacyItem!!.isVisible)
        // Privacy shows the form again; after it closes, a different interstitial is expected.
        activity.onOptionsItemSelected(activity.privacyItem!!)
        idle(100)
        assertNotSame(ad, activity.interstitialAd)
    }

    @Test
    fun noStoresUnderageHidesPrivacyAndStartsAds() {
        val activity = startApp()
        answerAgeQuestion(BUTTON_NEGATIVE)
        assertEquals(1f, activity.getPrefFloatDefaultNegative("underage"))
        assertFalse(activity.privacyItem!!.isVisible)
        // The repeated request carried the underage tag, which gives NOT_REQUIRED.
        assertEquals(1, MainActivity.getAdController(activity)!!.consentStatus)
        assertEquals(View.GONE, activity.overlay())
        assertNotNull(activity.interstitialAd)
    }

    @Test
    fun failedUpdateShowsErrorAndStartsAds() {
        val activity = startApp()
        // The flag is consumed by the update request made after the age answer, not the one from
        // `onCreate`, which already ran.
        UserMessagingPlatform.failNext = true
        answerAgeQuestion(BUTTON_NEGATIVE)
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.overlay())
        assertNotNull(activity.interstitialAd)
    }

    @Test
    fun premiumUserGetsNoAgeQuestion() {
        // The first run stores premium. `ShadowAlertDialog.reset` drops that run's dialog, so the
        // null check sees only the second start.
        startApp().saveFloatPreference(1f, "premium")
        ShadowAlertDialog.reset()
        val activity = startApp()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(View.GONE, activity.overlay())
    }
}
