/*
 * Shows one string resource per page from a fixed array. Each next tap moves the index forward,
 * and the tap on the last page finishes the activity. The result is set in onCreate, before the
 * first page is shown. open starts it for a result under WELCOME_INTRO_REQUEST_CODE.
 */
package com.fenranex.v2.maturedating.views.intro.welcome

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityWelcomeIntroBinding

/**
 * A short welcome: a few pages of text stepped through with "next"; closing it in any way returns
 * RESULT_CLOSED to the opener.
 */
class WelcomeIntroActivity : BaseActivity() {

    private lateinit var binding: ActivityWelcomeIntroBinding
    private val pages = intArrayOf(R.string.welcome_intro_page_1, R.string.welcome_intro_page_2, R.string.welcome_intro_page_3)
    /**
     * Index into pages, from 0 to pages.size - 1. It isn't saved in the instance state, so a
     * recreated activity starts again at the first page.
     */
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWelcomeIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        title = getString(R.string.welcome)
        // Opened again from the menu, the intro can be left with the back arrow.
        if (intent.getBooleanExtra(EXTRA_FROM_MENU, false)) {
            setBackArrow(binding.toolbar)
        }
        // Set before the user can leave, so back, the arrow and the final tap all return it.
        setResult(RESULT_CLOSED)

        binding.nextButton.setOnClickListener {
            // With three pages, taps on pages 0 and 1 move forward and the tap on page 2 finishes.
            if (page < pages.size - 1) {
                page++
                showPage()
            } else {
                finish()
            }
        }
        showPage()
    }

    private fun showPage() {
        // The {app_name} placeholder in each page's text is replaced with the app's name.
        binding.bodyTextView.text = getString(pages[page]).replace("{app_name}", getString(R.string.app_name))
        binding.nextButton.setText(if (page == pages.size - 1) R.string.close else R.string.next)
    }

    companion object {
        const val WELCOME_INTRO_REQUEST_CODE = 4101
        /**
         * RESULT_FIRST_USER keeps this result apart from RESULT_OK and RESULT_CANCELED.
         */
        const val RESULT_CLOSED = Activity.RESULT_FIRST_USER
        private const val EXTRA_FROM_MENU = "fromMenu"

        fun open(activity: BaseActivity, fromMenu: Boolean) {
            val intent = Intent(activity, WelcomeIntroActivity::class.java)
            intent.putExtra(EXTRA_FROM_MENU, fromMenu)
            activity.startActivityForResult(intent, WELCOME_INTRO_REQUEST_CODE)
        }
    }
}
