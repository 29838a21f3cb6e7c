package calculadora.amor.calculadoraamor

import R1.b_2
import R1.e_2

/**
 * Runs the activity's consent check again, whether or not dismissal reported an error.
 */
class ConsentDismissListener(private val activity: MainActivity) : b_2.a_2 {
    override fun a(adError: e_2?) {
        activity.checkAdConsent()
    }
}
