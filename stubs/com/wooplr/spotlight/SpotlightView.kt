// Stand-in for com.wooplr.spotlight.SpotlightView (a spotlight/tutorial overlay library that no
// reachable registry serves). The callers only hold it in a field and use inherited View members
// (isShown, dispatchTouchEvent), so a plain FrameLayout subclass serves them.
package com.wooplr.spotlight

import android.content.Context
import android.widget.FrameLayout

class SpotlightView(context: Context) : FrameLayout(context)
