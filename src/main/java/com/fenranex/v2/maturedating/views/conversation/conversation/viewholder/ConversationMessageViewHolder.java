/*
 * Caches the child views of one conversation message row, looked up once with findViewById when
 * the holder is created. Rebinding a recycled row then reuses these references.
 * ConversationMessageBind uses the body, preview image, progress bar and play icon. The display
 * name and profile photo fields are not used by that bind.
 */
package com.fenranex.v2.maturedating.views.conversation.conversation.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConversationMessageViewHolder extends RecyclerView.ViewHolder {

    public TextView mBodyTextView;
    public ImageView mAttachmentPreviewImageView;
    public ProgressBar mAttachmentPreviewProgressBar;
    public ImageView mAttachmentPlayIconImageView;
    /**
     * findViewById returns null when the inflated layout has no view with that id, so these fields
     * can be null for row layouts that lack those views.
     */
    public TextView mDisplayNameTextView;
    public CircleImageView mProfilePhotoImageView;

    public ConversationMessageViewHolder(View base) {
        super(base);

        mBodyTextView = base.findViewById(R.id.body_text_view);
        mAttachmentPreviewImageView = base.findViewById(R.id.attachment_preview_image_view);
        mAttachmentPreviewProgressBar = base.findViewById(R.id.attachment_preview_progress_bar);
        mAttachmentPlayIconImageView = base.findViewById(R.id.attachment_play_icon_image_view);
        mProfilePhotoImageView = base.findViewById(R.id.profile_photo_image_view);
        mDisplayNameTextView = base.findViewById(R.id.display_name_text_view);
    }
}
