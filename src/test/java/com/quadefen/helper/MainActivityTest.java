/*
 * Drives MainActivity and the screens it opens through Robolectric, checking the shop list against
 * rows written straight into the database. Each test starts from an emptied database, seeds it,
 * launches the activity, and reads the RecyclerView children through the helpers row and shops.
 * The main looper is paused, so helpers call idle after each action to let posted work and list
 * updates run; idleUntil also sleeps in real time while filters work. Dialogs, popup menus,
 * toasts, started intents and notifications are read back through Robolectric shadows.
 */
package com.quadefen.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;
import com.quadefen.helper.loyaltyCardPackage.LoyaltyCardListActivity;
import com.quadefen.helper.receiverBroadcast.MyFirebaseMessagingService;
import com.quadefen.helper.reminderPackage.ReminderActivity;
import com.quadefen.helper.settingsPackage.SettingsFragment;
import com.quadefen.helper.suggestedShopPackage.SuggestedShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The launcher: its shop list and suggested shops, menu, settings and Back, and the push message that opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * An instance field, so the new test instance JUnit makes for each test method gets an emptied
     * database before it seeds any rows.
     */
    private final DataBaseHelper db = Screens.emptyDatabase();

    /**
     * setup takes the activity through create, start and resume; the idle then runs main-looper
     * tasks due within 500 ms, so posted work is done before any assertion.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Advances the paused looper's clock by 500 ms and runs every task that falls due in that
        // time, delayed ones included.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The rows of a list as they are drawn, the first one whose texts contain the given text. */
    private static View row(RecyclerView list, String text) {
        idle();
        // found is shared by all children and only its emptiness is tested, so the first laid-out
        // child holding a match is returned; rows that are not laid out are never seen.
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    /** Each shop row as "name cart/list;". */
    private static String shops(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        idle();
        StringBuilder shown = new StringBuilder();
        // Only laid-out children are read, in display order; Coop with 1 of its 2 items in the
        // cart and an empty Lidl give "Coop 1/2;Lidl 0/0;".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.append(((TextView) row.findViewById(R.id.textview_item)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.textview_progress)).getText()).append(';');
        }
        return shown.toString();
    }

    /** The "more" button of the shop's row, then an entry of its menu. */
    private static void rowMenu(MainActivity activity, String shop, int entry) {
        row(activity.findViewById(R.id.recyclerview), shop).findViewById(R.id.imageview_more).performClick();
        // The click on the more button opens the latest popup; performIdentifierAction runs the
        // entry with that id as if it had been tapped.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(entry, 0);
        idle();
    }

    /** Filters publish their results from a background thread. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of a 10 ms sleep plus a looper idle, about a second of real time; if
        // the condition never holds it returns quietly and the next assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static SearchView searchView(View view) {
        // Depth-first over the view tree, returning the first SearchView met, or null when there
        // is none under view.
        if (view instanceof SearchView) return (SearchView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void rename(MainActivity activity, String shop, String name) {
        rowMenu(activity, shop, R.id.action_changeName);
        // The change-name entry opens this dialog; its name field is filled before the positive
        // button confirms the new name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_shopName)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void assertOpens(int entry, Class<?> screen) {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(entry);
        // getNextStartedActivity removes the intent it returns, and each assertOpens call launches
        // its own MainActivity, so the three checks do not see each other's intents.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listShowsStoredShopsWithCartAndListCounts() {
        long coop = db.insertShop("Coop");
        db.insertShop("Lidl");
        db.insertData("Milk", 1, null, String.valueOf(coop), "HLP", 1);
        db.insertData("Bread", 1, null, String.valueOf(coop), "HLP", 1);
        // Milk is marked as in the cart, so Coop shows 1 item in the cart out of its 2 list items.
        db.updateStateInTheCart("Milk", "HLP", String.valueOf(coop), 1);

        MainActivity activity = launch();
        assertEquals("Coop 1/2;Lidl 0/0;", shops(activity));
        // While there are shops the suggestion text is hidden; the safe-delete test sees it shown
        // again once the list is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.textview_suggestion).getVisibility());
    }

    @Test
    public void typedShopIsAddedOnceAndAnEmptyEntryIsIgnored() {
        MainActivity activity = launch();
        AutoCompleteTextView input = activity.findViewById(R.id.edittext_input);
        View done = activity.findViewById(R.id.imagebutton_done);

        // An entry of only blanks must produce no toast at all.
        input.setText("  ");
        done.performClick();
        assertNull(ShadowToast.getLatestToast());

        input.setText("Bar Sport");
        done.performClick();
        assertEquals(app.getString(R.string.info_shop_inserted), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, done.getVisibility());

        input.setText("Bar Sport");
        // Submitting through the keyboard Done action also meets the duplicate check: the
        // shop-exists toast, one row on screen and one row in shops_table.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.info_shop_exists), ShadowToast.getTextOfLatestToast());
        assertEquals("Bar Sport 0/0;", shops(activity));
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "shops_table"));

        // Only the row that is last keeps the blank space under it.
        input.setText("Coop");
        done.performClick();
        assertEquals("Bar Sport 0/0;Coop 0/0;", shops(activity));
        assertEquals(0, ((ViewGroup.MarginLayoutParams) row(activity.findViewById(R.id.recyclerview), "Bar Sport").getLayoutParams()).bottomMargin);
    }

    @Test
    public void suggestionPickedWhileTypingAddsThatShop() throws InterruptedException {
        MainActivity activity = launch();
        AutoCompleteTextView input = activity.findViewById(R.id.edittext_input);
        // Typing Esse should narrow the suggestions to exactly one, which is then picked from the
        // dropdown and added as Esselunga.
        input.requestFocus();
        input.setText("Esse");
        idleUntil(() -> input.getAdapter().getCount() == 1);

        input.showDropDown();
        idle();
        ListView suggestions = shadowOf(app).getLatestListPopupWindow().getListView();
        // Clicking position 0 of the popup's list must add that shop just as a typed name would.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals("Esselunga 0/0;", shops(activity));
    }

    @Test
    public void renameAndDeleteFromTheRowMenuWithoutSafeDelete() {
        long coop = db.insertShop("Coop");
        db.insertShop("Lidl");
        db.insertData("Milk", 1, null, String.valueOf(coop), "HLP", 1);
        // Milk goes both into the list and into the inventory, so the delete can be seen to empty
        // items_table and inventory_table.
        db.insertSyncData("Milk", 1, null, String.valueOf(coop), "HLP", 1);
        MainActivity activity = launch();

        // Renaming to a name that exists is refused with a toast; the second rename keeps Milk,
        // shown as 0/1 under Conad.
        rename(activity, "Coop", "Lidl");
        assertEquals(app.getString(R.string.info_shop_exists), ShadowToast.getTextOfLatestToast());
        rename(activity, "Coop", "Conad");
        assertEquals("Conad 0/1;Lidl 0/0;", shops(activity));

        // Safe delete is off by default: the shop goes at once, with its list and inventory.
        rowMenu(activity, "Conad", R.id.action_deleteShop);
        assertEquals("Lidl 0/0;", shops(activity));
        // group_concat over all names returns just Lidl, so Conad is gone from the table as well
        // as from the screen.
        assertEquals("Lidl", DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT group_concat(NAME) FROM shops_table", null));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "items_table")
                + DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "inventory_table"));
    }

    @Test
    public void suggestedShopsScreenFiltersAndAddsTheTappedShop() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.floatingActionButton).performClick();
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused and stopped while the suggested-shops screen runs, then restarted and
        // resumed so it must show the shop added there.
        main.pause().stop();

        SuggestedShopActivity suggested = Robolectric.buildActivity(SuggestedShopActivity.class, opened).setup().get();
        idle();
        SearchView search = searchView(suggested.getWindow().getDecorView());
        search.setIconified(false);
        // The search field is opened before the query is set; lid should leave only Lidl, and
        // tapping that row inserts it.
        search.setQuery("lid", false);
        RecyclerView list = suggested.findViewById(R.id.recyclerview);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        row(list, "Lidl").performClick();
        assertEquals(app.getString(R.string.info_shop_inserted), ShadowToast.getTextOfLatestToast());

        suggested.onBackPressed();
        suggested.onBackPressed();
        main.restart().resume();
        assertEquals("Lidl 0/0;", shops(main.get()));
    }

    @Test
    public void menuOpensLoyaltyCardsRemindersAndChartReport() {
        // Each menu entry must start the named activity; only the class in the started intent is
        // compared.
        assertOpens(R.id.action_loyaltyCards, LoyaltyCardListActivity.class);
        assertOpens(R.id.action_reminders, ReminderActivity.class);
        assertOpens(R.id.action_chartReport, ChartReport.class);
    }

    /** Safe delete switched on in the settings is what the shop list then asks before deleting. */
    @Test
    public void safeDeleteSetInSettingsMakesTheShopListAskFirst() {
        db.insertShop("Coop");
        MainActivity activity = launch();

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        idle();
        // Settings opens inside MainActivity in its container, and the title changes to the
        // settings label.
        assertEquals(app.getString(R.string.menu_settings), activity.getTitle());
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Tapping the Safe delete row must switch the key_deleteShop preference to true.
        row(settings.getListView(), "Safe delete").performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.key_deleteShop), false));

        // Back leaves the settings for the shop list instead of finishing the activity.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.label_shopList), activity.getTitle());

        rowMenu(activity, "Coop", R.id.action_deleteShop);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button keeps the shop; the positive one below deletes it, and with the list
        // empty the suggestion text becomes visible.
        assertEquals("Coop 0/0;", shops(activity));

        rowMenu(activity, "Coop", R.id.action_deleteShop);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", shops(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_suggestion).getVisibility());
    }

    @Test
    public void longPressSelectsShopsAndBackClearsThemBeforeLeaving() {
        db.insertShop("Coop");
        db.insertShop("Lidl");
        db.insertShop("Conad");
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.recyclerview);

        // A long press starts selection and the title counts the selected shops; a plain tap then
        // adds or removes a row instead of opening the shop.
        row(list, "Coop").performLongClick();
        assertEquals("1 shop", activity.getTitle());
        row(list, "Lidl").performClick();
        assertEquals("2 shops", activity.getTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Deleting a shop that is not selected leaves the selection as it was.
        rowMenu(activity, "Conad", R.id.action_deleteShop);
        assertEquals("2 shops", activity.getTitle());
        row(list, "Lidl").performClick();
        assertEquals("1 shop", activity.getTitle());
        row(list, "Lidl").performClick();
        assertEquals("2 shops", activity.getTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The first Back clears the selection and restores the title; only the second one finishes
        // the activity.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.label_shopList), activity.getTitle());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushMessagePostsANotificationThatOpensMainActivity() throws Exception {
        // A data-only message has no notification part to post.
        Bundle data = new Bundle();
        data.putString("offer", "milk");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        Bundle message = new Bundle();
        // These keys carry the notification part that RemoteMessage reads; the title and body must
        // come out unchanged as the notification's content.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Offers");
        message.putString("gcm.n.body", "Milk at half price");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Offers", shadowOf(posted).getContentTitle());
        assertEquals("Milk at half price", shadowOf(posted).getContentText());
        // Sending the content intent must start MainActivity, and that intent must be enough to
        // set MainActivity up.
        posted.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, opened).setup();
    }
}
