/*
 * Holds the one image view of a photo cell. It is looked up by id once, when the holder is
 * created, so each bind reuses it without another lookup.
 */
package com.fenranex.v2.maturedating.views.myphotos.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

public class MyPhotosPhotoViewHolder extends RecyclerView.ViewHolder {

    public ImageView mPhotoImageView;

    public MyPhotosPhotoViewHolder(View view) {
        super(view);

        this.mPhotoImageView = view.findViewById(R.id.photo_image_view);
    }
}
