/*
 * Checks the entry points of the app. A fresh launch must show the sign-in form with the
 * registration fields, the verify button and the progress bar all hidden. MainActivity must open
 * on HomeFragment, and each bottom-navigation item must swap in its own fragment.
 */
package com.norderex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensSignIn() {
        AuthActivity auth = launch();
        assertEquals(auth.getString(R.string.sign_in), text(auth, R.id.tv_title));
        assertEquals(View.GONE, auth.findViewById(R.id.register_fields).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.btn_verify).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void bottomNavigationShowsEachTab() {
        // The activity is built without signing in, so tab switching is checked with no account
        // stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertTrue(tab(main, R.id.nav_downloads) instanceof DownloadsFragment);
        assertTrue(tab(main, R.id.nav_trading) instanceof TradingFragment);
        assertTrue(tab(main, R.id.nav_perks) instanceof PerksFragment);
        assertTrue(tab(main, R.id.nav_profile) instanceof ProfileFragment);
        // Home is selected last, after leaving it, to show that returning to it puts a
        // HomeFragment back.
        assertTrue(tab(main, R.id.nav_home) instanceof HomeFragment);
    }
}
