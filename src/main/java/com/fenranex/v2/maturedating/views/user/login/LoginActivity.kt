/*
 * Runs the login screen: a four-page tutorial pager, a disclaimer with tappable links, and buttons
 * that start Facebook, Google or email sign-in. Facebook and Google sign-in only start after the
 * PrivacyPolicyEasy dialog reports acceptance, and they report back through two
 * LoginSuccessCallback objects that both lead to onLoginSucceeded or showLoginError.
 * onLoginSucceeded stores the user id and session token, reconnects the socket, saves the
 * installation in the background, logs a registration event and replaces the task with
 * MainActivity. It forwards this activity's extras plus CAME_FROM_LOGIN. The companion's open
 * helpers start this screen with a "type" extra, and that extra reaches MainActivity through the
 * forwarded extras.
 */
package com.fenranex.v2.maturedating.views.user.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.facebook.appevents.AppEventsConstants
import com.parse.ParseException
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Analytics
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.InstallationManager
import com.fenranex.v2.maturedating.base.SocketDataSource
import com.fenranex.v2.maturedating.databinding.ActivityLoginBinding
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.libs.SnackbarHelper
import com.fenranex.v2.maturedating.libs.ViewHelper
import com.fenranex.v2.maturedating.libs.dialog.privacypolicy.PrivacyPolicyEasy
import com.fenranex.v2.maturedating.libs.form.bottomsheetdialog.OptionBottomSheetDialogItem
import com.fenranex.v2.maturedating.libs.form.bottomsheetdialog.OptionsBottomSheetDialogFragment
import com.fenranex.v2.maturedating.libs.tabs.TabsViewPagerAdapter
import com.fenranex.v2.maturedating.listeners.NewMessageListener
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.models.sharepreferences.UserSharePreferences
import com.fenranex.v2.maturedating.views.MainActivity
import com.fenranex.v2.maturedating.views.user.login.email.EmailLoginActivity
import com.fenranex.v2.maturedating.views.user.login.facebook.FacebookLoginVanilla
import com.fenranex.v2.maturedating.views.user.login.google.GoogleLogin
import com.fenranex.v2.maturedating.views.user.login.helper.LoginSuccessCallback
import com.fenranex.v2.maturedating.views.user.login.tutorial.LoginTutorialFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginActivity : BaseActivity() {

    /**
     * Target for the error snackbars; it is looked up in onCreate, so it is null until then.
     */
    private var coordinatorLayout: CoordinatorLayout? = null
    private var facebookOptionContainer: RelativeLayout? = null
    private var moreOptionsButton: RelativeLayout? = null

    private lateinit var binding: ActivityLoginBinding

    /**
     * Created in onCreate; calls made earlier go through ?. and do nothing.
     */
    var facebookLogin: FacebookLoginVanilla? = null

    /**
     * Built on first access with GOOGLE_REQUEST_CODE. onCreate touches it first when it assigns
     * the callback, and onActivityResult touches it on every result.
     */
    val googleLogin: GoogleLogin by lazy {
        GoogleLogin(this, GOOGLE_REQUEST_CODE)
    }

    /**
     * Facebook login runs only when the PrivacyPolicyEasy callback reports acceptance; a refusal
     * leaves the screen unchanged.
     */
    fun onFacebookContainerClick(view: View) {
        PrivacyPolicyEasy.show(this) { isAccepted ->
            if (isAccepted) {
                facebookLogin?.login()
            }
        }
    }

    /**
     * Uses the same acceptance gate as the container click and is wired to the all-options
     * Facebook button; the result arrives in facebookCallback.
     */
    fun onAllOptionsFacebookClick(view: View) {
        PrivacyPolicyEasy.show(this) { isAccepted ->
            if (isAccepted) {
                facebookLogin?.login()
            }
        }
    }

    /**
     * Google login is reached only on acceptance, and its outcome comes back through
     * googleCallback.
     */
    fun onAllOptionsGoogleClick(view: View) {
        PrivacyPolicyEasy.show(this) { isAccepted ->
            if (isAccepted) {
                googleLogin.login()
            }
        }
    }

    /**
     * Email sign-in skips the privacy dialog entirely and hands over to EmailLoginActivity.
     */
    fun onAllOptionsEmailClick(view: View) {
        open(EmailLoginActivity::class.java)
    }

    /**
     * Builds a bottom sheet with the Google entry first and the email entry second. Their ids,
     * GOOGLE_OPTION_ID and EMAIL_OPTION_ID, are what onOptionItemSelected compares to tell the
     * choice apart.
     */
    fun onMoreOptionsClick(view: View) {
        val options = ArrayList<OptionBottomSheetDialogItem>()

        options.add(
            OptionBottomSheetDialogItem(
                GOOGLE_OPTION_ID,
                R.drawable.ic_google_plus,
                getString(R.string.login_with_google),
                R.color.colorGooglePlus
            )
        )

        options.add(
            OptionBottomSheetDialogItem(
                EMAIL_OPTION_ID,
                R.drawable.ic_email_white_24dp,
                getString(R.string.login_with_email),
                R.color.colorEmail
            )
        )

        val optionsFragment = OptionsBottomSheetDialogFragment.newInstance(activity, options) {
            onOptionItemSelected(it)
        }

        // Skips showing the sheet once the activity is finishing, for example after a successful
        // login has already called finish.
        if (!isFinishing) {
            optionsFragment.show(supportFragmentManager, null)
        }
    }


    /**
     * Mirrors the main buttons: email opens directly, while Google goes through the privacy dialog
     * first. An item with any other id is ignored.
     */
    private fun onOptionItemSelected(item: OptionBottomSheetDialogItem) {
        if (item.id == EMAIL_OPTION_ID) {
            open(EmailLoginActivity::class.java)
        } else if (item.id == GOOGLE_OPTION_ID) {
            PrivacyPolicyEasy.show(this) { isAccepted ->
                if (isAccepted) {
                    googleLogin.login()
                }
            }
        }
    }

    /**
     * Common success path for both providers. The order is: persist credentials, connect the
     * socket, save the installation, build the MainActivity intent, log the event, forward extras,
     * fetch conversations, then finish and start MainActivity.
     */
    private fun onLoginSucceeded() {
        try {
            // The logged user is read twice; either value is null when no user is logged in, and
            // the null checks below then skip the write.
            val userId = User.getLoggedUser()?.getObjectId()
            val sessionToken = User.getLoggedUser()?.getSessionToken()

            // Only non-empty values overwrite the stored preferences, so a blank id or token keeps
            // whatever was stored before.
            if (userId != null && userId.isNotEmpty()) {
                UserSharePreferences.getCurrentUser().userId = userId
            }

            if (sessionToken != null && sessionToken.isNotEmpty()) {
                UserSharePreferences.getCurrentUser().sessionToken = sessionToken
            }
        } catch (e: Exception) {
        }

        // Runs after the preference writes above, so any stored id and token are already in place
        // when the connection is forced.
        SocketDataSource.getInstance().forceConnect()

        // The installation save runs on the io scheduler and is observed on the main thread. Both
        // handlers are empty, so its success or failure does not affect the navigation below.
        val saveSubscription = InstallationManager.saveAfterLogin()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})

        addDisposable(saveSubscription)

        val intent = Intent(getActivity(), MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK clears the current task, so MainActivity becomes its
        // root and Back does not lead back to this screen.
        intent.addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )

        // The Facebook event is logged inside a try with an empty catch, so a throwing logger
        // cannot stop the switch to MainActivity.
        try {
            val facebookParams = Bundle()
            facebookParams.putString("androidIdentifier", "com.example.datingapp")
            Application.instance.facebookLogger.logEvent(
                AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,
                facebookParams
            )
        } catch (e: Exception) {
        }


        // Copies this activity's extras, such as "type" and "userInfoId" set by the companion
        // openers, and adds CAME_FROM_LOGIN = true. A launch without extras starts from an empty
        // Bundle, so MainActivity then receives only the flag.
        val extras = getIntent().extras ?: Bundle()
        extras.putBoolean(CAME_FROM_LOGIN, true)
        intent.putExtras(extras)

        // The conversation fetch is started before this activity finishes and MainActivity starts.
        NewMessageListener.getInstance().fetchFullConversations()
        finish()
        startActivity(intent)
    }

    /**
     * EMAIL_TAKEN gets its own message. Any other code, including a null exception where e?.code
     * is null, falls to the generic message, and the third snackbar argument differs between the
     * two cases.
     */
    private fun showLoginError(e: ParseException?) {
        when (e?.code) {
            ParseException.EMAIL_TAKEN -> SnackbarHelper.createSimpleSnackbar(
                coordinatorLayout,
                getString(R.string.email_already_taken),
                true
            )

            else -> SnackbarHelper.createSimpleSnackbar(
                coordinatorLayout,
                getString(R.string.an_error_has_occurred),
                false
            )
        }
    }

    /**
     * Analytics records the Google login only for returning users, when isNewUser is false. New
     * and returning users both continue to onLoginSucceeded. On error the snackbar is shown before
     * the exception is logged.
     */
    private val googleCallback: LoginSuccessCallback = object : LoginSuccessCallback {
        override fun onSuccess(isNewUser: Boolean, gender: LoginSuccessCallback.Gender) {
            if (!isNewUser) {
                Analytics.getInstance().trackGoogleLogin(gender)
            }

            onLoginSucceeded()
        }

        override fun onError(e: ParseException?) {
            showLoginError(e)
            Logger.error(e)
        }
    }

    /**
     * Same handling as googleCallback, but it records a Facebook login; onCreate attaches it to
     * facebookLogin.
     */
    private val facebookCallback: LoginSuccessCallback = object : LoginSuccessCallback {
        override fun onSuccess(isNewUser: Boolean, gender: LoginSuccessCallback.Gender) {
            if (!isNewUser) {
                Analytics.getInstance().trackFacebookLogin(gender)
            }

            onLoginSucceeded()
        }

        override fun onError(e: ParseException?) {
            showLoginError(e)
            Logger.error(e)
        }
    }

    /**
     * Resolves the string resource and passes it to formatDisclaimer for the placeholder-to-HTML
     * conversion.
     */
    private fun getLoginDisclaimer(res: Int): Spanned {
        val body = getString(res)
        return formatDisclaimer(body)
    }

    /**
     * Order matters here: {accept} and the link tags are replaced before the generic brace swap,
     * otherwise "{privacy}" would become "<privacy>" instead of an anchor. For example, "{accept}
     * {terms}Terms{/terms}" becomes the accept text followed by an anchor around "Terms". Any
     * placeholder left over, such as "{b}", becomes "<b>".
     */
    private fun formatDisclaimer(body: String): Spanned {
        val accept = getString(R.string.login_disclaimer)

        val formatted = body
            .replace("{accept}", accept)
            .replace("{privacy}", "<a href=\"https://dating.example/web/rules/policies\">")
            .replace("{/privacy}", "</a>")
            .replace("{terms}", "<a href=\"https://dating.example/web/rules/terms\">")
            .replace("{/terms}", "</a>")
            .replace("{", "<")
            .replace("}", ">")

        // On API 24 and up the mode-taking overload is used; older devices fall back to the
        // one-argument form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(formatted, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(formatted)
        }
    }

    /**
     * Every result is handed to both login helpers, after the base class has seen it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        facebookLogin?.onActivityResult(requestCode, resultCode, data)
        googleLogin.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sets up the full-screen layout, wires the buttons and both login helpers, fills the tutorial
     * pager and renders the disclaimer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)

        // The title feature and full-screen flags are set before setContentView, because Android
        // rejects requestWindowFeature after the content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        coordinatorLayout = findViewById(R.id.coordinator_layout)
        facebookOptionContainer?.setOnClickListener { onFacebookContainerClick(it) }
        binding.content.allOptionsFacebookLoginButton.setOnClickListener {
            onAllOptionsFacebookClick(it)
        }

        // The callback is attached right after construction, so any result the helper reports goes
        // to facebookCallback.
        facebookLogin = FacebookLoginVanilla(this)
        facebookLogin?.successCallback = facebookCallback

        // This first access creates googleLogin through the lazy delegate.
        googleLogin.successCallback = googleCallback
        binding.content.allOptionsGoogleLoginButton.setOnClickListener { onAllOptionsGoogleClick(it) }

        binding.content.allOptionsEmailLoginButton.setOnClickListener { onAllOptionsEmailClick(it) }
        moreOptionsButton?.setOnClickListener { onMoreOptionsClick(it) }

        val adapter = TabsViewPagerAdapter(supportFragmentManager)
        binding.content.pagerBullet.viewPager.adapter = adapter

        val indigo: Int = ViewHelper.getColor(R.color.colorSecondaryText)
        val lightIndigo: Int = ViewHelper.getColor(R.color.colorButton)

        binding.content.pagerBullet.setIndicatorTintColorScheme(lightIndigo, indigo)

        // Four tutorial pages, each a LoginTutorialFragment built from a message string and a
        // preview image, added with empty titles.
        val items: ArrayList<TabsViewPagerAdapter.Item> = ArrayList()

        var fragment: Fragment = LoginTutorialFragment.newInstance(
            getString(R.string.find_interesting_people_close_to_you),
            R.drawable.login_preview_001
        )
        items.add(TabsViewPagerAdapter.Item(fragment, ""))

        fragment = LoginTutorialFragment.newInstance(
            getString(R.string.swipe_to_the_right_if_you_like_who_you_see),
            R.drawable.login_preview_002
        )
        items.add(TabsViewPagerAdapter.Item(fragment, ""))

        fragment = LoginTutorialFragment.newInstance(
            getString(R.string.find_out_if_the_other_person_likes_you_too),
            R.drawable.login_preview_003
        )
        items.add(TabsViewPagerAdapter.Item(fragment, ""))

        fragment = LoginTutorialFragment.newInstance(
            getString(R.string.chat_with_the_person_you_like_to_know_more),
            R.drawable.login_preview_004
        )
        items.add(TabsViewPagerAdapter.Item(fragment, ""))

        // The bullets are refreshed after the data set changes, so the indicator shows all four
        // pages.
        adapter.updateDataSet(items)
        binding.content.pagerBullet.invalidateBullets()

        binding.content.loginDisclaimerTextView.text =
            getLoginDisclaimer(R.string.login_disclaimer)

        // LinkMovementMethod makes the anchors from formatDisclaimer respond to taps; without it
        // the links would display but could not be tapped.
        binding.content.loginDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance())
    }

    companion object {

        /**
         * Shows a dialog telling the user to log in first; the callback runs
         * when the login option is chosen.
         */
        fun loginFirst(context: BaseActivity, callback: () -> Unit) {
            DialogHelper.showTwoOptionsDialog(
                context,
                true,
                context.getString(R.string.login),
                context.getString(R.string.to_access_this_section_you_have_to_login_in_first),
                context.getString(R.string.login_2),
                context.getString(android.R.string.cancel),
                object : DialogHelper.OnSimpleTwoOptionsClickListener {
                    override fun onOption1Click() {
                        callback.invoke()
                    }

                    // Cancel runs nothing, so the callback fires only for the first option.
                    override fun onOption2Click() {
                    }
                }
            )
        }

        /**
         * Starts the screen without a "type" extra, so MainActivity later receives only
         * CAME_FROM_LOGIN.
         */
        fun open(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * Each openFrom helper stores one TYPE_ constant under the "type" key; onLoginSucceeded
         * copies that key into the MainActivity intent.
         */
        fun openFromDiscoveryButton(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_DISCOVERY_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromDiscoveryConversationsList(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_CONVERSATIONS_LIST_DISCOVERY_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromDiscoverySettingsButton(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_DISCOVERY_SETTINGS_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromHomeToolbarConversationsIcon(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_CONVERSATIONS_LIST_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromHomeToolbarNotificationsIcon(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_NOTIFICATIONS_LIST_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromMyProfile(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_MY_PROFILE_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromTopicCreatorButton(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_TOPIC_CREATOR_FROM_LOGIN)
            activity.startActivity(intent)
        }

        /**
         * Both overloads put the same two extras, "type" and "userInfoId"; this one takes the id
         * directly, the other reads it from userInfo.objectId.
         */
        fun openFromUserProfile(activity: BaseActivity, userInfoId: String) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_USER_PROFILE_FROM_LOGIN)
            intent.putExtra("userInfoId", userInfoId)
            activity.startActivity(intent)
        }

        fun openFromUserProfile(activity: BaseActivity, userInfo: UserInfo) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_USER_PROFILE_FROM_LOGIN)
            intent.putExtra("userInfoId", userInfo.objectId)
            activity.startActivity(intent)
        }

        /**
         * The option ids are compared only within onOptionItemSelected. GOOGLE_REQUEST_CODE is
         * passed to GoogleLogin when the lazy property is created.
         */
        private const val GOOGLE_OPTION_ID = 5010
        private const val EMAIL_OPTION_ID = 5011
        private const val GOOGLE_REQUEST_CODE = 15010

        /**
         * Key under which onLoginSucceeded puts true into the MainActivity intent; the TYPE_
         * values below travel under the "type" key.
         */
        const val CAME_FROM_LOGIN = "cameFromLogin"
        const val TYPE_OPEN_DISCOVERY_FROM_LOGIN = "openDiscoveryFromLogin"
        const val TYPE_OPEN_CONVERSATIONS_LIST_FROM_LOGIN = "openConversationsListFromLogin"
        const val TYPE_OPEN_NOTIFICATIONS_LIST_FROM_LOGIN = "openNotificationsListFromLogin"
        const val TYPE_OPEN_MY_PROFILE_FROM_LOGIN = "openMyProfileFromLogin"
        const val TYPE_OPEN_TOPIC_CREATOR_FROM_LOGIN = "openTopicCreatorFromLogin"
        const val TYPE_OPEN_TOPIC_FROM_LOGIN = "openTopicFromLogin"
        const val TYPE_OPEN_USER_PROFILE_FROM_LOGIN = "openUserProfileFromLogin"
        const val TYPE_OPEN_CONVERSATIONS_LIST_DISCOVERY_FROM_LOGIN =
            "openConversationsListDiscoveryFromLogin"

        const val TYPE_OPEN_DISCOVERY_SETTINGS_FROM_LOGIN = "openDiscoverySettingsFromLogin"
    }
}
