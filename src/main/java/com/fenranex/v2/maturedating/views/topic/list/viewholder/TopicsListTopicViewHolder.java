/*
 * Holds the views of a full topic row. These cover the author header, title and body, favorite and
 * reply counts, favorite, reply, share and options buttons, and a preview image. All nineteen
 * views are looked up by id once, in the constructor. The public fields let a binder fill and wire
 * them directly on each bind.
 */
package com.fenranex.v2.maturedating.views.topic.list.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

public class TopicsListTopicViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;
    public TextView mViewsCountTextView;
    public TextView mCreatedAtTextView;
    public TextView mTitleTextView;
    public TextView mBodyTextView;
    /**
     * The favorites count has both a layout and its own text view, and each is looked up
     * separately. That lets a binder set the layout apart from the number shown in the text.
     */
    public RelativeLayout mFavoritesCountRelativeLayout;
    public TextView mFavoritesCountTextView;
    /**
     * The replies count mirrors the favorites pair, a layout plus its text view.
     */
    public RelativeLayout mRepliesCountRelativeLayout;
    public TextView mRepliesCountTextView;
    /**
     * The favorite button exposes its layout, icon and label, so a binder can change the icon and
     * the label on their own.
     */
    public RelativeLayout mFavoriteButtonRelativeLayout;
    public ImageView mFavoriteButtonImageView;
    public TextView mFavoriteButtonTextView;
    /**
     * The reply and share buttons expose only their layouts, so they carry no icon or label
     * reference here.
     */
    public RelativeLayout mReplyButtonRelativeLayout;
    public RelativeLayout mShareButtonRelativeLayout;
    /**
     * The preview has a container layout and the image inside it, held as separate references.
     */
    public RelativeLayout mPreviewRelativeLayout;
    public ImageView mPreviewImageView;
    public RelativeLayout mOptionsButtonRelativeLayout;

    /**
     * Every lookup returns null when the inflated layout lacks that id, so the layout must define
     * all nineteen ids listed below.
     */
    public TopicsListTopicViewHolder(View view) {
        super(view);

        this.mContainerRelativeLayout = view.findViewById(R.id.container_relative_layout);
        this.mProfilePhotoImageView = view.findViewById(R.id.profile_photo_image_view);
        this.mDisplayNameTextView = view.findViewById(R.id.display_name_text_view);
        this.mViewsCountTextView = view.findViewById(R.id.views_count_text_view);
        this.mCreatedAtTextView = view.findViewById(R.id.created_at_text_view);
        this.mTitleTextView = view.findViewById(R.id.title_text_view);
        this.mBodyTextView = view.findViewById(R.id.body_text_view);
        this.mFavoritesCountRelativeLayout = view.findViewById(R.id.favorites_count_relative_layout);
        this.mFavoritesCountTextView = view.findViewById(R.id.favorites_count_text_view);
        this.mRepliesCountRelativeLayout = view.findViewById(R.id.replies_count_relative_layout);
        this.mRepliesCountTextView = view.findViewById(R.id.replies_count_text_view);
        this.mFavoriteButtonRelativeLayout = view.findViewById(R.id.favorite_button_relative_layout);
        this.mFavoriteButtonImageView = view.findViewById(R.id.favorite_button_image_view);
        this.mFavoriteButtonTextView = view.findViewById(R.id.favorite_button_text_view);
        this.mReplyButtonRelativeLayout = view.findViewById(R.id.reply_button_relative_layout);
        this.mShareButtonRelativeLayout = view.findViewById(R.id.share_button_relative_layout);
        this.mPreviewRelativeLayout = view.findViewById(R.id.preview_relative_layout);
        this.mPreviewImageView = view.findViewById(R.id.preview_image_view);
        this.mOptionsButtonRelativeLayout = view.findViewById(R.id.options_button_relative_layout);
    }
}
