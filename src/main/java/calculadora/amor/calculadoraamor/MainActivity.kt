/*
 * Sets the content with the `relativeLayout5` overlay visible, arms a repeating 11:30 alarm, then
 * asks the consent platform for an update. Once the status is known, `checkAdConsent` either loads
 * the consent form or hides the overlay and loads an interstitial. Float flags in the "prefs" file
 * (underage, premium, rated, mrated) gate the consent request, the privacy menu item and the
 * rating prompt. An interstitial is shown only when `adsEnabled` was set and an ad is loaded. The
 * companion helpers let other classes reach the private state and reload an ad through `startAds`.
 */
package calculadora.amor.calculadoraamor

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import databinding.ActivityMainBinding
import java.util.Calendar
import java.util.Locale

/**
 * Hosts the navigation graph (Menu, then namesResult) under the consent overlay relativeLayout5,
 * settles ad consent, loads and shows interstitials, and arms the daily reminder.
 */
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Set by `setAdStatus` in `onCreate` before the update request. In `checkAdConsent` a null
     * value makes the REQUIRED test false, so the overlay is hidden and ads start.
     */
    private var adController: ConsentInformation? = null
    private var consentForm: ConsentForm? = null
    var privacyItem: MenuItem? = null
        private set
    /**
     * Stays false until `setAdsEnabled(true)`; `showInterstitial` returns early while false, even
     * with an ad loaded.
     */
    private var adsEnabled = false
    var interstitialAd: InterstitialAd? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        armDailyReminder()
        // The overlay must cover the screen before the consent request, because only
        // `checkAdConsent` hides it again.
        resetViews()
        setAdStatus(this, UserMessagingPlatform.getConsentInformation(this))
        // `getPrefFloatDefaultNegative` gives -1 for a missing key, so only a stored 1 tags the
        // request as under the age of consent.
        val params = ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(getPrefFloatDefaultNegative("underage") == 1f).build()
        // Success and failure both end in `checkAdConsent`; after a failure the status was not
        // refreshed, so the last stored status decides whether the form loads.
        getAdController(this)!!.requestConsentInfoUpdate(this, params, { checkAdConsent() }) {
            showToast("Error")
            checkAdConsent()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item is hidden once underage is stored as 1, so only users not flagged underage can
        // reopen the form.
        privacyItem = menu.add(R.string.privacy).apply { isVisible = getPrefFloatDefaultNegative("underage") != 1f }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Compares by reference with the single item added in `onCreateOptionsMenu`; every other
        // item goes to the superclass.
        if (item != privacyItem) return super.onOptionsItemSelected(item)
        // While no form was loaded, `consentForm` is null, nothing shows, and the selection is
        // still reported as handled.
        consentForm?.show(this, ConsentDismissListener(this))
        return true
    }

    private fun armDailyReminder() {
        // Notification channels exist only from API 26, so older devices skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel("calculadora.amor.calculadoraamor", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 11
        calendar[Calendar.MINUTE] = 30
        calendar[Calendar.SECOND] = 0
        // Example: started at 14:00, 11:30:00 today has already passed, so the first trigger moves
        // to 11:30 tomorrow; started at 09:00, it fires today.
        if (calendar.timeInMillis <= System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1)
        // The same request code and intent on every start give a matching PendingIntent, so
        // AlarmManager replaces the earlier alarm rather than adding a second one.
        val alarmIntent = PendingIntent.getBroadcast(this, 0, Intent(this, MemoBroadcast::class.java), PendingIntent.FLAG_IMMUTABLE)
        (getSystemService(Context.ALARM_SERVICE) as AlarmManager).setInexactRepeating(
            AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, alarmIntent
        )
    }

    private fun prefs() = getSharedPreferences("prefs", Context.MODE_PRIVATE)

    fun saveFloatPreference(value: Float, key: String) = prefs().edit().putFloat(key, value).apply()

    /**
     * Every flag check compares against 1 or 5, so an unset key (-1) never matches.
     */
    fun getPrefFloatDefaultNegative(key: String) = prefs().getFloat(key, -1f)

    /** A purchase flag; no billing code exists, so nothing in the app stores it. */
    fun isPremium() = getPrefFloatDefaultNegative("premium") == 1f

    fun resetViews() {
        binding.relativeLayout5.visibility = View.VISIBLE
    }

    fun checkAdConsent() {
        // The form loads only for REQUIRED and a non-premium user. Unknown, not required and
        // obtained statuses, or premium, hide the overlay and load an ad.
        if (adController?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED && !isPremium()) {
            UserMessagingPlatform.loadConsentForm(this, ConsentLoadSuccessListener(this, Locale.getDefault().language, privacyItem), ConsentLoadFailureListener(this))
        } else {
            binding.relativeLayout5.visibility = View.GONE
            startAds(this)
        }
    }

    fun showToast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    fun setAdsEnabled(enabled: Boolean) {
        adsEnabled = enabled
    }

    fun setInterstitialAd(ad: InterstitialAd?) {
        interstitialAd = ad
    }

    fun showInterstitial() {
        // Returns silently when no ad is loaded.
        val ad = interstitialAd ?: return
        if (!adsEnabled) return
        ad.fullScreenContentCallback = FullScreenAdCallback(this)
        ad.show(this)
    }

    /**
     * Without an app that handles market URIs, the exception is swallowed and nothing opens.
     */
    fun openMarket() = try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (_: ActivityNotFoundException) {
    }

    /** Asks once a run, after a calculation, unless the user already rated. */
    fun checkRating() {
        // Skips when no calculation happened in this run (count 0), when rated holds 1 from this
        // dialog, or when mrated holds 5.
        if (count == 0 || getPrefFloatDefaultNegative("rated") == 1f || getPrefFloatDefaultNegative("mrated") == 5f) return
        rateFlag = false
        AlertDialog.Builder(this)
            .setMessage(R.string.rateus)
            .setPositiveButton(R.string.rate) { _, _ ->
                saveFloatPreference(1f, "rated")
                openMarket()
            }
            .setNegativeButton(R.string.later, null)
            .show()
    }

    fun shareApp() {
        val text = "${getString(R.string.share_text)} https://play.google.com/store/apps/details?id=$packageName"
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    companion object {
        /** Calculations made in this run. */
        var count = 0
        var rateFlag = true
        var currentLanguageTag = ""

        fun setConsentForm(activity: MainActivity, form: ConsentForm) {
            activity.consentForm = form
        }

        fun getAdController(activity: MainActivity) = activity.adController

        fun setAdStatus(activity: MainActivity, controller: ConsentInformation) {
            activity.adController = controller
        }

        fun getBinding(activity: MainActivity) = activity.binding

        /**
         * The load answers through `InterstitialLoadCallback`; until then `interstitialAd` keeps
         * its previous value.
         */
        fun startAds(activity: MainActivity) = InterstitialAd.load(activity, InterstitialLoadCallback(activity))

        /**
         * Loads the next ad as soon as one is dismissed, so a later `showInterstitial` has one
         * ready.
         */
        fun onInterstitialDismissed(activity: MainActivity) = startAds(activity)
    }
}
