/*
 * Once the consent form is dismissed, with or without a form error, control goes back to the
 * activity's ad consent check.
 */
package calculadora.amor.calculadoraamor

import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentDismissListener(private val activity: MainActivity) : ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentFormDismissed(formError: FormError?) {
        activity.checkAdConsent()
    }
}
