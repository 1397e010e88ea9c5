/*
 * Drives the loyalty card screens through Robolectric, reaching LoyaltyCardActivity the way a user
 * does: either from the card list in the main menu or from a shop screen's menu. Both routes pass
 * through IntentHandlerActivity. Each test starts with two cards and with camera and storage
 * permissions granted. It acts through taps, typed text and faked activity results, then checks
 * stored fields, toasts and result codes. getLoyaltyCardInfoFromNameCard is read as a list of
 * code, points, front photo path and back photo URI, in that order.
 */
package com.quadefen.helper.loyaltyCardPackage;

import static com.quadefen.helper.Screens.back;
import static com.quadefen.helper.Screens.emptyDatabase;
import static com.quadefen.helper.Screens.next;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.quadefen.helper.MainActivity;
import com.quadefen.helper.R;
import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;
import com.quadefen.helper.tabLayoutListPackage.TabLayoutActivity;
import com.quadefen.helper.utilityPackage.Global;
import com.quadefen.helper.utilityPackage.IntentHandlerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardActivityTest {

    /**
     * The card code used throughout. One test types it with spaces around it to check trimming.
     */
    private static final String CODE = "8001234567897";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test, so each test gets its own emptied database,
     * shared by setup, helpers and assertions.
     */
    private final DataBaseHelper db = emptyDatabase();

    @Before
    public void cardsAndPermissions() {
        db.insertLoyaltyCard("Coop");
        db.insertLoyaltyCard("Conad");
        // Granted up front, so the scan and photo paths find these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A tap on the list row that shows this name. */
    private static void tap(Activity activity, String name) {
        // Idling lets the RecyclerView lay out its rows. The loop below only sees laid-out
        // children.
        shadowOf(getMainLooper()).idle();
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (text(rows.getChildAt(i), R.id.textview_item).equals(name)) {
                rows.getChildAt(i).performClick();
                return;
            }
        // Fails the test when no laid-out row shows the name.
        throw new AssertionError(name + " not listed");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view finds the id anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Main menu, loyalty cards, a tap on the card: IntentHandlerActivity opens it. */
    private static LoyaltyCardActivity open(String name) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_loyaltyCards);
        LoyaltyCardListActivity list = next(main, LoyaltyCardListActivity.class);
        tap(list, name);
        // Two hops: the list starts the handler, and the handler starts the card screen.
        return next(next(list, IntentHandlerActivity.class), LoyaltyCardActivity.class);
    }

    /** The shop's row in the shop list, then the loyalty card entry of its screen's menu. */
    private static TabLayoutActivity shopCardEntry(String shop) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        tap(main, shop);
        TabLayoutActivity screen = next(main, TabLayoutActivity.class);
        shadowOf(screen).clickMenuItem(R.id.action_loyaltyCardTab);
        return screen;
    }

    private String cardOfShop(String shop) {
        // try-with-resources closes the cursor both on the early return and when the loop ends
        // without a match.
        try (Cursor shops = db.getAllShops()) {
            while (shops.moveToNext())
                if (shops.getString(Global.COL_SHOP_NAME).equals(shop))
                    return shops.getString(Global.COL_SHOP_CARD_NAME);
        }
        // An unknown shop name fails the test.
        throw new AssertionError(shop);
    }

    /** The scan button; the scanner's result goes back through IntentHandlerActivity. */
    private static void scan(LoyaltyCardActivity card, int resultCode, Intent result) {
        card.findViewById(R.id.imagebutton_scan).performClick();
        IntentHandlerActivity handler = next(card, IntentHandlerActivity.class);
        // The next started activity is the scanner request. receiveResult answers it with the
        // given code and data, as if the scanner had returned.
        shadowOf(handler).receiveResult(shadowOf(handler).getNextStartedActivity(), resultCode, result);
        // Carries the handler's outcome back to the card screen.
        back(card, handler);
    }

    /** A tap on a photo, then camera or gallery in the bottom sheet: the intent sent out. */
    private static Intent choose(LoyaltyCardActivity card, int image, int source) {
        card.findViewById(image).performClick();
        // Lets the bottom sheet fragment attach, so it can be found by its "cameraPicker" tag.
        shadowOf(getMainLooper()).idle();
        ((DialogFragment) card.getSupportFragmentManager().findFragmentByTag("cameraPicker")).getView().findViewById(source).performClick();
        // Returns the intent the chosen option started, so the caller can answer it with a result.
        return shadowOf(card).getNextStartedActivity();
    }

    @Test
    public void cardOpenedFromTheListSavesTheTypedCodeAndPoints() {
        LoyaltyCardActivity card = open("Coop");
        assertEquals("Coop", text(card, R.id.textview_namecard));
        // The detach button stays hidden when the card is opened from the list rather than from a
        // shop.
        assertEquals(View.GONE, card.findViewById(R.id.button_detach).getVisibility());

        type(card, R.id.input_codecard, " " + CODE + " ");
        type(card, R.id.input_points, "40");
        card.findViewById(R.id.imagebutton_save).performClick();

        // The code is saved trimmed and the points are saved as text. Both photo slots are still
        // null.
        assertEquals(Arrays.asList(CODE, "40", null, null), db.getLoyaltyCardInfoFromNameCard("Coop"));
        assertEquals(app.getString(R.string.info_loyaltycard_saved), ShadowToast.getTextOfLatestToast());
        card.onBackPressed();
        // Going back gives RESULT_CANCELED but still sets a result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
        assertNotNull(shadowOf(card).getResultIntent());
    }

    @Test
    public void aCodeOfAnotherCardChangesNothingAndAnEmptyCodeIsNoCode() {
        // The second card already owns CODE, and the first card holds another code. The third card
        // added below has no code at all.
        db.updateLoyaltyCard(CODE, "5", "Conad");
        db.updateLoyaltyCard("12345670", "7", "Coop");
        db.insertLoyaltyCard("Esselunga");
        LoyaltyCardActivity card = open("Coop");

        type(card, R.id.input_codecard, CODE);
        type(card, R.id.input_points, "9");
        card.findViewById(R.id.imagebutton_save).performClick();
        // The clash is reported, and the first card keeps both its old code and its old points.
        assertEquals(app.getString(R.string.info_loyaltycard_code_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("12345670", "7"), db.getLoyaltyCardInfoFromNameCard("Coop").subList(0, 2));

        // No code, like the new card Esselunga: no clash.
        type(card, R.id.input_codecard, "");
        card.findViewById(R.id.imagebutton_save).performClick();
        // The empty code is stored as null. The "9" still in the points field is saved along with
        // it.
        assertEquals(Arrays.asList(null, "9"), db.getLoyaltyCardInfoFromNameCard("Coop").subList(0, 2));
    }

    @Test
    public void scannedCodeIsSavedOnTheCard() {
        LoyaltyCardActivity card = open("Coop");
        Barcode barcode = new Barcode();
        // Only displayValue is set, and it travels under the extra key "Barcode".
        barcode.displayValue = CODE;
        scan(card, CommonStatusCodes.SUCCESS, new Intent().putExtra("Barcode", barcode));

        assertEquals(CODE, text(card, R.id.input_codecard));
        // The scanned code reaches the database without a press on save.
        assertEquals(CODE, db.getLoyaltyCardInfoFromNameCard("Coop").get(0));
    }

    @Test
    public void cancelledScanShowsAnErrorAndLeavesTheCardWithoutCode() {
        LoyaltyCardActivity card = open("Coop");
        scan(card, Activity.RESULT_CANCELED, null);

        assertEquals(app.getString(R.string.barcode_error), ShadowToast.getTextOfLatestToast());
        // The code slot stays null after the failed scan.
        assertNull(db.getLoyaltyCardInfoFromNameCard("Coop").get(0));
    }

    @Test
    public void barcodeShowsTheCodeFullScreenAndWithoutACodeOnlyAMessage() {
        db.updateLoyaltyCard(CODE, "0", "Coop");
        LoyaltyCardActivity card = open("Coop");
        // The stored code fills the input when the screen opens.
        assertEquals(CODE, text(card, R.id.input_codecard));

        card.findViewById(R.id.imagebutton_barcode).performClick();
        ShowBarcodeActivity shown = next(card, ShowBarcodeActivity.class);
        assertNotNull(((ImageView) shown.findViewById(R.id.barcode)).getDrawable());

        // The database still holds the code. The barcode button judges by the input field alone.
        type(card, R.id.input_codecard, "");
        card.findViewById(R.id.imagebutton_barcode).performClick();
        assertEquals(app.getString(R.string.info_loyaltyCard_empty), ShadowToast.getTextOfLatestToast());
        // No barcode screen was started.
        assertNull(shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void frontPhotoFromTheCameraAndBackFromTheGalleryAreStoredShownAndCleared() throws Exception {
        LoyaltyCardActivity card = open("Coop");
        Intent camera = choose(card, R.id.imageview_front, R.id.layout_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Answers the camera request with a 40 by 30 bitmap under the "data" extra.
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        String path = db.getLoyaltyCardInfoFromNameCard("Coop").get(2);
        // Slot 2 holds the path of a saved file under the helper's folder.
        assertTrue(path.startsWith(Global.PATH_DIR_LOYALTYCARD_HELPER) && new File(path).exists());
        // Glide decodes off the main thread: the 4:3 shot replaces the square camera icon.
        Drawable shown = null;
        // Waits up to 200 rounds of 50 ms on both the real clock and the looper, about 10 s in
        // all, until the drawable is no longer square.
        for (int i = 0; i < 200 && (shown == null || shown.getIntrinsicWidth() == shown.getIntrinsicHeight()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            shown = ((ImageView) card.findViewById(R.id.imageview_front)).getDrawable();
        }
        // The check holds for any size with 4:3 proportions. For the 40 by 30 shot, 40·3 and 30·4
        // are both 120.
        assertEquals(shown.getIntrinsicWidth() * 3, shown.getIntrinsicHeight() * 4);

        Intent gallery = choose(card, R.id.imageview_back, R.id.layout_gallery);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(card).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The gallery's content URI is stored as text in slot 3, the back photo.
        assertEquals(picked.toString(), db.getLoyaltyCardInfoFromNameCard("Coop").get(3));

        // A long click on the front photo clears slot 2 and deletes the saved file.
        card.findViewById(R.id.imageview_front).performLongClick();
        assertNull(db.getLoyaltyCardInfoFromNameCard("Coop").get(2));
        assertFalse(new File(path).exists());
    }

    @Test
    public void theOpenSheetStillKnowsItsPhotoWhenTheScreenIsRecreated() {
        // Built directly with the "nameCard" extra, skipping the list.
        ActivityController<LoyaltyCardActivity> screen = Robolectric.buildActivity(LoyaltyCardActivity.class,
                new Intent(app, LoyaltyCardActivity.class).putExtra("nameCard", "Coop")).setup();
        screen.get().findViewById(R.id.imageview_front).performClick();
        shadowOf(getMainLooper()).idle();
        // recreate rebuilds the activity, and the fragment manager brings the open sheet back. The
        // idle below lets the restored sheet attach.
        LoyaltyCardActivity card = screen.recreate().get();
        shadowOf(getMainLooper()).idle();

        ((DialogFragment) card.getSupportFragmentManager().findFragmentByTag("cameraPicker")).getView().findViewById(R.id.layout_camera).performClick();
        // The restored sheet still targets the front photo, so the camera request carries the
        // front-photo request code.
        assertEquals(Global.REQUEST_CODE_LOYALTYCARD_FRONT_PHOTO_CAMERA, shadowOf(card).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cardPickedOnTheShopScreenIsAttachedButOneWithoutACodeIsRefused() {
        db.updateLoyaltyCard(CODE, "0", "Coop");
        db.insertShop("Market");
        // The shop has no card yet, so its menu entry leads through the handler to the card list
        // for picking.
        TabLayoutActivity screen = shopCardEntry("Market");
        IntentHandlerActivity handler = next(screen, IntentHandlerActivity.class);
        LoyaltyCardListActivity list = next(handler, LoyaltyCardListActivity.class);

        tap(list, "Conad");
        // The card without a code is refused with a toast, and the list stays open for another
        // pick.
        assertEquals(app.getString(R.string.info_loyaltyCard_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());

        tap(list, "Coop");
        // Hands the pick back down the chain: list to handler, then handler to shop screen.
        back(handler, list);
        back(screen, handler);
        assertEquals("Coop", cardOfShop("Market"));
    }

    @Test
    public void cardOpenedFromTheShopScreenIsDetachedFromTheShop() {
        db.updateLoyaltyCard(CODE, "0", "Coop");
        db.insertShop("Market");
        // Links the shop to the first card, so the shop's menu entry opens that card directly.
        db.setCodeCardToShop("Market", "Coop");
        TabLayoutActivity screen = shopCardEntry("Market");
        IntentHandlerActivity handler = next(screen, IntentHandlerActivity.class);
        LoyaltyCardActivity card = next(handler, LoyaltyCardActivity.class);
        assertEquals("Coop", text(card, R.id.textview_namecard));

        // Opened from a shop, the detach button is shown.
        assertEquals(View.VISIBLE, card.findViewById(R.id.button_detach).getVisibility());
        card.findViewById(R.id.button_detach).performClick();
        back(handler, card);
        back(screen, handler);
        // Detaching clears the shop's link but leaves the card and its code in place.
        assertNull(cardOfShop("Market"));
        assertEquals(CODE, db.getLoyaltyCardInfoFromNameCard("Coop").get(0));
    }

    @Test
    public void aShopStillNamingADeletedCardOpensNoCardScreen() {
        db.insertShop("Market");
        db.setCodeCardToShop("Market", "Coop");
        // Deleting a card that has no code leaves the shop's link to it.
        db.deleteLoyaltyCard(null, "Coop");
        // The shop still names a card that no longer exists.
        LoyaltyCardActivity card = next(next(shopCardEntry("Market"), IntentHandlerActivity.class), LoyaltyCardActivity.class);

        // The card screen finishes at once with RESULT_CANCELED instead of showing an empty card.
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
    }
}
