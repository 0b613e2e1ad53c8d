// Stand-in for com.robohorse.pagerbullet.PagerBullet (a ViewPager with a row of page bullets, not
// served by any reachable registry): a ViewPager over a centred row with one bullet per page, the
// current page's bullet in the active colour.
package com.robohorse.pagerbullet

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.fenranex.v2.maturedating.R

class PagerBullet @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    // A FragmentPagerAdapter adds its pages into the pager by id, so the pager needs one that stays
    // the same when the activity is recreated (an id resource of the app, res/values/ids_stubs.xml).
    val viewPager: ViewPager = ViewPager(context).apply { id = R.id.pager_bullet_view_pager }
    private val bullets = LinearLayout(context).apply { gravity = Gravity.CENTER }
    private var activeColor = 0xFF3F51B5.toInt()
    private var inactiveColor = 0xFFBDBDBD.toInt()

    init {
        orientation = VERTICAL
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(bullets, LayoutParams(LayoutParams.MATCH_PARENT, dp(24)))
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = colourBullets()
        })
    }

    fun setIndicatorTintColorScheme(activeColor: Int, inactiveColor: Int) {
        this.activeColor = activeColor
        this.inactiveColor = inactiveColor
        colourBullets()
    }

    /** Rebuilds the bullets for the adapter's current page count. */
    fun invalidateBullets() {
        bullets.removeAllViews()
        val count = viewPager.adapter?.count ?: 0
        if (count > 1) {
            repeat(count) {
                val bullet = View(context).apply {
                    background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
                }
                bullets.addView(bullet, LayoutParams(dp(8), dp(8)).apply { setMargins(dp(4), 0, dp(4), 0) })
            }
        }
        colourBullets()
    }

    private fun colourBullets() {
        for (i in 0 until bullets.childCount) {
            (bullets.getChildAt(i).background as GradientDrawable)
                .setColor(if (i == viewPager.currentItem) activeColor else inactiveColor)
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
