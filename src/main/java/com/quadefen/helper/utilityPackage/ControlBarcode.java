/*
 * Turns a scanned barcode into item data. controlBarcode looks the code up in one shop's inventory
 * through DbUtility and returns the fields as a list of strings. controlBarcodeFromDialog fills
 * two text fields from the code alone, with no database lookup. Both accept only 8-, 12- and
 * 13-digit codes and pad 12-digit codes to 13 with a leading zero. Both treat 13-digit codes whose
 * first two digits are 20 to 29 as carrying their price inside the code.
 */
package com.quadefen.helper.utilityPackage;

import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Toast;

import com.quadefen.helper.R;
import com.quadefen.helper.dataBaseHelperPackage.DbUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ControlBarcode {
    /**
     * The size of the list tells the caller the outcome. A found item gives five entries: name,
     * price, barcode, brand and category id. An unknown code gives two entries, the code and
     * "0.0", after a toast. An in-store priced code gives two entries, null and the price. Any
     * other length gives an empty list. Non-digit characters in a 13-digit code make
     * Integer.valueOf throw NumberFormatException.
     */
    public List<String> controlBarcode(String barcode, String id_shop, DbUtility dbUtility, Context context) {
        List<String> resultBarcode = new ArrayList<>();
        Cursor c;
        String categoryId;
        if (barcode.length() == 8) {
            c = dbUtility.getInventoryItemFromBarcode(barcode, id_shop);
            // moveToFirst must run before the column reads below. getCount decides whether there
            // is a row to read at all.
            c.moveToFirst();
            if (c.getCount() == 0) {
                Toast.makeText(context, context.getString(R.string.info_item_not_existing), Toast.LENGTH_SHORT).show();
                resultBarcode.add(barcode);
                categoryId = "0.0";
            } else {
                resultBarcode.add(c.getString(Global.COL_INVENTORY_NAME));
                resultBarcode.add(String.valueOf(c.getDouble(Global.COL_INVENTORY_PRICE)));
                resultBarcode.add(c.getString(Global.COL_INVENTORY_BAR_CODE));
                resultBarcode.add(c.getString(Global.COL_INVENTORY_BRAND));
                categoryId = String.valueOf(c.getInt(Global.COL_INVENTORY_CATEGORY_ID));
            }
        } else if (barcode.length() == 13) {
            int control = Integer.valueOf(barcode.substring(0, 2));
            if (control >= 20 && control <= 29) {
                // Indexes 7 to 9 give the whole part and indexes 10 to 11 the decimals; the last
                // digit is never read. For 2100001012508, unit is 12 and tenths is 50, which gives
                // 12.50.
                int unit = Integer.valueOf(barcode.substring(7, 10));
                int tenths = Integer.valueOf(barcode.substring(10, 12));
                Toast.makeText(context, context.getString(R.string.info_proprietary_item), Toast.LENGTH_SHORT).show();
                // Locale.US keeps the dot as separator whatever the device locale. %02d pads the
                // decimals, so unit 12 with tenths 5 gives 12.05.
                String priceString = String.format(Locale.US, "%d.%02d", unit, tenths);
                resultBarcode.add(null);
                resultBarcode.add(priceString);
                // This path opens no cursor, so it returns early and skips the category id and the
                // close at the end.
                return resultBarcode;
            } else {
                c = dbUtility.getInventoryItemFromBarcode(barcode, id_shop);
                c.moveToFirst();
                if (c.getCount() == 0) {
                    Toast.makeText(context, context.getString(R.string.info_item_not_existing), Toast.LENGTH_SHORT).show();
                    resultBarcode.add(barcode);
                    categoryId = "0.0";
                } else {
                    resultBarcode.add(c.getString(Global.COL_INVENTORY_NAME));
                    resultBarcode.add(String.valueOf(c.getDouble(Global.COL_INVENTORY_PRICE)));
                    resultBarcode.add(c.getString(Global.COL_INVENTORY_BAR_CODE));
                    resultBarcode.add(c.getString(Global.COL_INVENTORY_BRAND));
                    categoryId = String.valueOf(c.getInt(Global.COL_INVENTORY_CATEGORY_ID));
                }
            }
        } else if (barcode.length() == 12) {
            // The padded code is what gets looked up and what goes back to the caller on a miss:
            // 123456789012 becomes 0123456789012. Because the padded code starts with 0, the 20 to
            // 29 price check never applies to it.
            barcode = "0" + barcode;
            c = dbUtility.getInventoryItemFromBarcode(barcode, id_shop);
            c.moveToFirst();
            if (c.getCount() == 0) {
                Toast.makeText(context, context.getString(R.string.info_item_not_existing), Toast.LENGTH_SHORT).show();
                resultBarcode.add(barcode);
                categoryId = "0.0";
            } else {
                resultBarcode.add(c.getString(Global.COL_INVENTORY_NAME));
                resultBarcode.add(String.valueOf(c.getDouble(Global.COL_INVENTORY_PRICE)));
                resultBarcode.add(c.getString(Global.COL_INVENTORY_BAR_CODE));
                resultBarcode.add(c.getString(Global.COL_INVENTORY_BRAND));
                categoryId = String.valueOf(c.getString(Global.COL_INVENTORY_CATEGORY_ID));
            }
        } else {
            return resultBarcode;
        }
        // The category id is appended last for both found and unknown items. The cursor is closed
        // only here, after its values have been copied out.
        resultBarcode.add(categoryId);
        c.close();
        return resultBarcode;
    }

    /**
     * Mirrors the length cases of controlBarcode without touching the database. 8-digit, padded
     * 12-digit and ordinary 13-digit codes go into name. An in-store priced code clears name and
     * fills price. Other lengths change neither field.
     */
    public void controlBarcodeFromDialog(String barcode, EditText name, EditText price, Context applicationContext) {
        if (barcode.length() == 8) {
            name.setText(barcode);
            return;
        } else if (barcode.length() == 13) {
            int control = Integer.valueOf(barcode.substring(0, 2));
            if (control >= 20 && control <= 29) {
                int unit = Integer.valueOf(barcode.substring(7, 10));
                int tenths = Integer.valueOf(barcode.substring(10, 12));
                Toast.makeText(applicationContext, applicationContext.getString(R.string.info_proprietary_item), Toast.LENGTH_SHORT).show();
                String priceString = String.format(Locale.US, "%d.%02d", unit, tenths);
                name.setText(null);
                price.setText(priceString);
                return;
            } else {
                name.setText(barcode);
                return;
            }
        } else if (barcode.length() == 12) {
            name.setText("0" + barcode);
            return;
        } else {
            return;
        }
    }
}
