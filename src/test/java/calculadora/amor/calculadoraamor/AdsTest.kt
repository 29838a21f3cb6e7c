/*
 * Checks when interstitials appear. After a four-star rating enables ads, the second calculation
 * shows the loaded ad, which clears it, and the dismissal loads a different one. With ads enabled
 * directly, the first calculation leaves the ad untouched, and a failed reload after the next
 * calculation leaves none.
 */
package calculadora.amor.calculadoraamor

import android.widget.Button
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Interstitials from the second calculation on, once a 4 or 5 star rating enabled ads. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @Test
    fun shownFromTheSecondCalculationAndReloadedOnDismissal() {
        val activity = startAppWithConsent()
        val first = activity.interstitialAd
        assertNotNull(first)
        activity.calculate("Ana", "Luis")
        activity.click(R.id.star4)
        activity.click(R.id.rateButton)
        activity.click(R.id.nextButton)

        activity.typeNames("Eva", "Juan")
        activity.findViewById<Button>(R.id.button1).performClick()
        // Showing cleared the ad; the reload answers on the main looper, so a new one appears only
        // after idling.
        assertNull(activity.interstitialAd)
        idle(100)
        assertNotNull(activity.interstitialAd)
        assertNotSame(first, activity.interstitialAd)
    }

    @Test
    fun noneOnTheFirstCalculationAndNoneAfterAFailedLoad() {
        val activity = startAppWithConsent()
        activity.setAdsEnabled(true)
        val first = activity.interstitialAd
        activity.calculate("Ana", "Luis")
        assertSame(first, activity.interstitialAd)
        activity.click(R.id.nextButton)
        // Only the next load fails, so the reload triggered by this calculation's dismissal yields
        // no ad.
        InterstitialAd.failNext = true
        activity.calculate("Eva", "Juan")
        assertNull(activity.interstitialAd)
    }
}
