/*
 * Checks what scanning a code does from the shopping list tab and from the item dialog, with one
 * shop, Coop, whose inventory holds one item. Each scan goes from the host's camera button to
 * IntentHandlerActivity, then to BarcodeCaptureActivity, feeds the scanner a result or Back, and
 * hands the results back in reverse order through Screens.back. Outcomes are read from the shop's
 * rows in the database, the dialog's fields, toasts and the next started activity. The camera
 * permission is granted before each test, and one test denies it to follow the request path.
 */
package com.quadefen.helper.barcodeScanner;

import static com.quadefen.helper.Screens.back;
import static com.quadefen.helper.Screens.emptyDatabase;
import static com.quadefen.helper.Screens.next;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.quadefen.helper.MainActivity;
import com.quadefen.helper.R;
import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;
import com.quadefen.helper.tabLayoutListPackage.PropertiesItemsActivity;
import com.quadefen.helper.tabLayoutListPackage.TabLayoutActivity;
import com.quadefen.helper.tabLayoutListPackage.itemPackage.Item;
import com.quadefen.helper.utilityPackage.Global;
import com.quadefen.helper.utilityPackage.IntentHandlerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarcodeCaptureActivityTest {

    /**
     * MILK is stored in the inventory and UNKNOWN is not, while IN_STORE is a code the tests
     * expect to be read as a price.
     */
    private static final String MILK = "8001234567897", UNKNOWN = "4006381333931", IN_STORE = "2000000012345";
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataBaseHelper db = emptyDatabase();
    private String idShop;

    @Before
    public void shopWithMilkInItsInventory() {
        idShop = String.valueOf(db.insertShop("Coop"));
        // A scan of MILK must find this inventory entry and add Latte to the list.
        db.insertSyncData("Latte", 1.29, MILK, idShop, "Granarolo", 2);
        // Granted here so most tests reach the scanner directly; the first test denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The shop's row in the shop list: its screen, on the shopping list tab. */
    private static TabLayoutActivity shop() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(getMainLooper()).idle();
        ((RecyclerView) main.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        return next(main, TabLayoutActivity.class);
    }

    /** The shopping list tab. */
    private static View shoppingTab(TabLayoutActivity screen) {
        // The tag follows the form FragmentPagerAdapter gives its pages, android:switcher: then
        // the pager id and the position; position 0 is the shopping list page.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
    }

    /** The shopping list's camera button. */
    private static void camera(TabLayoutActivity screen) {
        shoppingTab(screen).findViewById(R.id.imagebutton_camera).performClick();
    }

    /** After a camera button: IntentHandlerActivity opens the scanner, which reads the code (null: Back). */
    private static void scan(Activity host, String code, BarcodeFormat format) {
        scan(host, next(host, IntentHandlerActivity.class), code, format);
    }

    private static void scan(Activity host, IntentHandlerActivity handler, String code, BarcodeFormat format) {
        // The handler, not the host, starts the scanner, so results go back to the handler first
        // and then to the host.
        BarcodeCaptureActivity scanner = next(handler, BarcodeCaptureActivity.class);
        DecoratedBarcodeView view = scanner.findViewById(R.id.barcode_scanner);
        // Autofocus must be switched on in the scanner's camera settings.
        assertTrue(view.getBarcodeView().getCameraSettings().isAutoFocusEnabled());
        // A null code stands for Back, which closes the scanner without a code.
        if (code == null) scanner.onBackPressed();
        else scanner.barcodeResult(new BarcodeResult(new Result(code, null, null, format), null));
        back(handler, scanner);
        back(host, handler);
    }

    private List<Item> shoppingList() {
        return db.getAllData(idShop, 0, 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scannedCodeKnownInTheInventoryIsAddedToTheShoppingList() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        TabLayoutActivity screen = shop();

        // Without the camera permission the handler asks for it: a refusal ends it, a grant
        // starts the scanner.
        camera(screen);
        IntentHandlerActivity handler = next(screen, IntentHandlerActivity.class);
        // A refused request finishes the handler without opening the scanner.
        handler.onRequestPermissionsResult(Global.RECORD_CAMERA_PERMISSION_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(handler.isFinishing());
        camera(screen);
        handler = next(screen, IntentHandlerActivity.class);
        // With the permission denied, the handler starts the system permission request; granting
        // it and reporting the grant lets the scan go on from this same handler.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(handler).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        handler.onRequestPermissionsResult(Global.RECORD_CAMERA_PERMISSION_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        scan(screen, handler, MILK, BarcodeFormat.EAN_13);

        // The scanned MILK adds the inventory's Latte entry, with its barcode, to the shopping
        // list.
        assertEquals(1, shoppingList().size());
        assertEquals("Latte", shoppingList().get(0).getText());
        assertEquals(MILK, shoppingList().get(0).getBarCode());
    }

    @Test
    public void unknownCodeOpensTheItemDialogWithTheCode() {
        TabLayoutActivity screen = shop();
        camera(screen);
        scan(screen, UNKNOWN, BarcodeFormat.EAN_13);

        PropertiesItemsActivity dialog = next(screen, PropertiesItemsActivity.class);
        assertEquals(UNKNOWN, text(dialog, R.id.input_bar_code));
        // The dialog opens with the scanned code filled in, and nothing is stored until it is
        // confirmed.
        assertTrue(shoppingList().isEmpty());

        // The confirmed item is drawn, counted and stored with the chosen quantity, once.
        ((TextView) dialog.findViewById(R.id.input_name)).setText("Acqua");
        ((TextView) dialog.findViewById(R.id.input_price)).setText("2.79");
        // One plus tap makes the quantity 2, so the total is 2 * 2.79 = 5.58, while the item count
        // shows 1 row.
        dialog.findViewById(R.id.button_plus).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        // The dialog's result must reach the tab activity before the list is redrawn and read.
        back(screen, dialog);
        shadowOf(getMainLooper()).idle();
        View list = shoppingTab(screen);
        assertEquals("Acqua", ((TextView) ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.textview_item)).getText().toString());
        assertEquals("1", ((TextView) list.findViewById(R.id.textview_numberitems)).getText().toString());
        assertEquals("5.58", ((TextView) list.findViewById(R.id.textview_priceitems)).getText().toString());
        assertEquals(2, shoppingList().get(0).getQuantity());
        assertEquals("5.58", shoppingList().get(0).getTotalPrice().toString());
    }

    @Test
    public void inStoreCodeOpensTheItemDialogWithItsPrice() {
        TabLayoutActivity screen = shop();
        camera(screen);
        scan(screen, IN_STORE, BarcodeFormat.EAN_13);

        PropertiesItemsActivity dialog = next(screen, PropertiesItemsActivity.class);
        // A scan of IN_STORE fills the price with 12.34 and leaves the barcode field empty.
        assertEquals("12.34", text(dialog, R.id.input_price));
        assertEquals("", text(dialog, R.id.input_bar_code));
    }

    @Test
    public void qrCodeIsTheWrongFormat() {
        TabLayoutActivity screen = shop();
        camera(screen);
        scan(screen, MILK, BarcodeFormat.QR_CODE);

        // A QR code is refused with the wrong-format toast, nothing is added and no dialog is
        // started.
        assertEquals(app.getString(R.string.barcode_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(shoppingList().isEmpty());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backInTheScannerReadsNoCode() {
        TabLayoutActivity screen = shop();
        camera(screen);
        scan(screen, null, null);

        // Back in the scanner shows the error toast and adds nothing to the list.
        assertEquals(app.getString(R.string.barcode_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shoppingList().isEmpty());
    }

    @Test
    public void scanInTheItemDialogFillsTheBarcodeOrThePrice() {
        TabLayoutActivity screen = shop();
        camera(screen);
        scan(screen, UNKNOWN, BarcodeFormat.EAN_13);
        PropertiesItemsActivity dialog = next(screen, PropertiesItemsActivity.class);

        dialog.findViewById(R.id.imagebutton_camera_dialog).performClick();
        // Inside the dialog, scans fill fields instead: IN_STORE sets the price, and an EAN_8 code
        // sets the barcode.
        scan(dialog, IN_STORE, BarcodeFormat.EAN_13);
        assertEquals("12.34", text(dialog, R.id.input_price));
        assertEquals("", text(dialog, R.id.input_bar_code));

        dialog.findViewById(R.id.imagebutton_camera_dialog).performClick();
        scan(dialog, "96385074", BarcodeFormat.EAN_8);
        assertEquals("96385074", text(dialog, R.id.input_bar_code));
    }
}
