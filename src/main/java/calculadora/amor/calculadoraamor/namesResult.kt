/*
 * Shows the outcome of a name-matching calculation in steps. onViewCreated adds up letter values
 * of Menu.savedFirstName, reduces the total to one digit and types the working into nombre1calc. A
 * delayed post then runs showFirstResult for Menu.savedSecondName, which in turn posts
 * showSecondResult to swap the working for a progress bar, a result name and a percentage looked
 * up from string resources keyed by both digits. sum and expression are shared across these steps,
 * and one typing runnable serves every typeText call, so each step waits for the previous text to
 * finish. A star rating block is shown until a rating has been stored.
 */
package calculadora.amor.calculadoraamor

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import databinding.NamesResultBinding

class namesResult : Fragment() {


    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding assumes it is non-null in
     * between.
     */
    private var binding: NamesResultBinding? = null

    /**
     * Running total and its printed working, shared by sumLetterValues, addToSum and reduceSum;
     * each name's count resets both first.
     */
    private var sum = 0
    private var expression = ""
    /**
     * Star count last chosen, 1 to 5; it stays 0 until a star is tapped, and the rate button only
     * gets its listener after that.
     */
    private var selectedOption = 0
    /**
     * Stars in order, filled in onViewCreated only when the rating block is shown; selectOption
     * indexes into it.
     */
    private var optionButtons: ArrayList<ImageButton>? = null

    // Animation variables
    private var typedCount = 0

    /**
     * Text, target view and progress of the single typing run; typeText overwrites them, so
     * starting a new run abandons the old one.
     */
    private var fullText = ""

    private var typingView: TextView? = null

    /**
     * Milliseconds between characters; the delays between steps are also multiples of it.
     */
    private var charDelay = 50L

    /**
     * Separate handlers let onDestroyView drop typing, the second-name step and the result step;
     * Handler() binds to the looper of the thread that constructs the fragment.
     */
    private val typingHandler: Handler = Handler()

    private val resultHandler: Handler = Handler()

    private val delayHandler: Handler = Handler()

    // Reveals fullText one character at a time
    private val typeRunnable = object : Runnable {
        override fun run() {
            // Shows the first typedCount characters, then advances. For a 3-character text, runs
            // show 0, 1, 2 and 3 characters, then typedCount is 4 and nothing is reposted, so a
            // run takes length+1 ticks.
            typingView!!.text = fullText.subSequence(0, typedCount++)
            if (typedCount <= fullText.length) {
                typingHandler.postDelayed(this, charDelay)
            }
        }
    }

    private fun getBinding(): NamesResultBinding = binding!!

    /**
     * Goes to the namesMore screen through the navigation action.
     */
    private fun openNextScreen(view: View) {
        Navigation.findNavController(requireView()) .navigate(R.id.action_namesResult_to_namesMore)
    }

    /**
     * Delegates sharing to the hosting MainActivity; the cast throws if the fragment sits in
     * another activity.
     */
    private fun shareApp(view: View) {
        (activity as MainActivity).shareApp()
    }

    /**
     * Second step: repeats the first-name count for Menu.savedSecondName and types its working
     * into nombre2calc. Example: "Maria" gives 4+1+9+9+1=24, then 2+4=6, so nombre2num shows 6.
     */
    private fun showFirstResult(arrowRight: Animation, sumStart: Int, arrowLeft: Animation) {
        getBinding().nombre1num.startAnimation(arrowRight)

        sum = 0
        expression = ""
        sumLetterValues(Menu.savedSecondName)

        getBinding().nombre2.text = Menu.savedSecondName

        // Drops the trailing plus left by addToSum and appends the total; a name with no matching
        // letters gives "=0".
        expression = "${expression.dropLast(1)}=$sum"
        if (sum >= 10) {
            do {
                reduceSum()
            } while (sum >= 10)
        }

        getBinding().nombre2num.text = sum.toString()

        typeText(expression, getBinding().nombre2calc)

        // Typing this working takes length+1 ticks, so the result step starts about three ticks
        // after it ends; starting earlier would cut the typing short, because typeText restarts
        // the shared runnable.
        resultHandler.postDelayed({
            showSecondResult(sumStart, arrowLeft)
        }, (expression.length + 4) * charDelay)
    }

    /**
     * Final step: the two one-digit sums form resource keys; for example, sumStart 1 and sum 6
     * give "perc16" and "name16".
     */
    private fun showSecondResult(sumStart: Int, arrowLeft: Animation) {
        getBinding().calcLayout.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out))
        getBinding().calcLayout.visibility = View.INVISIBLE

        getBinding().progressBar.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in))
        getBinding().progressBar.visibility = View.VISIBLE
        // A missing key yields "", whose toInt throws; the catch leaves the bar unanimated instead
        // of failing.
        try {
            animateProgress(getBinding().progressBar, getStringByName("perc$sumStart$sum").toInt())
        } catch (_: Exception) {
        }

        getBinding().resultName.text = getStringByName("name$sumStart$sum")

        // Replaces the initials in heartText with the percentage.
        typeText("${getStringByName("perc$sumStart$sum")}%", getBinding().heartText)

        getBinding().resultLayout.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in).apply {
            fillAfter = true
        })
        getBinding().resultLayout.visibility = View.VISIBLE
        getBinding().nombre2num.startAnimation(arrowLeft)
    }


    private fun onOption1Click(view: View) = selectOption(1)
    private fun onOption2Click(view: View) = selectOption(2)
    private fun onOption3Click(view: View) = selectOption(3)
    private fun onOption4Click(view: View) = selectOption(4)
    private fun onOption5Click(view: View) = selectOption(5)

    /**
     * Resets all five stars, then fills from index option-1 down to 0, so option 3 fills star1 to
     * star3, and reveals the rate button.
     */
    private fun selectOption(option: Int) {
        getBinding().rateHint.visibility = View.VISIBLE
        getBinding().rateButton.visibility = View.VISIBLE
        getBinding().rateButton.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in_btn))
        getBinding().star1.setBackgroundResource(R.drawable.star_unrated)
        getBinding().star2.setBackgroundResource(R.drawable.star_unrated)
        getBinding().star3.setBackgroundResource(R.drawable.star_unrated)
        getBinding().star4.setBackgroundResource(R.drawable.star_unrated)
        getBinding().star5.setBackgroundResource(R.drawable.star_unrated)
        for (i in option - 1 downTo 0) optionButtons!![i].setBackgroundResource(R.drawable.star_rated)
        selectedOption = option
        getBinding().rateButton.alpha = 1f
        getBinding().rateButton.setOnClickListener { onRateClick(it) }
    }

    /**
     * Both branches hide the rating block and store 5 under "mrated", which onViewCreated checks
     * to hide the block next time; only four or five stars enable ads and open the store through
     * MainActivity.
     */
    private fun onRateClick(view: View) {
        if (selectedOption >= 4) {
            (activity as MainActivity).setAdsEnabled(true)
            getBinding().starsLayout.visibility = View.GONE
            getBinding().rateButton.visibility = View.GONE
            getBinding().rateHint.visibility = View.GONE
            getBinding().rateText.text = getString(R.string.rateusrated)
            (activity as MainActivity).openMarket()
            (activity as MainActivity).saveFloatPreference(5f, "mrated")
        } else {
            getBinding().starsLayout.visibility = View.GONE
            getBinding().rateButton.visibility = View.GONE
            getBinding().rateHint.visibility = View.GONE
            getBinding().rateText.text = getString(R.string.rateusrated)
            (activity as MainActivity).saveFloatPreference(5f, "mrated")
        }
    }

    /**
     * Records n in the working with a trailing plus, which callers remove with dropLast(1).
     */
    private fun addToSum(n: Int) { expression += "$n+"; sum += n }

    /**
     * Animates the bar's progress property from its current value to target over 2000 ms.
     */
    private fun animateProgress(bar: ProgressBar, target: Int) {
        ObjectAnimator.ofInt(bar, "progress", target).apply {
            duration = 2000
            start()
        }
    }

    // Adds the numeric value (1-9) of each letter of the name
    private fun sumLetterValues(word: String) {
        // Letters are uppercased before matching, and any character outside the table, such as a
        // space or digit, adds nothing.
        for (letter in word.trim().uppercase()) {
            when (letter) {
                in "AJSÁÀ" -> addToSum(1)
                in "BKT" -> addToSum(2)
                in "CLUÚÙ" -> addToSum(3)
                in "DMV" -> addToSum(4)
                in "ENWÉÈ" -> addToSum(5)
                in "FOXÓÒ" -> addToSum(6)
                in "GPY" -> addToSum(7)
                in "HQZ" -> addToSum(8)
                in "IRÍÌ" -> addToSum(9)
            }
        }
    }



    // Replaces the sum with the sum of its digits
    fun reduceSum() {
        // Works on the decimal digits of the total; for 24 it sets sum to 6 and appends "\n2+4=6",
        // while three-digit totals take the first branch.
        val digits = sum.toString()
        val first = digits.substring(0, 1).toInt()
        val second = digits.substring(1, 2).toInt()
        if (sum >= 100) {
            val third = digits.substring(2, 3).toInt()
            sum = first + second + third
            expression += "\n$first+$second+$third=$sum"
        } else {
            sum = first + second
            expression += "\n$first+$second=$sum"
        }
    }

    fun getStringByName(name: String): String {
        return try {
            // getIdentifier returns 0 for an unknown name and getString then throws, so unknown
            // keys give an empty string.
            val resId = resources.getIdentifier(name, "string", requireContext().packageName)
            resources.getString(resId)
        } catch (_: Exception) { "" }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = NamesResultBinding.inflate(inflater, container, false)
        return binding!!.root

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // After this, getBinding throws, so pending typing and result steps are dropped here.
        typingHandler.removeCallbacksAndMessages(null)
        resultHandler.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacksAndMessages(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)


        getBinding().nextButton.setOnClickListener() { view ->
            openNextScreen(view)
        }

        getBinding().shareButton.setOnClickListener() { view ->
            shareApp(view)
        }

        val menuInstance = Menu
        // Shows the initials of both trimmed names until the percentage replaces them.
        getBinding().heartText.text =
            "${menuInstance.savedFirstName.trim()[0]}+${menuInstance.savedSecondName.trim()[0]}"

        val arrowRight =
            AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in).apply { fillAfter = true }
        val arrowLeft =
            AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in).apply { fillAfter = true }


        // The view is created again for the same fragment after going back to it, so the last
        // counts are cleared before the first name is counted.
        sum = 0
        expression = ""
        sumLetterValues(menuInstance.savedFirstName)
        getBinding().nombre1.text = menuInstance.savedFirstName
        getBinding().nombre2.text = menuInstance.savedSecondName

        expression = "${expression.dropLast(1)}=$sum"
        if (sum >= 10) {
            do {
                reduceSum()
            } while (sum >= 10)
        }
        // Kept as the first digit of the resource keys, since showFirstResult reuses sum for the
        // second name.
        val sumStart = sum
        getBinding().nombre1num.text = sum.toString()

        typeText(expression, getBinding().nombre1calc)

        // Waits about eight ticks past the end of the first typing run before the second name
        // starts.
        delayHandler.postDelayed({
            showFirstResult(arrowRight, sumStart, arrowLeft)
        }, (expression.length + 9) * charDelay)

        val rated =(activity as MainActivity).getPrefFloatDefaultNegative("mrated")

        val rated1 = (activity as MainActivity).getPrefFloatDefaultNegative("rated")
        // A stored rating under either key hides the rating block and skips the star wiring, so
        // optionButtons stays null.
        if (rated == 5f || rated1 == 1f) {
            getBinding().rateLayout.visibility = View.GONE
            return
        }

        getBinding().star1.setOnClickListener { onOption1Click(it) }
        getBinding().star2.setOnClickListener { onOption2Click(it) }
        getBinding().star3.setOnClickListener { onOption3Click(it) }
        getBinding().star4.setOnClickListener { onOption4Click(it) }
        getBinding().star5.setOnClickListener { onOption5Click(it) }

        optionButtons = ArrayList()
        optionButtons = arrayListOf(
            getBinding().star1,
            getBinding().star2,
            getBinding().star3,
            getBinding().star4,
            getBinding().star5
        )

        getBinding().rateLayout.visibility = View.VISIBLE
    }

    /**
     * Starts a new typing run for text in textView after one tick, removing any pending run first
     * so two runs never alternate on the shared state.
     */
    fun typeText(text: String, textView: TextView) {
        fullText = text
        typedCount = 0
        typingView = textView
        textView.text = ""
        typingHandler.removeCallbacks(typeRunnable)
        typingHandler.postDelayed(typeRunnable, charDelay)
    }

}
