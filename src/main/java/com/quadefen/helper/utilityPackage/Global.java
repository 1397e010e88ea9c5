/*
 * Holds constants shared across the app. These include table names with the column index each
 * query result is read at, request codes for activity results and permissions, and the extra keys
 * and values that select what IntentHandlerActivity launches. It also holds selectors for layouts
 * and dialogs, colours, text-size resources, regular expressions for spoken input, and the
 * loyalty-card storage path. There is no state beyond static finals. The only computed value is
 * the storage path, fixed when the class is first loaded.
 */
package com.quadefen.helper.utilityPackage;

import android.os.Environment;

import com.quadefen.helper.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Comparator;

public class Global {

    public static final String TABLE_ITEMS = "ITEMS";
    public static final String TABLE_INVENTORY = "INVENTORY";
    public static final String TABLE_ITEMS_FROM_INVENTORY = "ITEMS_FROM_INVENTORY";
    /**
     * Positions read from Cursor rows of ITEMS. They are right only while queries return columns
     * in this order, so adding or reordering a column means updating these.
     */
    public static final int COL_ITEMS_ID = 0;
    public static final int COL_ITEMS_NAME = 1;
    public static final int COL_ITEMS_BRAND = 2;
    public static final int COL_ITEMS_BAR_CODE = 3;
    public static final int COL_ITEMS_PRICE = 4;
    public static final int COL_ITEMS_ID_SHOP = 5;
    public static final int COL_ITEMS_QUANTITY = 6;
    public static final int COL_ITEMS_IN_CART = 7;
    public static final int COL_ITEMS_CATEGORY_ID = 8;
    /**
     * The same for INVENTORY rows. ControlBarcode reads name, price, bar code, brand and category
     * id at these positions.
     */
    public static final int COL_INVENTORY_ID = 0;
    public static final int COL_INVENTORY_NAME = 1;
    public static final int COL_INVENTORY_BRAND = 2;
    public static final int COL_INVENTORY_BAR_CODE = 3;
    public static final int COL_INVENTORY_PRICE = 4;
    public static final int COL_INVENTORY_ID_SHOP = 5;
    public static final int COL_INVENTORY_TIMESTAMP = 6;
    public static final int COL_INVENTORY_CATEGORY_ID = 7;
    public static final int COL_CATEGORY_ID = 0;
    public static final int COL_CATEGORY_NAME_EN = 1;
    public static final int COL_CATEGORY_NAME_IT = 2;
    public static final int COL_LOYALTYCARD_ID = 0;
    public static final int COL_LOYALTYCARD_NAMECARD = 1;
    public static final int COL_LOYALTYCARD_CODECARD = 2;
    public static final int COL_LOYALTYCARD_POINTS = 3;
    public static final int COL_LOYALTYCARD_FRONT_PHOTO = 4;
    public static final int COL_LOYALTYCARD_BACK_PHOTO = 5;
    /**
     * Positions of the five fields in a file record, from 0 to 4, which NUMBER_COLUMNS_FILE below
     * counts.
     */
    public static final int COL_FILE_NAME = 0;
    public static final int COL_FILE_BRAND = 1;
    public static final int COL_FILE_CATEGORY_ID = 2;
    public static final int COL_FILE_BAR_CODE = 3;
    public static final int COL_FILE_PRICE = 4;
    public static final int COL_SHOP_ID = 0;
    public static final int COL_SHOP_NAME = 1;
    public static final int COL_SHOP_CARD_NAME = 2;
    public static final int IN_CART = 1;
    public static final int NOT_IN_CART = 0;
    public static final int NUMBER_COLUMNS_FILE = 5;
    /**
     * The LAYOUT, DIALOG and TYPE groups below use small integers as selectors. Shopping list,
     * inventory and latest items are 0, 1 and 2 in the first two groups. In the TYPE group they
     * are 1, 2 and 3, because 0 there is the main activity.
     */
    public static final int SHOPPING_LIST_LAYOUT = 0;
    public static final int INVENTORY_LAYOUT = 1;
    public static final int LATEST_ITEMS_LAYOUT = 2;
    public static final int RC_FILE_PICKER = 1;
    public static final int RC_FILE_PICKER_SYNC = 2;
    public static final String FORMAT_FILE = "Helper!";
    public static final String NON_SYNC = "NS";
    public static final String SYNC = "S";
    public static final String FILE_EXTENSION1 = "_db_sync.txt";
    public static final String FILE_EXTENSION2 = "_db.txt";
    public static final String COLOR_SECONDARY_DARK_COLOR = "#7ecb20";
    public static final String COLOR_LIGHT_GREY = "#E0E0E0";
    public static final String COLOR_GREY = "#BABABA";
    public static final String COLOR_BLACK = "#000000";
    public static final String COLOR_WHITE = "#FFFFFF";
    public static final String COLOR_RED = "#FF0000";
    public static final int DATABASE_VERSION_1 = 1;
    public static final int DATABASE_VERSION_2 = 2;
    public static final String BRAND_STANDARD = "HLP";
    /**
     * Codes 9001 to 9014 are all distinct, so results can be told apart. IntentHandlerActivity
     * recognises 9001, 9002 and 9004 as scanner results, and uses 9012 and 9013 for the
     * loyalty-card screens.
     */
    public static final int REQUEST_CODE_BARCODE_CAPTURE =9001;
    public static final int REQUEST_CODE_BARCODE_CAPTURE_DIALOG =9002;
    public static final int REQUEST_CODE_LOCATION_PERMISSION =9003;
    public static final int REQUEST_CODE_LOYALTYCARD_CAPTURE_DIALOG =9004;
    public static final int REQUEST_CODE_LOYALTYCARD_BACK_PHOTO_IMAGE_PICKER=9005;
    public static final int REQUEST_CODE_LOYALTYCARD_FRONT_PHOTO_IMAGE_PICKER=9006;
    public static final int REQUEST_CODE_LOYALTYCARD_BACK_PHOTO_CAMERA =9007;
    public static final int REQUEST_CODE_LOYALTYCARD_FRONT_PHOTO_CAMERA =9008;
    public static final int REQUEST_CODE_LOYALTYCARD_FRONT_ZOOMABLE_IMAGE =9009;
    public static final int REQUEST_CODE_LOYALTYCARD_BACK_ZOOMABLE_IMAGE =9010;
    public static final int REQUEST_CODE_MODIFY_ITEM =9011;
    public static final int REQUEST_CODE_ATTACH_LOYALTYCARD =9012;
    public static final int REQUEST_CODE_DETACH_LOYALTYCARD =9013;
    public static final int REQUEST_CODE_ADD_ITEM =9014;
    /**
     * Outside the 9000 range: 100 is used when opening the app settings screen, and 200 for speech
     * recognition.
     */
    public static final int REQUEST_PERMISSION_SETTING = 100;
    public static final int HEADER_TYPE_1 = 1;
    public static final int HEADER_TYPE_2 = 2;
    public static final int REQUEST_SPEECH_TO_TEXT = 200;
    /**
     * Permission request codes matched in IntentHandlerActivity.onRequestPermissionsResult: 101 is
     * camera alone, and 201 is camera together with storage writing.
     */
    public static final int RECORD_CAMERA_PERMISSION_CODE = 101;
    public static final int RECORD_AUDIO_PERMISSION_CODE = 102;
    public static final int RECORD_CAMERA_AND_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 201;
    /**
     * These hold dimension resource ids, not sizes, so they must be resolved through Resources
     * before use.
     */
    public static final int APPEARANCE_CHECKED_TEXT_VIEW_SMALL = R.dimen.text_size_small;
    public static final int APPEARANCE_CHECKED_TEXT_VIEW_MEDIUM = R.dimen.text_size_medium;
    public static final int APPEARANCE_CHECKED_TEXT_VIEW_LARGE = R.dimen.text_size_large;
    public static final int APPEARANCE_CHECKED_TEXT_VIEW_MEDIUM_SHOP = R.dimen.text_size_medium_shop;
    public static final int CATEGORY_ID_STANDARD = 1;
    /**
     * Splits on "and" in three casings and absorbs the spaces around it, so "milk and bread" gives
     * milk and bread. The word needs a space on each side, so a trailing "and" with nothing after
     * it is not a separator.
     */
    public static final String REGEX_SPLIT_EN = "\\s*( and | AND | And )\\s*";
    /**
     * Works like the English pattern, for the listed single-letter and short forms in several
     * casings and accents.
     */
    public static final String REGEX_SPLIT_IT = "\\s*( e | è | é | eh | Eh | EH | E | É | È )\\s*";
    /**
     * String.matches must match the whole input, so the .* on each side let stop appear anywhere,
     * as in "milk stop".
     */
    public static final String REGEX_MATCH = ".*(stop|Stop|STOP).*";
    /**
     * Matches stop together with any word characters directly before it. In "nonstop" the whole
     * word matches; in "milk stop" only stop matches.
     */
    public static final String REGEX_STOP = "\\w*(Stop|STOP|stop)";
    public static final String NO_LOGO_SHOP = "altri";
    public static final int SHOPPING_LIST_DIALOG = 0;
    public static final int INVENTORY_DIALOG = 1;
    public static final int LATEST_ITEMS_DIALOG = 2;
    /**
     * Values of the TYPE_INTENT extra read by IntentHandlerActivity.onCreate. NULL_INTENT is the
     * default when that extra is missing; it matches no branch, so nothing is launched.
     */
    public static final int CAMERA_INTENT = 0;
    public static final int TEXT_TO_SPEECH_INTENT = 1;
    public static final int LOYALTY_CARD_INTENT = 2;
    public static final int MAIN_ACTIVITY_TYPE = 0;
    public static final int SHOPPING_LIST_TYPE = 1;
    public static final int INVENTORY_TYPE = 2;
    public static final int LATEST_ITEMS_TYPE = 3;
    public static final int NULL_INTENT = -1;
    public static final String TYPE_INTENT = "TYPE_INTENT";
    public static final String TYPE_DIALOG = "TYPE_DIALOG";
    public static final String TYPE_CLASS = "TYPE_CLASS";
    public static final String TYPE_LAYOUT = "TYPE_LAYOUT";
    /**
     * Values of the LOYALTY_CARD_ACTION extra. IntentHandlerActivity falls back to PICK (0) when
     * the extra is absent, and uses the same key to name the Bundle it returns as a result.
     */
    public static final int LOYALTY_CARD_ACTION_PICK = 0;
    public static final int LOYALTY_CARD_ACTION_SHOW = 1;
    public static final String LOYALTY_CARD_ACTION = "LOYALTY_CARD_ACTION";
    public static final String GALLERY_DIRECTORY_LOYALTY_CARD = "Helper-GroceryShoppingList/LoyaltyCards";
    /**
     * Computed once when the class loads. It ends with a separator so a file name can be appended
     * directly, as IntentHandlerActivity does with .nomedia.
     */
    public static final String PATH_DIR_LOYALTYCARD_HELPER = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + GALLERY_DIRECTORY_LOYALTY_CARD + File.separator;

    /**
     * Orders reflected fields by name. getFields guarantees no order, and the logo_ drawables are
     * paired with suggestedshops_name in the alphabetical order of their names.
     */
    public static final Comparator<Field> FIELDS_BY_NAME = new Comparator<Field>() {
        @Override
        public int compare(Field field1, Field field2) {
            // String.compareTo is case-sensitive, so uppercase letters sort before lowercase:
            // Logo_b comes before logo_a.
            return field1.getName().compareTo(field2.getName());
        }
    };
}
