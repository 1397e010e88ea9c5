package com.quadefen.helper.settingsPackage.preferences;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

/**
 * List preference whose summary always shows the label of the selected entry.
 */
public class ListPreferenceShowSummary extends ListPreference {


    /**
     * The constructor for the ListPreference component
     *
     * @param context - the context of the application
     */
    public ListPreferenceShowSummary(Context context) {
        super(context);
        init();
    }

    /**
     * The constructor for the ListPreference component
     *
     * @param context - the context of the application
     * @param attrs   - the attributes to the ListPreference
     */
    public ListPreferenceShowSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * This listener takes the single change-listener slot, so a listener set elsewhere replaces it
     * and the summary update runs no more.
     */
    private void init() {
        /**
         * Listen for preference changes and update our own Summary
         */
        setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Runs before the new value is stored, so getEntry still returns the old label
                // here; getSummary supplies the current one.
                preference.setSummary(getEntry());
                return true;
            }
        });
    }

    /**
     * Always return the current entry as the summary
     */
    @Override
    public CharSequence getSummary() {
        /**
         * Return the current entry of this list preference
         */
        return super.getEntry();
    }
}
