// Stand-in for the mobile ads service, which no registry serves: a load answers on the main looper
// with an ad (an error only after a test sets failNext); show runs the ad's callback, showed, then
// dismissed. Nothing is fetched or drawn.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class InterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Set by a test: the next load fails. */
        var failNext = false

        fun load(context: Context, callback: InterstitialAdLoadCallback) {
            val fail = failNext.also { failNext = false }
            Handler(Looper.getMainLooper()).post {
                if (fail) callback.onAdFailedToLoad(LoadAdError(3, "No ad to show")) else callback.onAdLoaded(InterstitialAd())
            }
        }
    }
}
