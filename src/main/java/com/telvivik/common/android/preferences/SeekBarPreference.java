/*
 * Dialog preference that edits an int in the range min to max with a SeekBar. The constructor
 * reads the message, suffix, default and max from android-namespaced attributes and reads min from
 * an un-namespaced one. onCreateDialogView builds a message label, a large value label and the
 * seek bar, then loads the persisted value. The seek bar works in offsets from min, so progress p
 * stands for value p + min. Each progress change updates the label, persists at once and notifies
 * the change listener, so values are stored while dragging, before the dialog closes.
 */
package com.telvivik.common.android.preferences;

import android.content.Context;
import android.content.res.Resources;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private Context   context;

    private TextView  messageView;

    /**
     * Both strings are null when their attribute is absent or not a resource reference.
     */
    private String    dialogMessage;
    private String    suffix;

    private int       defaultValue;
    private int       max;
    private int       min;

    private TextView  valueView;

    private SeekBar   seekBar;

    /**
     * Set by onSetInitialValue and reloaded from storage in onCreateDialogView; onProgressChanged
     * stores new values without updating this field.
     */
    private int       value = 0;

    public SeekBarPreference(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;

        Resources res = context.getResources();

        // resolve attribute values from the XML
        int labelId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "dialogMessage", 0);

        if (labelId != 0)
            dialogMessage = res.getString(labelId);
        else
            dialogMessage = null;

        int textId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                "text", 0);

        if (textId != 0)
            suffix = res.getString(textId);
        else
            suffix = null;

        // Used as the fallback whenever a persisted value is read and none has been saved.
        this.defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "defaultValue", 0);

        // Example: with max 50 and min 10, the seek bar range is 0 to 40.
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
        min = attrs.getAttributeIntValue(null, "min", 0);
    }

    @Override
    protected void onBindDialogView(View v) {

        super.onBindDialogView(v);

        // Relies on seekBar having been created in onCreateDialogView. Example: min 10, max 50,
        // value 25 gives setMax(40) and setProgress(15).
        seekBar.setMax(max - min);
        seekBar.setProgress(value - min);
    }

    @Override
    protected View onCreateDialogView() {

        // create the dialog layout
        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6, 6, 6, 6);

        // add the dialog message - only if one is defined
        messageView = new TextView(context);

        // messageView is always added, and stays empty when there is no message.
        if (dialogMessage != null)
            messageView.setText(dialogMessage);

        layout.addView(messageView);

        // add the text value below the dialog message
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setTextSize(32);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(valueView, params);

        // add the seekbar to adjust the settings
        seekBar = new SeekBar(context);
        // The listener is registered before setProgress below, so any progress change there
        // already runs onProgressChanged, which sets the label and persists the same value.
        seekBar.setOnSeekBarChangeListener(this);
        layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // retrieve persistent value and use default if none is saved
        if (shouldPersist())
            value = getPersistedInt(defaultValue);

        seekBar.setMax(max - min);
        seekBar.setProgress(value - min);
        // At min the progress stays 0 and fires no change, so the value is shown here too.
        valueView.setText(suffix == null ? String.valueOf(value) : String.valueOf(value).concat(suffix));

        return layout;
    }

    // handler for change to the seekbar's states
    public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {

        // Maps progress back to a value: progress 15 with min 10 gives 25.
        newValue += min;

        // make sure we update the valueView to show the new value
        String t = String.valueOf(newValue);
        valueView.setText(suffix == null ? t : t.concat(suffix));

        if (shouldPersist())
            persistInt(newValue);

        // The listener runs after the value is persisted and its result is ignored, so it cannot
        // stop the value from being stored.
        callChangeListener(new Integer(newValue));
    }

    protected void onSetInitialValue(boolean restore, Object defaultValue) {

        super.onSetInitialValue(restore, defaultValue);

        // When restoring, the stored value is used, falling back to the XML default; without
        // persistence the value is 0. Otherwise the default passed in is cast to Integer.
        if (restore)
            this.value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
        else
            value = (Integer) defaultValue;
    }

    /**
     * Empty, as the interface requires; all work happens in onProgressChanged.
     */
    public void onStartTrackingTouch(SeekBar seek) {

    }

    public void onStopTrackingTouch(SeekBar seek) {}
}
