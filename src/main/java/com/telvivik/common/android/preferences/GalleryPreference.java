/*
 * A preference whose row layout contains a Gallery of images, with the selected index stored as an
 * int. The constructors read the layout id and the gallery view id from un-namespaced XML
 * attributes. onBindView finds the Gallery by that id, attaches a GalleryAdapter that reads
 * itemCount, imageIds and arrayId from this object, restores the persisted index, and installs a
 * GallerySelectionListener that stores later selections. In this class itemCount is set only by
 * setArrayResource, so without that call the gallery has no items.
 */
package com.telvivik.common.android.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Gallery;

public class GalleryPreference extends Preference {

    /**
     * Number of gallery items, returned by GalleryAdapter.getCount.
     */
    int                itemCount;
    /**
     * Typed array of drawables; 0 means none, and GalleryAdapter then uses imageIds instead.
     */
    int                arrayId   = 0;

    /** This can be used to hold the array of image ids if they are available. * */
    int[]              imageIds  = null;

    private int        galleryId;
    private int        layoutResource;
    private String     title;

    public GalleryPreference(Context context, AttributeSet attrs) {

        super(context, attrs);

        Resources res = context.getResources();

        // resolve the title and the ids for the gallery and the layout
        int titleId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "title", 0);

        // The title is resolved only when android:title is a resource reference; a literal string
        // or a missing attribute leaves it null.
        if (titleId != 0)
            title = res.getString(titleId);
        else
            title = null;

        // Both ids fall back to -1 when the attribute is missing. onBindView does nothing further
        // if no Gallery is found under galleryId.
        this.layoutResource = attrs.getAttributeResourceValue(null, "layout", -1);
        this.galleryId = attrs.getAttributeResourceValue(null, "gallery_id", -1);
        initView();
    }

    public GalleryPreference(Context context, AttributeSet attrs, int defStyle) {

        // Unlike the two-argument constructor, this one does not resolve the title, so title stays
        // null.
        super(context, attrs, defStyle);
        this.layoutResource = attrs.getAttributeResourceValue(null, "layout", -1);
        this.galleryId = attrs.getAttributeResourceValue(null, "gallery_id", -1);
        initView();
    }

    private void initView() {

        setLayoutResource(layoutResource);
        setEnabled(true);
        setSelectable(true);
    }

    public final void setArrayResource(int arrayId) {

        this.arrayId = arrayId;
        // The array is read here only to count its entries; drawables are loaded later, one per
        // position, by the adapter.
        TypedArray items = getContext().getResources().obtainTypedArray(this.arrayId);
        itemCount = items.length();
        items.recycle();
    }

    @Override
    protected void onBindView(View view) {

        super.onBindView(view);

        Gallery gallery = (Gallery) view.findViewById(galleryId);

        if (gallery != null) {
            gallery.setFocusable(true);
            gallery.setFocusableInTouchMode(true);
            gallery.setUnselectedAlpha(0.5f);
            // A fresh adapter is created on every bind, reading the current fields of this
            // preference.
            gallery.setAdapter(new GalleryAdapter(this, getContext()));
            gallery.setSpacing(2);
            if (shouldPersist())
                try {
                    // With no stored value the selection is index 0. Any exception from reading
                    // the value or selecting the position is ignored, and the gallery keeps its
                    // own default selection.
                    int pos = getPersistedInt(0);
                    gallery.setSelection(pos);
                }
                catch (Exception x) {}

            gallery.setOnItemSelectedListener(new GallerySelectionListener(this));
        }
    }

    // re-declared here so the selection listener in this package can reach them
    @Override
    protected boolean shouldPersist() {

        return super.shouldPersist();
    }

    @Override
    protected boolean persistInt(int value) {

        return super.persistInt(value);
    }

    @Override
    protected boolean callChangeListener(Object newValue) {

        return super.callChangeListener(newValue);
    }
}
