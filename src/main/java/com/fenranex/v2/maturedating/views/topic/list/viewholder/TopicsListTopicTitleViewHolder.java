/*
 * Holds just the title text view of a topic title row, looked up by id once when the holder is
 * created.
 */
package com.fenranex.v2.maturedating.views.topic.list.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

public class TopicsListTopicTitleViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleTextView;

    public TopicsListTopicTitleViewHolder(View view) {
        super(view);

        this.mTitleTextView = view.findViewById(R.id.title_text_view);
    }
}
