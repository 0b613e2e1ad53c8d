/*
 * Fills one photo cell. It loads the photo's thumbnail URL into the holder's image view through
 * the shared Image helper. It then attaches a tap handler that passes the bound Photo to the
 * adapter's listener.
 */
package com.fenranex.v2.maturedating.views.myphotos.bind;

import android.view.View;

import com.fenranex.dating.backend.models.Photo;
import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.Image;
import com.fenranex.v2.maturedating.views.myphotos.MyPhotosAdapter;
import com.fenranex.v2.maturedating.views.myphotos.viewholder.MyPhotosPhotoViewHolder;

public class MyPhotosPhotoBind {

    public static void onBind(BaseActivity activity, MyPhotosPhotoViewHolder myPhotosPhotoViewHolder, Photo photo, MyPhotosAdapter.OnItemClickListener onItemClickListener) {
        myPhotosPhotoViewHolder.mPhotoImageView.setVisibility(View.INVISIBLE);
        // The photo and its thumbnail must be non-null, or getUrl throws NullPointerException.
        Image.INSTANCE.load(activity, photo.getThumbnail().getUrl(), myPhotosPhotoViewHolder.mPhotoImageView);
        myPhotosPhotoViewHolder.mPhotoImageView.setVisibility(View.VISIBLE);
        // Each bind replaces the previous handler, so a recycled cell reports only the photo it
        // was last bound to.
        myPhotosPhotoViewHolder.mPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing; the listener value is the one captured at
                // bind time.
                if(onItemClickListener != null) {
                    onItemClickListener.onClick(photo);
                }
            }
        });
    }

}
