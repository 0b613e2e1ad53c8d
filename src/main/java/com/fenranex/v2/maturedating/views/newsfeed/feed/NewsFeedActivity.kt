/*
 * Builds a Parse query for feed posts whose user-info pointer matches the followed user info of
 * follower rows that point to the logged user. The query runs blocking inside a Single on the io
 * scheduler, and the nested FeedPostsAdapter shows the posts. Page 0 replaces the list and the
 * lazy loader appends the later pages. Each row reuses the profile-visited layout and view holder.
 */
package com.fenranex.v2.maturedating.views.newsfeed.feed

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityHomeListBinding
import com.fenranex.v2.maturedating.databinding.ContentProfileVisitedListItemBinding
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.newsfeed.post.NewFeedPostActivity
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import com.fenranex.v2.maturedating.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The posts of the people the logged user follows, newest first and paged; a tap opens the post.
 */
class NewsFeedActivity : BaseActivity() {

    private lateinit var binding: ActivityHomeListBinding
    private lateinit var adapter: FeedPostsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setBackArrow(binding.toolbar)
        title = getString(R.string.news_feed)
        binding.emptyTextView.setText(R.string.there_are_no_posts_yet)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = FeedPostsAdapter(this, binding.recyclerView)
        adapter.lazyLoader.setOnLoadMoreListener { load(adapter.lazyLoader.nextPage) }
        binding.recyclerView.adapter = adapter
        load(0)
    }

    private fun load(page: Int) {
        addDisposable(Single.fromCallable {
            // blockingGet is allowed here because the callable runs on the io thread. With no
            // logged user, the !! throws and the error handler logs it.
            val me = User.getLoggedUser()!!.getUserInfoAsync().blockingGet()
            // Never run by itself: whereMatchesKeyInQuery uses it as the inner query, so the
            // server compares each post's author with the followed user info of these rows in one
            // request.
            val following = ParseQuery.getQuery<ParseObject>(NewProfileActivity.FOLLOWER_CLASS)
                .whereEqualTo(NewProfileActivity.KEY_USER_INFO, me)
            // Sorted by the built-in createdAt with the newest first. Skip is page * PAGE_SIZE, so
            // page 1 skips 20 and takes up to 20. The includes bring the author and the author's
            // photo for binding.
            ParseQuery.getQuery<ParseObject>(NewFeedPostActivity.FEED_POST_CLASS)
                .whereMatchesKeyInQuery(NewFeedPostActivity.KEY_USER_INFO, NewProfileActivity.KEY_FOLLOWED_USER_INFO, following)
                .include(NewFeedPostActivity.KEY_USER_INFO)
                .include(NewFeedPostActivity.KEY_USER_INFO + "." + UserInfo.KEY_PROFILE_PHOTO)
                .orderByDescending("createdAt")
                .setSkip(page * PAGE_SIZE)
                .setLimit(PAGE_SIZE)
                .find()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ posts ->
                if (page == 0) adapter.updateDataSet(posts) else adapter.addItems(posts)
                // Shown only when no rows are left after the update.
                binding.emptyTextView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }, { Logger.error(it) }))
    }

    /** A post row: the author's photo and name, and the post's text. */
    private class FeedPostsAdapter(activity: BaseActivity, recyclerView: RecyclerView) :
        FullLinearRecyclerViewAdapter(activity, recyclerView) {

        /**
         * Every row uses the profile-visited item binding, whatever the view type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            ProfileVisitedItemViewHolder(ContentProfileVisitedListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ProfileVisitedItemViewHolder
            // The items are the ParseObjects given to updateDataSet and addItems.
            val post = items[position] as ParseObject
            // For a post with no author, the name is bound as null and the photo loader gets a
            // null URL.
            val author = post.getParseObject(NewFeedPostActivity.KEY_USER_INFO) as UserInfo?
            Image.loadCircle(activity, author?.profilePhoto?.thumbnailUrl, holder.mProfilePhotoImageView)
            holder.mTitleTextView.text = author?.displayName
            holder.mSubtitleTextView.text = post.getString(NewFeedPostActivity.KEY_TEXT)
            // Set on each bind and holding this post, so a recycled holder opens the post it shows
            // now.
            holder.mContainerRelativeLayout.setOnClickListener { NewFeedPostActivity.open(activity, post.objectId) }
        }
    }

    companion object {
        private const val PAGE_SIZE = 20

        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, NewsFeedActivity::class.java))
        }
    }
}
