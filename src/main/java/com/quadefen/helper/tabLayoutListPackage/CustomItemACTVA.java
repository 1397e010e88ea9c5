/*
 * Holds one autocomplete entry made of a name, a price string, a brand and a currency string.
 * getPrice joins price and currency with no separator, so "2.50" and "EUR" give "2.50EUR".
 */
package com.quadefen.helper.tabLayoutListPackage;

public class CustomItemACTVA {
    private String brand;
    private String currency;
    private String nameItem;
    private String price;

    public CustomItemACTVA(String nameItem, String price, String brand, String currency) {
        this.nameItem = nameItem;
        this.price = price;
        this.brand = brand;
        this.currency = currency;
    }

    public String getBrand() {
        return brand;
    }

    public String getNameItem() {
        return nameItem;
    }

    public String getPrice() {
        return price + currency;
    }
}
