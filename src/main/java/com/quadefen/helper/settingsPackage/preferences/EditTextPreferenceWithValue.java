/*
 * An edit-text preference that uses the preference_with_value layout and mirrors its current text
 * into that layout's pref_value view. The view is captured when the row is bound and updated again
 * from setText, so the shown value follows edits made while the row is on screen.
 */
package com.quadefen.helper.settingsPackage.preferences;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quadefen.helper.R;

public class EditTextPreferenceWithValue extends EditTextPreference {
    /**
     * Null before the first bind, or when the bound layout lacks pref_value. In those cases
     * setText only stores the text.
     */
    private TextView textValue;

    public EditTextPreferenceWithValue(Context context) {
        super(context);
        setLayoutResource(R.layout.preference_with_value);
    }

    public EditTextPreferenceWithValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_with_value);
    }

    public EditTextPreferenceWithValue(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_with_value);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        textValue = ((TextView) holder.findViewById(R.id.pref_value));
        if (textValue != null) {
            textValue.setText(getText());
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);

        if (textValue != null){
            textValue.setText(getText());
        }
    }
}
