/*
 * Holds one suggested shop's display text, logo drawable id and text-size dimension id, with a
 * fixed font, black color and pixel size unit. Only the text can change after construction,
 * through changeText.
 */
package com.quadefen.helper.suggestedShopPackage;

import android.util.TypedValue;

import com.quadefen.helper.R;
import com.quadefen.helper.utilityPackage.Global;

public class SuggestedShopItem {

    private int appearanceTextView;
    /**
     * The adapter treats -1 as no logo and clears the image instead of loading one.
     */
    private int resourceLogo;
    private int typedValue;
    private String text;

    public SuggestedShopItem(String text, int resourceLogo, int appearanceTextView) {
        this.resourceLogo = resourceLogo;
        this.text = text;
        this.appearanceTextView = appearanceTextView;
        // Pixel units match the pixel value from getDimension.
        typedValue = TypedValue.COMPLEX_UNIT_PX;
    }

    public void changeText(String text) {
        this.text = text;
    }

    public int getAppearanceTextView() {
        return appearanceTextView;
    }

    public int getFontText() {
        return R.font.robotolight;
    }

    public int getResourceLogo() {
        return resourceLogo;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return Global.COLOR_BLACK;
    }

    public int getTypedValue() {
        return typedValue;
    }
}
