/*
 * Fragment that lists the user's loyalty cards in a two-column grid and lets them add, rename and
 * delete cards, keeping the database and the in-memory list in step. onCreateView opens DbUtility,
 * fills a lowercase shop-name-to-logo map from the drawable resources, loads every stored card
 * into items, and only then builds the adapter over that same list, so each later change to items
 * is followed by an adapter notify call. numberOfLoyaltyCard tracks the card count and drives the
 * empty-list hint. With the pickCard argument set, tapping a card that has a code returns its name
 * to the calling activity; otherwise the card opens through IntentHandlerActivity.
 */
package com.quadefen.helper.loyaltyCardPackage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.quadefen.helper.R;
import com.quadefen.helper.dataBaseHelperPackage.DbUtility;
import com.quadefen.helper.utilityPackage.Global;
import com.quadefen.helper.utilityPackage.IntentHandlerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class LoyaltyCardList extends Fragment implements View.OnClickListener {

    /**
     * Receiver object for Field.getInt when reading drawable ids; the fields read are static, so
     * the instance itself holds nothing.
     */
    final R.drawable drawableResources = new R.drawable();
    /**
     * Cached visibility of the empty-list hint, so show and hide only touch the view on a real
     * change; it starts VISIBLE, so the first hide acts.
     */
    private int textViewSuggestionEmptyListVisibility = View.VISIBLE;
    private LoyaltyCardListAdapter adapter;
    private ArrayList<String> suggestedShopItem;
    private ArrayList<LoyaltyCardItem> items;
    private AutoCompleteTextView editText;
    private ArrayAdapter<String> adapterShopItem;
    private ConstraintLayout rootLayout;
    /**
     * A dimension resource id, not a pixel size; each item stores it and the adapter resolves it
     * when binding.
     */
    private int appearanceTextView = R.dimen.text_size_medium_shop;
    private AlertDialog dialogChangeName;
    private EditText modifyEditText;
    /**
     * Read from the fragment arguments; when true, a tap selects a card for the caller instead of
     * opening it.
     */
    private boolean pickCard = false;

    private DbUtility dbUtility;
    private TextView textViewSuggestionEmptyList;
    /**
     * Kept equal to items.size() by addItem and deleteLoyaltyCard; when it reaches 0 the
     * empty-list hint is shown again.
     */
    private int numberOfLoyaltyCard;
    private RecyclerView recyclerView;
    private ImageButton cancel, done;

    /**
     * Scratch field written by getAllSuggestedShops and createLoyaltyCardItem; no value in it is
     * relied on between calls.
     */
    private int resourceId;
    /**
     * Lowercase shop name to drawable id; getResourceLogoFromMap lowercases the card name too, so
     * matching ignores case.
     */
    private HashMap<String, Integer> mapLogosIds;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagebutton_done:
                // Trimming turns whitespace-only input into an empty string, which addItem
                // ignores.
                String nameCard = editText.getText().toString().trim();
                addItem(nameCard);
                break;

            case R.id.imagebutton_cancel:
                cancelText();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.loyaltycard_list, container, false);
        // resize the layout when the keyboard is shown
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Arguments are required here; LoyaltyCardListActivity always supplies them, and a
        // fragment created without them would throw on getBoolean.
        pickCard = getArguments().getBoolean("pickCard", false);
        mapLogosIds = new HashMap<>();

        items = new ArrayList<>();
        suggestedShopItem = new ArrayList<>();
        findViewById(view);
        setOnClickListener();
        setOnKeyListener();

        // Order matters: the database must be open before loading, the logo map must be filled
        // before any card is created because each card looks up its logo, and the adapter is built
        // last over the filled list.
        openDb();
        getAllSuggestedShops();
        getAllLoyaltyCardItems();
        buildRecyclerView(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // openDb creates DbUtility only when none exists, so repeated onStart calls reuse the same
        // instance.
        openDb();
    }

    /**
     * Saves a new card by name, then appends it with no code and 0 points. The database insert
     * runs first: if it throws SQLiteConstraintException for an existing card, the list is
     * untouched and a toast says so. Empty names are ignored.
     */
    private void addItem(String name) {

        if (!name.isEmpty()) {

            // Taken before the append, so it is the new item's index, e.g. with 3 cards the new
            // one lands at position 3.
            int position = items.size();

            try {
                dbUtility.addLoyaltyCard(name);
                Toast.makeText(getContext(), getString(R.string.info_loyaltycard_created), Toast.LENGTH_SHORT).show();
                cancelText();

                createLoyaltyCardItem(name, null, 0);
                numberOfLoyaltyCard++;

                // The item must already be in items, since the adapter reads the same list.
                adapter.notifyItemInserted(position);
            } catch (SQLiteConstraintException e) {
                // Utilità input già presente in database
                Toast.makeText(getContext(), getString(R.string.info_loyaltycard_exists), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * The adapter keeps a reference to items, not a copy, so every edit to items here needs a
     * matching notify call.
     */
    private void buildRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        adapter = new LoyaltyCardListAdapter(items);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnViewClickListener(new LoyaltyCardListAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(int position) {
                LoyaltyCardItem item = items.get(position);
                if (pickCard) {
                    // New cards are created with a null code, so a card without a code cannot be
                    // picked and a toast explains why instead.
                    if (item.getCodeCard() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("nameCard", item.getNameCard());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else
                        Toast.makeText(getContext(), getString(R.string.info_loyaltyCard_empty), Toast.LENGTH_SHORT).show();

                } else {
                    Intent intent = new Intent(getContext(), IntentHandlerActivity.class);
                    intent.putExtra(Global.TYPE_INTENT, Global.LOYALTY_CARD_INTENT);
                    intent.putExtra(Global.LOYALTY_CARD_ACTION, Global.LOYALTY_CARD_ACTION_SHOW).
                            putExtra("nameCard", item.getNameCard()).
                            putExtra("callingClass", getNameClass());
                    // The card is identified to the handler only by its name, together with the
                    // calling class name.
                    startActivityForResult(intent, Global.REQUEST_CODE_DETACH_LOYALTYCARD);
                }
            }
        });

        adapter.setOnOptionClickListener(new LoyaltyCardListAdapter.OnOptionClickListener() {
            @Override
            public void onOptionClick(final int position, View view) {
                PopupMenu popupMenu = new PopupMenu(getContext(), view);
                popupMenu.inflate(R.menu.menu_more_loyaltycard);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {

                            case R.id.action_deleteLoyaltyCard:
                                popUpDeleteLoyaltyCard(position);
                                break;

                            case R.id.action_changeName:
                                popUpChangeLoyaltyCardName(position);
                                break;
                        }
                        // Returning false leaves the menu click unconsumed; the chosen action has
                        // already run above.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    private void cancelText() {
        editText.setText("");
    }

    /**
     * Every item, whether loaded or newly added, passes through here, so the empty hint is hidden
     * and the logo is resolved from the name the same way.
     */
    private void createLoyaltyCardItem(String name, String code, int points) {
        hideSuggestionMessageEmptyList();
        resourceId = getResourceLogoFromMap(name);

        LoyaltyCardItem item = new LoyaltyCardItem(name, code, points, resourceId, appearanceTextView);
        items.add(item);
    }

    /**
     * Deletes by both code and name in the database, then removes the row from items and notifies;
     * position was captured when the popup opened, so it must still point at this card.
     */
    private void deleteLoyaltyCard(int position) {
        LoyaltyCardItem deletedItem = items.get(position);
        dbUtility.deleteLoyaltyCard(deletedItem.getCodeCard(), deletedItem.getNameCard());

        items.remove(position);
        numberOfLoyaltyCard--;

        // The hint comes back only when the last card is removed.
        if (numberOfLoyaltyCard == 0) {
            showSuggestionMessageEmptyList();
        }
        Snackbar.make(rootLayout, getString(R.string.snackbar_loyaltycard_deleted), Snackbar.LENGTH_LONG).show();
        adapter.notifyItemRemoved(position);
    }

    private void findViewById(View view) {
        cancel = view.findViewById(R.id.imagebutton_cancel);
        done = view.findViewById(R.id.imagebutton_done);
        rootLayout = view.findViewById(R.id.constraintlayout_fragment);
        textViewSuggestionEmptyList = view.findViewById(R.id.textview_suggestion);
        editText = view.findViewById(R.id.edittext_input);
    }

    /**
     * Builds items from the database rows; with zero rows the hint is shown, otherwise each row
     * becomes an item, which hides it.
     */
    private void getAllLoyaltyCardItems() {
        ArrayList<LoyaltyCardItemSimplified> allLoyaltyCardItems = dbUtility.getAllLoyaltyCardsItems();
        numberOfLoyaltyCard = allLoyaltyCardItems.size();
        if (numberOfLoyaltyCard > 0) {
            for (LoyaltyCardItemSimplified simpleItem : allLoyaltyCardItems) {
                createLoyaltyCardItem(simpleItem.getNameCard(), simpleItem.getCode(), simpleItem.getPoints());
            }

        } else {
            showSuggestionMessageEmptyList();
        }
    }

    /**
     * Pairs drawables whose name contains "logo_" with the suggested shop names by position: the
     * n-th such field, in the order of their names, gets the n-th name. With 3 names and 5 logo
     * fields, only the first 3 fields are used. With fewer fields than names, the extra names get
     * no suggestion and no logo.
     */
    private void getAllSuggestedShops() {
        suggestedShopItem.clear();
        int currentIndex = 0;
        String shopName;

        String[] suggestedShops = getResources().getStringArray(R.array.suggestedshops_name);
        // Reflection over the generated drawable class: each drawable id is a public static field
        // there.
        Field[] drawables = R.drawable.class.getFields();
        // getFields returns no guaranteed order, so sorting with Global.FIELDS_BY_NAME keeps the
        // logo-to-name pairing repeatable.
        Arrays.sort(drawables, Global.FIELDS_BY_NAME);
        int finalIndex = suggestedShops.length;

        for (Field field : drawables) {
            try {
                // A substring match, so any drawable whose name contains "logo_" anywhere counts.
                if (field.getName().contains("logo_")) {
                    resourceId = field.getInt(drawableResources);
                    if(currentIndex == finalIndex)
                        break;

                    shopName = suggestedShops[currentIndex];
                    // Keyed in lowercase for case-insensitive lookup; a repeated shop name
                    // overwrites the earlier id.
                    mapLogosIds.put(shopName.toLowerCase(), resourceId);
                    suggestedShopItem.add(shopName);
                    currentIndex++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The suggestion dropdown offers only the names that received a logo above.
        adapterShopItem = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, suggestedShopItem);
        editText.setAdapter(adapterShopItem);
    }

    private String getNameClass() {
        return "LoyaltyCardList";
    }

    /**
     * Returns the logo for a name, ignoring case; unknown names fall back to the entry stored
     * under Global.NO_LOGO_SHOP, so that key must be among the suggested names or requireNonNull
     * throws.
     */
    private int getResourceLogoFromMap(String nameCard) {
        int resourceLogo;
        nameCard = nameCard.toLowerCase();

        if (mapLogosIds.containsKey(nameCard))
            resourceLogo = Objects.requireNonNull(mapLogosIds.get(nameCard));
        else
            resourceLogo = Objects.requireNonNull(mapLogosIds.get(Global.NO_LOGO_SHOP));

        return resourceLogo;
    }

    private void hideSuggestionMessageEmptyList() {
        if (textViewSuggestionEmptyListVisibility == View.VISIBLE) {
            textViewSuggestionEmptyList.setVisibility(View.GONE);
            textViewSuggestionEmptyListVisibility = View.GONE;
        }
    }

    /**
     * Lazy creation, so onCreateView and onStart can both call this without opening a second
     * instance.
     */
    private void openDb() {
        if (dbUtility == null) {
            dbUtility = new DbUtility(getContext());
        }
    }

    /**
     * Opens a dialog prefilled with the current name. OK renames in the database first, and only
     * on success are the item's name and logo updated and the row redrawn; an empty entry keeps
     * the old name, and a name already stored raises SQLiteConstraintException, shows a toast and
     * leaves the item as it was.
     */
    private void popUpChangeLoyaltyCardName(final int position) {
        final LoyaltyCardItem item = items.get(position);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        dialogChangeName = dialogBuilder.create();
        dialogChangeName.setTitle(getString(R.string.alert_dialog_title_modifyitem));

        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_modify_shop, (ViewGroup) this.getView(), false);
        modifyEditText = layoutView.findViewById(R.id.input_shopName);

        String nameCard = item.getNameCard();

        modifyEditText.setHint(nameCard);
        modifyEditText.setText(nameCard);

        dialogChangeName.setView(layoutView);

        dialogChangeName.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = modifyEditText.getText().toString();
                String oldName = item.getNameCard();
                if (newName.isEmpty()) {
                    newName = oldName;
                }
                try {
                    dbUtility.changeNameLoyaltyCard(newName, oldName);
                    item.changeNameCard(newName);

                    int resourceId = getResourceLogoFromMap(newName);
                    item.setResourceLogo(resourceId);

                    adapter.notifyItemChanged(position);
                } catch (SQLiteConstraintException e) {
                    // nome del negozio già presente in database
                    Toast.makeText(getContext(), getString(R.string.info_shop_exists), Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialogChangeName.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The watcher below calls getButton, which needs the dialog to have been shown first, as
        // it is here.
        dialogChangeName.show();

        modifyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // OK is enabled only while the field has text; since the field is prefilled, OK
                // starts enabled.
                if (s.length() != 0)
                    dialogChangeName.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                if (s.length() == 0) {
                    dialogChangeName.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Redraws the row the menu was opened from.
        adapter.notifyItemChanged(position);
    }

    /**
     * Asks for confirmation before deleting; setCancelable(false) forces a choice between OK and
     * Cancel, and Cancel only redraws the row.
     */
    private void popUpDeleteLoyaltyCard(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(getString(R.string.alert_dialog_title_warning));
        alertDialog.setMessage(getString(R.string.alert_dialog_deleteLoyaltyCard));
        alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteLoyaltyCard(position);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.notifyItemChanged(position);
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void setOnClickListener() {
        done.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Picking a suggestion adds that shop at once, without pressing done.
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selection = parent.getItemAtPosition(position).toString();
                selection = selection.trim();
                addItem(selection);
            }
        });
    }

    private void setOnKeyListener() {

        // The done and cancel buttons are shown only while the input has text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    done.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);
                }
                if (s.length() == 0) {
                    done.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key (event is non-null) or the keyboard's Done action both add
                // the trimmed text.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = editText.getText().toString();
                    text = text.trim();
                    addItem(text);
                }
                // Returning true consumes every editor action, not only Enter and Done.
                return true;
            }
        });

    }

    private void showSuggestionMessageEmptyList() {
        if (textViewSuggestionEmptyListVisibility == View.GONE) {
            textViewSuggestionEmptyList.setVisibility(View.VISIBLE);
            textViewSuggestionEmptyListVisibility = View.VISIBLE;
        }
    }
}
