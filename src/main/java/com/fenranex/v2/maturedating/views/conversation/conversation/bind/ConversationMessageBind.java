/*
 * Binds one RoomMessage into a recycled chat row held by a ConversationMessageViewHolder. onBind
 * first resets the row and then chooses what to show from the message type. A "text" message shows
 * its body and gets a long-press copy handler. A "photo" or "video" message shows a preview image,
 * and a tap on it reports the photo or video id through the adapter's OnItemClickListener. Last,
 * the text and link colours are set by whether the current Parse user sent the message.
 */
package com.fenranex.v2.maturedating.views.conversation.conversation.bind;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.parse.ParseUser;
import com.fenranex.v2.maturedating.R;
import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.Image;
import com.fenranex.v2.maturedating.libs.ViewHelper;
import com.fenranex.v2.maturedating.models.room.RoomMessage;
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationAdapter;
import com.fenranex.v2.maturedating.views.conversation.conversation.viewholder.ConversationMessageViewHolder;

public class ConversationMessageBind {

    /**
     * Differs from applyRightMessageColors only in the colour resources it reads. The link colour
     * is reused to tint the preview's indeterminate progress bar, so a spinner matches the links
     * in the same bubble.
     */
    private static void applyLeftMessageColors(BaseActivity activity, ConversationMessageViewHolder viewHolder) {
        int textColor = ContextCompat.getColor(activity, R.color.colorConversationLeftMessageTextWhiteAppTheme);
        int linkColor = ContextCompat.getColor(activity, R.color.colorConversationLeftMessageLinkWhiteAppTheme);

        viewHolder.mBodyTextView.setTextColor(textColor);
        viewHolder.mBodyTextView.setLinkTextColor(linkColor);
        ViewHelper.changeIndeterminateProgressBarTintColor(activity, viewHolder.mAttachmentPreviewProgressBar, linkColor);
    }

    private static void applyRightMessageColors(BaseActivity activity, ConversationMessageViewHolder viewHolder) {
        int textColor = ContextCompat.getColor(activity, R.color.colorConversationRightMessageTextWhiteAppTheme);
        int linkColor = ContextCompat.getColor(activity, R.color.colorConversationRightMessageLinkWhiteAppTheme);

        viewHolder.mBodyTextView.setTextColor(textColor);
        viewHolder.mBodyTextView.setLinkTextColor(linkColor);
        ViewHelper.changeIndeterminateProgressBarTintColor(activity, viewHolder.mAttachmentPreviewProgressBar, linkColor);
    }

    /**
     * Runs for every bind, including rebinds of a recycled holder. The listener may be null; the
     * click handlers check it at tap time. A message type other than "text", "photo" or "video"
     * leaves the row with only the colours applied.
     */
    public static void onBind(BaseActivity activity, RoomMessage message, ConversationMessageViewHolder viewHolder, ConversationAdapter.OnItemClickListener onItemClickListener) throws Exception {
        // Holders are recycled, so every optional view, the preview's image and the click and
        // long-press listeners are reset first. Without this, a row could keep a previous photo
        // preview, its tap or copy handler.
        viewHolder.mBodyTextView.setVisibility(View.GONE);
        viewHolder.mAttachmentPreviewImageView.setVisibility(View.GONE);
        viewHolder.mAttachmentPreviewProgressBar.setVisibility(View.GONE);
        viewHolder.mAttachmentPlayIconImageView.setVisibility(View.GONE);
        viewHolder.mBodyTextView.setOnLongClickListener(null);
        Image.INSTANCE.load(activity, (String) null, viewHolder.mAttachmentPreviewImageView);
        viewHolder.mAttachmentPreviewImageView.setOnClickListener(null);

        // Only "text" messages make the body visible. The body is still written further down for
        // any type, but it stays hidden for other types.
        if (message.getType().equals("text")) {
            viewHolder.mBodyTextView.setVisibility(View.VISIBLE);
            /*
             * Long press listener in text view for copying text to clipboard.
             */
            viewHolder.mBodyTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label comes from the "message" string resource. The copied text is
                    // whatever the TextView shows at press time, not a stored copy of the body.
                    ClipData clip = ClipData.newPlainText(activity.getString(R.string.message), viewHolder.mBodyTextView.getText());
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(activity, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();

                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling on the view can still run after the copy.
                    return false;
                }
            });
        }
        // A photo or video row shows the preview even when it has no URL to load. In that case it
        // gets neither an image nor a click handler from the branches below.
        if (message.getType().equals("photo") || message.getType().equals("video")) {
            viewHolder.mAttachmentPreviewImageView.setVisibility(View.VISIBLE);
        }

        // A null body leaves setText uncalled, so the TextView keeps whatever text it had before.
        if (message.getBody() != null) {
            viewHolder.mBodyTextView.setText(message.getBody());
        }
        // The preview is set INVISIBLE rather than GONE, so it keeps its layout space while the
        // progress bar is shown. It is made visible again right after the load is started.
        if (message.getType().equals("photo") && message.getPhotoThumbnailUrl() != null) {
            viewHolder.mAttachmentPreviewProgressBar.setVisibility(View.VISIBLE);
            viewHolder.mAttachmentPreviewImageView.setVisibility(View.INVISIBLE);

            Image.INSTANCE.load(activity, message.getPhotoThumbnailUrl(), viewHolder.mAttachmentPreviewImageView);
            viewHolder.mAttachmentPreviewImageView.setVisibility(View.VISIBLE);
            viewHolder.mAttachmentPreviewImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onPhotoClick(message.getPhotoId());
                    }
                }
            });
        } else if (message.getType().equals("video") && message.getPhotoOriginalUrl() != null) {
            viewHolder.mAttachmentPreviewProgressBar.setVisibility(View.VISIBLE);
            viewHolder.mAttachmentPlayIconImageView.setVisibility(View.VISIBLE);
            viewHolder.mAttachmentPreviewImageView.setVisibility(View.INVISIBLE);

            Image.INSTANCE.load(activity, message.getPhotoOriginalUrl(), viewHolder.mAttachmentPreviewImageView);
            viewHolder.mAttachmentPreviewImageView.setVisibility(View.VISIBLE);
            viewHolder.mAttachmentPreviewImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onVideoClick(message.getVideoId());
                    }
                }
            });
        }

        // Needs a logged-in ParseUser, because its objectId is read directly. Messages whose user
        // id matches it get the right-side colours; all others get the left-side colours.
        if (message.getUserId().equals(ParseUser.getCurrentUser().getObjectId())) {
            applyRightMessageColors(activity, viewHolder);
        } else {
            applyLeftMessageColors(activity, viewHolder);
        }
    }
}
