/*
 * Shows the user's shops from the database as a RecyclerView list and lets the user add shops by
 * typing or by picking a suggested name, rename or delete a shop from a popup menu, and select
 * several shops by long press. The adapter wraps shopNameList itself, so every add or remove goes
 * through that list and is followed by a matching notify call. Selection lives in each item's
 * check flag, mirrored by numberOfTouchedShops and isOnLongClick and shown as a count in the
 * activity title. Flags set before another activity opens tell onStart whether to re-read every
 * shop or only refresh one shop's item counters.
 */
package com.quadefen.helper.shopManagerPackage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quadefen.helper.R;
import com.quadefen.helper.dataBaseHelperPackage.DataBaseHelper;
import com.quadefen.helper.dataBaseHelperPackage.DbUtility;
import com.quadefen.helper.suggestedShopPackage.SuggestedShopActivity;
import com.quadefen.helper.tabLayoutListPackage.TabLayoutActivity;
import com.quadefen.helper.utilityPackage.Global;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ShopManager extends Fragment implements View.OnClickListener {

    // riferimenti metodi database
    private DbUtility dbUtility;
    /**
     * Helper obtained in openDb and used for inserts, deletes and the list queries; dbUtility
     * handles renames and the single-shop counter refresh.
     */
    private DataBaseHelper myDb;
    /**
     * Log tag for the duplicate-name messages written when a constraint exception is caught.
     */
    private static final String TAG_FILE = "tag_file";

    // lista e adapter per shop list
    private ArrayList<ShopListItem> shopNameList;
    private RecyclerView recyclerView;
    /**
     * Holds the same list object as shopNameList, so changes to that list reach the screen only
     * through this adapter's notify calls.
     */
    private ShopListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    // autoCompleteTextView e adapter per il testo suggerito per gli shop
    private AutoCompleteTextView editText;
    /**
     * Names offered in the autocomplete dropdown, in the order of the suggestedshops_name array.
     */
    private ArrayList<String> suggestedShopItem;
    private ArrayAdapter<String> adapterShopItem;

    // istanza usata per leggere gli id dei drawable via reflection
    final R.drawable drawables = new R.drawable();

    // id colonne database
    private long actualIdDb;

    /**
     * Set in onAttach and cleared in onDetach; toasts, dialogs, the database helpers and the
     * adapters all read it.
     */
    private Context mContext;
    private ConstraintLayout layout;

    // Button ed ImageButton
    private ImageButton cancel, done;
    /**
     * Opens the suggested shop screen; it is hidden while scrolling down and shown again while
     * scrolling up.
     */
    private FloatingActionButton floatingActionButton;

    // suggestedShops Logo's IDs
    private HashMap<String, Integer> mapLogosIds;
    /**
     * Scratch value shared by getAllSuggestedShops and createShop; it holds whichever logo id was
     * looked up last.
     */
    private int resourceId;

    /**
     * Request code handed to the Play Services error dialog.
     */
    private static final int ERROR_DIALOG_REQUEST = 9001;
    /**
     * A dimension resource id, not a pixel size, passed unchanged to each ShopListItem.
     */
    private int appearanceTextView = R.dimen.text_size_medium_shop;

    // database safeDelete variable
    private boolean safeDelete;

    private TextView textViewSuggestionEmptyList;
    /**
     * Cached visibility of the empty-list hint, so the show and hide methods touch the view only
     * when the state really changes.
     */
    private int textViewSuggestionEmptyListVisibility = View.VISIBLE;



    // variabili cliccatore lista
    private boolean isOnLongClick = false;
    /**
     * Number of items whose check flag is set; drives the title text and leaving selection mode
     * when it reaches zero.
     */
    private int numberOfTouchedShops = 0;
    /**
     * Shop count, taken from the cursor on load, raised on add and lowered on delete; zero brings
     * back the empty-list hint.
     */
    private int numberOfShops = 0;



    // variabili per il reload della lista
    private boolean reloadListOfShops = false;
    /**
     * Set when a shop is opened; it is not cleared in onStart, so each later start without a full
     * reload refreshes the counters of idShopReloadProgressBar.
     */
    private boolean reloadProgressBar = false;
    private long idShopReloadProgressBar;



    // dialog ChangeName
    private AlertDialog dialogChangeName;
    /**
     * Kept as a field so the positive-button listener of the rename dialog reads the text of the
     * dialog built last.
     */
    private EditText modifyEditText;





    /**
     * Stores the host context, which every later step needs before onCreateView runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shop_manager, container, false);

        // Resizing the window when the keyboard opens keeps the bottom input row visible;
        // requireNonNull throws if no activity is attached.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        shopNameList = new ArrayList<>();
        mapLogosIds = new HashMap<>();
        suggestedShopItem  = new ArrayList<>();


        // Order matters: views are looked up before the listeners and getAllSuggestedShops use
        // editText, and the logo map must be filled before getAllShopsFromDatabase, because
        // createShop looks up each logo there.
        findViewById(rootView);
        setOnClickListener();
        setOnKeyListener();
        getPreferences();
        openDb();
        getAllSuggestedShops();
        getAllShopsFromDatabase();
        buildRecyclerView(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        mContext = null;
        super.onDetach();
    }

    /**
     * Runs when the fragment becomes visible again, including the return from TabLayoutActivity or
     * SuggestedShopActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        // openDb creates each helper only if it is still null, so repeated starts reuse the same
        // objects.
        openDb();

        // A full reload already re-reads every shop's counters, so the single-shop refresh runs
        // only when no full reload is pending.
        if(reloadListOfShops){
            reloadList();
            reloadListOfShops = false;
        }
        else if(reloadProgressBar){
            reloadProgressBarOfShop();
        }
    }



    // add item in shop item
    private void addItem(String input){

        // Callers trim first, so input made only of spaces arrives empty and adds nothing.
        if(!input.isEmpty()) {

            // Read before createShop appends, so it is the index the new row will take; with 3
            // shops the new row is at 3 and row 2 is rebound.
            int size = shopNameList.size();

            // A SQLiteConstraintException from insertShop, reported as an existing shop, skips the
            // toast, clearing, list append and counter, so the list and database stay in step.
            try {
                // insert in db
                actualIdDb = myDb.insertShop(input);
                Toast.makeText(mContext,getString(R.string.info_shop_inserted), Toast.LENGTH_SHORT).show();

                // Clearing the field also fires the text watcher, which hides the done and cancel
                // buttons.
                cancelText();

                // insert in list
                createShop(actualIdDb, input, null,0,0);

                // Kept in step with the list so the empty-list hint logic in deleteShop sees the
                // right count.
                numberOfShops++;

                // reload adapter after changes; the new row is the one at the old size, and the
                // row that was last is bound again to lose its bottom margin
                adapter.notifyItemInserted(size);
                if(size > 0) adapter.notifyItemChanged(size-1);

            } catch (SQLiteConstraintException s) {
                Toast.makeText(mContext,getString(R.string.info_shop_exists), Toast.LENGTH_SHORT).show();
                Log.d(TAG_FILE,"Row already exists! -> " + input);
            }
        }
    }



    // cancel text in autoCompleteTextView
    private void cancelText(){
        editText.setText("");
    }



    // costruisco recyclerView
    private void buildRecyclerView(View rootView){
        recyclerView = rootView.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(mContext);
        // The adapter gets shopNameList itself, not a copy, so later edits to the list are what it
        // binds.
        adapter = new ShopListAdapter(shopNameList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // In selection mode a tap toggles the row's check flag; otherwise it opens the shop's tab
        // screen.
        adapter.setOnViewClickListener(new ShopListAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(int position) {

                ShopListItem shopItem = shopNameList.get(position);

                if(isOnLongClick){
                    // cerco quanti sono selezionati
                    if(!shopItem.getCheck()){
                        shopItem.setCheck(true);
                        increaseNumberOfTouchedShopsAndSet();
                    }
                    else {
                        shopItem.setCheck(false);
                        decreaseNumberOfTouchedShops();
                        checkIfShopsAreUnChecked();
                    }
                    adapter.notifyItemChanged(position);
                }
                else{

                    // si sa da notificare che va aggiornata la lista degli items degli shop
                    reloadListOfShops = true;
                    // Set before leaving so onStart re-reads the list and this shop's counters on
                    // return.
                    reloadProgressBar = true;
                    idShopReloadProgressBar = shopItem.getId();


                    Intent startTabView = new Intent(mContext, TabLayoutActivity.class);
                    // The id is sent as a String while the logo id is sent as an int; the
                    // receiving activity must read them with matching types.
                    startTabView.putExtra("name", shopItem.getText())
                            .putExtra("nameCard", shopItem.getNameCard())
                            .putExtra("id", String.valueOf(shopItem.getId()))
                            .putExtra("logoId", shopItem.getResourceLogo());
                    startActivity(startTabView);
                }
            }
        });
        // A long press on an unchecked row starts selection mode and checks it; a long press on a
        // checked row unchecks it like a tap would.
        adapter.setOnViewLongClickListener(new ShopListAdapter.OnViewLongClickListener() {
            @Override
            public void onViewLongClick(int position) {
                ShopListItem shopItem = shopNameList.get(position);

                if(!shopItem.getCheck()){

                    isOnLongClick = true;
                    shopItem.setCheck(true);

                    increaseNumberOfTouchedShopsAndSet();
                }
                else{
                    shopItem.setCheck(false);
                    decreaseNumberOfTouchedShops();
                    checkIfShopsAreUnChecked();
                }
                adapter.notifyItemChanged(position);
            }
        });
        // The three-dot option on a row opens a popup with rename and delete.
        adapter.setOnOptionClickListener(new ShopListAdapter.OnOptionClickListener() {
            @Override
            public void onOptionClick(final int position, View view) {
                PopupMenu popup = new PopupMenu(mContext,view);
                popup.inflate(R.menu.menu_more_shop);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch(menuItem.getItemId()){
                            case R.id.action_changeName:
                                changeShopName(position);
                                break;
                            case R.id.action_deleteShop:
                                popUpDeleteShop(position);
                                break;
                        }
                        // Returning false leaves the menu click marked as not consumed; the chosen
                        // action has already run.
                        return false;
                    }
                });
                popup.show();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Hides the button while content scrolls down and shows it while scrolling up; dy of
            // zero leaves it as it is.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                //true se si sale, false se si scende
                if(dy < 0 && !floatingActionButton.isShown()) {
                    floatingActionButton.show();
                } else if(dy > 0 && floatingActionButton.isShown()) {
                    floatingActionButton.hide();
                }
            }
        });
    }



    // creo uno shop e lo inserisce nell'ArrayList
    private void createShop(long id, String name, String nameCard, int numberOfItemsInList,
                            int numberOfItemsInCart){
        // Any shop being added means the list is no longer empty, so the hint is hidden.
        hideSuggestionMessageEmptyList();
        // Logo lookup is by lowercase name, with the no-logo entry for names that are not
        // suggested shops.
        resourceId = getResourceLogoFromMap(name);
        shopNameList.add(new ShopListItem(name,nameCard,id,resourceId,appearanceTextView,
                numberOfItemsInList,numberOfItemsInCart));
    }



    /**
     * Returns false when a selection existed and was cleared, true when nothing was selected and
     * nothing changed.
     */
    public boolean deselectAllShopsInTheList(){
        if(numberOfTouchedShops>0){
            for(ShopListItem currentShop : shopNameList){
                if(currentShop.getCheck()){
                    currentShop.setCheck(false);
                }
            }
            // Rebinds every row so no checked look remains on screen.
            adapter.notifyItemRangeChanged(0,shopNameList.size());
            // Resetting the count to zero first makes checkIfShopsAreUnChecked restore the list
            // title and leave selection mode.
            numberOfTouchedShops = 0;
            checkIfShopsAreUnChecked();
            return false;
        }
        return true;
    }



    // dialog di conferma per l'eliminazione di uno shop
    private void popUpDeleteShop(final int position){

        // se l'utente vuole
        if(safeDelete){

            // costruzione popUp
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

            // settaggio del titolo
            alertDialogBuilder.setTitle(getString(R.string.alert_dialog_title_warning));

            // settaggio del messaggio
            alertDialogBuilder.setMessage(getString(R.string.alert_dialog_deleteShop));

            // tasti del popUp
            alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        // The list position is captured when the dialog is built and used
                        // unchanged when OK is pressed.
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // rimuove e cancella dal database la voce cliccata
                            deleteShop(position);
                        }
                    });

            alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling only rebinds the row and deletes nothing.
                            adapter.notifyItemChanged(position);
                        }
                    });

            // Back and outside taps cannot dismiss the dialog, so one of the two buttons must be
            // chosen.
            alertDialogBuilder.setCancelable(false);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        else {
            deleteShop(position);
        }
    }



    // Rimozione dello shop dalla lista e dal database, con Snackbar di conferma
    private void deleteShop(int position){

        // Read before removal so its id and check flag are still available afterwards.
        ShopListItem shopItem = shopNameList.get(position);
        // The database row goes first, then the list entry, so both sides lose the same shop.
        myDb.deleteShop(shopItem.getId());

        shopNameList.remove(position);
        numberOfShops--;

        // Lowers the selected count only when the deleted shop was selected.
        if(shopItem.getCheck()) {
            decreaseNumberOfTouchedShops();
            checkIfShopsAreUnChecked();
        }

        // Uses the counter rather than the list size; both were lowered together above.
        if(numberOfShops == 0){
            showSuggestionMessageEmptyList();
        }

        Snackbar.make(layout,getString(R.string.snackbar_shop_deleted), Snackbar.LENGTH_LONG).show();
        // Notified after the list removal so the adapter's item count already matches.
        adapter.notifyItemRemoved(position);
    }



    /**
     * Raises the selection count and writes it as the title, singular for one: 1 gives "1 shop", 3
     * gives "3 shops".
     */
    private void increaseNumberOfTouchedShopsAndSet(){
        numberOfTouchedShops++;
        if(numberOfTouchedShops == 1)
            getActivity().setTitle(numberOfTouchedShops +" shop");
        else
            getActivity().setTitle(numberOfTouchedShops +" shops");
    }



    /**
     * No lower bound; callers use it only after unchecking a row that was checked.
     */
    private void decreaseNumberOfTouchedShops(){
        numberOfTouchedShops --;
    }



    /**
     * At zero selected it restores the list title and leaves selection mode, so the next tap opens
     * a shop again; otherwise it rewrites the count in the title.
     */
    private void checkIfShopsAreUnChecked(){
        if(numberOfTouchedShops == 0) {
            getActivity().setTitle(R.string.label_shopList);
            isOnLongClick = false;
        }
        else {
            if(numberOfTouchedShops == 1)
                getActivity().setTitle(numberOfTouchedShops +" shop");
            else
                getActivity().setTitle(numberOfTouchedShops +" shops");
        }
    }


    // open database
    private void openDb(){

        if(dbUtility == null) dbUtility = new DbUtility(mContext);

        if(myDb == null) myDb = DataBaseHelper.getInstance(mContext);
    }


    // carica i nomi degli shop suggeriti e associa ad ognuno il proprio logo
    private void getAllSuggestedShops(){
        // Cleared so a repeated call does not duplicate suggestions; map entries are simply
        // overwritten by key.
        suggestedShopItem.clear();
        String temp;
        String[] suggestedshopsName = getResources().getStringArray(R.array.suggestedshops_name);
        int i = 0;
        // Class.getFields returns fields in no fixed order, so sorting by name gives the stable
        // order the pairing below depends on.
        Field[] drawables = R.drawable.class.getFields();
        Arrays.sort(drawables, Global.FIELDS_BY_NAME);
        // Logos are matched to names purely by order: the i-th field, by name, that contains
        // "logo_" goes to the i-th entry of suggestedshops_name. Reordering either list, or adding
        // a drawable with "logo_" in its name, shifts every pairing.
        int lenSuggestedShopName = suggestedshopsName.length;
        for (Field f : drawables) {
            try {
                if (f.getName().contains("logo_")) {
                    // Static fields ignore the instance passed here, so this reads the drawable's
                    // id.
                    resourceId = f.getInt(this.drawables);

                    // Stops once every name has a logo; surplus logo fields are ignored, and with
                    // fewer logos than names the remaining names get no map entry and no
                    // suggestion.
                    if(i == lenSuggestedShopName){
                        break;
                    }

                    temp = suggestedshopsName[i];
                    // Stored under the lowercase name so getResourceLogoFromMap matches names
                    // whatever their case.
                    mapLogosIds.put(temp.toLowerCase(), resourceId);
                    suggestedShopItem.add(temp);
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adapterShopItem = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1, suggestedShopItem);

        // The dropdown filters these names as the user types into editText.
        editText.setAdapter(adapterShopItem);
    }


    // get all items from shopItems Database
    private void getAllShopsFromDatabase(){
        int numberItemsInList;
        int numberItemsInCart;

        // fetch della lista dal database
        Cursor cursor = myDb.getAllShops();

        // The count also seeds numberOfShops; zero rows shows the empty-list hint instead of
        // looping.
        numberOfShops = cursor.getCount();

        if(numberOfShops != 0) {
            // ottenimento colonne ed estrazione dei dati
            while (cursor.moveToNext()) {
                // Column 0 is the shop id, 1 the name and 2 the card name, as passed to
                // createShop; each shop costs two extra counting queries.
                numberItemsInList = myDb.getNumberItemsInShop(cursor.getLong(0));
                numberItemsInCart = myDb.getNumberItemsInCartInShop(cursor.getLong(0));

                createShop(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        numberItemsInList, numberItemsInCart);
            }
        } else
            showSuggestionMessageEmptyList();
        // Closed on both paths, after the rows are read into list items.
        cursor.close();
    }

    /**
     * Empties the list and tells the adapter before re-reading, so rows are rebuilt from current
     * database contents.
     */
    private void reloadList(){
        shopNameList.clear();
        adapter.notifyDataSetChanged();
        getAllShopsFromDatabase();
    }




    // get preferences
    private void getPreferences(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // With the preference off or unset, deleting happens at once without a confirmation
        // dialog.
        safeDelete = preferences.getBoolean(getString(R.string.key_deleteShop), false);
    }


    private void setOnClickListener(){
        // These three views are handled by onClick in this fragment.
        done.setOnClickListener(this);
        cancel.setOnClickListener(this);
        floatingActionButton.setOnClickListener(this);

        // quando l'utente clicca su un nome suggerito
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion adds the shop straight away, with no need to press done.
                String input = parent.getItemAtPosition(position).toString().trim();
                addItem(input);
            }
        });
    }

    private void setOnKeyListener(){

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The done and cancel buttons are shown only while the field holds text.
                if (s.length() != 0){
                    done.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);
                }
                if (s.length() == 0){
                    done.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the Enter key or the IME Done action submits; the listener returns true,
                // consuming every editor action it gets.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    String input = editText.getText().toString().trim();
                    addItem(input);
                }
                return true;
            }
        });
    }



    // prendo reference a view
    private void findViewById(View bottomSheetRoot){
        cancel = bottomSheetRoot.findViewById(R.id.imagebutton_cancel);
        done = bottomSheetRoot.findViewById(R.id.imagebutton_done);
        editText = bottomSheetRoot.findViewById(R.id.edittext_input);

        layout = bottomSheetRoot.findViewById(R.id.constraintlayout_fragment);

        floatingActionButton = bottomSheetRoot.findViewById(R.id.floatingActionButton);

        textViewSuggestionEmptyList = bottomSheetRoot.findViewById(R.id.textview_suggestion);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imagebutton_done:
                // Same submit path as the keyboard: trimmed text goes to addItem, which ignores
                // empty input.
                String input = editText.getText().toString().trim();
                addItem(input);
                break;
            case R.id.imagebutton_cancel:
                cancelText();
                break;

            case R.id.floatingActionButton:
                Intent intent = new Intent(mContext, SuggestedShopActivity.class);
                startActivity(intent);
                // Set so the list is re-read from the database in onStart when this fragment
                // starts again.
                reloadListOfShops = true;
                break;

            default:
                break;
        }
    }


    // verifica la disponibilità dei Google Play Services
    private boolean checkGooglePlayServicesCompatibility(){
        // Returns true only on SUCCESS; a user-fixable problem shows the Play Services dialog and
        // any other problem shows a toast, both returning false.
        int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        if(isAvailable == ConnectionResult.SUCCESS){
            return true;
        }
        else if(GoogleApiAvailability.getInstance().isUserResolvableError(isAvailable)){
            Dialog dialog = GoogleApiAvailability.getInstance().
                    getErrorDialog(getActivity(),isAvailable,ERROR_DIALOG_REQUEST);
            dialog.show();
        }
        else{
            Toast.makeText(mContext,"You can't make map requests.",Toast.LENGTH_SHORT).show();
        }
        return false;
    }





    /**
     * Touches the view only when the cached state says it is hidden.
     */
    private void showSuggestionMessageEmptyList(){
        if(textViewSuggestionEmptyListVisibility == View.GONE){
            textViewSuggestionEmptyList.setVisibility(View.VISIBLE);
            textViewSuggestionEmptyListVisibility = View.VISIBLE;
        }
    }

    /**
     * Touches the view only when the cached state says it is shown.
     */
    private void hideSuggestionMessageEmptyList(){
        if (textViewSuggestionEmptyListVisibility == View.VISIBLE){
            textViewSuggestionEmptyList.setVisibility(View.GONE);
            textViewSuggestionEmptyListVisibility = View.GONE;
        }
    }


    /**
     * Returns the checked shops in list order, or shows a hint toast and returns null rather than
     * an empty list when none is checked.
     */
    public List<ShopListItem> getAllSelectedShops(){
        List<ShopListItem> tempList = new ArrayList<>();

        int numTouched = 0;

        for(ShopListItem currentShop : shopNameList){
            if(currentShop.getCheck()){
                tempList.add(currentShop);
                numTouched ++;
            }
        }

        if (numTouched == 0){
            Toast.makeText(mContext, getString(R.string.info_long_press_shop), Toast.LENGTH_SHORT).show();
            return null;
        }

        return tempList;
    }

    /**
     * Re-reads the two counters of the shop opened last and rebinds its row; the position is
     * counted by hand so the matching row can be notified.
     */
    private void reloadProgressBarOfShop(){
        int numberItemsInList = dbUtility.getNumberItemsInShop(idShopReloadProgressBar);
        int numberItemsInCart = dbUtility.getNumberItemsInCartInShop(idShopReloadProgressBar);
        int position = 0;
        for (ShopListItem currentShop : shopNameList){
            if(currentShop.getId() == idShopReloadProgressBar){
                currentShop.setNumberOfItemsInList(numberItemsInList);
                currentShop.setNumberOfItemsInCart(numberItemsInCart);
                adapter.notifyItemChanged(position);
            }
            position++;
        }
    }

    /**
     * Builds a rename dialog prefilled with the current name; the database and the row change only
     * when OK is pressed.
     */
    private void changeShopName(final int position){

        final ShopListItem shopItem = shopNameList.get(position);

        dialogChangeName = new AlertDialog.Builder(mContext).create();
        dialogChangeName.setTitle(getString(R.string.alert_dialog_title_modifyitem));

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // The fragment's view is passed only for layout parameters; with false the prompt is not
        // attached to it.
        View promptView = layoutInflater.inflate(R.layout.alert_dialog_modify_shop, (ViewGroup) getView(),false);

        modifyEditText = promptView.findViewById(R.id.input_shopName);
        modifyEditText.setHint(shopItem.getText());
        modifyEditText.setText(shopItem.getText());

        dialogChangeName.setView(promptView);

        dialogChangeName.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new name is not trimmed, unlike names entered through addItem.
                        String newName = modifyEditText.getText().toString();
                        String oldName = shopItem.getText();

                        // Falls back to the old name, turning an empty entry into a rename to the
                        // same name.
                        if(newName.isEmpty())
                            newName = oldName;

                        try{
                            // Renames by old name; a constraint exception leaves the list item and
                            // logo unchanged and shows the existing-shop toast.
                            dbUtility.updateShop(newName,oldName);
                            shopItem.changeText(newName);

                            // Looked up again so renaming to a suggested name picks up its logo,
                            // and renaming away from one falls back to the no-logo entry.
                            int logoId = getResourceLogoFromMap(newName);
                            shopItem.setResourceLogo(logoId);
                            adapter.notifyItemChanged(position);
                        }
                        catch (SQLiteConstraintException s){
                            Toast.makeText(mContext,getString(R.string.info_shop_exists), Toast.LENGTH_SHORT).show();
                            Log.d(TAG_FILE,"Row already exists! -> " + newName);
                        }
                    }
                });
        dialogChangeName.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Shown before the watcher is added because AlertDialog.getButton returns the buttons only
        // after the dialog is shown.
        dialogChangeName.show();

        /* per disabilitare il tasto positivo del dialog di modifica del nome */
        modifyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Disables OK while the field is empty and enables it again once it has text.
                if (s.length() != 0)
                    dialogChangeName.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                if (s.length() == 0)
                    dialogChangeName.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Rebinds the row the menu was opened from.
        adapter.notifyItemChanged(position);
    }

    /**
     * Matching ignores case: "Shop" and "shop" both find the key "shop"; names with no entry get
     * the logo stored under Global.NO_LOGO_SHOP.
     */
    private int getResourceLogoFromMap(String shopName){
        int resourceId;
        String lowerCaseShopName = shopName.toLowerCase();
        if (mapLogosIds.containsKey(lowerCaseShopName))
            resourceId = mapLogosIds.get(lowerCaseShopName);
        else
            resourceId = mapLogosIds.get(Global.NO_LOGO_SHOP);
        return resourceId;
    }
}
