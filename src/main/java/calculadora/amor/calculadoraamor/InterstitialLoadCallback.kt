/*
 * Records the result of an interstitial load on the activity: the loaded ad on success, or null on
 * failure. The load error itself is not examined.
 */
package calculadora.amor.calculadoraamor

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback(private val activity: MainActivity) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        activity.setInterstitialAd(interstitialAd)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        activity.setInterstitialAd(null)
    }
}
