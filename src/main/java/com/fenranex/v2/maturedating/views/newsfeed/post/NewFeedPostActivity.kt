/*
 * Shows a single feed post fetched by its object id and lets the viewer report it. onCreate reads
 * the id from the intent that open builds. It then runs a blocking Parse query on an IO thread,
 * with the author's UserInfo included, and fills in the author, relative time and text on the main
 * thread. The options menu passes the same id on to the report screen.
 */
package com.fenranex.v2.maturedating.views.newsfeed.post

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityNewFeedPostBinding
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.report.CreateFeedPostComplaintReportActivity
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One news feed post: its author, when it was posted and its text; it can be reported.
 */
class NewFeedPostActivity : BaseActivity() {

    private lateinit var binding: ActivityNewFeedPostBinding
    private lateinit var feedPostId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewFeedPostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackArrow(binding.toolbar)
        title = getString(R.string.post)

        // finish() returns Unit, so with no id in the intent the screen closes and onCreate
        // returns before any query is started.
        feedPostId = intent.getStringExtra(EXTRA_FEED_POST_ID) ?: return finish()
        addDisposable(Single.fromCallable {
            // include fetches the author's UserInfo together with the post, so the cast below can
            // read its fields without a second request; get throws when no post has this id, and
            // that ends in the error handler.
            ParseQuery.getQuery<ParseObject>(FEED_POST_CLASS).include(KEY_USER_INFO).get(feedPostId)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ post ->
                binding.authorTextView.text = (post.getParseObject(KEY_USER_INFO) as UserInfo?)?.displayName
                // When prettyTime is null the time text is set to null and shows nothing.
                binding.createdAtTextView.text = Application.instance.prettyTime?.format(post.createdAt)
                binding.bodyTextView.text = post.getString(KEY_TEXT)
            }, { Logger.error(it) }))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home_report, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_report) {
            // The tap is consumed here; every other item goes to the base class.
            CreateFeedPostComplaintReportActivity.open(this, feedPostId)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /** `FeedPost`: `userInfo` (the author's UserInfo) and `text`. */
        const val FEED_POST_CLASS = "FeedPost"
        const val KEY_USER_INFO = "userInfo"
        const val KEY_TEXT = "text"
        private const val EXTRA_FEED_POST_ID = "feedPostId"

        fun open(activity: BaseActivity, feedPostId: String) {
            val intent = Intent(activity, NewFeedPostActivity::class.java)
            intent.putExtra(EXTRA_FEED_POST_ID, feedPostId)
            activity.startActivity(intent)
        }
    }
}
