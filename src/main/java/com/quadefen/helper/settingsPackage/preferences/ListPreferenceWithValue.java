/*
 * A list preference using the preference_with_value layout that shows the human-readable entry for
 * its stored value in the pref_value view. The entry is looked up by index on every bind and every
 * setValue, so the label follows changes while the row is visible.
 */
package com.quadefen.helper.settingsPackage.preferences;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quadefen.helper.R;

public class ListPreferenceWithValue extends ListPreference {
    private TextView textValue;
    public ListPreferenceWithValue(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_with_value);
    }

    public ListPreferenceWithValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_with_value);
    }

    public ListPreferenceWithValue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_with_value);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        textValue = ((TextView) holder.findViewById(R.id.pref_value));
        if (textValue != null) {
            // findIndexOfValue maps the stored value to its position among the entry values, and
            // -1 (no match or no value) leaves the text untouched. With entry values {"0","1"} and
            // value "1", index 1 selects getEntries()[1].
            int index = findIndexOfValue(getValue());
            if (index != -1){
                textValue.setText(getEntries()[index]);
            }
        }
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);

        if (textValue != null){
            // This is the same lookup as on bind, run after super has stored the new value.
            int index = findIndexOfValue(getValue());
            if (index != -1){
                textValue.setText(getEntries()[index]);
            }
        }
    }
}
