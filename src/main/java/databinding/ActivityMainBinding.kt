/*
 * Wraps `activity_main`, inflated with no parent, and resolves `relativeLayout5`, the overlay
 * `MainActivity` shows until consent is settled.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import calculadora.amor.calculadoraamor.R

/** Hand-written view binding over layout/activity_main.xml. */
class ActivityMainBinding(val root: View) {
    val relativeLayout5: RelativeLayout = root.findViewById(R.id.relativeLayout5)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityMainBinding(inflater.inflate(R.layout.activity_main, null))
    }
}
