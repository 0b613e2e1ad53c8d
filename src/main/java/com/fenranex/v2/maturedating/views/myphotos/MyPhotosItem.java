/*
 * Wraps a Photo as a grid row whose type is always PHOTO, the single Type constant, which the
 * adapter checks before binding.
 */
package com.fenranex.v2.maturedating.views.myphotos;

import com.fenranex.dating.backend.models.Photo;

public class MyPhotosItem {

    public enum Type {
        PHOTO,
    }

    private Type type;
    private Photo photo;

    public MyPhotosItem(Photo photo) {
        this.type = Type.PHOTO;
        this.photo = photo;
    }

    public Photo getPhoto() {
        return photo;
    }

    public Type getType() {
        return type;
    }

}
