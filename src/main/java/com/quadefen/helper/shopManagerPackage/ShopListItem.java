/*
 * Holds one shopping list's display data for ShopListAdapter: its name, a database id, a card
 * name, logo and text-size resources, and the in-cart and in-list counts. The text color, font,
 * bold style and pixel unit are fixed. The checked flag is tied to the background color, which
 * setCheck switches between light grey and white. A new item starts unchecked on white.
 */
package com.quadefen.helper.shopManagerPackage;

import android.graphics.Typeface;
import android.util.TypedValue;

import com.quadefen.helper.R;
import com.quadefen.helper.utilityPackage.Global;

public class ShopListItem {
    private String text, nameCard;
    private long id;
    private int resourceLogo, appearanceTextView, numberOfItemsInList, numberOfItemsInCart, typedValue;
    private String backgroundColor;
    private boolean isChecked;

    public ShopListItem(String text, String nameCard, long databaseId, int resourceLogo, int appearanceTextView, int numberOfItemsInList, int numberOfItemsInCart) {
        this.isChecked = false;
        this.id = databaseId;
        this.text = text;
        this.nameCard = nameCard;
        this.resourceLogo = resourceLogo;
        this.appearanceTextView = appearanceTextView;
        // Pixel units pair with the adapter's getDimension call, which already returns pixels.
        this.typedValue = TypedValue.COMPLEX_UNIT_PX;
        this.backgroundColor = Global.COLOR_WHITE;
        this.numberOfItemsInCart = numberOfItemsInCart;
        this.numberOfItemsInList = numberOfItemsInList;
    }

    public int getAppearanceTextView() {
        return appearanceTextView;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public boolean getCheck() {
        return isChecked;
    }

    public long getId() {
        return id;
    }

    public String getNameCard() {
        return nameCard;
    }

    public int getNumberOfItemsInCart() {
        return numberOfItemsInCart;
    }

    public int getNumberOfItemsInList() {
        return numberOfItemsInList;
    }

    public int getResourceLogo() {
        return resourceLogo;
    }

    /**
     * Formats the counts as cart over list, so 3 in the cart of 5 gives "3/5". The two counts are
     * not checked against each other.
     */
    public String getStringProgressBar() {
        return numberOfItemsInCart + "/" + numberOfItemsInList;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return Global.COLOR_BLACK;
    }

    public int getTypeFaceBold() {
        return Typeface.BOLD;
    }

    public int getTypeFaceNormal() {
        return R.font.robotolight;
    }

    public int getTypedValue() {
        return typedValue;
    }

    public void changeText(String newText) {
        this.text = newText;
    }

    public void setCheck(boolean isCheck) {
        // The flag and the background are updated together, so getCheck and getBackgroundColor
        // stay consistent.
        this.backgroundColor = (isCheck) ? Global.COLOR_LIGHT_GREY : Global.COLOR_WHITE;
        this.isChecked = isCheck;
    }

    public void setNumberOfItemsInCart(int numberOfItemsInCart) {
        this.numberOfItemsInCart = numberOfItemsInCart;
    }

    public void setNumberOfItemsInList(int numberOfItemsInList) {
        this.numberOfItemsInList = numberOfItemsInList;
    }

    public void setResourceLogo(int resourceLogo) {
        this.resourceLogo = resourceLogo;
    }
}
