/*
 * Tests DbUtility against a Robolectric database through two instances, one for the shopping list
 * and one for the inventory, each rebuilt before every test with its own text-size resource. Items
 * go in through addNewItemInTable or the copy methods and come back through getAllItems or
 * getItemsFromInventory. Tests compare both sides field by field through row, so a change to what
 * an Item carries fails the comparison. Repeated rows are expected to fail with
 * SQLiteConstraintException. Ordering tests sleep briefly between inserts so rows get distinct
 * time stamps.
 */
package com.quadefen.helper.dataBaseHelperPackage;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.quadefen.helper.R;
import com.quadefen.helper.tabLayoutListPackage.itemPackage.Item;
import com.quadefen.helper.utilityPackage.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.quadefen.helper.Screens.emptyDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class DbUtilityTest {

    private Application app;
    // As the shop screen's tabs make them: shopping list (typeClass 1) and inventory (typeClass 2).
    private DbUtility list, inventory;

    @Before
    public void freshDatabase() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts from an empty, newly seeded database.
        emptyDatabase();
        // The third argument comes back as each new item's appearance value, as the expected milk
        // row in the first test shows.
        list = new DbUtility(app, 1, R.dimen.text_size_medium);
        inventory = new DbUtility(app, 2, R.dimen.text_size_large);
    }

    /**
     * Joins nine Item fields with "|", so a mismatch in any one of them fails a single
     * assertEquals and prints both rows whole.
     */
    private static String row(Item item) {
        return item.getText() + "|" + item.getBrand() + "|" + item.getTotalPrice() + "|" + item.getQuantity() + "|" + item.getBarCode()
                + "|" + item.getCategoryId() + "|" + item.getIsInCart() + "|" + item.getAppearanceTextView() + "|" + item.getVisibilityQuantity();
    }

    /**
     * Keeps the order of the items as read, which the ordering assertions depend on.
     */
    private static List<String> names(List<Item> items) {
        List<String> names = new ArrayList<>();
        for (Item item : items)
            names.add(item.getText());
        return names;
    }

    @Test
    public void eachTableTakesANewItemAsItsReaderShowsItAndRefusesARepeatedOne() {
        // Arguments in order: name, price, barcode, shop id, brand, category id and target table.
        // The created Item is returned for comparison.
        Item milk = list.addNewItemInTable("Milk", 1.5, "12345670", "1", "HLP", 6, Global.TABLE_ITEMS);
        Item bread = inventory.addNewItemInTable("Bread", 2.25, null, "1", "Granoro", 18, Global.TABLE_INVENTORY);

        assertEquals(row(milk), row(list.getAllItems("1").get(0)));
        // Worked row: quantity starts at 1, in-cart at 0, appearance is the medium text size given
        // to this instance, and visibility is 8, the value of View.GONE.
        assertEquals("Milk|HLP|1.5|1|12345670|6|0|" + R.dimen.text_size_medium + "|8", row(milk));
        assertEquals(row(bread), row(inventory.getItemsFromInventory("1", 0).get(0)));
        // Unlike a list item, an inventory item is created with quantity 0.
        assertEquals(0, bread.getQuantity());
        // The same name and brand in the same shop is refused and nothing is added.
        assertThrows(SQLiteConstraintException.class, () -> list.addNewItemInTable("Milk", 3, null, "1", "HLP", 1, Global.TABLE_ITEMS));
        // A count of 1 shows that the refused insert left no partial row behind.
        assertEquals(1, list.getAllItems("1").size());
    }

    @Test
    public void tickingAnItemIntoTheCartCountsForItsShopOnly() {
        // Adds a second shop so that the third milk row can belong to shop "2". The one-argument
        // constructor serves the per-shop counts.
        new DbUtility(app).addShop("Coop");
        list.addNewItemInTable("Milk", 1.5, null, "1", "HLP", 6, Global.TABLE_ITEMS);
        list.addNewItemInTable("Eggs", 2, null, "1", "HLP", 6, Global.TABLE_ITEMS);
        list.addNewItemInTable("Milk", 1.5, null, "2", "HLP", 6, Global.TABLE_ITEMS);

        // The tick is keyed by name, brand and shop, so the milk in shop "2" stays out of the
        // cart.
        list.updateStateCartItem("Milk", "HLP", "1", Global.IN_CART);

        DbUtility shops = new DbUtility(app);
        // Shop 1 holds two items, and exactly one of them is ticked. Shop 2's milk is not ticked.
        assertEquals(2, shops.getNumberItemsInShop(1));
        assertEquals(1, shops.getNumberItemsInCartInShop(1));
        assertEquals(0, shops.getNumberItemsInCartInShop(2));
        assertEquals(Global.IN_CART, list.getAllItems("1").get(0).getIsInCart());
    }

    @Test
    public void copyingMovesItemsBetweenListAndInventoryOnceEach() {
        list.addNewItemInTable("Milk", 1.5, null, "1", "HLP", 6, Global.TABLE_ITEMS);
        // Although called on the list instance, addInventoryItem writes milk into the inventory
        // table.
        list.addInventoryItem("Milk", 1.5, null, "1", "HLP", 6);
        // The third argument, 3, becomes the quantity of the bread row copied into the list.
        inventory.copyInventoryItemsToShoppingList("Bread", 2, 3, null, "1", "HLP", 18);

        assertEquals(Arrays.asList("Milk"), names(inventory.getItemsFromInventory("1", 0)));
        assertEquals(Arrays.asList("Milk", "Bread"), names(list.getAllItems("1")));
        // Row 1 is bread, since list rows come back in insertion order here.
        assertEquals(3, list.getAllItems("1").get(1).getQuantity());
        // copyItems counts only the rows the target table did not hold yet.
        assertThrows(SQLiteConstraintException.class, () -> list.addInventoryItem("Milk", 1.5, null, "1", "HLP", 6));
        // A second copy fails in both directions: list to inventory and inventory to list.
        assertThrows(SQLiteConstraintException.class, () -> inventory.copyInventoryItemsToShoppingList("Milk", 1.5, 1, null, "1", "HLP", 6));
    }

    @Test
    public void anItemSpokenIntoTheListFromTheInventoryTopsTheLatestItems() throws InterruptedException {
        inventory.addNewItemInTable("Apples", 3, null, "1", "HLP", 2, Global.TABLE_INVENTORY);
        // The 5 ms sleeps give each row its own time stamp, so newest-first order does not depend
        // on a tie.
        Thread.sleep(5);
        inventory.addNewItemInTable("Bread", 2, null, "1", "HLP", 18, Global.TABLE_INVENTORY);
        Thread.sleep(5);
        // Bread was added last, so it comes first.
        assertEquals(Arrays.asList("Bread", "Apples"), names(inventory.getItemsFromInventory("1", 15)));

        // As ItemsList does with a spoken word: the first inventory row whose name starts with it.
        Cursor found = list.getItemsFromInventoryOrderedByName("app");
        found.moveToFirst();
        // Cursor columns map onto the arguments: 1 is the name, 4 the price, 3 the barcode, 2 the
        // brand and the category column the category id.
        Item apples = list.addNewItemInTable(found.getString(1), found.getDouble(4), found.getString(3), "1", found.getString(2),
                found.getInt(Global.COL_INVENTORY_CATEGORY_ID), Global.TABLE_ITEMS_FROM_INVENTORY);
        found.close();

        assertEquals(row(apples), row(list.getAllItems("1").get(0)));
        assertEquals(2, apples.getCategoryId());
        // Apples was added before bread, yet taking it into the list moves it to the top of this
        // inventory order.
        assertEquals(Arrays.asList("Apples", "Bread"), names(inventory.getItemsFromInventory("1", 15)));
    }

    @Test
    public void categoriesComeInTableOrderFromTheLanguageColumn() {
        // The argument names the category column to read, so one call per language.
        ArrayList<String> italian = list.getAllCategories("NAME_IT");

        // The seeded category table has 32 rows, read in table order with "none" or "nulla" first.
        assertEquals(32, italian.size());
        assertEquals(Arrays.asList("nulla", "frutta"), italian.subList(0, 2));
        assertEquals(Arrays.asList("none", "fruit"), list.getAllCategories("NAME_EN").subList(0, 2));
    }
}
