/*
 * A plain preference inflated from preference_with_image whose icon view is chosen from the
 * preference's key at bind time: each of five key strings selects its own drawable. The keys are
 * compared against string resources read through the context kept by the constructors. A key
 * matching none of them leaves the icon view as the layout or an earlier bind left it.
 */
package com.quadefen.helper.settingsPackage.preferences;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quadefen.helper.R;

public class PreferenceWithImage extends Preference {

    /**
     * Kept only to resolve the key string resources in onBindViewHolder.
     */
    private Context context;

    public PreferenceWithImage(Context context) {
        super(context);
        this.context = context;
        setLayoutResource(R.layout.preference_with_image);
    }

    public PreferenceWithImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayoutResource(R.layout.preference_with_image);
    }

    public PreferenceWithImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setLayoutResource(R.layout.preference_with_image);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        ImageView imageView = ((ImageView) holder.findViewById(R.id.icon));

        if (imageView != null) {
            // The keys are checked in order, and the first one equal to this preference's key
            // decides the drawable.
            if (getKey().equals(context.getString(R.string.key_send_feedback))) {
                imageView.setImageResource(R.drawable.ic_feedback_black_24dp);
            } else if (getKey().equals(context.getString(R.string.key_join_telegram_channel))) {
                imageView.setImageResource(R.drawable.ic_group_add_black_24dp);
            } else if (getKey().equals(context.getString(R.string.key_tutorial))) {
                imageView.setImageResource(R.drawable.ic_help_outline_black_24dp);
            } else if (getKey().equals(context.getString(R.string.key_storeReview))) {
                imageView.setImageResource(R.drawable.ic_stars_24dp);
            } else if (getKey().equals(context.getString(R.string.key_shareApp))) {
                imageView.setImageResource(R.drawable.ic_share_24dp);
            } else {
                return;
            }
        }
    }
}
