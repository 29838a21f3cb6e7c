/*
 * When the consent form fails to load, the error is not examined: the activity resets its views
 * and reruns its ad consent check.
 */
package calculadora.amor.calculadoraamor

import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentLoadFailureListener(private val activity: MainActivity) :
    UserMessagingPlatform.OnConsentFormLoadFailureListener {
    override fun onConsentFormLoadFailure(formError: FormError?) {
        activity.resetViews()
        activity.checkAdConsent()
    }
}
