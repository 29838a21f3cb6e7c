/*
 * Shows the two-name entry screen. Submitting, by the button or the keyboard's done action, first
 * checks that both fields are filled. If they are, it plays a particle burst, may show an
 * interstitial, stores the names in the companion and navigates to the results. If either field is
 * empty, it reveals linearLayout1 with a shake animation. The binding exists only between
 * onCreateView and onDestroyView, and the density offsets set in onViewCreated tune the particle
 * speed used in submit.
 */
package calculadora.amor.calculadoraamor

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.binding.LayoutBinding
import com.plattysoft.leonids.ParticleSystem
import java.util.Locale

class Menu : Fragment() {
    private var binding: LayoutBinding? = null
    private var offsetY = 0f
    private var offsetX = 0f

    /**
     * Throws if read while the binding is null, that is, before onCreateView or after
     * onDestroyView.
     */
    private val viewBinding get() = binding!!

    /**
     * Returns true only for the done action, which consumes it; other actions return false and
     * keep the editor's default handling.
     */
    private fun handleEditorAction(menu: Menu, textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            menu.submit()
            return true
        }
        return false
    }

    private fun onSubmitClicked(menu: Menu, view: View) {
        menu.submit()
    }
    fun View.hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * Picks speed offsets by exact density value: 120, 240 and 320 dpi have their own pairs, and
     * every other density uses the default. For example, 320 dpi gives offsetX 1.2 and offsetY
     * 0.06, so submit passes a speed range of 1.8 to 0.66.
     */
    fun scaleForDensity() {
        val density = resources.displayMetrics.densityDpi
        when (density) {
            240 -> {
                offsetY = 0.04f
                offsetX = 0.1f
            }

            320 -> {
                offsetY = 0.06f
                offsetX = 1.2f
            }

            120 -> {
                offsetY = 0.002f
                offsetX = 0.05f
            }

            else -> {
                offsetY = 0.04f
                offsetX = 0.8f
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutBinding.inflate(inflater, container, false)
        val view = viewBinding.root
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no reference to the destroyed view hierarchy.
        binding = null
    }

    override fun onResume() {
        // The tag reads "menu" from onResume until onStop sets it back to an empty string.
        MainActivity.currentLanguageTag = "menu"
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        MainActivity.currentLanguageTag = ""
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (MainActivity.rateFlag) {
            (activity as MainActivity).checkRating()
        }
        // Only Spanish and Portuguese get their own heart image; any other language uses the
        // default one.
        val currentLanguage = Locale.getDefault().language
        if (currentLanguage == "es") {
            viewBinding.linearLayout2.setImageResource(R.drawable.spanish_heart)
        } else if (currentLanguage == "pt") {
            viewBinding.linearLayout2.setImageResource(R.drawable.portugues_heart)
        } else {
            viewBinding.linearLayout2.setImageResource(R.drawable.heart2x2)
        }
        val animFadeOut = AnimationUtils.loadAnimation(requireContext(), R.anim.fadeout1)
        viewBinding.textView2.startAnimation(animFadeOut)

        scaleForDensity()

        // The cast assumes the host is MainActivity; any other host would throw
        // ClassCastException.
        val supportActionBar = (activity as MainActivity).supportActionBar
        supportActionBar?.title = ""

        // Submit when the keyboard's done action is pressed
        viewBinding.snowfallView1.setOnEditorActionListener { textView, actionId, event ->
            handleEditorAction(this@Menu, textView, actionId, event)
        }

        // Set functionality for submit button
        viewBinding.button1.setOnClickListener {
            onSubmitClicked(this@Menu, it)
        }
    }
    fun submit() {
        val animShake = AnimationUtils.loadAnimation(context, R.anim.shake)
        // Both fields must hold text that is non-empty after trimming, so input of only spaces
        // counts as empty.
        if (viewBinding.imageView1.text.toString().trim().length > 0 && viewBinding.snowfallView1.text.toString().trim().length > 0) {
            // Any exception from the particle effect is ignored, so the rest of the submit still
            // runs.
            try {
                ParticleSystem(activity, 40, R.drawable.stat_sys_download, 3000)
                    .setScaleRange(.1f, .3f)
                    .setAcceleration(0.00005f, 270)
                    .setRotationSpeed(144f)
                    .setFadeOut(3000)
                    .setSpeedRange(0.6f + offsetX, 0.6f + offsetY)
                    .oneShot(viewBinding.button1, 30)
            } catch (x: Exception) {
            }
            val companion = MainActivity
            // count lives in MainActivity's companion, so the first submit skips the interstitial
            // and every later one calls showInterstitial. For example, count 0 shows none and
            // raises it to 1; the next submit shows one.
            if (companion.count >= 1) {
                (activity as MainActivity).showInterstitial()
            }
            companion.count = companion.count + 1
            requireView().hideKeyboard()
            // The names are saved before the fields are cleared, and navigation comes last, so
            // savedFirstName and savedSecondName hold the typed text when the results screen
            // opens.
            savedFirstName = viewBinding.imageView1.text.toString()
            savedSecondName = viewBinding.snowfallView1.text.toString()
            viewBinding.imageView1.setText("")
            viewBinding.snowfallView1.setText("")
            Navigation.findNavController(requireView()).navigate(R.id.action_menu_to_results)
        } else {
            viewBinding.linearLayout1.visibility = View.VISIBLE
            viewBinding.linearLayout1.startAnimation(animShake)
        }
    }

    /**
     * The setters are private, so only this class writes the names, while other classes can read
     * them.
     */
    companion object {
        var savedFirstName: String = ""
            private set
        var savedSecondName: String = ""
            private set
        private var savedResult: String = ""
    }
}
