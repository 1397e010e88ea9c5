/*
 * Keeps the app's shopping data in one SQLite file through a single shared SQLiteOpenHelper:
 * shops, per-shop shopping-list items, a per-shop inventory of known products, reminders, loyalty
 * cards and a fixed list of product categories. onCreate builds every table with IF NOT EXISTS.
 * onUpgrade either wipes or migrates the old schema and then runs onCreate again, so both paths
 * end in the same layout. Each data method opens the database itself and runs one or a few
 * statements, then returns nothing, a plain value, a list, or a live Cursor that the caller must
 * close. Items and inventory rows are tied to a shop by IDSHOP and found again by NAME, BRAND and
 * IDSHOP, which the unique indexes keep to at most one row; shops are tied to a card only through
 * the text in NAME_CARD.
 */
package com.quadefen.helper.dataBaseHelperPackage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quadefen.helper.loyaltyCardPackage.LoyaltyCardItemSimplified;
import com.quadefen.helper.reminderPackage.ReminderItemSimplified;
import com.quadefen.helper.tabLayoutListPackage.CustomItemACTVA;
import com.quadefen.helper.tabLayoutListPackage.itemPackage.Item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper opens the file lazily, on the first getReadableDatabase or getWritableDatabase
 * call, and runs onCreate or onUpgrade at that moment, inside its own transaction.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    /**
     * SQLiteOpenHelper opens or creates a file with this name in the app's database directory; a
     * different name would start from an empty file.
     */
    private static final String DATABASE_NAME = "database";
    /**
     * Raising it makes SQLiteOpenHelper call onUpgrade on the next open, with the stored number as
     * oldVersion; onUpgrade has branches for 1 and 2.
     */
    private static final int DATABASE_VERSION = 3; // versione database, quando si fa una modifica al DB bisogna cambiare la versione
    private static DataBaseHelper mInstance = null; // istanza dell'oggetto, solo un istanza per tutta l'app
    private static String DB_PATH = "/data/data/com.quadefen.helper/databases/";

    /**
     * Used only for a version-1 database before onCreate rebuilds it, so all shops, items,
     * inventory, reminders and categories are lost; loyaltycard_table is not dropped here. IF
     * EXISTS keeps each statement from failing when a table or index is absent.
     */
    private void dropEverythingInDb(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS shops_table");
        db.execSQL("DROP INDEX IF EXISTS shops_NAME_uindex");
        db.execSQL("DROP TABLE IF EXISTS items_table");
        db.execSQL("DROP INDEX IF EXISTS items_BARCODE_IDSHOP_uindex");
        db.execSQL("DROP INDEX IF EXISTS items_NAME_BRAND_IDSHOP_uindex");
        db.execSQL("DROP TABLE IF EXISTS inventory_table");
        db.execSQL("DROP INDEX IF EXISTS inventory_BARCODE_IDSHOP_uindex");
        db.execSQL("DROP INDEX IF EXISTS inventory_NAME_BRAND_IDSHOP_uindex");
        db.execSQL("DROP TABLE IF EXISTS reminders_table");
        db.execSQL("DROP TABLE IF EXISTS categories_table");
    }

    /**
     * Private, so getInstance is the only way to get a helper; the name and version passed here
     * decide whether onCreate or onUpgrade runs on first open.
     */
    private DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards, whatever
     * context later calls pass. It keeps the application context rather than the given one, so the
     * static field does not hold on to an Activity.
     */
    public static DataBaseHelper getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new DataBaseHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * SQLiteOpenHelper calls this when the file has no schema yet, and onUpgrade calls it again
     * after wiping or migrating, so every statement must tolerate tables that already exist.
     * Tables therefore use IF NOT EXISTS; categories_table is the exception and is dropped and
     * reseeded on each run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("TAG_DB", "onCreate, databaseVersion: " + DATABASE_VERSION);
        /////////////////////////// creo la tabella shops_table //////////////////////////////////////////

        db.execSQL("create table if not exists shops_table " +
                "(" +
                "ID integer constraint shops_table_pk primary key autoincrement, " +
                "NAME text not null, " +
                "NAME_CARD text" +
                ");");
        // creo l'indice in modo da non avere doppioni
        db.execSQL("create unique index if not exists shops_NAME_uindex on shops_table (NAME);");
        //////////////////////// creo la tabella dei items  //////////////////////////////////////////
        db.execSQL("create table if not exists items_table " +
                "(" +
                "ID integer constraint items_table_pk primary key autoincrement, " +
                "NAME text not null, " +
                "BRAND text default 'HLP' not null, " +
                "BARCODE text, " +
                "PRICE real default 0.00 not null, " +
                "IDSHOP integer not null, " +
                "QUANTITY integer default 1 not null, " +
                "IN_CART integer default 0, " +
                "CATEGORY_ID integer default 1 " +
                ");");
        // creo l'indice in modo da non avere doppioni
        db.execSQL("create unique index if not exists items_BARCODE_IDSHOP_uindex on items_table (BARCODE, IDSHOP);");
        // Together with the barcode index this makes NAME, BRAND, IDSHOP a unique key, which
        // updateItem, deleteItem and updateStateInTheCart use as the row address instead of ID.
        // SQLite treats NULL barcodes as distinct, so a shop may hold many items without a
        // barcode.
        db.execSQL("create unique index if not exists items_NAME_BRAND_IDSHOP_uindex on items_table (NAME, BRAND, IDSHOP);");
        //////////////////////// creo la tabella inventory_table ////////////////////////////////////
        db.execSQL("create table if not exists inventory_table " +
                "(" +
                "ID integer constraint inventory_table_pk primary key autoincrement, " +
                "NAME text not null, " +
                "BRAND text default 'HLP' not null," +
                "BARCODE text, " +
                "PRICE real default 0.00 not null, " +
                "IDSHOP integer not null, " +
                "TIME_STAMP TIMESTAMP default CURRENT_TIMESTAMP, " +
                "CATEGORY_ID integer default 1 " +
                ");");
        // Same two keys as items_table: within a shop a barcode appears at most once, and a NAME
        // with BRAND at most once, so getSyncItem and getInventoryItemFromBarcode return zero or
        // one row.
        db.execSQL("create unique index if not exists inventory_BARCODE_IDSHOP_uindex on inventory_table (BARCODE, IDSHOP);");
        db.execSQL("create unique index if not exists inventory_NAME_BRAND_IDSHOP_uindex on inventory_table (NAME, BRAND, IDSHOP);");
        ///////////////////  creo la tabella reminders_table  ///////////////////////////////////////////////////////////////////////////////////////////
        db.execSQL("create table if not exists reminders_table " +
                "(" +
                "ID integer constraint reminders_table_pk primary key autoincrement, " +
                "TEXT text not null, " +
                "TIME text not null, " +
                "IS_DONE integer default 0 not null " +
                ");");
        ///////////////////  creo la tabella categories_table  ///////////////////////////////////////////////////////////////////////////////////////////
        db.execSQL("drop table if exists categories_table;");
        // Dropped just above and rebuilt here, so the INSERT with fixed IDs 1 to 32 below never
        // hits an existing primary key when onCreate runs again from onUpgrade.
        db.execSQL("create table if not exists categories_table " +
                "(" +
                "ID integer constraint categories_table_pk primary key autoincrement, " +
                "NAME_EN text not null, " +
                "NAME_IT text not null " +
                ");");

        // ID 1, 'none', matches the CATEGORY_ID default of 1 in items_table and inventory_table,
        // so a row saved without a category points here. Each row carries an English and an
        // Italian name, and getAllCategories picks one through the column name.
        db.execSQL(" INSERT INTO categories_table (ID, NAME_EN, NAME_IT)" +
                " VALUES " +
                "(1, 'none', 'nulla')," +
                "(2, 'fruit', 'frutta')," +
                "(3, 'vegetables, legumes and cereals', 'verdura, legumi e cereali')," +
                "(4, 'soups and ready meals', 'zuppe e piatti pronti')," +
                "(5, 'cheeses', 'formaggi')," +
                "(6, 'milk, butter, eggs', 'latte, burro, uova')," +
                "(7, 'yogurt and dessert' , 'yogurt e dessert')," +
                "(8, 'meat', 'carne')," +
                "(9, 'gastronomy', 'gastronomia')," +
                "(10, 'fresh fish', 'pesce fresco')," +
                "(11, 'cured meat', 'salumi')," +
                "(12, 'sushi', 'sushi')," +
                "(13, 'coffee and infusions', 'caffè ed infusi')," +
                "(14, 'condiments', 'condimenti')," +
                "(15, 'pantry and canned food', 'dispensa e scatolame')," +
                "(16, 'desserts', 'dolci')," +
                "(17, 'oil', 'olio')," +
                "(18, 'pasta, bread and starchy foods', 'pasta, pane e farinacei')," +
                "(19, 'sweet and savory snacks', 'snack dolci e salati')," +
                "(20, 'sauces', 'sughi')," +
                "(21, 'water', 'acqua')," +
                "(22, 'aperitifs and beer', 'aperitivi e birra')," +
                "(23, 'sodas', 'bibite')," +
                "(24, 'liquor', 'liquori')," +
                "(25, 'wine, bitters and liquor', 'vino, amari e distillati')," +
                "(26, 'ice-creams', 'gelati')," +
                "(27, 'frozen foods', 'surgelati')," +
                "(28, 'body care' , 'cura del corpo')," +
                "(29, 'underwear', 'intimo')," +
                "(30, 'for the House', 'per la casa')," +
                "(31, 'paper, plastic and storage', 'carta, plastica e conservazione')," +
                "(32, 'other', 'altro');");

        // creo la tabella loyaltycard_table in modo da memorizzare le card fedelta
        db.execSQL("create table if not exists loyaltycard_table " +
                "(" +
                "ID integer constraint loyaltycard_table_pk primary key autoincrement, " +
                "NAMECARD text not null, " +
                "CODECARD text, " +
                "POINTS INTEGER default 0, " +
                "FRONT_PHOTO text, " +
                "BACK_PHOTO text " +
                ");");
        // CODECARD is unique but nullable, and NULLs count as distinct, so any number of cards may
        // exist without a code. NAMECARD must be unique; most card methods and shops_table find a
        // card by it.
        db.execSQL("create unique index if not exists loyaltycard_table_CODECARD_uindex on loyaltycard_table (CODECARD);");
        db.execSQL("create unique index if not exists loyaltycard_table_NAMECARD_uindex on loyaltycard_table (NAMECARD);");
    }

    /**
     * Migrates a version-2 database, and onUpgrade runs onCreate right after it. As the statements
     * below read them, the older shops_table held CODE_CARD and POINTS, and the older items and
     * inventory tables held a text CATEGORY. The order matters: card data is copied out before
     * shops_table is rebuilt without those columns, and CATEGORY_ID is added and filled before the
     * rebuilt tables leave CATEGORY behind. SQLiteOpenHelper runs onUpgrade in one transaction, so
     * a failing statement rolls back the whole migration.
     */
    private void updateDatabaseVersion2(SQLiteDatabase db) {
        // BEGIN loyaltycard_table //
        // creo la tabella loyaltycard_table in modo da memorizzare le card fedelta
        db.execSQL("create table if not exists loyaltycard_table " +
                "(" +
                "ID integer constraint loyaltycard_table_pk primary key autoincrement, " +
                "NAMECARD text not null, " +
                "CODECARD text, " +
                "POINTS INTEGER default 0, " +
                "FRONT_PHOTO text, " +
                "BACK_PHOTO text " +
                ");");
        db.execSQL("create unique index if not exists loyaltycard_table_CODECARD_uindex on loyaltycard_table (CODECARD);");
        // With these indexes already in place, two old shops holding the same non-null CODE_CARD
        // would make the copy below throw, and the upgrade would fail.
        db.execSQL("create unique index if not exists loyaltycard_table_NAMECARD_uindex on loyaltycard_table (NAMECARD);");
        // BEGIN copio in loyaltycard_table i dati della carta salvati precedentemente in shops_table //
        db.execSQL("insert into loyaltycard_table (CODECARD, NAMECARD, POINTS) " +
                "select CODE_CARD, NAME, POINTS " +
                "from shops_table");
        // END copio in loyaltycard_table i dati della carta salvati precedentemente in shops_table //
        // BEGIN RICREO shops_table CON SOLO ID, NAME E NAME_CARD //
        db.execSQL("create table shops_table_dg_tmp " +
                "(" +
                "ID integer constraint shops_pk primary key autoincrement," +
                "NAME text not null," +
                "NAME_CARD text" +
                ");");
        // Each card was named after its shop, so filling NAME_CARD with the shop's own NAME links
        // every shop to the card just copied from its row. Example: shop 'Corner' with CODE_CARD
        // '123' becomes card NAMECARD 'Corner', CODECARD '123', and the rebuilt shop row gets
        // NAME_CARD 'Corner'. Keeping ID preserves the IDSHOP links held by items and inventory
        // rows.
        db.execSQL("insert into shops_table_dg_tmp(ID, NAME, NAME_CARD) " +
                "select ID, NAME, NAME " +
                "from shops_table;");
        // Dropping the old table also drops its indexes, which is why shops_NAME_uindex can be
        // created again below without IF NOT EXISTS.
        db.execSQL("drop table shops_table;");
        db.execSQL("alter table shops_table_dg_tmp " +
                "rename to shops_table;");
        db.execSQL("create unique index shops_NAME_uindex " +
                "on shops_table (NAME);");
        // END RICREO shops_table CON SOLO ID, NAME E NAME_CARD //
        // END loyaltycard_table //

        ////////////////////////////////////////////////////////////////////////////////////////////
        // BEGIN CUSTOM CATEGORIES_TABLE //
        ArrayList<String> alNameItCategories = new ArrayList<>();
        // Names are read here, before onCreate drops and reseeds categories_table at the end of
        // onUpgrade; each name's position in the result becomes the ID it maps to.
        Cursor cursor = db.rawQuery("SELECT NAME_IT FROM categories_table;", null);
        while (cursor.moveToNext()) {
            alNameItCategories.add(cursor.getString(0));
        }
        cursor.close();

        // Existing rows take the column default 1 and keep it unless the loop below finds their
        // category.
        db.execSQL("alter table items_table add CATEGORY_ID int default 1;");
        db.execSQL("alter table inventory_table add CATEGORY_ID int default 1;");
        // The counter assumes rows come back in ID order, so the third name read is given ID 3.
        int i = 1;
        for (String category : alNameItCategories) {
            // LIKE with no wildcard in the pattern acts as equality that ignores ASCII letter
            // case, so an old CATEGORY of 'Frutta' still matches 'frutta'. The name is bound as a
            // parameter, so commas or quotes in it need no escaping.
            db.execSQL("UPDATE items_table" +
                            " SET CATEGORY_ID = ?" +
                            " WHERE CATEGORY like ?",
                    new String[]{String.valueOf(i), category});
            db.execSQL("UPDATE inventory_table" +
                            " SET CATEGORY_ID = ?" +
                            " WHERE CATEGORY like ?",
                    new String[]{String.valueOf(i), category});
            i++;
        }
        // END CUSTOM CATEGORIES_TABLE //


        /*
        ###### Custom items_table ######
        rebuild the table without the old CATEGORY column, keeping CATEGORY_ID
        */
        db.execSQL("create table items_table_dg_tmp " +
                "(" +
                "ID integer constraint items_table_pk primary key autoincrement," +
                "NAME text not null," +
                "BRAND text default 'HLP' not null," +
                "BARCODE text," +
                "PRICE real default 0.00 not null," +
                "IDSHOP integer not null," +
                "QUANTITY integer default 1 not null," +
                "IN_CART integer default 0," +
                "CATEGORY_ID int default 1" +
                ");");
        // Only the listed columns are copied, which is how the old CATEGORY column is left behind;
        // IDs are kept unchanged.
        db.execSQL("insert into items_table_dg_tmp(ID, NAME, BRAND, BARCODE, PRICE, IDSHOP, QUANTITY, IN_CART, CATEGORY_ID)" +
                " select ID, NAME, BRAND, BARCODE, PRICE, IDSHOP, QUANTITY, IN_CART, CATEGORY_ID" +
                " from items_table;");
        db.execSQL("drop table items_table;");
        db.execSQL("alter table items_table_dg_tmp rename to items_table;");
        // creo l'indice in modo da non avere doppioni
        db.execSQL("create unique index items_BARCODE_IDSHOP_uindex on items_table (BARCODE, IDSHOP);");
        // Recreated because dropping the old table removed its indexes along with it.
        db.execSQL("create unique index items_NAME_BRAND_IDSHOP_uindex on items_table (NAME, BRAND, IDSHOP);");
        // ###### End Custom items_table ######

        /*
        ###### Custom inventory_table ######
        rebuild the table without the old CATEGORY column, keeping CATEGORY_ID
        */
        db.execSQL("create table inventory_table_dg_tmp " +
                "(" +
                "ID integer constraint inventory_table_pk primary key autoincrement," +
                "NAME text not null," +
                "BRAND text default 'HLP' not null," +
                "BARCODE text," +
                "PRICE real default 0.00 not null," +
                "IDSHOP integer not null," +
                "TIME_STAMP TIMESTAMP default CURRENT_TIMESTAMP, " +
                "CATEGORY_ID int default 1" +
                ");");
        // Same rebuild for the inventory. TIME_STAMP is copied as it was, so the recency order
        // used by getItemsFromInventory carries over.
        db.execSQL("insert into inventory_table_dg_tmp(ID, NAME, BRAND, BARCODE, PRICE, IDSHOP, TIME_STAMP, CATEGORY_ID)" +
                " select ID, NAME, BRAND, BARCODE, PRICE, IDSHOP, TIME_STAMP, CATEGORY_ID" +
                " from inventory_table;");
        db.execSQL("drop table inventory_table;");
        db.execSQL("alter table inventory_table_dg_tmp rename to inventory_table;");
        // creo l'indice in modo da non avere doppioni
        db.execSQL("create unique index inventory_BARCODE_IDSHOP_uindex on inventory_table (BARCODE, IDSHOP);");
        db.execSQL("create unique index inventory_NAME_BRAND_IDSHOP_uindex on inventory_table (NAME, BRAND, IDSHOP);");
        // ###### End Custom inventory_table ######
    }

    /**
     * Called by SQLiteOpenHelper when the stored version is below DATABASE_VERSION. A version-1
     * database is wiped, a version-2 database is migrated, and any other old version goes straight
     * to onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("TAG_DB", "onUpgrade: oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        // differenzia l'aggiornamento del DB in base alla versione precedente
        switch (oldVersion) {
            case 1:
                dropEverythingInDb(db);
                break;
            case 2:
                updateDatabaseVersion2(db);
        }

        // Runs after either branch. After a wipe it rebuilds everything. After the version-2
        // migration it only adds what is absent and replaces categories_table with the 32 seeded
        // rows, which the CATEGORY_ID values written above then refer to.
        onCreate(db);
    }

    /**
     * Runs on every open of the connection; turning off write-ahead logging here keeps the file in
     * SQLite's rollback-journal mode, whatever the platform default.
     */
    @Override
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
        database.disableWriteAheadLogging();
    }

    /**
     * Returns a live Cursor over ID, NAME and NAME_CARD with no ORDER BY, so row order is whatever
     * SQLite yields; the caller must close it.
     */
    public Cursor getAllShops() {
        SQLiteDatabase db = this.getReadableDatabase(); // ottengo il riferimento al database in modalità lettura
        return db.rawQuery("SELECT * FROM shops_table", null); // query semplice, non è necessario utilizzare SQLiteQueryBuilder
    }

    // inserisce un nuovo negozio
    public long insertShop(String shopName) {
        // Only NAME is set; NAME_CARD stays NULL until setCodeCardToShop links a card. The
        // returned ID is the value that IDSHOP in items and inventory refers to.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues(); // salvare i dati riga per riga in modalità {key: value}
        cv.put("NAME", shopName);
        return db.insertOrThrow("shops_table", null, cv); // se c'è un errore (uguaglianza di chiavi per colonne) lancia un'eccezione
    }



    /////////////////////////////////////// BEGIN items_table ////////////////////////////////////////

    // inserisce un nuovo items
    public long insertData(String itemName, double price, String barcode, String idShop, String brand, int categoryId) {
        // New list items always start with QUANTITY 1 and, since IN_CART is not set, the column
        // default 0. idShop is text put into an INTEGER column; SQLite's type affinity stores
        // numeric text such as "3" as the integer 3, so the row still matches IDSHOP = 3. The same
        // NAME and BRAND in the shop, or the same non-null barcode there, makes the insert throw.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues(); // salvare i dati riga per riga in modalità {key: value}
        cv.put("NAME", itemName);
        cv.put("BRAND", brand);
        cv.put("CATEGORY_ID", categoryId);
        cv.put("BARCODE", barcode);
        cv.put("PRICE", price);
        cv.put("IDSHOP", idShop);
        cv.put("QUANTITY", 1);
        return db.insertOrThrow("items_table", null, cv); // se c'è un errore (uguaglianza di chiavi per colonne) lancia un'eccezione
    }

    /**
     * Finds the row by old name, old brand and shop, then overwrites it. The match is exact, so
     * "Milk" does not also match "milk".
     */
    public void updateItem(String newItemName, String oldItemName, double newPrice, int newQuantity, String newBarcode, String newBrand, String oldBrand, int category_id, String currentIdShop) {
        // newBarcode must be non-null. The text "-1" is turned into NULL, so the item is stored
        // without a barcode and does not collide with other barcode-less items under
        // items_BARCODE_IDSHOP_uindex. IN_CART and IDSHOP are left as they are. If no row matches
        // the old key nothing changes and no error is raised; a new key already used in the shop
        // makes execSQL throw.
        SQLiteDatabase db = this.getWritableDatabase();
        newBarcode = newBarcode.equals("-1") ? null : newBarcode;

        db.execSQL("UPDATE items_table" +
                        " SET NAME = ? ," +
                        "BRAND = ? ," +
                        "CATEGORY_ID = ? ," +
                        "BARCODE = ? ," +
                        "QUANTITY = ? ," +
                        "PRICE = ? " +
                        " WHERE NAME = ? AND BRAND = ? AND IDSHOP = ?",
                new String[]{newItemName, newBrand, String.valueOf(category_id), newBarcode, String.valueOf(newQuantity), String.valueOf(newPrice), oldItemName, oldBrand, currentIdShop});
    }

    // prende tutti i dati della tabella che sono presenti per la negozio selezionato, così posso rendere visibile all'utente l'elenco della spesa
    public ArrayList<Item> getAllData(String currentIdShop, int appearanceTextView, int typeClass) {
        // Columns are read by position, relying on the order ID, NAME, BRAND, BARCODE, PRICE,
        // IDSHOP, QUANTITY, IN_CART, CATEGORY_ID that both onCreate and the version-2 rebuild give
        // items_table, so index 8 is CATEGORY_ID and 7 is IN_CART. BigDecimal.valueOf goes through
        // the double's shortest decimal text, so a stored 1.1 becomes 1.1 rather than its long
        // binary expansion. A shop with no items gives an empty list.
        ArrayList<Item> itemsList = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // currentIdShop is pasted into the SQL text rather than bound, so it must be a bare
        // numeric ID.
        Cursor data = db.rawQuery("SELECT * FROM items_table WHERE IDSHOP = " + currentIdShop, null);
        while (data.moveToNext()) {
            Item item = new Item(
                    data.getString(1),
                    BigDecimal.valueOf(data.getDouble(4)),
                    data.getInt(6),
                    data.getString(3),
                    appearanceTextView,
                    data.getString(2),
                    data.getInt(8),
                    data.getInt(7),
                    typeClass);

            itemsList.add(item);
        }
        data.close();
        return itemsList;
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToNext needs no check, and a shop with no
     * items gives 0.
     */
    public int getNumberItemsInShop(long currentIdShop) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM items_table WHERE IDSHOP = " + currentIdShop, null);
        cursor.moveToNext();
        int numberItems = cursor.getInt(0);
        cursor.close();
        return numberItems;
    }

    /**
     * Counts only rows whose IN_CART is exactly 1. Example: a shop with 5 items, 2 of them set to
     * 1, gives 5 from getNumberItemsInShop and 2 here.
     */
    public int getNumberItemsInCartInShop(long currentIdShop) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM items_table WHERE IDSHOP = " + currentIdShop + " AND IN_CART = 1", null);
        cursor.moveToNext();
        int numberItemsInCart = cursor.getInt(0);
        cursor.close();
        return numberItemsInCart;
    }

    // aggiornare il nome del negozio data la chiave, in questo caso il nome
    public void updateShop(String newName, String old_name) {
        // Items and inventory refer to the shop by numeric ID, so a rename leaves them attached;
        // NAME_CARD is not touched.
        SQLiteDatabase db = this.getWritableDatabase();

        // ora uso dei parametri '?' per riempire la mia query, questa è utile perchè si difende da attacchi tipo sql injection
        String query = "UPDATE shops_table SET NAME = ?  WHERE NAME = ?";
        // old_name is matched exactly, letter case included. Renaming to a NAME that already exists
        // violates shops_NAME_uindex, and execSQL throws.
        db.execSQL(query, new String[]{newName, old_name});
    }

    // inserisce nella lista di acquisto un Item preso dall'inventario
    public long insertItemsFromInventory(String itemName, double price, int quantity, String barcode, String currentIdShop, String brand, int category_id) {
        // Same as insertData, except that the quantity comes from the caller instead of being
        // fixed at 1. IN_CART still starts at the default 0, and the barcode is stored as given,
        // so "-1" here is not mapped to NULL.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues(); // salvare i dati riga per riga in modalità {key: value}
        cv.put("NAME", itemName);
        cv.put("BRAND", brand);
        cv.put("CATEGORY_ID", category_id);
        cv.put("BARCODE", barcode);
        cv.put("PRICE", price);
        cv.put("IDSHOP", currentIdShop);
        cv.put("QUANTITY", quantity);
        return db.insertOrThrow("items_table", null, cv); // se c'è un errore (uguaglianza di chiavi per colonne) lancia un'eccezione
    }

    // aggiorno lo stato (in lista di spesa lo stato action or not, un prodotto è stato preso messo nel carrello o non preso)
    public void updateStateInTheCart(String itemName, String newBrand, String currentIdShop, int valueInCart) {
        // Addresses the row by the same unique NAME, BRAND, shop key as updateItem, so at most one
        // row changes; getNumberItemsInCartInShop counts the rows set to 1.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE items_table SET IN_CART = ?  WHERE NAME = ? AND BRAND = ?  AND IDSHOP = ?";
        db.execSQL(query, new String[]{String.valueOf(valueInCart), itemName, newBrand, currentIdShop});
    }

    public void deleteItem(String itemName, String itemBrand, String idShop) {
        // Removes at most one row, given the unique NAME, BRAND, IDSHOP index; a key with no
        // matching row deletes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM items_table WHERE NAME = ? AND BRAND = ? AND IDSHOP = ?";
        db.execSQL(query, new String[]{itemName, itemBrand, idShop});
    }

    public long restoreItem(String itemName, double price, int quantity, String barcode, String idShop, String brand, int categoryId, int inCart) {
        // Puts an item back with every field, IN_CART included. No ID is supplied, so
        // AUTOINCREMENT assigns one higher than any used before in the table, never the old one;
        // the other item methods address rows by NAME, BRAND and shop, not by ID.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues(); // salvare i dati riga per riga in modalità {key: value}
        cv.put("NAME", itemName);
        cv.put("BRAND", brand);
        cv.put("CATEGORY_ID", categoryId);
        cv.put("BARCODE", barcode);
        cv.put("PRICE", price);
        cv.put("IDSHOP", idShop);
        cv.put("QUANTITY", quantity);
        cv.put("IN_CART", inCart);
        return db.insertOrThrow("items_table", null, cv); // se c'è un errore (uguaglianza di chiavi per colonne) lancia un'eccezione
    }

    ///////////////////////////////////// BEGIN inventory_table //////////////////////////////////////////////////
    public ArrayList<Item> getItemsFromInventory(String idShop, int appearanceTextView, int typeClass, int numRows) {
        // Reads inventory_table columns by position: 1 NAME, 2 BRAND, 3 BARCODE, 4 PRICE and 7
        // CATEGORY_ID, with 6 being TIME_STAMP. Quantity and in-cart are passed as 0, because
        // inventory rows have neither. numRows only picks the branch; its size does not change the
        // limit of 15.
        ArrayList<Item> itemsList = new ArrayList<>();
        String query;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor data;
        // A positive numRows gives the 15 most recently used entries by TIME_STAMP. Otherwise the
        // shop's whole inventory comes back sorted by name.
        if (numRows > 0) {
            query = "SELECT * FROM inventory_table WHERE IDSHOP = " + idShop + " ORDER BY TIME_STAMP DESC LIMIT 15";
            data = db.rawQuery(query, null);
            while (data.moveToNext()) {
                Item item = new Item(
                        data.getString(1),
                        BigDecimal.valueOf(data.getDouble(4)),
                        0,
                        data.getString(3),
                        appearanceTextView,
                        data.getString(2),
                        data.getInt(7),
                        0,
                        typeClass);

                itemsList.add(item);
            }
        } else {
            query = "SELECT * FROM inventory_table WHERE IDSHOP = " + idShop + " ORDER BY NAME";
            data = db.rawQuery(query, null);
            while (data.moveToNext()) {
                Item item = new Item(
                        data.getString(1),
                        BigDecimal.valueOf(data.getDouble(4)),
                        0,
                        data.getString(3),
                        appearanceTextView,
                        data.getString(2),
                        data.getInt(7),
                        0,
                        typeClass);

                itemsList.add(item);
            }
        }

        data.close();
        return itemsList;
    }

    // ritorna gli item dell'inventario il cui nome inizia con il testo dato, ordinati per nome
    public Cursor getSyncItemsOrderedByName(String itemName) {
        // Turns the text into a prefix pattern: "mi" becomes "mi%" and matches "Milk" and "mints",
        // since LIKE ignores ASCII case. Any % or _ in the input also acts as a wildcard. There is
        // no IDSHOP filter, so rows from every shop come back, and one name may appear once per
        // shop. The caller must close the Cursor.
        itemName = itemName.concat("%");
        SQLiteDatabase db = getWritableDatabase();
        return db.rawQuery("SELECT * FROM inventory_table WHERE NAME like ? ORDER BY NAME", new String[]{itemName});
    }

    // ritorna l'item dell'inventario con il nome e il brand dati per il negozio selezionato
    public Cursor getSyncItem(String itemName, String brand, String currentIdShop) {
        // Because NAME, BRAND, IDSHOP is unique in inventory_table, the Cursor holds zero or one
        // row; the caller must close it.
        SQLiteDatabase db = this.getWritableDatabase();
        // A whole-value match, letter case included.
        return db.rawQuery("SELECT * FROM inventory_table WHERE NAME = ? and BRAND = ? and " +
                "IDSHOP = ?", new String[]{itemName, brand, currentIdShop});
    }

    // inserisce un nuovo item per la sincronizzazione nell'inventory
    public long insertSyncData(String itemName, double price, String barcode, String newShopId, String brand, int category_id) {
        // Same keys and throwing rules as items_table, applied to the inventory. TIME_STAMP is
        // written as epoch milliseconds, the same form updateTimeStampLatestItems writes, instead
        // of the column's CURRENT_TIMESTAMP default.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues(); // salvare i dati riga per riga in modalità {key: value}
        cv.put("NAME", itemName);
        cv.put("BRAND", brand);
        cv.put("CATEGORY_ID", category_id);
        cv.put("BARCODE", barcode);
        cv.put("PRICE", price);
        cv.put("IDSHOP", newShopId);
        cv.put("TIME_STAMP", System.currentTimeMillis());
        return db.insertOrThrow("inventory_table", null, cv);  // se c'è un errore (uguaglianza di chiavi per colonne) lancia un'eccezione
    }

    // aggiornare il nome del item dell'inventario data la chiave, in questo caso il nome e il brand
    public void updateInventoryItem(String new_name, String old_name, double new_price, String new_barcode, String new_brand, String old_brand, int newCategoryId, String currentIdShop) {
        // As in updateItem, new_barcode must be non-null and "-1" stores NULL. TIME_STAMP is left
        // unchanged, and a key with no matching row changes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        new_barcode = new_barcode.equals("-1") ? null : new_barcode;
        String query = "UPDATE inventory_table" +
                " SET NAME = ? ," +
                "BRAND = ? ," +
                "CATEGORY_ID = ? ," +
                "BARCODE = ? ," +
                "PRICE = ? " +
                " WHERE NAME = ? AND BRAND = ?" +
                " AND IDSHOP = ?";
        db.execSQL(query,
                new String[]{new_name, new_brand, String.valueOf(newCategoryId),
                        new_barcode, String.valueOf(new_price), old_name, old_brand, currentIdShop});
    }

    public void deleteInventoryItem(String itemName, String brand, String currentIdShop) {
        // Deletes at most one inventory row; shopping-list rows in items_table with the same name
        // and brand stay.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "DELETE FROM inventory_table WHERE NAME = ? AND BRAND = ? AND IDSHOP = ?";
        db.execSQL(query, new String[]{itemName, brand, currentIdShop});
    }

    /**
     * UNION merges the two tables and drops duplicates, so a brand used in both appears once,
     * across all shops, and the default 'HLP' is filtered out. Comparison and sorting are binary,
     * so "Sole" and "sole" are two entries and upper case sorts before lower case.
     */
    public ArrayList<String> getAllBrandsName() {
        ArrayList<String> allBrands = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT BRAND FROM " +
                "(SELECT BRAND FROM items_table WHERE BRAND <> 'HLP' " +
                "UNION " +
                "SELECT BRAND FROM inventory_table WHERE BRAND <> 'HLP') " +
                "ORDER BY BRAND ASC";
        Cursor data = db.rawQuery(query, null);

        while (data.moveToNext()) {
            String brand = data.getString(0);
            allBrands.add(brand);
        }
        data.close();
        return allBrands;
    }

    // ritorna i nomi delle categorie presi dalla colonna indicata (in base alla lingua)
    public Cursor getAllCategories(String languageColumn) {
        // The caller must close the returned Cursor.
        SQLiteDatabase db = this.getWritableDatabase();
        // languageColumn is placed into the SQL as a column name, so it must be NAME_EN or
        // NAME_IT. Rows come back in table order, which index 0 to 31 matches IDs 1 to 32 after a
        // fresh seed.
        return db.rawQuery("SELECT " + languageColumn + " FROM categories_table;", null);
    }

    /**
     * Expects the shop to exist: with no match moveToFirst returns false and getString(0) throws.
     * String.valueOf turns a null name into the text "null", which is then searched for literally.
     * The ID comes back as text, the form other methods take as currentIdShop.
     */
    public String getIdShopFromName(String nameShopSelected) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT ID FROM shops_table WHERE NAME = ?;", new String[]{String.valueOf(nameShopSelected)});
        cursor.moveToFirst();
        String idShop = cursor.getString(0);
        cursor.close();
        return idShop;
    }

    /**
     * BARCODE and IDSHOP are unique together, so the Cursor holds at most one row. String.valueOf
     * turns a null barcode into the text "null", and rows stored with a NULL barcode are never
     * returned here.
     */
    public Cursor getInventoryItemFromBarcode(String barcode, String currentIdShop) {
        String query = "SELECT * FROM inventory_table WHERE BARCODE = ? AND  IDSHOP = ?;";
        SQLiteDatabase db = this.getWritableDatabase();
        return db.rawQuery(query, new String[]{String.valueOf(barcode), String.valueOf(currentIdShop)});
    }

    /**
     * Writes the current epoch milliseconds. The value is bound as text, but TIME_STAMP's declared
     * type gives the column numeric affinity, so SQLite stores it as an integer, the same form
     * insertSyncData writes; getItemsFromInventory orders by this column.
     */
    public void updateTimeStampLatestItems(String itemName, String newBrand, String currentIdShop) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE inventory_table SET TIME_STAMP = ?  WHERE NAME = ? AND BRAND = ?  AND IDSHOP = ?";
        db.execSQL(query, new String[]{String.valueOf(System.currentTimeMillis()), itemName, newBrand, currentIdShop});
    }

    /**
     * Builds one entry per inventory row of the shop, sorted by name, from NAME, PRICE as text,
     * BRAND and the given currency. getString on a REAL gives SQLite's text form, so 2.5 arrives
     * as "2.5". The ID is pasted into the SQL as in getAllData.
     */
    public ArrayList<CustomItemACTVA> getSuggestedItemsFromInventory(String currentIdShop, String currency) {
        ArrayList<CustomItemACTVA> list_suggestedItemsFromInventory = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM inventory_table WHERE IDSHOP = " + currentIdShop + " ORDER BY NAME";
        Cursor data = db.rawQuery(query, null);
        while (data.moveToNext()) {
            CustomItemACTVA customItemACTVA = new CustomItemACTVA(data.getString(1), data.getString(4), data.getString(2), currency);
            list_suggestedItemsFromInventory.add(customItemACTVA);
        }
        data.close();
        return list_suggestedItemsFromInventory;
    }
    ///////////////////////////////////// END inventory_table ////////////////////////////////////////////////////////////////////


    /////////////////////////////////////// BEGIN shops_table ///////////////////////////////////////////////////////////

    public void deleteShop(long currentIdShop) {
        // The schema declares no foreign keys, so without the first two deletes the shop's items
        // and inventory rows would stay behind with an IDSHOP that no longer exists. Loyalty cards
        // are not touched, even one linked through NAME_CARD.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("items_table", "IDSHOP = " + currentIdShop, null); // prima elimino tutti gli item della lista riferiti al negozio che si sta eliminando
        db.delete("inventory_table", "IDSHOP = " + currentIdShop, null); // poi elimino tutti gli item dell'inventario riferiti al negozio che si sta eliminando
        db.delete("shops_table", "ID = " + currentIdShop, null);
    }

    /////////////////////////////////////// END shops_table ///////////////////////////////////////////////////////////


    /////////////////////////////////////// BEGIN reminders_table ///////////////////////////////////////////////
    public long insertReminder(String reminderText, String time) {
        // Every new reminder starts not done, and TIME is stored as the given text with no format
        // check. The returned ID is what the other reminder methods take as idReminder.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues(); // salvare i dati riga per riga in modalità {key: value}
        cv.put("TEXT", reminderText);
        cv.put("TIME", time);
        cv.put("IS_DONE", 0); // il bool, nel database, si rappresenta con 0 o 1
        return db.insertOrThrow("reminders_table", null, cv); // se c'è un errore (uguaglianza di chiavi per colonne) lancia un'eccezione
    }

    public void deleteReminder(long idReminder) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The long ID is joined into the where clause; an unknown ID deletes nothing.
        db.delete("reminders_table", "ID = " + idReminder, null);
    }

    /**
     * Reads by position, 0 ID, 1 TEXT, 2 TIME, 3 IS_DONE, with no ORDER BY. The long ID is cast to
     * int, which keeps its value only while IDs stay below 2^31.
     */
    public List<ReminderItemSimplified> getAllReminders() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<ReminderItemSimplified> allReminders = new ArrayList<>();
        Cursor data = db.rawQuery("SELECT * FROM reminders_table", null);
        while (data.moveToNext()) {
            allReminders.add(new ReminderItemSimplified(
                    (int) data.getLong(0),
                    data.getString(1),
                    data.getString(2),
                    (int) data.getLong(3)));
        }

        data.close();
        return allReminders;
    }

    public void updateStateReminder(boolean isDone, long idReminder) {
        // Stores the flag as 1 or 0, the form insertReminder starts with; an unknown ID updates
        // nothing, and the row count from update is ignored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("IS_DONE", isDone ? 1 : 0);
        db.update("reminders_table", cv, "ID = " + idReminder, null);
    }

    public void updateReminder(String textReminder, String timeReminder, boolean isDone, long idReminder) {
        // Overwrites text, time and done flag together, whereas updateStateReminder and
        // updateTimeReminder each change one column.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("TEXT", textReminder);
        cv.put("TIME", timeReminder);
        cv.put("IS_DONE", isDone ? 1 : 0);
        db.update("reminders_table", cv, "ID = " + idReminder, null);
    }

    public void updateTimeReminder(String newTime, long idReminder) {
        // Changes only TIME; the text and done flag stay as they were.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("TIME", newTime);
        db.update("reminders_table", cv, "ID = " + idReminder, null);
    }
    /////////////////////////////////  END reminders_table  ///////////////////////////////////////////////////////

    ///////////////////////////////////// BEGIN loyaltycard_table ////////////////////////////////////////////////////////

    public ArrayList<LoyaltyCardItemSimplified> getAllLoyaltyCardItems() {
        // Reads ID, NAMECARD, CODECARD and POINTS by position 0 to 3 and skips the photo columns.
        // A card saved without a code gives a null code here.
        ArrayList<LoyaltyCardItemSimplified> allLoyaltyCards = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor data = db.rawQuery("SELECT * FROM loyaltycard_table", null);
        while (data.moveToNext()) {
            allLoyaltyCards.add(new LoyaltyCardItemSimplified(
                    (int) data.getLong(0),
                    data.getString(1),
                    data.getString(2),
                    data.getInt(3)));
        }
        data.close();
        return allLoyaltyCards;
    }

    public void insertLoyaltyCard(String nameCard) {
        // CODECARD is set to NULL explicitly, which the unique CODECARD index allows for any
        // number of cards, and POINTS starts at its default 0. A NAMECARD already in use makes
        // insertOrThrow raise SQLiteConstraintException, and the new ID is not returned.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues(); // salvare i dati riga per riga in modalità {key: value}
        cv.put("NAMECARD", nameCard);
        cv.put("CODECARD", (String) null);
        db.insertOrThrow("loyaltycard_table", null, cv); // se c'è un errore (uguaglianza di chiavi per colonne) lancia un'eccezione
    }

    public void changeNameLoyaltyCard(String newName, String oldName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Shops refer to a card by its name, so the shop link is renamed together with the card to
        // keep the two in step. The card goes first: a name already in use throws before any shop
        // is relinked.
        db.execSQL("UPDATE loyaltycard_table" +
                " SET NAMECARD = ?" +
                " WHERE NAMECARD = ?",
                new String[]{newName, oldName});
        db.execSQL("UPDATE shops_table" +
                        " SET NAME_CARD = ?" +
                        " WHERE NAME_CARD = ?",
                new String[]{newName, oldName});
    }

    public void updateLoyaltyCard(String newCodeCard, String newPoints, String nameCard) {
        // newPoints is text bound into an INTEGER column: affinity turns numeric text such as
        // "120" into 120, while other text is stored as text. A code already held by another card
        // throws through the unique index.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE loyaltycard_table" +
                        " SET CODECARD = ?" +
                        " ,POINTS = ?" +
                        " WHERE NAMECARD = ?",
                new String[]{newCodeCard, newPoints, nameCard});
    }

    public void deleteLoyaltyCard(String codeCard, String nameCard) {
        // With no code, the card is deleted by name alone, and shops naming it in NAME_CARD keep
        // that name. With a code, both columns must match, and then every shop linked to that name
        // is unlinked by setting NAME_CARD to NULL; the unlink runs even if no card row matched.
        SQLiteDatabase db = this.getWritableDatabase();
        if (codeCard == null) {
            db.execSQL("DELETE FROM loyaltycard_table" +
                            " WHERE NAMECARD = ?",
                    new String[]{nameCard});
        } else {
            db.execSQL("DELETE FROM loyaltycard_table" +
                            " WHERE CODECARD = ?" +
                            " AND NAMECARD = ?",
                    new String[]{codeCard, nameCard});
            db.execSQL("UPDATE shops_table" +
                            " SET NAME_CARD = ?" +
                            " WHERE NAME_CARD = ?",
                    new String[]{null, nameCard});
        }
    }

    public ArrayList<String> getLoyaltyCardInfoFromNameCard(String nameCard) {
        // On a match, returns four texts in this order: CODECARD, POINTS, FRONT_PHOTO, BACK_PHOTO.
        // NULL columns give null entries, and POINTS comes back as text such as "0". No match
        // gives an empty list; NAMECARD is unique, so at most one row exists.
        ArrayList<String> loyaltyCardInfo = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM loyaltycard_table WHERE NAMECARD = ?";
        Cursor dataItems = db.rawQuery(query, new String[]{String.valueOf(nameCard)});

        if (dataItems.moveToNext()) {
            loyaltyCardInfo.add(dataItems.getString(2));
            loyaltyCardInfo.add(dataItems.getString(3));
            loyaltyCardInfo.add(dataItems.getString(4));
            loyaltyCardInfo.add(dataItems.getString(5));
        }
        dataItems.close();
        return loyaltyCardInfo;
    }

    public ArrayList<String> getLoyaltyCardInfoFromCodeCard(String codeCard) {
        // Same shape as getLoyaltyCardInfoFromNameCard, but the first entry is NAMECARD instead of
        // CODECARD, since the code is the search key. A null codeCard becomes the text "null", so
        // cards without a code are never found here.
        ArrayList<String> loyaltyCardInfo = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM loyaltycard_table WHERE CODECARD = ?";
        Cursor dataItems = db.rawQuery(query, new String[]{String.valueOf(codeCard)});

        if (dataItems.moveToNext()) {
            loyaltyCardInfo.add(dataItems.getString(1));
            loyaltyCardInfo.add(dataItems.getString(3));
            loyaltyCardInfo.add(dataItems.getString(4));
            loyaltyCardInfo.add(dataItems.getString(5));
        }
        dataItems.close();
        return loyaltyCardInfo;
    }

    public void deleteCodeLoyaltyCard(String currentShopName) {
        // Clears only the shop's link to a card; the card row in loyaltycard_table stays.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("NAME_CARD", (String) null);
        db.update("shops_table", cv, "NAME = ?", new String[]{String.valueOf(currentShopName)});
    }

    public void updateFrontPhotoLoyaltyCard(String nameCard, String uriPathImageCapturedFile) {
        // Stores the given path string as it is, and a name with no matching card changes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE loyaltycard_table SET FRONT_PHOTO = ?  WHERE NAMECARD = ?";
        db.execSQL(query, new String[]{uriPathImageCapturedFile, nameCard});
    }

    public void updateBackPhotoLoyaltyCard(String nameCard, String uriPathImageCapturedFile) {
        // Same as updateFrontPhotoLoyaltyCard, but for BACK_PHOTO.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "UPDATE loyaltycard_table SET BACK_PHOTO = ?  WHERE NAMECARD = ?";
        db.execSQL(query, new String[]{uriPathImageCapturedFile, nameCard});
    }

    public void deleteFrontPhotoLoyaltyCard(String nameCard) {
        // Sets FRONT_PHOTO to NULL, which getLoyaltyCardInfoFromNameCard then returns as a null
        // entry; the image file itself is not touched by this code.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("FRONT_PHOTO", (String) null);
        db.update("loyaltycard_table", cv, "NAMECARD = ?", new String[]{String.valueOf(nameCard)});
    }

    public void deleteBackPhotoLoyaltyCard(String nameCard) {
        // Same as deleteFrontPhotoLoyaltyCard, but for BACK_PHOTO.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("BACK_PHOTO", (String) null);
        db.update("loyaltycard_table", cv, "NAMECARD = ?", new String[]{String.valueOf(nameCard)});
    }

    /**
     * Links the shop to the card by storing the card's name as the shop's NAME_CARD.
     */
    public void setCodeCardToShop(String shopName, String nameCard) {
        // shops_table has no unique index on NAME_CARD, so several shops can link to the same
        // card; nothing here checks that nameCard exists in loyaltycard_table.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE shops_table" +
                        " SET NAME_CARD = ?" +
                        " WHERE NAME = ?",
                new String[]{nameCard, shopName});
    }

    ///////////////////////////////////// END loyaltycard_table ////////////////////////////////////////////////////////
}
