/*
 * Hosts LoyaltyCardList full-screen and forwards the pickCard extra of its starting intent,
 * defaulting to false, to the fragment's arguments. Pressing back ends the activity with
 * RESULT_CANCELED, which the caller receives when no card was picked.
 */
package com.quadefen.helper.loyaltyCardPackage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quadefen.helper.R;

public class LoyaltyCardListActivity extends AppCompatActivity {

    private Fragment fragment;
    private boolean pickCard;

    private static final String TAG_LIFECYCLE = "TAG_LIFECYCLE";

    private void cancelButton() {
        Intent cancelIntent = new Intent(this, LoyaltyCardListActivity.class);
        setResult(RESULT_CANCELED, cancelIntent);
        finish();
    }

    private void setFragment() {
        fragment = new LoyaltyCardList();

        Bundle bundle = new Bundle();
        bundle.putBoolean("pickCard", pickCard);

        fragment.setArguments(bundle);
        // Runs on each onStart, so every return to this activity swaps in a fresh fragment that
        // reloads the cards from the database; replace keeps a single fragment in
        // android.R.id.content.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        cancelButton();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle(R.string.label_loyaltycards);
        Log.d(TAG_LIFECYCLE, "onCreate -> LoyaltyCardListActivity");

        // Read in onCreate, before onStart calls setFragment, which passes it on.
        pickCard = getIntent().getBooleanExtra("pickCard", false);
    }

    @Override
    protected void onPause() {
        Log.d(TAG_LIFECYCLE, "onPause -> LoyaltyCardListActivity");
        super.onPause();
    }

    @Override
    protected void onStart() {
        Log.d(TAG_LIFECYCLE, "onStart -> LoyaltyCardListActivity");
        super.onStart();
        setFragment();
    }
}
