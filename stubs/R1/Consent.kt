// Stand-in for the consent platform, which no registry serves: one consent information per app,
// kept in the app's preferences and answered on the main looper after a network's delay (so after
// the first frame), and a form that records consent when it is shown. It shows no UI and fails
// only when a test sets f_2.failNext.
package R1

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper

/** A form or request error. */
class e_2(val message: String)

/** Request parameters; a_2 builds them, b(true) tags the user as under the age of consent. */
class d_2(val underAge: Boolean) {
    class a_2 {
        private var underAge = false
        fun b(value: Boolean) = apply { underAge = value }
        fun a() = d_2(underAge)
    }
}

/** The consent information: status 0 unknown, 1 not required, 2 required, 3 obtained. */
class c_2(private val prefs: SharedPreferences) {
    val consentStatus get() = prefs.getInt("status", 0)

    fun requestConsentInfoUpdate(activity: Activity, params: d_2, onReady: () -> Unit, onFailure: (e_2) -> Unit) {
        val fail = f_2.takeFailure()
        Handler(Looper.getMainLooper()).postDelayed({
            if (fail) return@postDelayed onFailure(e_2("Consent information update failed"))
            val status = if (params.underAge) 1 else if (prefs.getBoolean("formShown", false)) 3 else 2
            prefs.edit().putInt("status", status).apply()
            onReady()
        }, 100)
    }
}

/** The consent form: showing it records consent, then reports the dismissal. */
class b_2(private val prefs: SharedPreferences) {
    fun interface a_2 { fun a(formError: e_2?) }

    fun show(activity: Activity, listener: a_2) {
        prefs.edit().putBoolean("formShown", true).putInt("status", 3).apply()
        listener.a(null)
    }
}

object f_2 {
    fun interface a_2 { fun onConsentFormLoadFailure(formError: e_2?) }
    fun interface b_2 { fun onConsentFormLoadSuccess(consentForm: R1.b_2) }

    /** Set by a test: the next request or form load fails. */
    var failNext = false

    internal fun takeFailure() = failNext.also { failNext = false }

    private fun prefs(context: Context) = context.getSharedPreferences("consent", Context.MODE_PRIVATE)

    fun a(context: Context) = c_2(prefs(context))

    fun b(context: Context, onSuccess: b_2, onFailure: a_2) {
        if (takeFailure()) onFailure.onConsentFormLoadFailure(e_2("Form load failed"))
        else onSuccess.onConsentFormLoadSuccess(R1.b_2(prefs(context)))
    }
}
