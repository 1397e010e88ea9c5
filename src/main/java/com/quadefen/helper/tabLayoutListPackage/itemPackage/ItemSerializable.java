/*
 * Serializable snapshot of one item's fields that can be rebuilt later. The price is kept as a
 * String and a list position is stored with it. The fields are set only by the constructor and
 * read through getters, so each instance stays fixed after creation.
 */
package com.quadefen.helper.tabLayoutListPackage.itemPackage;

import java.io.Serializable;

public class ItemSerializable implements Serializable {

    private int quantity;
    private String text;
    /**
     * Text form of the price; nothing here checks that it parses as a number.
     */
    private String price;
    private String brand;
    private String barcode;
    private int categoryId;
    private int position;

    public ItemSerializable(int quantity, String text, String price, String brand, String barcode, int categoryId, int position){
        this.quantity = quantity;
        this.text = text;
        this.price = price;
        this.brand = brand;
        this.barcode = barcode;
        this.categoryId = categoryId;
        this.position = position;
    }

    public String getBarCode(){
        return this.barcode;
    }

    public String getBrand(){
        return this.brand;
    }

    public int getCategoryId(){
        return  this.categoryId;
    }

    public int getPosition(){return this.position;}

    public String getPrice(){
        return this.price;
    }

    public int getQuantity(){
        return this.quantity;
    }

    public String getText(){
        return this.text;
    }
}
