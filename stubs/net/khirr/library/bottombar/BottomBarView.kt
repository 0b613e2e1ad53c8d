// Stand-in for net.khirr.library.bottombar.BottomBarView (the Android-Bottom-Bar library, not served
// by any reachable registry): the container a layout declares and BottomBar fills with its items.
package net.khirr.library.bottombar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class BottomBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL
    }
}
