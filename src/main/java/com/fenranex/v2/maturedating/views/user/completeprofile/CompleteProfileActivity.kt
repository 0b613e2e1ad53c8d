/*
 * Lets the logged-in user fill in display name, age and gender, then saves them on their UserInfo.
 * onCreate loads the UserInfo through a callback and pre-fills the fields. save does nothing until
 * that load has succeeded; it then checks the input, writes the three fields and saves in the
 * background. A successful save posts TYPE_PROFILE_UPDATED on RxBus and closes the screen; errors
 * show a snackbar.
 */
package com.fenranex.v2.maturedating.views.user.completeprofile

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.libs.SnackbarHelper
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.GetCallback

/**
 * Asks for what a complete profile needs (UserInfo.isProfileComplete: name, age, gender) and saves
 * it on the user's UserInfo.
 */
class CompleteProfileActivity : BaseActivity() {

    /**
     * Set only when the load succeeds; save returns early while it is null.
     */
    private var userInfo: UserInfo? = null
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var displayNameEditText: EditText
    private lateinit var ageEditText: EditText
    private lateinit var genderRadioGroup: RadioGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete_profile)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        coordinatorLayout = findViewById(R.id.coordinatorLayout)
        displayNameEditText = findViewById(R.id.displayNameEditText)
        ageEditText = findViewById(R.id.ageEditText)
        genderRadioGroup = findViewById(R.id.genderRadioGroup)
        findViewById<View>(R.id.saveButton).setOnClickListener { save() }

        showIndeterminateProgressBar()
        // The progress bar is hidden in the callback whether or not the load failed; on failure
        // the fields stay empty and userInfo stays null.
        User.getLoggedUser()?.getUserInfo(GetCallback<UserInfo> { info, e ->
            hideIndeterminateProgressBar()
            if (e == null && info != null) {
                userInfo = info
                displayNameEditText.setText(info.displayName)
                info.age?.let { ageEditText.setText(it.toString()) }
                // Any other gender value leaves no radio button checked.
                when (info.gender) {
                    UserInfo.GENDER_MALE -> genderRadioGroup.check(R.id.maleRadioButton)
                    UserInfo.GENDER_FEMALE -> genderRadioGroup.check(R.id.femaleRadioButton)
                }
            }
        })
    }

    private fun save() {
        val info = userInfo ?: return
        val name = displayNameEditText.text.toString().trim()
        // Empty or non-numeric input gives null, which is reported as an invalid age.
        val age = ageEditText.text.toString().toIntOrNull()
        val gender = when (genderRadioGroup.checkedRadioButtonId) {
            R.id.maleRadioButton -> UserInfo.GENDER_MALE
            R.id.femaleRadioButton -> UserInfo.GENDER_FEMALE
            else -> null
        }
        // The checks run in order and only the first failure is shown: for example, name "" with
        // age 15 reports enter_your_name, not the age.
        val error = when {
            name.isEmpty() -> R.string.enter_your_name
            // Both bounds are inclusive: 18 and 120 pass, while 17 and 121 fail.
            age == null || age < MIN_AGE || age > MAX_AGE -> R.string.enter_a_valid_age
            gender == null -> R.string.choose_your_gender
            else -> null
        }
        if (error != null) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(error), true)
            return
        }
        info.displayName = name
        // age cannot be null here, because a null age set error and returned above.
        info.setAge(age!!)
        info.gender = gender
        showIndeterminateProgressBar()
        info.saveInBackground { e ->
            hideIndeterminateProgressBar()
            if (e == null) {
                // Posted only after the server save has succeeded.
                RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_PROFILE_UPDATED))
                finish()
            } else {
                SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.an_error_has_occurred), false)
            }
        }
    }

    companion object {
        private const val MIN_AGE = 18
        private const val MAX_AGE = 120
    }
}
