// Stand-in for the consent platform, which no registry serves: the status is kept in the app's
// preferences and answered on the main looper after a network's delay (after the first frame);
// showing the form records consent. No UI; it fails only after a test sets failNext.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

class FormError(val message: String)

class ConsentRequestParameters(val underAge: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(value: Boolean) = apply { underAge = value }
        fun build() = ConsentRequestParameters(underAge)
    }
}

class ConsentInformation(private val prefs: SharedPreferences) {
    object ConsentStatus { const val UNKNOWN = 0; const val NOT_REQUIRED = 1; const val REQUIRED = 2; const val OBTAINED = 3 }

    val consentStatus get() = prefs.getInt("status", ConsentStatus.UNKNOWN)

    fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters, onReady: () -> Unit, onFailure: (FormError) -> Unit) {
        val fail = UserMessagingPlatform.takeFailure()
        Handler(Looper.getMainLooper()).postDelayed({
            if (fail) return@postDelayed onFailure(FormError("Consent information update failed"))
            val status = with(ConsentStatus) { if (params.underAge) NOT_REQUIRED else if (prefs.getBoolean("formShown", false)) OBTAINED else REQUIRED }
            prefs.edit().putInt("status", status).apply()
            onReady()
        }, 100)
    }
}

/** Showing the form records consent, then reports the dismissal. */
class ConsentForm(private val prefs: SharedPreferences) {
    fun interface OnConsentFormDismissedListener { fun onConsentFormDismissed(formError: FormError?) }

    fun show(activity: Activity, listener: OnConsentFormDismissedListener) {
        prefs.edit().putBoolean("formShown", true).putInt("status", ConsentInformation.ConsentStatus.OBTAINED).apply()
        listener.onConsentFormDismissed(null)
    }
}

object UserMessagingPlatform {
    fun interface OnConsentFormLoadFailureListener { fun onConsentFormLoadFailure(formError: FormError?) }
    fun interface OnConsentFormLoadSuccessListener { fun onConsentFormLoadSuccess(consentForm: ConsentForm) }

    /** Set by a test: the next request or form load fails. */
    var failNext = false

    internal fun takeFailure() = failNext.also { failNext = false }

    private fun prefs(context: Context) = context.getSharedPreferences("consent", Context.MODE_PRIVATE)

    fun getConsentInformation(context: Context) = ConsentInformation(prefs(context))

    fun loadConsentForm(context: Context, onSuccess: OnConsentFormLoadSuccessListener, onFailure: OnConsentFormLoadFailureListener) {
        if (takeFailure()) onFailure.onConsentFormLoadFailure(FormError("Form load failed"))
        else onSuccess.onConsentFormLoadSuccess(ConsentForm(prefs(context)))
    }
}
