/*
 * Checks the profile tab for a signed-in account. The header must show the user's initial, name
 * and account number. Each link button must fire an ACTION_VIEW intent for its URL, and sign-out
 * must clear the stored account and restart at AuthActivity. Robolectric's activity shadow records
 * each started intent, and every click is checked by taking the next one from it.
 */
package com.norderex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class ProfileFragmentTest extends AppTest {

    @Test
    public void showsTheUserAndOpensTheLinks() {
        MainActivity main = signIn("1001");
        View view = tab(main, R.id.nav_profile).requireView();
        // The avatar is the first letter of the name, so Alice Trader gives A.
        assertEquals("A", text(view, R.id.tv_avatar));
        assertEquals("Alice Trader", text(view, R.id.tv_profile_name));
        assertEquals("1001", text(view, R.id.tv_profile_account));

        int[] buttons = {R.id.btn_support, R.id.btn_whatsapp, R.id.btn_xm_account};
        String[] urls = {"https://fxportal.example/support.html", "https://chat.whatsapp.com/GROUP_ID",
            "https://clicks.pipaffiliates.com/c?c=AFFILIATE_ID&l=en&p=1&s1=PARTNER_CODE"};
        // buttons and urls are parallel arrays; each click must start exactly one intent, or
        // getNextStartedActivity would pair a later button with the wrong URL.
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
    }

    @Test
    public void signOutClearsTheAccountAndReturnsToSignIn() {
        MainActivity main = signIn("1001");
        tab(main, R.id.nav_profile).requireView().findViewById(R.id.btn_sign_out).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK replaces the whole task with AuthActivity; the flags
        // are compared for exact equality, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertTrue(main.isFinishing());
        // getString returns the null default only when account_number is absent, so this checks
        // the key was removed and not just blanked.
        assertNull(main.getSharedPreferences("SampleFX", Context.MODE_PRIVATE).getString("account_number", null));
    }
}
