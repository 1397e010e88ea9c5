/*
 * Hosts the suggested-shop list fragment in portrait and passes search-view text into it. onCreate
 * creates a SuggestedShopList and places it in android.R.id.content. onCreateOptionsMenu inflates
 * the search menu and forwards every query change to that fragment's setFilteredText. Back and the
 * home button first collapse an expanded search view, and only otherwise leave the activity.
 * searchView is assigned only in onCreateOptionsMenu, so both back handlers use the view created
 * there.
 */
package com.quadefen.helper.suggestedShopPackage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import com.quadefen.helper.R;

/**
 * Activity that shows the list of suggested shops and lets the user filter it with a search view.
 */
public class SuggestedShopActivity extends AppCompatActivity {

    private Fragment fragment;
    private SearchView searchView;

    private void closeSearchView() {
        searchView.onActionViewCollapsed();
    }

    private void setActivity() {
        // replace content with a list's fragment
        fragment = new SuggestedShopList();

        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // An expanded search view is collapsed instead of leaving, so leaving from search takes
        // two presses: the first collapses the search, the second closes the activity.
        if (!searchView.isIconified()) closeSearchView();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_suggestedshops, menu);

        MenuItem searchItem = menu.findItem(R.id.action_searchItems);
        searchView = (SearchView) searchItem.getActionView();
        // Filtering already happens on every keystroke in onQueryTextChange, so submit has no work
        // of its own and returns false.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // The cast depends on fragment being the SuggestedShopList created in setActivity.
            @Override
            public boolean onQueryTextChange(String newText) {
                ((SuggestedShopList) fragment).setFilteredText(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!searchView.isIconified()) {
                closeSearchView();
                return true;
            } else {
                // Calls the base onBackPressed directly, bypassing this class's override, because
                // the search view is already known to be iconified here.
                super.onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
