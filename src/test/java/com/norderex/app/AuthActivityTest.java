/*
 * Drives the sign-in screen through the UI against the test server started for each test. Every
 * test launches the app from its launcher intent, types into the fields and taps buttons. It then
 * checks field errors, toasts, enabled and visible states, and which activity starts next. The
 * account number chooses the server's answer, for example active, pending, suspended, unknown, or
 * missing profile details. Form checks that fail before any request are asserted at once, and
 * anything that needs the server is waited for with await or follow.
 */
package com.norderex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AuthActivityTest extends AppTest {

    /**
     * Returns the error a TextInputLayout shows, or null when its field passed validation.
     */
    private static CharSequence error(AuthActivity auth, int tilId) {
        return ((TextInputLayout) auth.findViewById(tilId)).getError();
    }

    /**
     * Taps the toggle first because the extra fields and the check boxes are hidden in sign-in
     * mode. It then fills in the form and taps the primary button, leaving the outcome for the
     * caller to check.
     */
    private static AuthActivity registerForm(String account, String name, String nickname, String email,
                                             String whatsapp, boolean terms, boolean vps) {
        AuthActivity auth = launch();
        auth.findViewById(R.id.tv_toggle).performClick();
        type(auth, R.id.et_account, account);
        type(auth, R.id.et_name, name);
        type(auth, R.id.et_nickname, nickname);
        type(auth, R.id.et_email, email);
        type(auth, R.id.et_whatsapp, whatsapp);
        ((CheckBox) auth.findViewById(R.id.cb_terms)).setChecked(terms);
        ((CheckBox) auth.findViewById(R.id.cb_vps)).setChecked(vps);
        auth.findViewById(R.id.btn_primary).performClick();
        return auth;
    }

    @Test
    public void activeAccountSignsInWithSavedName() {
        AuthActivity auth = launch();
        type(auth, R.id.et_account, "1001");
        auth.findViewById(R.id.btn_primary).performClick();
        MainActivity main = follow(auth, MainActivity.class);
        // The toast is read without waiting because follow has already run the main looper until
        // MainActivity was started.
        assertEquals(main.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1001", main.getAccountNumber());
        assertEquals("Alice Trader", main.getUserName());
    }

    @Test
    public void signInStatusesOtherThanActive() {
        // Each row holds an account and the toast it should raise. A null message marks the empty
        // account, which fails in the form before any request and so is checked without waiting.
        String[][] cases = {
            {"", null},
            {"1003", "Your account is pending approval"},
            {"1004", "Account suspended. Contact support."},
            {"9999", "Account not found. Please register first."},
        };
        for (String[] c : cases) {
            // Resetting for each row keeps awaitToast from returning the previous row's toast.
            ShadowToast.reset();
            AuthActivity auth = launch();
            type(auth, R.id.et_account, c[0]);
            auth.findViewById(R.id.btn_primary).performClick();
            if (c[1] == null) {
                assertEquals(auth.getString(R.string.error_empty_account), error(auth, R.id.til_account));
            } else {
                assertEquals(c[1], awaitToast());
            }
            assertNull(shadowOf(auth).getNextStartedActivity());
        }
    }

    @Test
    public void toggleSwitchesBetweenSignInAndRegister() {
        AuthActivity auth = launch();
        auth.findViewById(R.id.tv_toggle).performClick();
        assertEquals(auth.getString(R.string.register), text(auth, R.id.tv_title));
        assertEquals(auth.getString(R.string.create_account), text(auth, R.id.btn_primary));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.register_fields).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.btn_verify).getVisibility());
        auth.findViewById(R.id.tv_toggle).performClick();
        assertEquals(auth.getString(R.string.sign_in), text(auth, R.id.btn_primary));
        assertEquals(View.GONE, auth.findViewById(R.id.register_fields).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.btn_verify).getVisibility());
    }

    @Test
    public void verifyChecksTheAccountWithTheServer() {
        AuthActivity auth = launch();
        auth.findViewById(R.id.tv_toggle).performClick();
        type(auth, R.id.et_account, "3001");
        auth.findViewById(R.id.btn_verify).performClick();
        // The status text begins with a mark for each outcome: a cross for a refused account, a
        // check for a verified one and a warning sign for a failed request.
        await(() -> text(auth, R.id.tv_verify_status).startsWith("❌"));
        assertTrue(auth.findViewById(R.id.et_account).isEnabled());

        type(auth, R.id.et_account, "2001");
        auth.findViewById(R.id.btn_verify).performClick();
        await(() -> text(auth, R.id.tv_verify_status).startsWith("✅"));
        assertEquals("✅ Verified XM account (Standard)", text(auth, R.id.tv_verify_status));
        // A verified account locks the account field, while a refused one leaves it editable.
        assertFalse(auth.findViewById(R.id.et_account).isEnabled());

        // Points the client at a port where the connection fails, so the next verify takes the
        // failure path. The next test's @Before sets the property again.
        System.setProperty("norderex.api", "http://127.0.0.1:1/api/");
        auth.findViewById(R.id.btn_verify).performClick();
        await(() -> text(auth, R.id.tv_verify_status).startsWith("⚠"));
        // Switching back to sign-in mode unlocks the account field again.
        auth.findViewById(R.id.tv_toggle).performClick();
        assertTrue(auth.findViewById(R.id.et_account).isEnabled());
    }

    @Test
    public void registerUnderPartnerCodeIsActivatedAtOnce() {
        // The server is expected to approve 2001 at once, so registering goes straight to the main
        // screen with the typed name and account.
        AuthActivity auth = registerForm("2001", "Eve Evans", "eve_fx", "eve@example.com", "+1555", true, true);
        MainActivity main = follow(auth, MainActivity.class);
        assertEquals(main.getString(R.string.registration_auto_approved), ShadowToast.getTextOfLatestToast());
        assertEquals("Eve Evans", main.getUserName());
        assertEquals("2001", main.getAccountNumber());
    }

    @Test
    public void registerOutsidePartnerCodeIsPendingAndClearsTheForm() {
        AuthActivity auth = registerForm("3001", "Fay Fox", "fay", "fay@example.com", "+1556", true, true);
        // A pending registration stays on this screen, empties the form, clears the boxes and
        // returns to sign-in mode without starting anything.
        assertEquals(auth.getString(R.string.registration_success), awaitToast());
        assertEquals("", text(auth, R.id.et_account));
        assertEquals("", text(auth, R.id.et_nickname));
        assertFalse(((CheckBox) auth.findViewById(R.id.cb_terms)).isChecked());
        assertEquals(auth.getString(R.string.sign_in), text(auth, R.id.tv_title));
        assertNull(shadowOf(auth).getNextStartedActivity());

        // Signing in with the just-registered account is then refused as pending.
        ShadowToast.reset();
        type(auth, R.id.et_account, "3001");
        auth.findViewById(R.id.btn_primary).performClick();
        assertEquals(auth.getString(R.string.pending_approval), awaitToast());
    }

    @Test
    public void registerWithTakenNicknameMarksTheField() {
        // The server's nickname error is shown on the nickname field instead of as a toast.
        AuthActivity auth = registerForm("2002", "Gus", "Alice_FX", "gus@example.com", "+1557", true, true);
        await(() -> error(auth, R.id.til_nickname) != null);
        assertEquals("Nickname already taken, try another", error(auth, R.id.til_nickname));
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void registerValidatesEveryField() {
        // With everything empty and both boxes clear, every text field gets its own error. The
        // boxes are reported by toast instead: two toasts in all, the last one about the VPS box.
        AuthActivity auth = registerForm("", "", "", "", "", false, false);
        assertEquals(auth.getString(R.string.error_empty_account), error(auth, R.id.til_account));
        assertEquals(auth.getString(R.string.error_empty_name), error(auth, R.id.til_name));
        assertEquals(auth.getString(R.string.error_empty_nickname), error(auth, R.id.til_nickname));
        assertEquals(auth.getString(R.string.error_empty_email), error(auth, R.id.til_email));
        assertEquals(auth.getString(R.string.error_empty_whatsapp), error(auth, R.id.til_whatsapp));
        assertEquals("You must accept the VPS disclaimer to register", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());

        // A malformed nickname and email fail the format checks, while a filled-in account clears
        // its earlier error.
        auth = registerForm("2001", "Hal", "ab", "not-an-email", "+1", true, false);
        assertEquals(auth.getString(R.string.error_invalid_nickname), error(auth, R.id.til_nickname));
        assertEquals(auth.getString(R.string.error_invalid_email), error(auth, R.id.til_email));
        assertNull(error(auth, R.id.til_account));
        assertEquals("You must accept the VPS disclaimer to register", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With valid fields and only the terms box clear, the terms toast appears and the progress
        // bar stays hidden.
        auth = registerForm("2001", "Hal", "hal_9000", "hal@example.com", "+1", false, true);
        assertNull(error(auth, R.id.til_nickname));
        assertEquals("You must accept the Terms & Conditions to register", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, auth.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void missingDetailsLeadToProfileCompletion() {
        AuthActivity auth = launch();
        type(auth, R.id.et_account, "1002");
        auth.findViewById(R.id.btn_primary).performClick();
        // 1002 is expected to lack profile details, so instead of leaving, the screen switches to
        // profile completion and the primary button changes its label.
        await(() -> text(auth, R.id.btn_primary).equals(auth.getString(R.string.save_profile)));
        assertEquals(auth.getString(R.string.complete_profile), text(auth, R.id.tv_title));
        // Details the server already has are locked, and WhatsApp gets an "Already set" hint. The
        // missing nickname stays editable and the terms box is hidden.
        assertFalse(auth.findViewById(R.id.et_whatsapp).isEnabled());
        assertEquals("Already set", ((TextInputLayout) auth.findViewById(R.id.til_whatsapp)).getHelperText());
        assertFalse(auth.findViewById(R.id.et_name).isEnabled());
        assertTrue(auth.findViewById(R.id.et_nickname).isEnabled());
        assertEquals(View.GONE, auth.findViewById(R.id.cb_terms).getVisibility());

        // Saving with the missing fields still empty flags the nickname and the email.
        auth.findViewById(R.id.btn_primary).performClick();
        assertEquals(auth.getString(R.string.error_empty_nickname), error(auth, R.id.til_nickname));
        assertEquals(auth.getString(R.string.error_empty_email), error(auth, R.id.til_email));

        type(auth, R.id.et_nickname, "carol");
        type(auth, R.id.et_email, "bob@example.com");
        auth.findViewById(R.id.btn_primary).performClick();
        // The server rejects the first nickname as taken, and retrying with another one completes
        // the profile.
        await(() -> error(auth, R.id.til_nickname) != null);
        assertEquals("Nickname already taken, try another", error(auth, R.id.til_nickname));

        type(auth, R.id.et_nickname, "bob_b");
        auth.findViewById(R.id.btn_primary).performClick();
        MainActivity main = follow(auth, MainActivity.class);
        assertEquals("Bob Brown", main.getUserName());
        assertEquals(main.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());

        // A fresh sign-in now reaches the main screen directly, which shows the profile was saved.
        assertEquals("1002", signIn("1002").getAccountNumber());
    }

    @Test
    public void profileCompletionChecksAndSavesTheMissingNameAndWhatsapp() {
        AuthActivity auth = launch();
        type(auth, R.id.et_account, "1008");
        auth.findViewById(R.id.btn_primary).performClick();
        await(() -> text(auth, R.id.btn_primary).equals(auth.getString(R.string.save_profile)));
        auth.findViewById(R.id.btn_primary).performClick();
        assertEquals(auth.getString(R.string.error_empty_name), error(auth, R.id.til_name));
        assertEquals(auth.getString(R.string.error_empty_whatsapp), error(auth, R.id.til_whatsapp));

        type(auth, R.id.et_name, "Hank Hill");
        type(auth, R.id.et_whatsapp, "+15550008");
        auth.findViewById(R.id.btn_primary).performClick();
        assertEquals("Hank Hill", follow(auth, MainActivity.class).getUserName());
        // The saved name comes back on a fresh sign-in.
        assertEquals("Hank Hill", signIn("1008").getUserName());
    }

    @Test
    public void termsLinkOpensInBrowser() {
        AuthActivity auth = launch();
        auth.findViewById(R.id.tv_toggle).performClick();
        auth.findViewById(R.id.tv_terms_link).performClick();
        Intent intent = shadowOf(auth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The terms link opens through ACTION_VIEW at the default base URL, not the test server
        // URL set in norderex.api.
        assertEquals("https://fxportal.example/api/terms.html", intent.getDataString());
    }
}
