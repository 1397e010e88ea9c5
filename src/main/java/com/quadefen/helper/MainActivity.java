package com.quadefen.helper;

import android.content.Intent;
import android.os.Bundle;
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

    private static final String TAG_SHOPS = "shops";

    private ShopManager shopManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(R.string.label_shopList);

        // After a recreation the fragment manager has already restored the shop list.
        shopManager = (ShopManager) getSupportFragmentManager().findFragmentByTag(TAG_SHOPS);
        if (shopManager == null) {
            shopManager = new ShopManager();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, shopManager, TAG_SHOPS).commit();
        }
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
                // A selection would otherwise outlive the shop list's view and keep its title.
                shopManager.deselectAllShopsInTheList();
                setTitle(R.string.menu_settings);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, new SettingsFragment()).addToBackStack(null).commit();
                return true;
            case R.id.action_chartReport:
                startActivity(new Intent(this, ChartReport.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first Back only clears a selection of shops.
        if (!shopManager.deselectAllShopsInTheList()) return;
        super.onBackPressed();
        // Leaving the settings shows the shop list again.
        setTitle(R.string.label_shopList);
    }
}
