/*
 * Handles a loaded consent form. The form is stored on the activity and the views are reset. Then
 * the code either returns straight to the ad consent check or first asks, in a blocking dialog in
 * the given language, whether the user is 16 or older. A yes shows the consent form, whose
 * dismissal leads back to checkAdConsent through ConsentDismissListener. A no records an underage
 * flag, hides the given menu item and requests consent info again, tagged as under the age of
 * consent; ads then start whether that request succeeds or fails.
 */
package calculadora.amor.calculadoraamor

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentLoadSuccessListener(
    private val activity: MainActivity,
    private val language: String?,
    private val menuItem: MenuItem?
) : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
        // The form is handed to the activity before any branch, so this happens even when the age
        // question is skipped.
        MainActivity.setConsentForm(activity, consentForm)
        activity.resetViews()
        // Assumes the activity already holds an ad controller; a null here throws.
        val adController = MainActivity.getAdController(activity)!!
        // The age dialog appears only when the status is REQUIRED and the user is not premium; for
        // example, status OBTAINED, or a premium user, goes straight to checkAdConsent.
        if (adController.consentStatus != ConsentInformation.ConsentStatus.REQUIRED || activity.isPremium()) {
            activity.checkAdConsent()
            return
        }
        val title: String
        val message: String
        val positiveText: String
        val negativeText: String
        // Matches the exact language code. Anything else, including null or a regional code such
        // as "es-MX", falls to the English texts.
        when (language) {
            "es" -> {
                title = "¿Tienes 16 años o más?"
                message =
                    "Para cumplir con el GDPR y otras leyes de privacidad, necesitamos confirmar si tienes al menos 16 años."
                positiveText = "Sí"
                negativeText = "No"
            }
            "fr" -> {
                title = "Avez-vous 16 ans ou plus?"
                message =
                    "Pour se conformer au GDPR et à d'autres lois sur la vie privée, nous devons confirmer si vous avez au moins 16 ans."
                positiveText = "Oui"
                negativeText = "Non"
            }
            "de" -> {
                title = "Bist du 16 Jahre alt oder älter?"
                message =
                    "Um der DSGVO und anderen Datenschutzgesetzen zu entsprechen, müssen wir bestätigen, ob Sie mindestens 16 Jahre alt sind."
                positiveText = "Ja"
                negativeText = "Nein"
            }
            "it" -> {
                title = "Hai almeno 16 anni?"
                message =
                    "Per conformarci al GDPR e ad altre leggi sulla privacy, dobbiamo confermare se hai almeno 16 anni."
                positiveText = "Sì"
                negativeText = "No"
            }
            "pt" -> {
                title = "Você tem 16 anos ou mais?"
                message =
                    "Para cumprir com o GDPR e outras leis de privacidade, precisamos confirmar se você tem pelo menos 16 anos."
                positiveText = "Sim"
                negativeText = "Não"
            }
            "pl" -> {
                title = "Czy masz 16 lat lub więcej?"
                message =
                    "Aby być zgodnym z RODO i innymi przepisami o ochronie danych, musimy potwierdzić, czy masz co najmniej 16 lat."
                positiveText = "Tak"
                negativeText = "Nie"
            }
            else -> {
                title = "Are you 16 or older?"
                message =
                    "To comply with the GDPR and other privacy laws, we need to confirm if you are at least 16 years old."
                positiveText = "Yes"
                negativeText = "No"
            }
        }
        // Not cancelable, so back or an outside tap does not close it; the user must pick one of
        // the two buttons.
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
            .setPositiveButton(positiveText) { dialogInterface, which ->
                showConsentForm(consentForm, activity, dialogInterface, which)
            }
            .setNegativeButton(negativeText) { dialogInterface, which ->
                handleUnderage(activity, menuItem, dialogInterface, which)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Opens the consent form over the activity, then closes the age dialog.
     */
    private fun showConsentForm(
        consentForm: ConsentForm,
        activity: MainActivity,
        dialogInterface: DialogInterface,
        whichButton: Int
    ) {
        consentForm.show(activity, ConsentDismissListener(activity))
        dialogInterface.dismiss()
    }

    private fun handleUnderage(
        activity: MainActivity,
        menuItem: MenuItem?,
        dialogInterface: DialogInterface,
        whichButton: Int
    ) {
        // The underage answer is kept through the activity's float preferences, with 1f as the
        // flag value.
        activity.saveFloatPreference(1f, "underage")
        // menuItem may be null, in which case nothing is hidden.
        menuItem?.isVisible = false
        // Request consent info again, tagged as under the age of consent
        val params =
            ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(true)
                .build()
        // Passes the platform's consent information to the activity through setAdStatus before the
        // controller is read below and asked for the update.
        MainActivity.setAdStatus(activity, UserMessagingPlatform.getConsentInformation(activity))

        val adController = MainActivity.getAdController(activity)!!

        // Both outcomes hide the same layout and start ads; the failure path only adds a toast.
        adController.requestConsentInfoUpdate(
            activity,
            params,
            { onConsentInfoReady(activity) },
            { onConsentInfoFailed(activity, it) }
        )
        // The age dialog is dismissed right after the request is sent, without waiting for either
        // callback.
        dialogInterface.dismiss()
    }

    private fun onConsentInfoReady(activity: MainActivity) {
        MainActivity.getBinding(activity).relativeLayout5.visibility = View.GONE
        MainActivity.startAds(activity)
    }


    /**
     * The form error is not shown; the user sees only a generic toast.
     */
    private fun onConsentInfoFailed(activity: MainActivity, error : FormError) {
        MainActivity.getBinding(activity).relativeLayout5.visibility = View.GONE
        MainActivity.startAds(activity)
        activity.showToast("Error")
    }
}
