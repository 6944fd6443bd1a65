/*
 * Drives the perks tab of a signed-in MainActivity against the test server's perk list. It checks
 * how each card renders its status, how the enter button moves through its states, and what the
 * tab shows when the server can't be reached. The perks helper waits for the container to fill,
 * because cards are added after an asynchronous load, so each test starts from a populated list.
 */
package com.norderex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PerksFragmentTest extends AppTest {

    private static LinearLayout perks(MainActivity main) {
        LinearLayout list = tab(main, R.id.nav_perks).requireView().findViewById(R.id.perks_container);
        // Cards arrive after a background load; without this wait the child count could still be 0
        // and the index lookups below would return null.
        await(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void cardsShowEachStatus() {
        MainActivity main = signIn("1001");
        LinearLayout list = perks(main);
        // Account 1001 yields four cards: index 0 live, 1 ended, 2 upcoming, and 3 an enterable
        // perk whose entry the server refuses in the next test.
        assertEquals(4, list.getChildCount());
        View live = list.getChildAt(0), ended = list.getChildAt(1), upcoming = list.getChildAt(2);
        assertEquals("🏆  Competition", text(live, R.id.tv_perk_type));
        assertEquals("December Trading Cup", text(live, R.id.tv_perk_title));
        assertEquals("Prize: $500", text(live, R.id.tv_perk_prize));
        // A live card shows entries against the cap as count/limit.
        assertEquals("1/50 entries", text(live, R.id.tv_perk_entries));
        assertEquals("● LIVE", text(live, R.id.tv_perk_status));
        assertEquals("Enter Now", text(live, R.id.btn_enter));
        assertEquals(View.VISIBLE, live.findViewById(R.id.btn_enter).getVisibility());

        assertEquals("🎁  Giveaway", text(ended, R.id.tv_perk_type));
        assertEquals("● Ended", text(ended, R.id.tv_perk_status));
        // An ended card shows the plain entry count, with no cap.
        assertEquals("2 entries", text(ended, R.id.tv_perk_entries));
        // For an ended perk the button stays visible but becomes a disabled label naming the
        // winner.
        assertEquals("Winner: alice_fx", text(ended, R.id.btn_enter));
        assertFalse(ended.findViewById(R.id.btn_enter).isEnabled());

        assertEquals("💰  Bonus", text(upcoming, R.id.tv_perk_type));
        assertEquals("◯ Coming Soon", text(upcoming, R.id.tv_perk_status));
        // An upcoming perk hides both the prize and the button as GONE, so they take up no space.
        assertEquals(View.GONE, upcoming.findViewById(R.id.tv_perk_prize).getVisibility());
        assertEquals(View.GONE, upcoming.findViewById(R.id.btn_enter).getVisibility());
    }

    @Test
    public void enteringALivePerkAndARefusedEntry() {
        LinearLayout list = perks(signIn("1001"));
        View enter = list.getChildAt(0).findViewById(R.id.btn_enter);
        enter.performClick();
        // This is read straight after the click, before any reply, so the button is already
        // relabelled and disabled while the request is pending.
        assertEquals("Entering...", text(list.getChildAt(0), R.id.btn_enter));
        assertFalse(enter.isEnabled());
        assertEquals("Entry submitted!", awaitToast());
        assertEquals("✓ Entered", text(list.getChildAt(0), R.id.btn_enter));
        assertFalse(enter.isEnabled());

        // Clearing the recorded toasts means the next toast read is the refusal, not the earlier
        // success.
        ShadowToast.reset();
        View full = list.getChildAt(3).findViewById(R.id.btn_enter);
        full.performClick();
        // The server's error text is shown as it is, and the button returns to Enter Now and is
        // enabled again.
        assertEquals("perk is full", awaitToast());
        assertTrue(full.isEnabled());
        assertEquals("Enter Now", text(list.getChildAt(3), R.id.btn_enter));
    }

    @Test
    public void serverFailureShowsTheEmptyText() {
        MainActivity main = signIn("1001");
        // This is set after sign-in but before the tab opens, so signing in still works while the
        // perk request goes to a loopback port and fails.
        System.setProperty("norderex.api", "http://127.0.0.1:1/api/");
        View view = tab(main, R.id.nav_perks).requireView();
        await(() -> view.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals("Check back soon for competitions and giveaways!", text(view, R.id.tv_empty));
        // A failed load must leave no cards, only the empty-state text.
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.perks_container)).getChildCount());
    }
}
