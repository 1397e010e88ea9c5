/*
 * Holds one loyalty card as the card grid shows it: name, code, points and logo resource, plus
 * fixed display settings. The text size is a dimension resource id paired with COMPLEX_UNIT_PX, so
 * the adapter resolves it to pixels before applying it.
 */
package com.quadefen.helper.loyaltyCardPackage;

import android.util.TypedValue;

import com.quadefen.helper.R;
import com.quadefen.helper.utilityPackage.Global;

public class LoyaltyCardItem {


    private int resourceLogo;
    private int typedValue;
    private int appearanceTextView;
    private String nameCard;
    private String codeCard;
    private int points;

    /**
     * textSize must be a dimension resource id, not a size, because the adapter passes it to
     * getDimension.
     */
    public LoyaltyCardItem(String nameCard, String codeCard, int points, int resourceLogo, int textSize) {

        this.resourceLogo = resourceLogo;
        this.points = points;
        this.nameCard = nameCard;
        this.codeCard = codeCard;
        this.typedValue = TypedValue.COMPLEX_UNIT_PX;
        this.appearanceTextView = textSize;

    }


    public void changeNameCard(String newNameCard) {
        this.nameCard = newNameCard;
    }
    public int getAppearanceTextView() {
        return appearanceTextView;
    }

    public String getCodeCard() {
        return codeCard;
    }

    public String getTextColor() {
        return Global.COLOR_BLACK;
    }

    public int getFontText() {
        return R.font.robotolight;
    }

    public String getNameCard() {
        return nameCard;
    }

    /**
     * Returns the points as text, e.g. 0 gives "0", ready for TextView.setText, which would read a
     * bare int as a resource id.
     */
    public String getPoints() {
        return String.valueOf(points);
    }

    public int getResourceLogo() {
        return resourceLogo;
    }

    public int getTypedValue() {
        return typedValue;
    }

    public void setResourceLogo(int resourceLogo) {
        this.resourceLogo = resourceLogo;
    }
}
