/*
 * Looks up six views of the names screen once, when constructed, and exposes them as typed fields.
 * `inflate` builds the tree unattached and adds it to `parent` itself only when `attachToParent`
 * is set.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import calculadora.amor.calculadoraamor.R

/** Hand-written view binding over layout/layout.xml, the names screen. */
class LayoutBinding(val root: View) {
    val textView2: TextView = root.findViewById(R.id.textView2)
    val linearLayout2: ImageView = root.findViewById(R.id.linearLayout2)
    val imageView1: EditText = root.findViewById(R.id.imageView1)
    val snowfallView1: EditText = root.findViewById(R.id.snowfallView1)
    val linearLayout1: TextView = root.findViewById(R.id.linearLayout1)
    val button1: Button = root.findViewById(R.id.button1)

    /**
     * With `attachToParent` true, `parent` must be non-null or the `!!` throws; with false, a null
     * `parent` is accepted.
     */
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            LayoutBinding(inflater.inflate(R.layout.layout, parent, false).also { if (attachToParent) parent!!.addView(it) })
    }
}
