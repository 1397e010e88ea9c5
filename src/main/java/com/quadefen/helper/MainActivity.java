package com.quadefen.helper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.quadefen.helper.loyaltyCardPackage.LoyaltyCardListActivity;
import com.quadefen.helper.reminderPackage.ReminderActivity;
import com.quadefen.helper.settingsPackage.SettingsFragment;
import com.quadefen.helper.shopManagerPackage.ShopManager;

/**
 * Launcher: shows the shop list and, from its options menu, the loyalty cards, the reminders, the
 * settings (in place of the shop list, until Back) and the chart report.
 */
public class MainActivity extends AppCompatActivity {

    // The shop list comes back as a new ShopManager, so it reads the settings again and starts
    // with no selection.
    private void show(Fragment screen, int title) {
        setTitle(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, screen).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager has already put back the screen that was shown.
        if (savedInstanceState == null) show(new ShopManager(), R.string.label_shopList);
        else setTitle(getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment
                ? R.string.menu_settings : R.string.label_shopList);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_loyaltyCards:
                startActivity(new Intent(this, LoyaltyCardListActivity.class));
                return true;
            case R.id.action_reminders:
                startActivity(new Intent(this, ReminderActivity.class));
                return true;
            case R.id.action_settings:
                show(new SettingsFragment(), R.string.menu_settings);
                return true;
            case R.id.action_chartReport:
                startActivity(new Intent(this, ChartReport.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof SettingsFragment) show(new ShopManager(), R.string.label_shopList);
        // The first Back only clears a selection of shops.
        else if (((ShopManager) shown).deselectAllShopsInTheList()) super.onBackPressed();
    }
}
