/*
 * Shows a user's photos as grid cells and reports taps on them. getMyPhotosItems wraps Photo
 * objects as MyPhotosItem rows, and the base adapter holds those rows and hands them out through
 * getItems. onCreateViewHolder inflates a photo cell, and onBindViewHolder passes each row's Photo
 * to MyPhotosPhotoBind together with the stored click listener. That listener is read when a row
 * is bound, so a listener set later reaches only rows bound after that.
 */
package com.fenranex.v2.maturedating.views.myphotos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.dating.backend.models.Photo;
import com.fenranex.v2.maturedating.R;
import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.adapters.FullGridRecyclerViewAdapter;
import com.fenranex.v2.maturedating.views.myphotos.bind.MyPhotosPhotoBind;
import com.fenranex.v2.maturedating.views.myphotos.viewholder.MyPhotosPhotoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyPhotosAdapter extends FullGridRecyclerViewAdapter {

    private OnItemClickListener onItemClickListener;

    public MyPhotosAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    /**
     * Wraps each photo in input order, and an empty list gives an empty list. The result is
     * returned, not stored in this adapter, and a null list throws NullPointerException.
     */
    public List<MyPhotosItem> getMyPhotosItems(List<Photo> photos) {
        List<MyPhotosItem> myPhotosItems;

        myPhotosItems = new ArrayList<>();
        for (Photo photo : photos) {
            myPhotosItems.add(new MyPhotosItem(photo));
        }

        return myPhotosItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyPhotosItem item;

        // The cast assumes every row held by the base adapter is a MyPhotosItem; any other object
        // throws ClassCastException.
        item = (MyPhotosItem) getItems().get(position);
        // PHOTO is the only Type constant, so this check passes for every MyPhotosItem.
        if(item.getType() == MyPhotosItem.Type.PHOTO) {
            MyPhotosPhotoBind.onBind(getActivity(), (MyPhotosPhotoViewHolder)holder, item.getPhoto(), this.onItemClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;

        // viewType is ignored and every row gets the photo layout, which keeps the holder cast in
        // onBindViewHolder valid. attachToRoot is false because RecyclerView attaches the view
        // itself.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_my_photos_item_photo, parent, false);
        viewHolder = new MyPhotosPhotoViewHolder(view);

        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback that receives the Photo of the tapped cell.
     */
    public interface OnItemClickListener {

        void onClick(Photo photo);

    }

}
