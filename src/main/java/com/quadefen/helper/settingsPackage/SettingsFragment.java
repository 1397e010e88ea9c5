/*
 * Builds the settings screen from the app_preferences XML and wires up its entries. Three info
 * entries each open a dialog showing a string resource, and the switch and list entries show a
 * short toast naming the newly chosen value. All wiring happens in onCreatePreferences, which has
 * to inflate the XML before any findPreference lookup can resolve a key. Every listener returns
 * true, so the library always keeps the new value and the toasts only echo it.
 */
package com.quadefen.helper.settingsPackage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadefen.helper.R;

import java.util.Locale;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * Both fields are reassigned on every showInfo call, so they hold the views of the most
     * recently opened info dialog.
     */
    TextView creditsView;
    View dialogView;

    /**
     * Inflates a fresh layout on each call, puts the text of the given string resource id into its
     * about_credits view, and shows that view in an AlertDialog with no title or buttons set.
     */
    private void showInfo(int string) {
        dialogView = getLayoutInflater().inflate(R.layout.preference_info_dialog, null, false);
        creditsView = dialogView.findViewById(R.id.about_credits);
        creditsView.setText(getString(string));

        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setView(dialogView);
        dialog.show();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.app_preferences, rootKey);

        // Returning true marks the click as handled. The three info entries differ only in which
        // string resource the dialog shows.
        findPreference(getString(R.string.key_info)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showInfo(R.string.string_info);
                return true;
            }
        });

        findPreference(getString(R.string.key_info2)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showInfo(R.string.string_info2);
                return true;
            }
        });

        findPreference(getString(R.string.key_info3)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showInfo(R.string.aboutRefrigeminder);
                return true;
            }
        });

        // The switch delivers its new state as a Boolean: checked (true) toasts "Hide", and
        // unchecked toasts "Show".
        findPreference(getString(R.string.key_summaryBar)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((boolean) newValue) {
                    Toast.makeText(getContext(), "Hide", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Show", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        // List values are stored as strings, so the cases compare against "0", "1" and "2". For
        // example, choosing the entry whose value is "1" toasts "Medium". Any other value shows no
        // toast but is still accepted.
        findPreference(getString(R.string.key_fontSize)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                switch ((String) newValue) {
                    case "0":
                        Toast.makeText(getContext(), "Small", Toast.LENGTH_SHORT).show();
                        break;
                    case "1":
                        Toast.makeText(getContext(), "Medium", Toast.LENGTH_SHORT).show();
                        break;
                    case "2":
                        Toast.makeText(getContext(), "Large", Toast.LENGTH_SHORT).show();
                        break;
                }
                return true;
            }
        });

        // Checked toasts "Safe", and unchecked toasts "Unsafe".
        findPreference(getString(R.string.key_deleteShop)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((boolean) newValue) {
                    Toast.makeText(getContext(), "Safe", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Unsafe", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        // Checked toasts "Fast", and unchecked toasts "Default".
        findPreference(getString(R.string.key_fastSpeech)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((boolean) newValue) {
                    Toast.makeText(getContext(), "Fast", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "Default", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        // Only API levels 25 and up get this listener. On 24 and below, language changes are still
        // stored, just without a toast.
        if (Build.VERSION.SDK_INT > 24) {
            findPreference(getString(R.string.key_voiceLanguage)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Value "0" toasts the language code "it" and "1" toasts "en", both taken from
                    // Locale.getLanguage(). Other values show nothing.
                    switch ((String) newValue) {
                        case "0":
                            Toast.makeText(getContext(), Locale.ITALIAN.getLanguage(), Toast.LENGTH_SHORT).show();
                            break;
                        case "1":
                            Toast.makeText(getContext(), Locale.ENGLISH.getLanguage(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    return true;
                }
            });
        }
    }
}
