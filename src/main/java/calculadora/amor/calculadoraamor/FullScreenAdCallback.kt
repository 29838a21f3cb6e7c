/*
 * Tracks an interstitial on screen: the activity's stored ad is cleared as soon as it shows, and
 * its dismissal is reported to MainActivity.
 */
package calculadora.amor.calculadoraamor

import com.google.android.gms.ads.FullScreenContentCallback

class FullScreenAdCallback(private val activity: MainActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        MainActivity.onInterstitialDismissed(activity)
    }

    override fun onAdShowedFullScreenContent() {
        activity.setInterstitialAd(null)
    }
}
