/*
 * Supplies the image views for a Gallery shown by GalleryPreference. The count comes from the
 * owner's itemCount, and each position serves as its own item and id. Each view gets its picture
 * from the owner's imageIds array, or failing that from the typed array resource arrayId. Owner
 * fields are read on every call, so later changes to them show up on the next layout.
 */
package com.telvivik.common.android.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

final class GalleryAdapter extends BaseAdapter {

    final GalleryPreference owner;
    private Context         context;

    public GalleryAdapter(GalleryPreference owner, Context context) {

        super();
        this.owner = owner;
        this.context = context;
    }

    public final int getCount() {

        return owner.itemCount;
    }

    public final Object getItem(int position) {

        return position;
    }

    public final long getItemId(int position) {

        return position;
    }

    public final View getView(int position, View oldView, ViewGroup parent) {

        ImageView v;
        // A recycled view is reused only when it is an ImageView; anything else is replaced by a
        // new one.
        if (oldView instanceof ImageView)
            v = (ImageView) oldView;
        else
            v = new ImageView(context);

        // imageIds takes precedence over arrayId. When both are unset (null and 0), no image is
        // set, so a recycled view keeps the picture of its previous position.
        if (owner.imageIds != null)
            v.setImageResource(owner.imageIds[position]);
        else
            if (owner.arrayId != 0) {
                // The typed array is opened for each view and recycled right after one drawable is
                // read from it.
                TypedArray items = owner.getContext().getResources().obtainTypedArray(owner.arrayId);
                v.setImageDrawable(items.getDrawable(position));
                items.recycle();
            }
        v.setScaleType(ImageView.ScaleType.FIT_CENTER);
        v.setLayoutParams(new Gallery.LayoutParams(80, 80));

        v.setBackgroundColor(Color.BLACK);
        v.invalidate();
        return v;
    }
}
