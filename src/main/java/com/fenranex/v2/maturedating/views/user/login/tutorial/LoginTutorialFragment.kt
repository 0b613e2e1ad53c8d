/*
 * One page of the login tutorial, showing a caption and an image that are both read from the
 * fragment's arguments. newInstance creates the page and stores the text and drawable id in its
 * arguments bundle, which the system keeps when it recreates the fragment. onCreateView reads them
 * back from there.
 */
package com.fenranex.v2.maturedating.views.user.login.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenranex.v2.maturedating.R

/**
 * One page of the login tutorial: a preview image above a caption.
 */
class LoginTutorialFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login_tutorial, container, false)
        // Throws if the fragment was created without arguments rather than through newInstance.
        val args = requireArguments()
        view.findViewById<TextView>(R.id.tutorialTextView).text = args.getString(ARG_TEXT)
        view.findViewById<ImageView>(R.id.tutorialImageView).setImageResource(args.getInt(ARG_IMAGE_RES))
        return view
    }

    companion object {
        private const val ARG_TEXT = "text"
        private const val ARG_IMAGE_RES = "imageRes"

        fun newInstance(text: String, imageRes: Int): Fragment {
            val fragment = LoginTutorialFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_TEXT, text)
                putInt(ARG_IMAGE_RES, imageRes)
            }
            return fragment
        }
    }
}
