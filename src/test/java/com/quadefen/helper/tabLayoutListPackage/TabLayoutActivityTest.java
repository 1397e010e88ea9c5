/*
 * Drives TabLayoutActivity, the screen for one shop, through Robolectric. The shop's list holds
 * tea, and its inventory holds bread and then milk. Tab 0 shows the shopping list. Tabs 1 and 2
 * both show inventory items, and tab 2 puts the latest added or used first. Helpers find tab
 * fragments by the FragmentPagerAdapter tag and call settle after each action, because assertions
 * read laid-out RecyclerView children and list filters post their results to the main thread.
 * Tests cover typing, speech, ticking into the cart, left-swipe editing, copying, deleting,
 * selection and search.
 */
package com.quadefen.helper.tabLayoutListPackage;

import static com.quadefen.helper.Screens.emptyDatabase;
import static com.quadefen.helper.Screens.next;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.design.widget.TabLayout;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadefen.helper.MainActivity;
import com.quadefen.helper.R;
import com.quadefen.helper.Screens;
import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DataBaseHelper db = emptyDatabase();
    /**
     * The id returned by insertShop. It serves as the shop string for inserts and as the key for
     * counts.
     */
    private long shop;

    @Before
    public void shopWithTeaOnItsListAndBreadThenMilkInItsInventory() throws Exception {
        shop = db.insertShop("Market");
        // insertData puts tea on the list, and insertSyncData puts bread and milk in the
        // inventory. later() in between makes milk the newer item.
        db.insertData("tea", 1.5, null, String.valueOf(shop), "HLP", 1);
        db.insertSyncData("bread", 2, null, String.valueOf(shop), "HLP", 1);
        later();
        db.insertSyncData("milk", 1, null, String.valueOf(shop), "HLP", 1);
    }

    /** Moves on both the real clock and Robolectric's, whichever the database's time stamps read. */
    private static void later() throws InterruptedException {
        Thread.sleep(5);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs what the main thread has queued, and the list filters' results. */
    private static void settle() {
        // Five rounds add up to 500 ms of looper time and 50 ms of real time.
        for (int i = 0; i < 5; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    /** A tap on the shop in the shop list that the app starts with. */
    private static TabLayoutActivity open() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        RecyclerView shops = main.findViewById(R.id.recyclerview);
        shops.getChildAt(0).performClick();
        // Builds the shop screen from the intent the tap started.
        TabLayoutActivity screen = Robolectric.buildActivity(TabLayoutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        return screen;
    }

    private static View tab(TabLayoutActivity screen, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each page
        // fragment.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    private static void select(TabLayoutActivity screen, int position) {
        ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(position).select();
        settle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> rows(TabLayoutActivity screen, int position) {
        // Settles first, so the rows reflect the last action.
        settle();
        RecyclerView list = tab(screen, position).findViewById(R.id.recyclerview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(text(list.getChildAt(i), R.id.textview_item));
        return names;
    }

    private static View row(TabLayoutActivity screen, int position, String name) {
        RecyclerView list = tab(screen, position).findViewById(R.id.recyclerview);
        // Indexes among laid-out children, in the order rows() read them.
        return list.getChildAt(rows(screen, position).indexOf(name));
    }

    private static void type(TabLayoutActivity screen, int position, String item) {
        ((TextView) tab(screen, position).findViewById(R.id.edittext_input)).setText(item);
        tab(screen, position).findViewById(R.id.imagebutton_done).performClick();
        settle();
    }

    private static void menu(TabLayoutActivity screen, int id) {
        shadowOf(screen).clickMenuItem(id);
        settle();
    }

    /** A finger drawn from the row's right end to its left one, then the dialog it opens. */
    private static PropertiesItemsActivity swipeLeft(TabLayoutActivity screen, String name) {
        View row = row(screen, 0, name);
        RecyclerView list = (RecyclerView) row.getParent();
        long start = SystemClock.uptimeMillis();
        // Starts one pixel inside the right edge, halfway down the row.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 1;
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart reach x = 0. The lift follows at 110 ms.
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
        // The frame drawn mid-swipe paints the uncovered part of the row.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, 0, y, 0));
        settle();
        // A full left swipe opens PropertiesItemsActivity for that row.
        return next(screen, PropertiesItemsActivity.class);
    }

    private static void back(Activity caller, Activity callee) {
        Screens.back(caller, callee);
        settle();
    }

    @Test
    public void aTapOnAShopShowsItsNameLogoAndThreeLists() {
        TabLayoutActivity screen = open();
        assertEquals("Market", screen.getTitle().toString());
        // The logo's source drawable resource id is compared.
        assertEquals(R.drawable.logo_altri, shadowOf(((ImageView) screen.findViewById(R.id.imageview_shopLogo)).getDrawable()).getCreatedFromResId());
        assertEquals(3, ((TabLayout) screen.findViewById(R.id.tablayout)).getTabCount());
        assertEquals(Arrays.asList("tea"), rows(screen, 0));
        assertEquals(Arrays.asList("bread", "milk"), rows(screen, 1));
        // Tab 2 shows milk first because it was added after bread.
        assertEquals(Arrays.asList("milk", "bread"), rows(screen, 2));
    }

    @Test
    public void typedItemsJoinTheirListAndARepeatIsRefused() {
        TabLayoutActivity screen = open();
        type(screen, 0, "rice");
        type(screen, 1, "rice");
        // The same name can be added to the list and to the inventory independently.
        assertEquals(Arrays.asList("tea", "rice"), rows(screen, 0));
        assertEquals(Arrays.asList("bread", "milk", "rice"), rows(screen, 1));

        type(screen, 0, "rice");
        assertEquals(app.getString(R.string.info_item_exists), ShadowToast.getTextOfLatestToast());
        // The list holds tea and rice, 2 items, and the counter view shows the same 2.
        assertEquals(2, db.getNumberItemsInShop(shop));
        assertEquals("2", text(tab(screen, 0), R.id.textview_numberitems));
    }

    @Test
    public void aTickMovesTheTotalIntoTheCartOnceAndIsStored() {
        TabLayoutActivity screen = open();
        row(screen, 0, "tea").findViewById(R.id.checkbox_item).performClick();
        assertEquals(1, db.getNumberItemsInCartInShop(shop));

        // Coming back to the tab reloads the list and counts the cart anew.
        select(screen, 1);
        select(screen, 0);
        assertEquals("1", text(tab(screen, 0), R.id.textview_numberitems_cart));
        // Tea's price of 1.5 is shown with two decimals in the cart total.
        assertEquals("1.50", text(tab(screen, 0), R.id.textview_priceitems_cart));
    }

    @Test
    public void leftSwipeEditsTheItemOnOkAndCancelChangesNothing() {
        TabLayoutActivity screen = open();
        PropertiesItemsActivity dialog = swipeLeft(screen, "tea");
        ((TextView) dialog.findViewById(R.id.input_price)).setText("2.25");
        dialog.findViewById(R.id.button_plus).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        back(screen, dialog);
        // Price 2.25 with quantity raised to 2 gives 2.25 × 2 = 4.50.
        assertEquals("4.50", text(tab(screen, 0), R.id.textview_priceitems));
        assertEquals("2", text(row(screen, 0, "tea"), R.id.textview_quantity));

        dialog = swipeLeft(screen, "tea");
        ((TextView) dialog.findViewById(R.id.input_price)).setText("9");
        dialog.findViewById(R.id.cancel_button).performClick();
        back(screen, dialog);
        // Cancel keeps both the price and the total as they were.
        assertEquals("4.50", text(tab(screen, 0), R.id.textview_priceitems));

        // A price begun with a lone decimal point is no price yet: the old one stays.
        dialog = swipeLeft(screen, "tea");
        ((TextView) dialog.findViewById(R.id.input_price)).setText(".");
        dialog.findViewById(R.id.button_plus).performClick();
        dialog.findViewById(R.id.ok_button).performClick();
        back(screen, dialog);
        // The "." leaves the price at 2.25, and the plus raises the quantity to 3. 2.25 × 3 gives
        // 6.75.
        assertEquals("6.75", text(tab(screen, 0), R.id.textview_priceitems));
    }

    @Test
    public void selectedItemsAreCopiedBothWaysAndTheLatestUsedComesFirst() throws Exception {
        TabLayoutActivity screen = open();
        // Select all on tab 0 picks tea alone, and the title counts the selection.
        menu(screen, R.id.action_selectAllTab);
        assertEquals("1 item", screen.getTitle().toString());
        menu(screen, R.id.action_copyTab);
        select(screen, 1);
        // Tea has been copied into the inventory beside bread and milk.
        assertEquals(Arrays.asList("bread", "milk", "tea"), rows(screen, 1));

        // Lets bread's use time move past milk's.
        later();
        row(screen, 1, "bread").findViewById(R.id.add_button).performClick();
        menu(screen, R.id.action_copyTab);
        select(screen, 2);
        // Bread has just been used, so it tops tab 2.
        assertEquals("bread", rows(screen, 2).get(0));
        select(screen, 0);
        assertEquals(Arrays.asList("tea", "bread"), rows(screen, 0));
    }

    @Test
    public void selectedItemsAreDeletedAndBackFirstClearsASelection() {
        TabLayoutActivity screen = open();
        menu(screen, R.id.action_selectAllTab);
        // Back with a selection clears it and keeps the screen open, so the delete below has
        // nothing selected and removes nothing.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        menu(screen, R.id.action_deleteTab);
        assertEquals(Arrays.asList("tea"), rows(screen, 0));

        // A tap on the row selects tea for the second delete.
        row(screen, 0, "tea").findViewById(R.id.linearlayout_container).performClick();
        menu(screen, R.id.action_deleteTab);
        assertEquals(0, db.getNumberItemsInShop(shop));
        // The empty list shows its suggestion text.
        assertEquals(View.VISIBLE, tab(screen, 0).findViewById(R.id.textview_suggestion).getVisibility());

        // The first row of an empty list is drawn at once.
        type(screen, 0, "rice");
        assertEquals(Arrays.asList("rice"), rows(screen, 0));
        screen.onBackPressed();
        // With nothing selected, back finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchFiltersTheTabShownAndSaysWhenNothingMatches() {
        TabLayoutActivity screen = open();
        select(screen, 1);
        // The search field is the action view of the options menu item.
        SearchView search = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.action_searchTab).getActionView();
        search.setQuery("mi", false);
        assertEquals(Arrays.asList("milk"), rows(screen, 1));
        // Added while the "mi" filter is active. Clearing the query then shows all three items.
        type(screen, 1, "sparkling water");
        search.setQuery("", false);
        assertEquals(Arrays.asList("bread", "milk", "sparkling water"), rows(screen, 1));
        search.setQuery("rice", false);
        // No item matches "rice", so the no-result text shows.
        assertEquals(View.VISIBLE, tab(screen, 1).findViewById(R.id.textview_searchNoResult).getVisibility());
    }

    @Test
    public void spokenItemsAreAddedFromTheInventory() {
        // commit writes synchronously, so the screen reads voice language "1" and fast speech when
        // it opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.key_voiceLanguage), "1")
                .putBoolean(app.getString(R.string.key_fastSpeech), true).commit();
        // Extra inventory items for the typed phrase at the end.
        db.insertSyncData("plums", 1, null, String.valueOf(shop), "HLP", 1);
        db.insertSyncData("pears", 1, null, String.valueOf(shop), "HLP", 1);
        TabLayoutActivity screen = open();
        tab(screen, 0).findViewById(R.id.imagebutton_microphone).performClick();
        Intent recogniser = shadowOf(screen).getNextStartedActivity();
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("milk and bread"));
        // Answers the recogniser with a single result string.
        shadowOf(screen).receiveResult(recogniser, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // Both spoken names are taken from the inventory and appended in the order spoken.
        assertEquals(Arrays.asList("tea", "milk", "bread"), rows(screen, 0));
        // 1.5 for tea, plus 1 for milk, plus 2 for bread, gives 4.50.
        assertEquals("4.50", text(tab(screen, 0), R.id.textview_priceitems));

        // With fast speech, typed text ending in "stop" is read the same way.
        ((TextView) tab(screen, 0).findViewById(R.id.edittext_input)).setText("plums and pears stop");
        assertEquals(Arrays.asList("tea", "milk", "bread", "plums", "pears"), rows(screen, 0));
    }
}
