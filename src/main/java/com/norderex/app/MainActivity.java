/*
 * Hosts a bottom navigation bar that swaps one fragment at a time into the fragment container, and
 * gives those fragments the stored account number and user name. onCreate reads both values once
 * from the "SampleFX" preferences file, so fragments see the values as they were when the activity
 * was created. logout clears that same file and restarts at AuthActivity in a fresh task. The
 * other helpers open URLs in an external viewer or select the downloads tab from code.
 */
package com.norderex.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class MainActivity extends AppCompatActivity {

    private String accountNumber;
    private String userName;
    private BottomNavigationView bottomNav;

    /**
     * Each selection builds a new fragment instance, so a tab's state is not kept across switches.
     * An unmatched item id leaves the current fragment in place but still returns true, which
     * marks the item as selected.
     */
    private final NavigationBarView.OnItemSelectedListener navListener =
        new NavigationBarView.OnItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment selectedFragment = null;

            int itemId = item.getItemId();
            if (itemId == R.id.nav_home) {
                selectedFragment = new HomeFragment();
            } else if (itemId == R.id.nav_downloads) {
                selectedFragment = new DownloadsFragment();
            } else if (itemId == R.id.nav_trading) {
                selectedFragment = new TradingFragment();
            } else if (itemId == R.id.nav_perks) {
                selectedFragment = new PerksFragment();
            } else if (itemId == R.id.nav_profile) {
                selectedFragment = new ProfileFragment();
            }

            if (selectedFragment != null) {
                getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, selectedFragment)
                    .commit();
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences prefs = getSharedPreferences("SampleFX", MODE_PRIVATE);
        // The empty-string default means fragments get "" rather than null when no account has
        // been saved.
        accountNumber = prefs.getString("account_number", "");
        userName = prefs.getString("name", "Trader");

        bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setOnItemSelectedListener(navListener);

        // Load default fragment
        if (savedInstanceState == null) {
            // Skipped on restore because the fragment manager re-creates the previously shown
            // fragment, and replacing it here would discard that state.
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new HomeFragment())
                .commit();
        }
    }

    public String getAccountNumber() { return accountNumber; }
    public String getUserName() { return userName; }
    public BottomNavigationView getBottomNav() { return bottomNav; }

    public void logout() {
        SharedPreferences prefs = getSharedPreferences("SampleFX", MODE_PRIVATE);
        prefs.edit().clear().apply();
        Intent intent = new Intent(this, AuthActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back from the
        // auth screen cannot return to the signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void openXMAccount() {
        String url = "https://clicks.pipaffiliates.com/c?c=AFFILIATE_ID&l=en&p=1&s1=PARTNER_CODE";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * If no installed app can handle the URL, startActivity throws ActivityNotFoundException to
     * the caller.
     */
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void switchToDownloads() {
        // Setting the selected id fires navListener, which runs the same fragment swap as a user
        // tap.
        bottomNav.setSelectedItemId(R.id.nav_downloads);
    }
}
