package com.telvivik.common.android.preferences;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the gallery's selected position and reports it to the preference's change listener.
 */
final class GallerySelectionListener implements AdapterView.OnItemSelectedListener {

    final GalleryPreference gallery;

    GallerySelectionListener(GalleryPreference gallery) {

        this.gallery = gallery;
    }

    public final void onItemSelected(AdapterView parent, View view, int position, long id) {

        // When the preference does not persist, nothing is stored or reported. A change
        // listener that rejects the position keeps it from being stored.
        if (gallery.shouldPersist() && gallery.callChangeListener(new Integer(position))) {
            gallery.persistInt(position);
        }
    }

    /**
     * The last stored position is kept when the selection is cleared.
     */
    public final void onNothingSelected(AdapterView parent) {

    }
}
