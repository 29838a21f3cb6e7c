/*
 * Inflates `names_result` and resolves its views into typed fields. These cover the heart text,
 * each name with its digit-sum working and final number, the progress bar and result name, the
 * next and share buttons, and the star rating block. Every lookup runs in the constructor, so a
 * missing id or a view of another type fails right there rather than on first use.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import calculadora.amor.calculadoraamor.R

/** Hand-written view binding over layout/names_result.xml, the result screen. */
class NamesResultBinding(val root: View) {
    val heartText: TextView = root.findViewById(R.id.heartText)
    val calcLayout: LinearLayout = root.findViewById(R.id.calcLayout)
    val nombre1: TextView = root.findViewById(R.id.nombre1)
    val nombre1calc: TextView = root.findViewById(R.id.nombre1calc)
    val nombre1num: TextView = root.findViewById(R.id.nombre1num)
    val nombre2: TextView = root.findViewById(R.id.nombre2)
    val nombre2calc: TextView = root.findViewById(R.id.nombre2calc)
    val nombre2num: TextView = root.findViewById(R.id.nombre2num)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val resultLayout: LinearLayout = root.findViewById(R.id.resultLayout)
    val resultName: TextView = root.findViewById(R.id.resultName)
    val nextButton: Button = root.findViewById(R.id.nextButton)
    val shareButton: Button = root.findViewById(R.id.shareButton)
    val rateLayout: LinearLayout = root.findViewById(R.id.rateLayout)
    val rateText: TextView = root.findViewById(R.id.rateText)
    val starsLayout: LinearLayout = root.findViewById(R.id.starsLayout)
    /**
     * The backgrounds of these five stars switch between the `star_rated` and `star_unrated`
     * drawables as a rating is chosen, which `RatingTest` checks.
     */
    val star1: ImageButton = root.findViewById(R.id.star1)
    val star2: ImageButton = root.findViewById(R.id.star2)
    val star3: ImageButton = root.findViewById(R.id.star3)
    val star4: ImageButton = root.findViewById(R.id.star4)
    val star5: ImageButton = root.findViewById(R.id.star5)
    val rateHint: TextView = root.findViewById(R.id.rateHint)
    val rateButton: Button = root.findViewById(R.id.rateButton)

    companion object {
        // The view is always inflated unattached and then added by hand, so `parent` must be
        // non-null whenever `attachToParent` is true.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            NamesResultBinding(inflater.inflate(R.layout.names_result, parent, false).also { if (attachToParent) parent!!.addView(it) })
    }
}
