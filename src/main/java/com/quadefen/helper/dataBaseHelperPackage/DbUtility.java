package com.quadefen.helper.dataBaseHelperPackage;

import android.content.Context;
import android.database.Cursor;

import com.quadefen.helper.loyaltyCardPackage.LoyaltyCardItemSimplified;
import com.quadefen.helper.tabLayoutListPackage.CustomItemACTVA;
import com.quadefen.helper.tabLayoutListPackage.itemPackage.Item;
import com.quadefen.helper.utilityPackage.Global;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * What the screens call on the database. Each member hands on to DataBaseHelper; the Items it
 * returns carry the typeClass and text appearance given to the constructor.
 */
public class DbUtility {

    private DataBaseHelper db;
    private int typeClass;
    private int appearanceTextView;


    public DbUtility(Context context) {
        db = DataBaseHelper.getInstance(context);
    }

    public DbUtility(Context context, int typeClass, int appearanceTextView) {
        this(context);
        this.typeClass = typeClass;
        this.appearanceTextView = appearanceTextView;
    }


    public void addShop(String shopName) {
        db.insertShop(shopName);
    }

    public void updateShop(String newName, String oldName) {
        db.updateShop(newName, oldName);
    }

    public int getNumberItemsInShop(long idShop) {
        return db.getNumberItemsInShop(idShop);
    }

    public int getNumberItemsInCartInShop(long idShop) {
        return db.getNumberItemsInCartInShop(idShop);
    }

    public Cursor getInventoryItemFromBarcode(String barcode, String idShop) {
        return db.getInventoryItemFromBarcode(barcode, idShop);
    }

    /**
     * Inserts into the table that tableFrom names and returns the row as the readers would build
     * it. A repeated row throws SQLiteConstraintException and inserts nothing.
     */
    public Item addNewItemInTable(String name, double price, String barcode, String idShop, String brand, int categoryId, String tableFrom) {
        return addNewItemInTable(name, price, 1, barcode, idShop, brand, categoryId, tableFrom);
    }

    /**
     * As above, with the quantity that a shopping list row is stored with.
     */
    public Item addNewItemInTable(String name, double price, int quantity, String barcode, String idShop, String brand, int categoryId, String tableFrom) {
        if (tableFrom.equals(Global.TABLE_ITEMS)) {
            db.insertItemsFromInventory(name, price, quantity, barcode, idShop, brand, categoryId);
        } else if (tableFrom.equals(Global.TABLE_INVENTORY)) {
            db.insertSyncData(name, price, barcode, idShop, brand, categoryId);
            // The readers give inventory rows quantity 0, as that table has no quantity.
            quantity = 0;
        } else {
            copyInventoryItemsToShoppingList(name, price, quantity, barcode, idShop, brand, categoryId);
        }
        return new Item(name, BigDecimal.valueOf(price), quantity, barcode, appearanceTextView, brand, categoryId, Global.NOT_IN_CART, typeClass);
    }

    public void addInventoryItem(String name, double price, String barcode, String idShop, String brand, int categoryId) {
        db.insertSyncData(name, price, barcode, idShop, brand, categoryId);
    }

    /**
     * The inventory row's time stamp is refreshed too, so the item tops the latest items.
     */
    public void copyInventoryItemsToShoppingList(String name, double price, int quantity, String barcode, String idShop, String brand, int categoryId) {
        db.insertItemsFromInventory(name, price, quantity, barcode, idShop, brand, categoryId);
        db.updateTimeStampLatestItems(name, brand, idShop);
    }

    public void removeItem(String name, String brand, String idShop) {
        db.deleteItem(name, brand, idShop);
    }

    public void removeInventoryItem(String name, String brand, String idShop) {
        db.deleteInventoryItem(name, brand, idShop);
    }

    public void updateStateCartItem(String name, String brand, String idShop, int isInCart) {
        db.updateStateInTheCart(name, brand, idShop, isInCart);
    }

    public void updateItem(String newName, String oldName, double newPrice, int newQuantity, String newBarcode, String newBrand, String oldBrand, int categoryId, String idShop) {
        db.updateItem(newName, oldName, newPrice, newQuantity, newBarcode, newBrand, oldBrand, categoryId, idShop);
    }

    public void updateInventoryItem(String newName, String oldName, double newPrice, String newBarcode, String newBrand, String oldBrand, int categoryId, String idShop) {
        db.updateInventoryItem(newName, oldName, newPrice, newBarcode, newBrand, oldBrand, categoryId, idShop);
    }

    public Cursor getSyncItem(String name, String brand, String idShop) {
        return db.getSyncItem(name, brand, idShop);
    }

    public Cursor getItemsFromInventoryOrderedByName(String namePrefix) {
        return db.getSyncItemsOrderedByName(namePrefix);
    }

    /**
     * Names of the categories in table order, from the given language column.
     */
    public ArrayList<String> getAllCategories(String languageColumn) {
        ArrayList<String> categories = new ArrayList<>();
        Cursor cursor = db.getAllCategories(languageColumn);
        while (cursor.moveToNext())
            categories.add(cursor.getString(0));
        cursor.close();
        return categories;
    }

    /**
     * A positive numRows gives the latest items, otherwise the whole inventory by name.
     */
    public ArrayList<Item> getItemsFromInventory(String idShop, int numRows) {
        return db.getItemsFromInventory(idShop, appearanceTextView, typeClass, numRows);
    }

    public ArrayList<Item> getAllItems(String idShop) {
        return db.getAllData(idShop, appearanceTextView, typeClass);
    }

    public ArrayList<String> getAllBrandsName() {
        return db.getAllBrandsName();
    }

    public ArrayList<CustomItemACTVA> getSuggestedItems(String idShop, String currency) {
        return db.getSuggestedItemsFromInventory(idShop, currency);
    }

    public void addLoyaltyCard(String nameCard) {
        db.insertLoyaltyCard(nameCard);
    }

    public void deleteLoyaltyCard(String codeCard, String nameCard) {
        db.deleteLoyaltyCard(codeCard, nameCard);
    }

    public ArrayList<LoyaltyCardItemSimplified> getAllLoyaltyCardsItems() {
        return db.getAllLoyaltyCardItems();
    }

    public void changeNameLoyaltyCard(String newName, String oldName) {
        db.changeNameLoyaltyCard(newName, oldName);
    }
}
