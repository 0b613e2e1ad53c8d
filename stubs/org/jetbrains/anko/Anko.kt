// Stand-in for the Anko library (org.jetbrains.anko, commons + sdk layouts), which no reachable
// registry serves: only alert/customView/verticalLayout/editText/checkBox/selector/dip/padding/
// wrapContent and the members their lambdas call, built on android.app.AlertDialog and LinearLayout.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StringRes

val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

/** Sets the same padding on all four sides; reads the left one. */
var View.padding: Int
    get() = paddingLeft
    set(value) = setPadding(value, value, value, value)

/** Collects the dialog's parts; nothing is shown until [show]. */
class AlertBuilder(val ctx: Context) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(ctx)

    var title: CharSequence? = null
        set(value) {
            field = value
            builder.setTitle(value)
        }

    fun positiveButton(@StringRes buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(@StringRes buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)

/** The views built by [dsl] become the dialog's content. */
fun AlertBuilder.customView(dsl: ViewManager.() -> Unit) {
    val container = FrameLayout(ctx)
    container.dsl()
    builder.setView(container)
}

fun Context.selector(title: CharSequence? = null, items: List<CharSequence>, onClick: (DialogInterface, Int) -> Unit) {
    AlertDialog.Builder(this)
        .setTitle(title)
        .setItems(items.toTypedArray()) { dialog, which -> onClick(dialog, which) }
        .show()
}

/** A vertical LinearLayout whose children may set their own LinearLayout params. */
open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent): T {
        layoutParams = LinearLayout.LayoutParams(width, height)
        return this
    }
}

private val ViewManager.ctx: Context
    get() = (this as View).context

/** Runs [init] on the new view, then adds it (with the params it set, or [width] x wrap content). */
private fun <T : View> ViewManager.add(view: T, width: Int, init: T.() -> Unit): T {
    view.init()
    addView(view, view.layoutParams ?: ViewGroup.LayoutParams(width, wrapContent))
    return view
}

fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    add(_LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }, ViewGroup.LayoutParams.MATCH_PARENT, init)

fun ViewManager.editText(init: EditText.() -> Unit): EditText =
    add(EditText(ctx), ViewGroup.LayoutParams.MATCH_PARENT, init)

fun ViewManager.checkBox(init: CheckBox.() -> Unit): CheckBox =
    add(CheckBox(ctx), ViewGroup.LayoutParams.MATCH_PARENT, init)
