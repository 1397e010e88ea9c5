/*
 * Builds the suggested-shop list by pairing names from a string array with drawables whose names
 * contain "logo_". It shows the list in a vertical RecyclerView with dividers and saves a shop to
 * the database when its row is tapped. onCreateView opens the DbUtility, fills shopNameList, and
 * then builds the adapter around that same list. As a result, setFilteredText rewrites
 * shopNameList in place, and tap positions index the filtered rows. A successful insert and a
 * SQLiteConstraintException each show their own toast.
 */
package com.quadefen.helper.suggestedShopPackage;

import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.quadefen.helper.R;
import com.quadefen.helper.dataBaseHelperPackage.DbUtility;
import com.quadefen.helper.utilityPackage.Global;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public class SuggestedShopList extends Fragment {

    private static final String TAG_FILE = "tag_file";
    private static final String TAG_LIFECYCLE = "TAG_LIFECYCLE";

    private DbUtility dbUtility;
    private SuggestedShopAdapter adapter;
    private ArrayList<SuggestedShopItem> shopNameList;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;

    private int appearanceTextView = R.dimen.text_size_medium_shop;
    private int resourceId;

    /**
     * Instance of the generated R.drawable class, used only as the receiver when reading its
     * static int fields by reflection.
     */
    final R.drawable drawableRes = new R.drawable();

    private void addItem(String itemName) {
        if (!itemName.isEmpty()) { // a toast tells whether the shop was inserted or already exists
            try {
                // A name that is already stored is expected to raise SQLiteConstraintException
                // here, which selects the "already exists" toast.
                dbUtility.addShop(itemName);
                Toast.makeText(getContext(), getString(R.string.info_shop_inserted), Toast.LENGTH_SHORT).show();
            } catch (SQLiteConstraintException sqliteEx) {
                Toast.makeText(getContext(), getString(R.string.info_shop_exists), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void buildRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new SuggestedShopAdapter(shopNameList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        adapter.setOnViewClickListener(new SuggestedShopAdapter.OnViewClickListener() {
            @Override
            public void onViewClick(int position) {
                SuggestedShopItem suggestedShopItem = shopNameList.get(position);
                // Trimming keeps surrounding spaces out of the stored name; a name made only of
                // spaces becomes empty, and addItem ignores it.
                String shop = suggestedShopItem.getText().trim();

                addItem(shop);
            }
        });
    }

    private void createShop(int resourceLogo, String shopText) {
        shopNameList.add(new SuggestedShopItem(shopText, resourceLogo, appearanceTextView));
    }

    private void openDb() {
        // Creates the helper once; the later call from onStart reuses the existing instance.
        if (dbUtility == null) dbUtility = new DbUtility(getContext());
    }

    private void viewAllSuggestedShops() {
        String[] shopsName = getResources().getStringArray(R.array.suggestedshops_name);
        // The order of reflected fields decides which logo goes with which name; getFields
        // guarantees no particular order, so they are sorted by name.
        Field[] drawables = R.drawable.class.getFields();
        Arrays.sort(drawables, Global.FIELDS_BY_NAME);

        // Example: with 3 names and 5 logo fields, logos 1 to 3 get names 0 to 2, and the loop
        // breaks at the fourth logo. With fewer logos than names, the extra names get no item.
        int i = 0, suggestedShopsNumber = shopsName.length;

        // pair each "logo_" drawable with the next shop name
        for (Field f : drawables) {
            try {
                if (f.getName().contains("logo_")) {
                    resourceId = f.getInt(drawableRes);
                    if (i == suggestedShopsNumber) break;

                    String shopName = shopsName[i];
                    createShop(resourceId, shopName);

                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.suggestedshop_list, container, false);

        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the list stays above
        // the keyboard while the user searches.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A fresh list on every view creation, so a recreated view does not duplicate items.
        shopNameList = new ArrayList<>();

        openDb();
        viewAllSuggestedShops();
        buildRecyclerView(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        openDb();
    }

    public void setFilteredText(String text) {
        // Needs onCreateView to have run, because adapter is created there. Filtering is
        // asynchronous, and the rows update later on the UI thread.
        adapter.getFilter().filter(text);
    }
}
