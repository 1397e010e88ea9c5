/*
 * Shows and edits one shop's list of items, keeping an in-memory ArrayList of Item, an ItemAdapter
 * that draws it in a RecyclerView, and footer TextViews with counts and price totals in step with
 * the database reached through DbUtility. New items arrive from typed text, from a speech result
 * split on a language-dependent regex, from a scanned barcode checked by ControlBarcode, or from
 * an autocomplete suggestion; these paths end in addNewItem or, after the new-item dialog, in
 * addItemFromCameraIntent. A left swipe sends the row to PropertiesItemsActivity, and its result
 * comes back through onActivityResult into changeValue. The hosting activity drives the public
 * methods for selecting, deselecting, copying, deleting, filtering and reloading. onCreateView
 * must run before any of them, because it creates the lists, the views, the DbUtility instance and
 * the adapter they all use.
 */
package com.quadefen.helper.tabLayoutListPackage.itemPackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.quadefen.helper.R;
import com.quadefen.helper.dataBaseHelperPackage.DbUtility;
import com.quadefen.helper.tabLayoutListPackage.CustomAutoCompleteTextViewAdapter;
import com.quadefen.helper.tabLayoutListPackage.CustomItemACTVA;
import com.quadefen.helper.tabLayoutListPackage.PropertiesItemsActivity;
import com.quadefen.helper.utilityPackage.ControlBarcode;
import com.quadefen.helper.utilityPackage.Global;
import com.quadefen.helper.utilityPackage.IntentHandlerActivity;
import com.quadefen.helper.utilityPackage.SwipeToDraw;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Fragment that shows one shop's item list. As the shopping list it works on the "ITEMS" table
 * and has cart checkboxes. Otherwise it works on "INVENTORY" and has add/remove quantity buttons.
 * The footer labels priceItems and priceItemsCart hold running totals that are parsed back with
 * Double.valueOf, so they must only ever contain a plain number.
 */
public class ItemsList extends Fragment implements View.OnClickListener {
    private static final String TAG = "BarcodeShoppingList";
    private static final String TAG_FILE = "tag_file";
    /**
     * fastSpeech is read in getPreferences; when true, afterTextChanged passes every edit of the
     * input field to checkIfTheresStop.
     */
    private boolean isRotate, fastSpeech;
    /**
     * typeClass comes from the fragment arguments in onCreateView and is also handed to DbUtility
     * by openDb, so it must be set before openDb first runs.
     */
    private int typeClass;
    /**
     * onTextChanged swaps these four buttons: camera and mic show only while the input field is
     * empty, and done and cancel show only while it holds text.
     */
    private ImageButton camera, mic, done, cancel;
    private ConstraintLayout layout;
    private View view, viewRotateFab;


    /**
     * Input field for new item names. In the shopping list its dropdown is fed by
     * getSuggestedItems, and picking an entry copies that inventory item into the list.
     */
    private AutoCompleteTextView editText;

    /**
     * When true, the next onStart rebuilds the shopping list through reloadList and then clears
     * the flag.
     */
    private boolean reloadList = false;

    /**
     * Created in onCreateView, used by onChildDraw to paint behind a row while it is swiped left,
     * and released in onDestroy.
     */
    private SwipeToDraw swipeToDraw;

    /**
     * A new adapter is built on each getSuggestedItems call and replaces the one on editText.
     */
    private CustomAutoCompleteTextViewAdapter adapterItems;

    /**
     * idShop keys every database call. getPreferences turns voiceLanguage into a language code
     * when the stored preference is "0" or "1", and turns languageApp into the category column
     * name that getAllCategories passes to the database.
     */
    private String idShop, shopName, currency, voiceLanguage, languageApp;
    /**
     * Both lists are sent to PropertiesItemsActivity as the choices for the edit dialog;
     * listBrands is reloaded after each successful edit.
     */
    private ArrayList<String> listBrands, listCategories;
    /**
     * appearanceTextView is a dimen resource id set by getPreferences before openDb hands it to
     * DbUtility. textViewSuggestionEmptyListVisibility mirrors the empty-list hint so show and
     * hide only touch the view when its state changes. The four counters track all rows, selected
     * rows, rows in the cart and inventory rows with an added quantity.
     */
    private int appearanceTextView = R.dimen.text_size_medium,
            typeLayout, textViewSuggestionEmptyListVisibility = VISIBLE,
            numRows, typeDialog, numberOfItems = 0, numberOfTouchedItems = 0, numberOfCheckedItems = 0, numberOfClickedItems = 0;

    /**
     * Set in onAttach and cleared in onDetach; toasts, intents, preferences and DbUtility all use
     * it.
     */
    private Context mContext;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Built in buildRecyclerView over the same listItems object; every change to listItems here is
     * followed by an adapter notify call.
     */
    private ItemAdapter adapter;

    /**
     * Rows currently shown. getShoppingList and getLatestItems append to it, so callers clear it
     * before a reload.
     */
    private ArrayList<Item> listItems;
    /**
     * Suggestions for the autocomplete dropdown, loaded per shop and currency by
     * getSuggestedItems.
     */
    private ArrayList<CustomItemACTVA> listFilterItems;

    /**
     * Created lazily and only once by openDb; every read and write of rows goes through it.
     */
    private DbUtility dbUtility;
    private LinearLayout itemsAndPrice, cartItemsAndPrice;
    /**
     * numberItems and numberItemsCart show the row and cart counters as plain integers; the two
     * currency labels get the currency preference.
     */
    private TextView textViewSuggestionEmptyList, textViewSearchNoResult, numberItems, numberItemsCart, priceItems,
            priceItemsCart, currencyIcon, currencyIconCart;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // REQUEST_CODE_MODIFY_ITEM is the edit dialog opened by a swipe, and REQUEST_CODE_ADD_ITEM
        // the new-item dialog opened for an unknown barcode.
        if (requestCode == Global.REQUEST_SPEECH_TO_TEXT) {
            // Only the first recognition result is used. That single string can still name several
            // items, which createItemsFromVoiceInput splits apart.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> voiceResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                createItemsFromVoiceInput(voiceResults.get(0));
            }
        } else if (requestCode == Global.REQUEST_CODE_BARCODE_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    // The capture activity hands the barcode back under the extra key "Barcode".
                    Barcode barcode = data.getParcelableExtra("Barcode");

                    // Only EAN-13, EAN-8 and UPC-A codes are accepted. Any other format returns
                    // early without touching the list.
                    if (barcode.format != Barcode.EAN_13 && barcode.format != Barcode.EAN_8 && barcode.format != Barcode.UPC_A) {
                        Toast.makeText(mContext, getString(R.string.barcode_wrong), Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "2131820655");
                        return;
                    }
                    Log.d(TAG, "Barcode read: " + barcode.displayValue);
                    // Only the displayed value of an accepted barcode goes on to the lookup.
                    controlBarCode(barcode.displayValue);
                } else {
                    Toast.makeText(mContext, getString(R.string.barcode_failure), Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            } else {
                Toast.makeText(mContext, getString(R.string.barcode_error), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == Global.REQUEST_CODE_MODIFY_ITEM) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    // The edited values carry the row position, so changeValue can find the row it
                    // came from.
                    changeValue((ItemSerializable) data.getSerializableExtra("item"));
                }
            } else if (resultCode == CommonStatusCodes.CANCELED) {
                if (data != null) {
                    // On cancel the row is bound again, so the view the swipe moved aside is
                    // redrawn in place.
                    int position = data.getIntExtra("position", -1);
                    adapter.notifyItemChanged(position);
                }
            }
        } else if (requestCode == Global.REQUEST_CODE_ADD_ITEM) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    // The dialog result carries a new item built from the unknown barcode plus
                    // whatever the user entered.
                    addItemFromCameraIntent((ItemSerializable) data.getSerializableExtra("item"));
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the fragment's lifetime between attach and detach; getPreferences and openDb
        // read it during onCreateView.
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_done:
                // Trimmed before the check, so input made only of spaces adds nothing.
                String item = editText.getText().toString().trim();
                if (!item.isEmpty()) {
                    addItem(item);
                }
                break;
            case R.id.imagebutton_cancel:
                cancelText();
                break;
            case R.id.imagebutton_microphone:
                // Voice and camera both go through IntentHandlerActivity, told apart by the
                // TYPE_INTENT extra; each result returns to onActivityResult under its own request
                // code.
                Intent voiceIntent = new Intent(mContext, IntentHandlerActivity.class);
                voiceIntent.putExtra(Global.TYPE_INTENT, Global.TEXT_TO_SPEECH_INTENT);
                voiceIntent.putExtra("voiceLanguage", voiceLanguage);
                startActivityForResult(voiceIntent, Global.REQUEST_SPEECH_TO_TEXT);
                break;
            case R.id.imagebutton_camera:
                Intent cameraIntent = new Intent(mContext, IntentHandlerActivity.class);
                cameraIntent.putExtra(Global.TYPE_INTENT, Global.CAMERA_INTENT);
                cameraIntent.putExtra("cameraMode", Global.REQUEST_CODE_BARCODE_CAPTURE);
                startActivityForResult(cameraIntent, Global.REQUEST_CODE_BARCODE_CAPTURE);
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.items_list, container, false);
        // Resize mode shrinks the layout above the soft keyboard so the input row and footer stay
        // visible while typing.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        swipeToDraw = new SwipeToDraw(mContext);
        // The arguments must hold the shop name and id plus the layout, class and dialog types;
        // the inventory layouts also need numRows as a string.
        shopName = getArguments().getString("name");
        idShop = getArguments().getString("id");
        typeLayout = getArguments().getInt(Global.TYPE_LAYOUT);
        typeClass = getArguments().getInt(Global.TYPE_CLASS);
        typeDialog = getArguments().getInt(Global.TYPE_DIALOG);
        listItems = new ArrayList<>();
        listFilterItems = new ArrayList<>();
        listBrands = new ArrayList<>();
        listCategories = new ArrayList<>();

        // Order matters: views are found before listeners and preferences touch them,
        // getPreferences sets appearanceTextView before openDb creates DbUtility, and
        // chooseWhichPage fills listItems before buildRecyclerView gives it to the adapter.
        findViewById(view);
        setOnClickListener();
        setOnKeyListener();
        getPreferences();
        openDb();
        getSuggestedBrands();
        chooseWhichPage();
        getAllCategories();
        buildRecyclerView(view);

        // Drag flags are 0, so rows cannot be moved; swipes are declared both ways, but
        // getSwipeDirs narrows ItemAdapter rows to left only.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof ItemAdapter.ViewHolder) {
                    return ItemTouchHelper.LEFT;
                } else {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                }
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
                // Returning false refuses every move, so the list order comes only from the
                // database query.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A left swipe does not remove the row. It opens the edit dialog for that
                // position, and the result comes back under REQUEST_CODE_MODIFY_ITEM.
                final int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT)
                    changeValues(position);
            }

            @Override
            public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // The drawn area is a third of the row height wide: a row 150 pixels tall
                    // gives a width of 50.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    if (dX < 0)
                        swipeToDraw.dxDraw(canvas, itemView, dX, width);
                }
            }
        };

        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what SwipeToDraw holds; it was created in onCreateView.
        swipeToDraw.destroy();
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so nothing posted later should rely on a context after
        // this point.
        mContext = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // openDb does nothing when dbUtility already exists, so this only creates the helper if
        // none is there yet.
        openDb();

        if (reloadList) {
            reloadList();
            reloadList = false;
        }
    }

    /**
     * Inserts through DbUtility into the table named by tableFrom. Only if that insert succeeds
     * are the row appended, the counter and footer total raised, the input cleared and the search
     * list extended. A SQLiteConstraintException, which this code reports as an existing item,
     * leaves the list and the footer unchanged.
     */
    public void addNewItem(String text, double price, String barCode, String idShop, String brand, int categoryId, String tableFrom) {
        try {
            // Taken before the add, so it is the index the new row gets.
            int currentSize = listItems.size();
            Item newItem = dbUtility.addNewItemInTable(text, price, barCode, idShop, brand, categoryId, tableFrom);

            listItems.add(newItem);
            Toast.makeText(mContext, getString(R.string.info_item_inserted), Toast.LENGTH_SHORT).show();
            hideSuggestionMessageEmptyList();
            // Clearing the field also makes the TextWatcher show the camera and mic buttons again.
            cancelText();
            numberOfItems++;
            numberItems.setText(String.valueOf(numberOfItems));

            // The new row is inserted, and the row that was last is bound again to lose its
            // bottom margin.
            adapter.notifyItemInserted(currentSize);
            if (currentSize > 0) adapter.notifyItemChanged(currentSize - 1);

            // The full list behind the search view gets the new item too.
            addItemToAdapterForSearchView(newItem);

            //Set new price
            BigDecimal priceBefore = BigDecimal.valueOf(Double.valueOf(priceItems.getText().toString()));
            BigDecimal priceAfter = BigDecimal.valueOf(price);
            // Both amounts are cut to two decimals before they are added, with no multiplication
            // by quantity: a footer of 10.50 plus a price of 2.999 gives 10.50 + 2.99 = 13.49.
            BigDecimal priceFinal = priceBefore.setScale(2, RoundingMode.DOWN).add(priceAfter.setScale(2, RoundingMode.DOWN));
            priceItems.setText(String.valueOf(priceFinal));
        } catch (SQLiteConstraintException e) {
            Toast.makeText(mContext, getString(R.string.info_item_exists), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In the shopping list this copies touched items into the inventory. In the
     * inventory it copies added items, with their quantity, into the shopping list. Items already
     * in the target table throw a constraint exception, are skipped, and are not counted.
     */
    public void copyItems() {
        // Counts only inserts that succeeded, so items already in the target table do not add to
        // the number shown in the toast.
        int remoteNum = 0;

        for (final Item item : listItems) {
            // The loop copies rows but does not clear their touched or added flags.
            if (typeClass == Global.SHOPPING_LIST_TYPE) {
                if (item.isTouched()) {
                    try {
                        dbUtility.addInventoryItem(item.getText(), item.getPrice().doubleValue(), item.getBarCode(), idShop, item.getBrand(), item.getCategoryId());
                        remoteNum++;
                    } catch (SQLiteConstraintException e) {
                        //já existe não vamos aumentar
                    }
                }
            } else {
                if (item.isAdded()) {
                    try {
                        dbUtility.copyInventoryItemsToShoppingList(item.getText(), item.getPrice().doubleValue(), item.getQuantity(), item.getBarCode(), idShop, item.getBrand(), item.getCategoryId());
                        remoteNum++;
                    } catch (SQLiteConstraintException e) {
                        //já existe não vamos aumentar
                    }
                }
            }
        }

        // UpdateUI is posted to a Handler on the main looper, so the toast and the suggestion
        // reload run on the UI thread even if copyItems is called from another thread.
        class UpdateUI implements Runnable {
            private int num;

            UpdateUI(int num) {
                this.num = num;
            }

            public void run() {
                if (num != 0) {
                    // Copying changes no row count in this list; the counter is only written
                    // again.
                    numberItems.setText(String.valueOf(numberOfItems));
                    String string;

                    // A count of exactly 1 picks the singular string and any larger count the
                    // plural one, with the wording depending on which table was copied into.
                    if (num == 1) {
                        if (typeClass == Global.SHOPPING_LIST_TYPE)
                            string = getString(R.string._item_inventory);
                        else
                            string = getString(R.string._item_shoppinglist);

                        Toast.makeText(mContext, getString(R.string.copied_) + " " + num + " " + string, Toast.LENGTH_SHORT).show();
                    } else {
                        if (typeClass == Global.SHOPPING_LIST_TYPE)
                            string = getString(R.string._items_inventory);
                        else
                            string = getString(R.string._items_shoppinglist);

                        Toast.makeText(mContext, getString(R.string.copied_) + " " + num + " " + string, Toast.LENGTH_SHORT).show();
                    }
                    // Reloads the autocomplete suggestions from the database after the copy.
                    getSuggestedItems();
                } else
                    Toast.makeText(mContext, getString(R.string.touch_something), Toast.LENGTH_SHORT).show();
            }
        }

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new UpdateUI(remoteNum));
    }

    /**
     * Removes every touched row from its table and from listItems, and subtracts the rows' total
     * prices from the footer and, for rows in the cart, from the cart footer. For example, a
     * footer of 12.00 with touched rows totalling 3.50 (in the cart, cart footer 5.00) and 1.25
     * becomes 7.25, and the cart becomes 1.50. Untouched rows are kept in tmpListItem and used to
     * rebuild the adapter.
     */
    public void deleteMultipleItems() {
        ArrayList<Item> tmpListItem = new ArrayList<>();
        BigDecimal tmpPrice = new BigDecimal("0"), tmpPriceCart = new BigDecimal("0");
        int remoteNum = 0;

        // An explicit Iterator lets rows be removed from listItems while the loop is still walking
        // it.
        Iterator<Item> iterator = listItems.iterator();
        while (iterator.hasNext()) {
            Item item = iterator.next();

            if (item.isTouched()) {
                //aggiorniamo il carrello
                if (item.getCheck()) {
                    numberOfCheckedItems--;
                    tmpPriceCart = tmpPriceCart.add(item.getTotalPrice());
                }
                tmpPrice = tmpPrice.add(item.getTotalPrice());
                // The delete is keyed by text, brand and shop, the same triple used for the cart
                // state update.
                if (typeClass == Global.SHOPPING_LIST_TYPE)
                    dbUtility.removeItem(item.getText(), item.getBrand(), idShop);
                else
                    dbUtility.removeInventoryItem(item.getText(), item.getBrand(), idShop);

                removeItemFromAdapterForSearchView(item);
                iterator.remove();
                numberOfItems--;
                // Each removed row was touched, so the selection count falls by one per row and
                // reaches 0 when every touched row is gone.
                decreaseNumberOfTouchedItems();
                remoteNum++;
            } else
                tmpListItem.add(item);
        }

        // Both totals are worked out before posting and cut to two decimals, so UpdateUI only has
        // to write them.
        BigDecimal finalNum = BigDecimal.valueOf(Double.valueOf(priceItems.getText().toString())).subtract(tmpPrice).setScale(2, RoundingMode.DOWN);
        BigDecimal finalCart = BigDecimal.valueOf(Double.valueOf(priceItemsCart.getText().toString())).subtract(tmpPriceCart).setScale(2, RoundingMode.DOWN);

        class UpdateUI implements Runnable {
            private int nItems;
            private BigDecimal tmp, tmpCart;

            UpdateUI(int nItems, BigDecimal tmp, BigDecimal tmpCart) {
                this.nItems = nItems;
                this.tmp = tmp;
                this.tmpCart = tmpCart;
            }

            public void run() {
                priceItems.setText(String.valueOf(tmp));
                numberItems.setText(String.valueOf(numberOfItems));

                priceItemsCart.setText(String.valueOf(tmpCart));
                numberItemsCart.setText(String.valueOf(numberOfCheckedItems));

                if (numberOfItems == 0)
                    showSuggestionMessageEmptyList();

                // With nothing touched, no row was removed, and only the toast is shown.
                if (nItems == 0)
                    Toast.makeText(mContext, getString(R.string.touch_something), Toast.LENGTH_SHORT).show();
                else if (nItems == 1) {
                    Toast.makeText(mContext, getString(R.string.deleted_) + " " + nItems + " " + getString(R.string._item_list), Toast.LENGTH_SHORT).show();
                    // The list is emptied and notified, then refilled with the kept rows and
                    // announced as one inserted range, so the RecyclerView rebuilds all its rows.
                    listItems.clear();
                    adapter.notifyDataSetChanged();
                    listItems.addAll(tmpListItem);
                    adapter.notifyItemRangeInserted(0, listItems.size());
                    checkIfItemsAreUnchecked();
                } else {
                    Toast.makeText(mContext, getString(R.string.deleted_) + " " + nItems + " " + getString(R.string._items_list), Toast.LENGTH_SHORT).show();
                    listItems.clear();
                    adapter.notifyDataSetChanged();
                    listItems.addAll(tmpListItem);
                    adapter.notifyItemRangeInserted(0, listItems.size());
                    checkIfItemsAreUnchecked();
                }

                // Hides the cart bar once no remaining row is in the cart.
                if (numberOfCheckedItems == 0)
                    cartItemsAndPrice.setVisibility(GONE);
            }
        }

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new UpdateUI(remoteNum, finalNum, finalCart));
    }

    /**
     * Returns false when a selection existed and has now been cleared, and true when nothing was
     * selected, in which case nothing changes.
     */
    public boolean deselectAllItems() {
        if (numberOfTouchedItems > 0) {
            for (Item item : listItems)
                if (item.isTouched())
                    item.touched(false);

            adapter.notifyItemRangeChanged(0, listItems.size());
            numberOfTouchedItems = 0;
            // With the count now 0, the title goes back to the shop name.
            checkIfItemsAreUnchecked();

            return false;
        } else
            return true;
    }

    public int getNumberOfClickedItems() {
        return numberOfClickedItems;
    }

    public int getNumberOfTouchedItems() {
        return numberOfTouchedItems;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * empty stays true only when listItems has no rows, because the loop sets it to false on the
     * first row.
     */
    public void selectAllItems() {
        boolean empty = true;

        for (Item item : listItems) {
            item.touched(true);
            empty = false;
        }

        class UpdateUI implements Runnable {
            private boolean isEmpty;

            UpdateUI(boolean _isEmpty) {
                isEmpty = _isEmpty;
            }

            public void run() {
                if (isEmpty)
                    Toast.makeText(mContext, getString(R.string.info_add_something), Toast.LENGTH_SHORT).show();
                else {
                    adapter.notifyItemRangeChanged(0, listItems.size());
                    // The selection count is set to the full list size inside the posted task,
                    // after every row has been marked touched.
                    numberOfTouchedItems = listItems.size();

                    if (numberOfTouchedItems == 1)
                        getActivity().setTitle(numberOfTouchedItems + " item");
                    else
                        getActivity().setTitle(numberOfTouchedItems + " items");
                }
            }
        }

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new UpdateUI(empty));
    }

    /**
     * Runs the adapter's filter with prefix. When filtering ends, the no-result message shows only
     * if the adapter reports no items and prefix has non-blank text; in every other case it is
     * hidden, and the empty-list hint follows whether listItems itself is empty.
     */
    public void setFilteredText(final String prefix) {
        Filter.FilterListener filterListener = new Filter.FilterListener() {
            public void onFilterComplete(int count) {
                if (adapter.getItemCount() == 0 && prefix.trim().length() > 0) {
                    showSearchNoResultMessage();
                    hideSuggestionMessageEmptyList();
                } else if (adapter.getItemCount() >= 0 && prefix.trim().length() >= 0) {
                    hideSearchNoResultMessage();
                    if (listItems.size() == 0)
                        showSuggestionMessageEmptyList();
                    else
                        hideSuggestionMessageEmptyList();
                }
            }
        };
        adapter.getFilter().filter(prefix, filterListener);
    }

    /**
     * Clears the selection and resets both messages to match the unfiltered list.
     */
    public void switchingTab() {
        deselectAllItems();
        hideSearchNoResultMessage();

        if (listItems.size() == 0)
            showSuggestionMessageEmptyList();
        else
            hideSuggestionMessageEmptyList();
    }

    /**
     * Refills listItems from the inventory, then calls restartInventoryFull on the adapter before
     * notifying it.
     */
    public void updateLatestItems() {
        listItems.clear();
        getLatestItems();
        adapter.restartInventoryFull();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads suggestions, brands and rows with their totals, then calls restartInventoryFull on
     * the adapter before notifying it.
     */
    public void updateShoppingList() {
        listItems.clear();
        getSuggestedItems();
        getSuggestedBrands();
        getShoppingList();
        adapter.restartInventoryFull();
        adapter.notifyDataSetChanged();
    }


    /** PRIVATE METHODS **/

    private void addItem(String newItem) {
        // Typed and spoken entries are stored with price 0, no barcode, the standard brand and the
        // standard category.
        String tableFrom = Global.TABLE_INVENTORY;

        if (typeClass == Global.SHOPPING_LIST_TYPE)
            tableFrom = Global.TABLE_ITEMS;

        addNewItem(newItem, 0, null, idShop, Global.BRAND_STANDARD, Global.CATEGORY_ID_STANDARD, tableFrom);
    }

    private void addItemFromCameraIntent(ItemSerializable item) {
        // The row goes into whichever table this list shows, taking its name, price, quantity,
        // barcode, brand and category from the new-item dialog's result.
        String tableFrom = Global.TABLE_INVENTORY;

        if (typeClass == Global.SHOPPING_LIST_TYPE)
            tableFrom = Global.TABLE_ITEMS;

        String itemText = item.getText();
        int itemCategoryId = item.getCategoryId();
        String itemBarCode = item.getBarCode();
        String itemPrice = item.getPrice();
        String itemBrand = item.getBrand();
        int itemQuantity = item.getQuantity();

        // Quantity defaults to 1 and is only replaced when it is greater than 1. The shopping list
        // row is stored with it, and the footer counts it.
        BigDecimal price, quantity = new BigDecimal("1");

        // An empty name adds nothing and shows no message.
        if (!itemText.isEmpty()) {
            // quantity
            if (itemQuantity > 1)
                quantity = BigDecimal.valueOf(Double.valueOf(itemQuantity));
            // bar code
            if (itemBarCode.isEmpty())
                itemBarCode = null;
            // price
            if (itemPrice.isEmpty())
                price = new BigDecimal("0");
            else
                price = BigDecimal.valueOf(Double.valueOf(itemPrice));
            // brand
            if (itemBrand.isEmpty())
                itemBrand = Global.BRAND_STANDARD;

            // Taken before the add, so it is the index the new row gets.
            final int currentSize = listItems.size();

            try {
                // The database receives the price before it is cut to two decimals.
                Item newItem = dbUtility.addNewItemInTable(itemText, price.doubleValue(), quantity.intValue(), itemBarCode, idShop, itemBrand, itemCategoryId, tableFrom);
                listItems.add(newItem);
                price = price.setScale(2, RoundingMode.DOWN);
                numberOfItems++;
                numberItems.setText(String.valueOf(numberOfItems));

                //Set new price
                BigDecimal priceBefore = BigDecimal.valueOf(Double.valueOf(priceItems.getText().toString()));
                // The footer adds price times quantity, with the price already cut to two
                // decimals: a price of "1.999" and quantity 3 give 1.99 × 3 = 5.97.
                BigDecimal priceAfter = price.multiply(quantity).setScale(2, RoundingMode.DOWN);
                BigDecimal priceFinal = priceBefore.add(priceAfter).setScale(2, RoundingMode.DOWN);
                priceItems.setText(String.valueOf(priceFinal));

                adapter.notifyItemInserted(currentSize);
                // The row that used to be last is bound again next to the new one.
                if (currentSize > 0) adapter.notifyItemChanged(currentSize - 1);
                addItemToAdapterForSearchView(newItem);
                Toast.makeText(mContext, getString(R.string.info_item_inserted), Toast.LENGTH_SHORT).show();
                hideSuggestionMessageEmptyList();
            } catch (SQLiteConstraintException e) {
                Toast.makeText(mContext, getString(R.string.info_item_exists), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands the item just added to the full list that the search view filters.
     */
    private void addItemToAdapterForSearchView(Item item) {
        adapter.addItemToInventoryFull(item);
    }

    /**
     * The row layout and the set of listeners depend on typeClass: the shopping list gets cart
     * checkboxes, and the inventory gets add and remove buttons.
     */
    private void buildRecyclerView(View view) {
        int layout;

        if (typeClass == Global.SHOPPING_LIST_TYPE)
            layout = R.layout.shopping_item_beta;
        else
            layout = R.layout.inventory_item;

        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new ItemAdapter(listItems, currency, true, layout);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Tapping a row toggles its touched flag and the selection count, and the title shows the
        // count or, when it drops to 0, the shop name.
        adapter.setOnViewClickListener(new ItemAdapter.OnViewClickListener() {
            @Override
            public void onViewClickListener(int position) {
                Item item = listItems.get(position);
                if (!item.isTouched()) {
                    item.touched(true);
                    increaseNumberOfTouchedItemsAndSet();
                } else {
                    item.touched(false);
                    decreaseNumberOfTouchedItems();
                    checkIfItemsAreUnchecked();
                }
                adapter.notifyItemChanged(position);
            }
        });

        if (typeClass == Global.SHOPPING_LIST_TYPE) {
            adapter.setOnCheckBoxClickListener(new ItemAdapter.OnCheckBoxClickListener() {
                @Override
                public void onCheckBoxClick(int position) {
                    Item item = listItems.get(position);

                    // A checkbox tap flips the row's cart state, moves the cart counter and cart
                    // total by the row's total price, shows or hides the cart bar, and writes the
                    // new state to the database.
                    if (item.getCheck()) {
                        item.setCheck(false);
                        numberOfCheckedItems--;
                        numberItemsCart.setText(String.valueOf(numberOfCheckedItems));

                        if (numberOfCheckedItems == 0)
                            cartItemsAndPrice.setVisibility(GONE);

                        decreasePriceCart(item);
                    } else {
                        item.setCheck(true);
                        // The bar is shown before the counter is raised, while the count still
                        // reads 0 for the first row put in the cart.
                        if (numberOfCheckedItems == 0)
                            cartItemsAndPrice.setVisibility(VISIBLE);
                        numberOfCheckedItems++;
                        numberItemsCart.setText(String.valueOf(numberOfCheckedItems));
                        increasePriceCart(item);
                    }

                    dbUtility.updateStateCartItem(item.getText(), item.getBrand(), idShop, item.getIsInCart());
                    adapter.notifyItemChanged(position);
                }
            });

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                }
            });
        } else {
            // Each add tap raises the quantity; only the first tap on a row marks it added and
            // counts it.
            adapter.setOnAddClickListener(new ItemAdapter.OnAddClickListener() {
                @Override
                public void onAddClickListener(int number) {
                    Item item = listItems.get(number);
                    item.incrementQuantity();
                    if (!item.isAdded()) {
                        item.added(true);
                        increaseNumberOfClickedItems();
                    }
                    adapter.notifyItemChanged(number);
                }
            });

            adapter.setOnRemoveClickListener(new ItemAdapter.OnRemoveClickListener() {
                @Override
                public void onRemoveClickListener(int number) {
                    Item item = listItems.get(number);
                    item.decrementQuantity();
                    // The row is unmarked only when its quantity reaches 0, and the title returns
                    // to the shop name once no row is marked.
                    if (item.isAdded() && item.getQuantity() == 0) {
                        item.added(false);
                        decreaseNumberOfClickedItems();
                        checkIfItemsAreClicked();
                    }
                    adapter.notifyItemChanged(number);
                }
            });
        }
    }

    /**
     * Also makes the TextWatcher show the camera and mic buttons again.
     */
    private void cancelText() {
        editText.setText("");
    }

    private void changeItemFromAdapterForSearchView(Item item) {
        adapter.changeItemFromInventoryFull(item);
    }

    /**
     * Applies an edit from the dialog to the row at its stored position. Empty or unchanged fields
     * keep the old values. The database gets the new values first, then the footers subtract the
     * old total (price × quantity) and add the new one. For example, old 2.50 × 2 = 5.00 and a new
     * price "3" with quantity 4 give 12.00, so a footer of 20.00 becomes 27.00. The cart footer
     * moves the same way if the row is in the cart.
     */
    private void changeValue(ItemSerializable item) {
        //change item's values (list)
        int position = item.getPosition();
        Item currentItem = listItems.get(position);
        //values after edit
        String itemPrice = item.getPrice();
        String itemText = item.getText();
        String itemBarCode = item.getBarCode();
        BigDecimal itemQuantity = BigDecimal.valueOf(item.getQuantity());
        String itemBrand = item.getBrand();
        int itemCategoryId = item.getCategoryId();
        //values before edit
        BigDecimal itemQuantityBEFORE = BigDecimal.valueOf(currentItem.getQuantity());
        BigDecimal itemPriceBEFORE = currentItem.getPrice();
        String itemTextBEFORE = currentItem.getText();
        String itemBarCodeBEFORE = currentItem.getBarCode();
        String itemBrandBEFORE = currentItem.getBrand();
        int itemCategoryIdBEFORE = currentItem.getCategoryId();
        //prendiamo il prezzo non modificato
        BigDecimal priceBefore = itemPriceBEFORE.multiply(itemQuantityBEFORE).setScale(2, RoundingMode.DOWN);

        //cosa abbiamo cambiato
        if (itemText.isEmpty() || itemText.equals(itemTextBEFORE))
            // nome
            itemText = itemTextBEFORE;
        // barCode
        if (itemBarCode.equals(itemBarCodeBEFORE))
            itemBarCode = itemBarCodeBEFORE;
        else if (itemBarCode.isEmpty())
            itemBarCode = "-1";
        // price
        if (!itemPrice.isEmpty())
            itemPriceBEFORE = BigDecimal.valueOf(Double.valueOf(itemPrice));
        // brand
        if (itemBrand.equals(itemBrandBEFORE)) {
            // A cleared brand field is stored as the standard brand.
            itemBrand = itemBrandBEFORE;
        } else if (itemBrand.isEmpty()) {
            itemBrand = Global.BRAND_STANDARD;
        }
        // category
        if (itemCategoryId == itemCategoryIdBEFORE)
            itemCategoryId = itemCategoryIdBEFORE;

        try {
            BigDecimal finalTotalPrice;

            if (typeClass == Global.SHOPPING_LIST_TYPE) {
                // The shopping list stores the new quantity, and its row total is price times
                // quantity; the inventory update takes no quantity, and its row total is the unit
                // price alone.
                dbUtility.updateItem(itemText, itemTextBEFORE, itemPriceBEFORE.doubleValue(), itemQuantity.intValue(), itemBarCode, itemBrand, itemBrandBEFORE, itemCategoryId, idShop);
                finalTotalPrice = itemPriceBEFORE.multiply(itemQuantity);
            } else {
                dbUtility.updateInventoryItem(itemText, itemTextBEFORE, itemPriceBEFORE.doubleValue(), itemBarCode, itemBrand, itemBrandBEFORE, itemCategoryId, idShop);
                finalTotalPrice = itemPriceBEFORE;
            }

            // Aggiorniamo il prezzo
            currentItem.changeQuantity(itemQuantity.intValue());
            finalTotalPrice = finalTotalPrice.setScale(2, RoundingMode.DOWN);

            //Aggiorniamo il footbar
            if (priceItems != null) {
                // The footer swaps the row's old total for the new one, and the result is cut to
                // two decimals.
                BigDecimal priceAfter = BigDecimal.valueOf(Double.valueOf(priceItems.getText().toString())).subtract(priceBefore).add(finalTotalPrice).setScale(2, RoundingMode.DOWN);
                priceItems.setText(String.valueOf(priceAfter));
            }

            // The cart total changes only for a row that is in the cart, by the same difference as
            // the main footer.
            if (currentItem.getCheck()) {
                BigDecimal priceAfter = BigDecimal.valueOf(Double.valueOf(priceItemsCart.getText().toString())).subtract(priceBefore).add(finalTotalPrice).setScale(2,
                        RoundingMode.DOWN);
                priceItemsCart.setText(String.valueOf(priceAfter));
            }
            currentItem.changeTotalPrice(finalTotalPrice);

            if (itemText != null)
                currentItem.changeText(itemText);
            // An emptied barcode was turned into "-1" above; here that marker clears the row's
            // barcode to null, while the database update was given "-1" itself.
            if (itemBarCode != null) {
                if (itemBarCode.equals("-1"))
                    currentItem.changeBarCode(null);
                else
                    currentItem.changeBarCode(itemBarCode);
            }
            if (itemBrand != null) {
                if (itemBrand.equals("-1"))
                    currentItem.setBrand(Global.BRAND_STANDARD);
                else
                    currentItem.setBrand(itemBrand);
            }
            // A category id of -1 leaves the row's category as it was.
            if (itemCategoryId != -1)
                currentItem.setCategoryId(itemCategoryId);

            currentItem.changePrice(itemPriceBEFORE);

            adapter.notifyItemChanged(position);
            // Brands are reloaded so a brand entered in this edit appears in the next dialog.
            getSuggestedBrands();
        } catch (SQLiteConstraintException e) {
            // The database update is the first step in the try, so a constraint failure leaves the
            // row and both footers unchanged.
            Toast.makeText(mContext, getString(R.string.info_item_exists), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The row position travels inside ItemSerializable so the edit dialog's result can find the
     * same row again.
     */
    private void changeValues(int position) {
        Item currentItem = listItems.get(position);
        ItemSerializable item = new ItemSerializable(currentItem.getQuantity(), currentItem.getText(), currentItem.getPrice().toString(), currentItem.getBrand(), currentItem.getBarCode(), currentItem.getCategoryId(),
                position);
        Intent intentDialog = new Intent(mContext, PropertiesItemsActivity.class);
        // typeDialog comes from the fragment arguments and tells the dialog which form to show.
        intentDialog.putExtra(Global.TYPE_DIALOG, typeDialog);
        intentDialog.putExtra("listBrands", listBrands);
        intentDialog.putExtra("listCategories", listCategories);
        intentDialog.putExtra("item", item);
        // The category id itself is passed as the position to preselect.
        intentDialog.putExtra("categoryPosition", currentItem.getCategoryId());

        startActivityForResult(intentDialog, Global.REQUEST_CODE_MODIFY_ITEM);
    }

    /**
     * Used by the inventory: once no row has an added quantity, the title goes back to the plain
     * shop name.
     */
    private void checkIfItemsAreClicked() {
        if (numberOfClickedItems == 0) {
            getActivity().setTitle(shopName);
        }
    }

    /**
     * Title rule: no selection shows the shop name with the list title, one selected row shows "1
     * item", and more show "N items".
     */
    private void checkIfItemsAreUnchecked() {
        if (numberOfTouchedItems == 0) {
            getActivity().setTitle(shopName + " " + getString(R.string.title_shoppingList));
        } else if (numberOfTouchedItems == 1) {
            getActivity().setTitle(numberOfTouchedItems + " item");
        } else {
            getActivity().setTitle(numberOfTouchedItems + " items");
        }
    }

    /**
     * When the text matches Global.REGEX_MATCH, the parts matching Global.REGEX_STOP are removed
     * and the rest is added as items, just like a speech result.
     */
    private void checkIfTheresStop(String newText) {
        if (newText.matches(Global.REGEX_MATCH))
            createItemsFromVoiceInput(newText.replaceAll(Global.REGEX_STOP, ""));
    }

    /**
     * The shopping list layout has suggestions and footer totals. The other two layouts load
     * inventory rows and hide both footer bars. There, numRows comes from the arguments as a
     * string, and a value greater than 0 shows the "recent list" hint.
     */
    private void chooseWhichPage() {
        if (typeLayout == Global.SHOPPING_LIST_LAYOUT) {
            getSuggestedItems();
            getShoppingList();
            textViewSuggestionEmptyList.setText(getString(R.string.suggestion_empty_shopping_list));
        } else if (typeLayout == Global.INVENTORY_LAYOUT || typeLayout == Global.LATEST_ITEMS_LAYOUT) {
            // Integer.valueOf throws NumberFormatException if numRows is missing or not a number.
            numRows = Integer.valueOf(getArguments().getString("numRows"));
            getLatestItems();

            itemsAndPrice.setVisibility(GONE);
            cartItemsAndPrice.setVisibility(GONE);

            if (numRows > 0)
                textViewSuggestionEmptyList.setText(getString(R.string.suggestion_empty_recent_list));
            else
                textViewSuggestionEmptyList.setText(getString(R.string.suggestion_empty_inventory_list));
        }
    }

    private void controlBarCode(String barCode) {
        // ControlBarcode looks the barcode up for this shop through the same DbUtility instance
        // and returns a list of strings read as described below.
        List<String> itemSync = new ControlBarcode().controlBarcode(barCode, idShop, dbUtility, getContext());

        // An empty result does nothing. Two entries mean the barcode is unknown: the values are
        // barcode and price, and a dialog collects the rest. Otherwise the entries are name,
        // price, barcode, brand and category. They are added to the shopping list only when
        // this is the shopping list; the inventory only reports that the item already exists.
        if (!itemSync.isEmpty()) {
            if (itemSync.size() == 2) {
                // The new-item dialog starts with quantity 1, no name and position -1, since no
                // row exists for this barcode yet.
                ItemSerializable item = new ItemSerializable(1, null, itemSync.get(1), Global.BRAND_STANDARD, itemSync.get(0), Global.CATEGORY_ID_STANDARD, -1);
                Intent intentDialog = new Intent(mContext, PropertiesItemsActivity.class);
                // This dialog always opens in the shopping-list form, whatever typeDialog holds.
                intentDialog.putExtra(Global.TYPE_DIALOG, Global.SHOPPING_LIST_DIALOG);
                intentDialog.putExtra("listBrands", listBrands);
                intentDialog.putExtra("listCategories", listCategories);
                intentDialog.putExtra("item", item);
                intentDialog.putExtra("categoryPosition", Global.CATEGORY_ID_STANDARD);

                startActivityForResult(intentDialog, Global.REQUEST_CODE_ADD_ITEM);
            } else {
                if (typeClass == Global.SHOPPING_LIST_TYPE) {
                    // Price and category arrive as strings and are parsed here; a value that does
                    // not parse throws.
                    addNewItem(itemSync.get(0), Double.valueOf(itemSync.get(1)), itemSync.get(2), idShop, itemSync.get(3), Integer.valueOf(itemSync.get(4)), Global.TABLE_ITEMS_FROM_INVENTORY);
                } else {
                    Toast.makeText(getContext(), R.string.info_item_exists, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void createItemsFromVoiceInput(String voiceResults) {
        String[] separated;
        // Starts with the Italian regex, so any voice language other than Italian or English keeps
        // the Italian split.
        String andRegex = Global.REGEX_SPLIT_IT;

        if (voiceLanguage.equals(Locale.ITALIAN.getLanguage())) {
            andRegex = Global.REGEX_SPLIT_IT;
        } else if (voiceLanguage.equals(Locale.ENGLISH.getLanguage())) {
            andRegex = Global.REGEX_SPLIT_EN;
        }

        // Each part between matches of the regex is treated as one item name; empty parts are
        // skipped below.
        separated = voiceResults.split(andRegex);

        Cursor tmpCursor = null;

        for (String itemSync : separated) {
            if (!itemSync.isEmpty()) {
                // In the shopping list, each spoken word is looked up in the inventory and added
                // only if a row matches. The first row is used, with name at column 1, brand at 2,
                // barcode at 3, price at 4 and category at 7.
                if (typeClass == Global.SHOPPING_LIST_TYPE) {
                    // release the cursor of the previous word before querying the next one
                    if (tmpCursor != null)
                        tmpCursor.close();
                    tmpCursor = dbUtility.getItemsFromInventoryOrderedByName(itemSync.trim());
                    tmpCursor.moveToFirst();

                    // An empty cursor means no inventory match, so that word is dropped without a
                    // message.
                    if (tmpCursor.getCount() != 0)
                        addNewItem(tmpCursor.getString(1), tmpCursor.getDouble(4), tmpCursor.getString(3), idShop, tmpCursor.getString(2), tmpCursor.getInt(7), Global.TABLE_ITEMS_FROM_INVENTORY);
                } else {
                    // In the inventory each part becomes a new item with default values, through
                    // the same path as typed text.
                    addItem(itemSync.trim());
                }
            }
        }

        // Closes the cursor of the last word looked up.
        if (tmpCursor != null)
            tmpCursor.close();

        // Clears the field, which matters when this runs from the fastSpeech path while typing.
        cancelText();
    }

    private void decreaseNumberOfClickedItems() {
        numberOfClickedItems--;
    }

    private void decreaseNumberOfTouchedItems() {
        numberOfTouchedItems--;
    }

    /**
     * Subtracts the row's total from the cart footer and cuts the result to two decimals: a cart
     * of 7.40 minus a row of 2.15 gives 5.25.
     */
    private void decreasePriceCart(Item item) {
        BigDecimal priceItem = item.getTotalPrice();

        BigDecimal priceCartAfter = BigDecimal.valueOf(Double.valueOf(priceItemsCart.getText().toString())).subtract(priceItem).setScale(2, RoundingMode.DOWN);
        priceItemsCart.setText(String.valueOf(priceCartAfter));
    }

    private void findViewById(View view) {
        mic = view.findViewById(R.id.imagebutton_microphone);
        camera = view.findViewById(R.id.imagebutton_camera);
        cancel = view.findViewById(R.id.imagebutton_cancel);
        done = view.findViewById(R.id.imagebutton_done);
        editText = view.findViewById(R.id.edittext_input);
        numberItems = view.findViewById(R.id.textview_numberitems);
        numberItemsCart = view.findViewById(R.id.textview_numberitems_cart);
        priceItems = view.findViewById(R.id.textview_priceitems);
        priceItemsCart = view.findViewById(R.id.textview_priceitems_cart);
        layout = view.findViewById(R.id.constraintlayout_fragment);
        itemsAndPrice = view.findViewById(R.id.linearlayout_itemsandprice);
        cartItemsAndPrice = view.findViewById(R.id.linearlayout_cart);
        // The cart bar starts hidden; getShoppingList shows it again when any loaded row is in the
        // cart.
        cartItemsAndPrice.setVisibility(GONE);
        currencyIcon = view.findViewById(R.id.textview_currency);
        currencyIconCart = view.findViewById(R.id.textview_currency_cart);
        textViewSuggestionEmptyList = view.findViewById(R.id.textview_suggestion);
        textViewSearchNoResult = view.findViewById(R.id.textview_searchNoResult);
    }

    private void getAllCategories() {
        // languageApp names the column the category names are read from; getPreferences must have
        // set it first.
        listCategories = dbUtility.getAllCategories(languageApp);
    }

    private void getLatestItems() {
        // numRows is passed through to the inventory query, and rows are appended, so callers
        // clear listItems first.
        listItems.addAll(dbUtility.getItemsFromInventory(idShop, numRows));

        // The row counter is taken from the list size rather than raised by one, so it stays equal
        // to the loaded rows.
        numberOfItems = listItems.size();

        if (numberOfItems == 0) {
            showSuggestionMessageEmptyList();
        } else
            hideSuggestionMessageEmptyList();
    }

    /**
     * Must run after findViewById, because it writes to the currency labels and the summary bar,
     * and before openDb, because it sets appearanceTextView.
     */
    private void getPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        currency = preferences.getString(getString(R.string.key_currency), "€");

        currencyIcon.setText(currency);
        currencyIconCart.setText(currency);

        // When this preference is true, the summary bar is hidden.
        if (preferences.getBoolean(getString(R.string.key_summaryBar), false))
            itemsAndPrice.setVisibility(GONE);
        else
            itemsAndPrice.setVisibility(VISIBLE);

        String value = preferences.getString(getString(R.string.key_fontSize), "1");

        // Any value other than "0", "1" or "2" keeps the medium size set in the field's
        // initializer.
        switch (value) {
            case "0":
                appearanceTextView = R.dimen.text_size_small;
                break;
            case "1":
                appearanceTextView = R.dimen.text_size_medium;
                break;
            case "2":
                appearanceTextView = R.dimen.text_size_large;
                break;
        }

        fastSpeech = preferences.getBoolean(getString(R.string.key_fastSpeech), false);
        voiceLanguage = preferences.getString(getString(R.string.key_voiceLanguage), "");

        // Any other stored value is kept as it is and later compared with the Italian and English
        // codes.
        if (voiceLanguage.equals("0"))
            voiceLanguage = Locale.ITALIAN.getLanguage();
        else if (voiceLanguage.equals("1"))
            voiceLanguage = Locale.ENGLISH.getLanguage();

        languageApp = Locale.getDefault().getLanguage();

        // Other languages keep the plain language code as the column name.
        if (languageApp.equals("it"))
            languageApp = "NAME_IT";
        else if (languageApp.equals("en"))
            languageApp = "NAME_EN";
    }

    /**
     * Appends the shop's rows and sums the total price of all rows and of rows whose cart state is
     * Global.IN_CART. The main total is cut to two decimals, while the cart total is shown as
     * summed. Because the counters are recomputed from the loaded rows, listItems must be cleared
     * before calling this.
     */
    private void getShoppingList() {
        BigDecimal price = new BigDecimal("0.00"), priceCart = new BigDecimal("0.00"), finalPrice;

        listItems.addAll(dbUtility.getAllItems(idShop));
        numberOfItems = listItems.size();
        // Reset because the loop below counts the cart rows again from scratch.
        numberOfCheckedItems = 0;

        if (listItems.size() != 0) {
            hideSuggestionMessageEmptyList();
            for (Item item : listItems) {
                BigDecimal itemPrice = item.getTotalPrice();
                price = price.add(itemPrice);

                if (item.getIsInCart() == Global.IN_CART) {
                    numberOfCheckedItems++;
                    priceCart = priceCart.add(itemPrice);
                }
            }

            finalPrice = price.setScale(2, RoundingMode.DOWN);
        } else {
            showSuggestionMessageEmptyList();
            finalPrice = price.setScale(2, RoundingMode.DOWN);
        }

        priceItems.setText(String.valueOf(finalPrice));
        numberItems.setText(String.valueOf(numberOfItems));

        // This only shows the cart bar; when no row is in the cart, the bar keeps whatever
        // visibility it had.
        if (numberOfCheckedItems > 0) {
            numberItemsCart.setText(String.valueOf(numberOfCheckedItems));
            setPriceCart(priceCart);
            cartItemsAndPrice.setVisibility(VISIBLE);
        }
    }

    private void getSuggestedBrands() {
        listBrands = dbUtility.getAllBrandsName();
    }

    /**
     * A fresh adapter replaces the dropdown's data on every call.
     */
    private void getSuggestedItems() {
        listFilterItems = dbUtility.getSuggestedItems(idShop, currency);
        adapterItems = new CustomAutoCompleteTextViewAdapter(mContext, listFilterItems);
        editText.setAdapter(adapterItems);
    }

    private void hideSearchNoResultMessage() {
        textViewSearchNoResult.setVisibility(GONE);
    }

    /**
     * The tracked visibility avoids a setVisibility call when the hint is already hidden.
     */
    private void hideSuggestionMessageEmptyList() {
        if (textViewSuggestionEmptyListVisibility == VISIBLE) {
            textViewSuggestionEmptyList.setVisibility(GONE);
            textViewSuggestionEmptyListVisibility = GONE;
        }
    }

    private void increaseNumberOfClickedItems() {
        numberOfClickedItems++;
    }

    /**
     * Raises the selection count and sets the title to "1 item" or "N items".
     */
    private void increaseNumberOfTouchedItemsAndSet() {
        numberOfTouchedItems++;

        if (numberOfTouchedItems == 1)
            getActivity().setTitle(numberOfTouchedItems + " item");
        else
            getActivity().setTitle(numberOfTouchedItems + " items");
    }

    /**
     * Adds the row's total to the cart footer and cuts the result to two decimals: a cart of 5.25
     * plus a row of 2.15 gives 7.40.
     */
    private void increasePriceCart(Item item) {
        BigDecimal priceItem = item.getTotalPrice();

        BigDecimal priceCartAfter = BigDecimal.valueOf(Double.valueOf(priceItemsCart.getText().toString())).add(priceItem).setScale(2, RoundingMode.DOWN);
        priceItemsCart.setText(String.valueOf(priceCartAfter));
    }

    /**
     * Keeps a single DbUtility per fragment; onCreateView and onStart both call this.
     */
    private void openDb() {
        if (dbUtility == null)
            dbUtility = new DbUtility(mContext, typeClass, appearanceTextView);
    }

    /**
     * Empties and notifies the adapter first, then reloads suggestions, brands, rows, counters and
     * footers.
     */
    private void reloadList() {
        listItems.clear();
        adapter.notifyDataSetChanged();
        getSuggestedItems();
        getSuggestedBrands();
        getShoppingList();
    }

    private void removeItemFromAdapterForSearchView(Item item) {
        adapter.removeItemFromInventoryFull(item);
    }

    /**
     * All four buttons route to onClick, which switches on the view id.
     */
    private void setOnClickListener() {
        done.setOnClickListener(this);
        mic.setOnClickListener(this);
        camera.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Aggiunta elemento della lista della spesa attraverso i suggerimenti della lista dell'armadio
        if (typeClass == Global.SHOPPING_LIST_TYPE) {
            editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> av, View arg1, int indexInAdapter, long arg3) {
                    // Choosing a suggestion copies that inventory item into the shopping list.
                    // This query's category is at column 7, as in the voice lookup.
                    Cursor cursor = dbUtility.getSyncItem(((CustomItemACTVA) av.getItemAtPosition(indexInAdapter)).getNameItem(), ((CustomItemACTVA) av.getItemAtPosition(indexInAdapter)).getBrand(), idShop);
                    cursor.moveToFirst();

                    // An empty cursor means the suggestion has no matching inventory row, so
                    // nothing is added.
                    if (cursor.getCount() != 0)
                        addNewItem(cursor.getString(1), cursor.getDouble(4), cursor.getString(3), idShop, cursor.getString(2), cursor.getInt(7), Global.TABLE_ITEMS_FROM_INVENTORY);

                    // Closed on every path, whether or not an item was added.
                    cursor.close();
                }
            });
        }
    }

    private void setOnKeyListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field offers confirm and clear, and an empty field brings back the
                // camera and mic.
                if (s.length() != 0) {
                    camera.setVisibility(GONE);
                    mic.setVisibility(GONE);
                    done.setVisibility(VISIBLE);
                    cancel.setVisibility(VISIBLE);
                }

                if (s.length() == 0) {
                    camera.setVisibility(VISIBLE);
                    mic.setVisibility(VISIBLE);
                    done.setVisibility(GONE);
                    cancel.setVisibility(GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is scanned only while fastSpeech is on.
                if (fastSpeech)
                    checkIfTheresStop(s.toString());
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Either the Enter key or the keyboard's Done action adds the trimmed text as an
                // item, the same way the done button does.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    String item = editText.getText().toString().trim();
                    if (!item.isEmpty()) {
                        addItem(item);
                    }
                }
                // Returns true for every action, so the keyboard's default handling never runs.
                return true;
            }
        });
    }

    /**
     * Writes the amount as given, with no two-decimal cut.
     */
    private void setPriceCart(BigDecimal price) {
        priceItemsCart.setText(String.valueOf(price));
    }

    private void showSearchNoResultMessage() {
        textViewSearchNoResult.setVisibility(VISIBLE);
    }

    /**
     * The tracked visibility avoids a setVisibility call when the hint is already shown.
     */
    private void showSuggestionMessageEmptyList() {
        if (textViewSuggestionEmptyListVisibility == GONE) {
            textViewSuggestionEmptyList.setVisibility(VISIBLE);
            textViewSuggestionEmptyListVisibility = VISIBLE;
        }
    }
}
