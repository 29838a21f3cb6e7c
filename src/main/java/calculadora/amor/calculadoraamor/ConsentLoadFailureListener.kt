package calculadora.amor.calculadoraamor

import R1.e_2
import R1.f_2

class ConsentLoadFailureListener(private val activity: MainActivity) :
    f_2.a_2 {
    /**
     * The error is ignored. Views are reset and the consent check runs again.
     */
    override fun onConsentFormLoadFailure(formError: e_2?) {
        activity.resetViews()
        activity.checkAdConsent()
    }
}
