/*
 * Checks behaviour outside the main tab flows: the copy-trading notify button and the generated
 * view-binding classes. The notify test puts a CopyTradingFragment straight into MainActivity's
 * fragment container. The binding tests inflate each layout through an activity's LayoutInflater
 * and compare bound fields against their R ids. They also check that bind reports the required id
 * it cannot find when given a foreign or childless view.
 */
package com.norderex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.Button;

import com.norderex.app.databinding.FragmentResultsBinding;
import com.norderex.app.databinding.FragmentTradingBinding;
import com.norderex.app.databinding.ItemDownloadCardBinding;
import com.norderex.app.databinding.ItemPerkCardBinding;
import com.norderex.app.databinding.ItemProductCardBinding;
import com.norderex.app.databinding.ItemTradeCardBinding;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OthersTest extends AppTest {

    @Test
    public void copyTradingNotifyConfirmsAndDisablesItself() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow runs the replace synchronously, so btn_notify is already in the activity's
        // hierarchy when it is looked up below.
        main.getSupportFragmentManager().beginTransaction()
            .replace(R.id.fragment_container, new CopyTradingFragment()).commitNow();
        Button notify = main.findViewById(R.id.btn_notify);
        // A single click must relabel the button, disable it and raise a toast; the toast is read
        // as the latest one after the click.
        notify.performClick();
        assertEquals("✓ You'll Be Notified", notify.getText().toString());
        assertFalse(notify.isEnabled());
        assertEquals("You'll be notified when Copy Trading launches!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachBindingBindsItsLayout() {
        // The inflater comes from a set-up activity, so the layouts inflate against that
        // activity's context and theme.
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertNotNull(FragmentResultsBinding.inflate(inflater).getRoot());
        FragmentTradingBinding trading = FragmentTradingBinding.inflate(inflater);
        // Each field's id is compared with its R constant, which shows the binding picked the
        // right view and not just any non-null one.
        assertEquals(R.id.tv_trade_count, trading.tvTradeCount.getId());
        assertEquals(R.id.card_balance, trading.cardBalance.getId());
        assertEquals(R.id.tv_file_name, ItemDownloadCardBinding.inflate(inflater).tvFileName.getId());
        assertEquals(R.id.btn_enter, ItemPerkCardBinding.inflate(inflater).btnEnter.getId());
        assertEquals(R.id.tv_tag, ItemProductCardBinding.inflate(inflater).tvTag.getId());
        assertEquals(R.id.btn_close_trade, ItemTradeCardBinding.inflate(inflater).btnCloseTrade.getId());
    }

    @Test
    public void bindingNamesTheMissingView() {
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(MainActivity.class).setup().get());
        try {
            // A trade-card root has no btn_enter, so binding it as a perk card must throw; the
            // message carries the full resource name in package:id/name form.
            ItemPerkCardBinding.bind(ItemTradeCardBinding.inflate(inflater).getRoot());
            throw new AssertionError("bound a layout without btn_enter");
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.norderex.app:id/btn_enter", e.getMessage());
        }
        try {
            // tvTradeSymbol is a leaf view, and findChildViewById returns null for anything that
            // is not a ViewGroup, so no required child can be found; the error is expected to name
            // btn_close_trade, and only the suffix is checked.
            ItemTradeCardBinding.bind(ItemTradeCardBinding.inflate(inflater).tvTradeSymbol);
            throw new AssertionError("bound a view that has no children");
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().endsWith("id/btn_close_trade"));
        }
    }
}
