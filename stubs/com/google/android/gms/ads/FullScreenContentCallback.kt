// Stand-in for the mobile ads service, which no registry serves: the callbacks of a full screen ad
// and the error of a failed load.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
}

class LoadAdError(val code: Int, val message: String)
