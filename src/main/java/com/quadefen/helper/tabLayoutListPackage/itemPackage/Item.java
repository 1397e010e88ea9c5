/*
 * Holds one list entry's data (text, brand, barcode, category, price, quantity) together with its
 * display state, and turns that state into Android visibility constants, color strings and font
 * values for a row view. Quantity drives the add-button color and the quantity and remove-button
 * visibility. setCheck keeps the checked flag, the text color and the in-cart code in step.
 * totalPrice is stored rather than derived: changing price or quantity leaves it as it is until
 * changeTotalPrice is called.
 */
package com.quadefen.helper.tabLayoutListPackage.itemPackage;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import com.quadefen.helper.R;
import com.quadefen.helper.utilityPackage.Global;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Item {

    private String text;
    private String barCode;
    private String currentColor;
    private String backgroundColor;
    private String brand;
    private BigDecimal price;
    private BigDecimal totalPrice;
    private int appearanceTextView;
    private int typedValue;
    private int quantity;
    private int categoryId;
    private int isInCart;
    private int typeClass;
    private boolean touched = false;
    private boolean added = false;
    private boolean visibilityAddButton = true;
    private boolean visibilityMinusButton = false;
    private boolean isChecked = false;


    public Item(String text, BigDecimal price, int quantity, String barCode, int appearanceTextView, String brand, int categoryId, int isInCart, int typeClass) {
        this.text = text;
        this.price = price;
        this.appearanceTextView = appearanceTextView;
        // A nonzero quantity gives price times quantity with the scale of price kept, e.g. 1.50 ×
        // 3 = 4.50. A zero quantity gives the price cut to two decimals, e.g. 2.999 gives 2.99.
        // price must not be null, and it is stored unscaled here, unlike in changePrice.
        this.totalPrice = quantity != 0 ?  price.multiply(BigDecimal.valueOf(quantity)) : price.setScale(2, RoundingMode.DOWN);
        this.quantity = quantity;
        this.barCode = barCode;
        currentColor = Global.COLOR_BLACK;
        backgroundColor = Global.COLOR_WHITE;
        // Pixel unit, so the dimension read for appearanceTextView is applied as a raw pixel text
        // size.
        typedValue = TypedValue.COMPLEX_UNIT_PX;
        this.brand = brand;
        this.categoryId = categoryId;
        this.isInCart = isInCart;
        this.typeClass = typeClass;
    }


    public void added(boolean value){
        added = value;
    }


    public void changeBarCode(String barCode) {
        this.barCode = barCode;
    }


    public void changePrice(BigDecimal price) {
        // DOWN truncates toward zero, e.g. 1.239 becomes 1.23 and -1.239 becomes -1.23; totalPrice
        // is not touched.
        this.price = price.setScale(2, RoundingMode.DOWN);
    }


    public void changeQuantity(int quantity) {
        this.quantity = quantity;
    }


    public void changeText(String text) {
        this.text = text;
    }


    public void changeTotalPrice(BigDecimal totalPrice){
        this.totalPrice = totalPrice;
    }


    public void decrementQuantity() {
        // Quantity stops at zero, so extra calls at zero change nothing.
        if(quantity > 0){
            quantity = quantity - 1;
        }
    }


    public int getAppearanceTextView() {
        return appearanceTextView;
    }


    public String getBackgroundColor() {
        return backgroundColor;
    }


    public String getBarCode() {
        return barCode;
    }


    public String getBrand() {
        return brand;
    }


    public int getCategoryId(){return categoryId;}


    public boolean getCheck() {
        return isChecked;
    }


    public String getColorAddButton() {
        // The color depends only on quantity, not on the added or touched state.
        if(quantity > 0){
            return Global.COLOR_SECONDARY_DARK_COLOR; //VERDE
        }else{
            return Global.COLOR_GREY;
        }
    }


    public int getIsInCart() {
        return isInCart;
    }


    public BigDecimal getPrice() {
        return price;
    }


    public int getQuantity() {
        return quantity;
    }


    public boolean getStateIsInCart() {
        // Any code other than Global.IN_CART counts as not in cart.
        return isInCart == Global.IN_CART;
    }


    public String getText() {
        return text;
    }


    public String getTextColor() {
        return currentColor;
    }


    public BigDecimal getTotalPrice() {
        return totalPrice;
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


    public int getVisibility(){
        // compareTo ignores scale, so both 0 and 0.00 hide the price, which equals would not.
        if( price.compareTo(new BigDecimal("0")) == 0){
            return View.GONE;
        }else{
            return View.VISIBLE;
        }
    }


    public int getVisibilityAddButton() {
        if(visibilityAddButton){
            return View.VISIBLE;
        }else{
            return View.GONE;
        }
    }


    public int getVisibilityMinusButton() {
        if(visibilityMinusButton){
            return View.VISIBLE;
        }else{
            return View.GONE;
        }
    }


    /**
     * In the shopping list the quantity label appears only above one unit; in the other lists it
     * appears from one unit up.
     */
    public int getVisibilityQuantity() {
        if(typeClass == Global.SHOPPING_LIST_TYPE){
            if(quantity > 1){
                return View.VISIBLE;
            }else{
                return View.GONE;
            }
        }else{
            if(quantity > 0){
                return View.VISIBLE;
            }else{
                return View.GONE;
            }
        }
    }


    public int getVisibilityRemoveButton() {
        // Shown from one unit up in every list type, unlike the shopping-list rule for the
        // quantity label.
        if(quantity > 0){
            return View.VISIBLE;
        }else{
            return View.GONE;
        }
    }


    public void hideAddButton(){
        // Only this flag and its show counterpart set add-button visibility; it starts visible and
        // does not follow quantity.
        visibilityAddButton = false;
    }


    public void hideMinusButton(){
        visibilityMinusButton = false;
    }


    public void incrementQuantity(){
        quantity = quantity + 1;
    }


    public boolean isAdded(){
        return added;
    }


    public boolean isTouched(){
        return touched;
    }


    public void setBrand(String brand){
        this.brand = brand;
    }


    public void setCategoryId(int categoryId){ this.categoryId = categoryId;}


    public void setCheck(boolean isChecked) {
        // The three updates go together so the flag, the text color and the in-cart code agree.
        // setIsInCart alone changes only the code.
        this.isChecked = isChecked;
        setStrikethrough(isChecked);
        isInCart = isChecked ? Global.IN_CART : Global.NOT_IN_CART;
    }


    public void setIsInCart(int isInCart) {
        this.isInCart = isInCart;
    }


    public void setStrikethrough(boolean isChecked){
        // Only the text color changes here, red when checked and black otherwise; isChecked and
        // isInCart are left as they are.
        currentColor = isChecked ? Global.COLOR_RED : Global.COLOR_BLACK;
    }


    public void showAddButton(){
        visibilityAddButton = true;
    }


    public void showMinusButton(){
        visibilityMinusButton = true;
    }


    public void touched(boolean value){
        // The background and the touched flag change together, light grey while touched and white
        // otherwise.
        backgroundColor = value ? Global.COLOR_LIGHT_GREY : Global.COLOR_WHITE;
        touched = value;
    }


}
