/*
 * Drives the trading tab against the test server's account fixtures. It covers the formatting and
 * colours of account values and trade cards, the thresholds behind the status fields, the
 * not-connected state, the EA and close-trade commands, the periodic refresh and the results
 * sheet. The trading helper waits for the progress bar to disappear before any field is read. The
 * confirm helper accepts the latest dialog, advances the main looper two seconds and waits for a
 * chosen field to show the reloaded value.
 */
package com.norderex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.norderex.app.utils.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

public class TradingFragmentTest extends AppTest {

    private static View trading(MainActivity main) {
        View view = tab(main, R.id.nav_trading).requireView();
        // The progress bar goes GONE when loading ends; before that the fields may not yet hold
        // server values.
        await(() -> view.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return view;
    }

    private static int color(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    private static int res(View root, int colorId) {
        // Resolves a colour resource to the same ARGB int that getCurrentTextColor returns, so the
        // two compare directly.
        return root.getResources().getColor(colorId);
    }

    private static View card(View root, int index) {
        // Trade cards are the container's children in list order, so index 0 is the first trade.
        return ((LinearLayout) root.findViewById(R.id.trades_container)).getChildAt(index);
    }

    /** Answers the open confirmation dialog after checking its message, then waits for the reload. */
    private static void confirm(View root, String message, String toast, String reloaded, int reloadedId) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message is the dialog's body text, checked before any button is pressed.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(toast, awaitToast());
        // This reset keeps later awaitToast calls from seeing this toast again.
        ShadowToast.reset();
        // Advancing the looper two seconds lets a reload scheduled within that time run; the value
        // is then polled until it appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> text(root, reloadedId).equals(reloaded));
    }

    @Test
    public void dashboardShowsAccountValuesAndTradeCards() {
        View v = trading(signIn("1001"));
        // Amounts are shown as dollars with thousands separators and two decimals.
        assertEquals("$10,250.50", text(v, R.id.tv_balance));
        assertEquals("$10,180.25", text(v, R.id.tv_equity));
        assertEquals("$9,500.00", text(v, R.id.tv_free_margin));
        assertEquals("$680.25", text(v, R.id.tv_margin));
        // Profit carries an explicit sign: a gain is +$ in neon green and a loss is -$ in the
        // error colour.
        assertEquals("+$125.40", text(v, R.id.tv_profit_today));
        assertEquals(res(v, R.color.neon_green), color(v, R.id.tv_profit_today));
        assertEquals("-$320.75", text(v, R.id.tv_profit_total));
        assertEquals(res(v, R.color.error), color(v, R.id.tv_profit_total));
        // A drawdown of 7.2% is gold, 12.3% (account 1005) is the error colour and 5.0% (account
        // 1006) stays text_primary.
        assertEquals("7.2%", text(v, R.id.tv_drawdown));
        assertEquals(res(v, R.color.gold), color(v, R.id.tv_drawdown));
        assertEquals("● Connected", text(v, R.id.tv_connection_status));
        assertEquals("● ACTIVE", text(v, R.id.tv_ea_status));
        // Fresh data shows the time only, as HH:mm:ss; the stale account below shows a date and
        // minutes instead.
        assertTrue(text(v, R.id.tv_last_update).matches("Last update: \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, v.findViewById(R.id.card_not_connected).getVisibility());

        // The count is pluralised: 2 positions, 1 position, 0 positions.
        assertEquals("2 positions", text(v, R.id.tv_trade_count));
        assertEquals("XAUUSD", text(card(v, 0), R.id.tv_trade_symbol));
        assertEquals("BUY", text(card(v, 0), R.id.tv_trade_type));
        assertEquals(res(v, R.color.neon_green), color(card(v, 0), R.id.tv_trade_type));
        assertEquals("+$85.20", text(card(v, 0), R.id.tv_trade_profit));
        // Details join lots to two decimals, the price, SL and TP with bullets; each price keeps
        // its own decimals (2650.55, 1.0823).
        assertEquals("0.10 lots  •  2650.55  •  SL: 2640.00  •  TP: 2680.00", text(card(v, 0), R.id.tv_trade_details));
        assertEquals("SELL", text(card(v, 1), R.id.tv_trade_type));
        assertEquals(res(v, R.color.error), color(card(v, 1), R.id.tv_trade_type));
        assertEquals("0.50 lots  •  1.0823  •  SL: 1.0900  •  TP: 1.0700", text(card(v, 1), R.id.tv_trade_details));
    }

    @Test
    public void staleDataThresholdsAndFallbackFieldNames() {
        // Account 1005 has old data under other field names, yet the balance and drawdown still
        // fill in; stale data shows a gold Stale Data status and an OFFLINE EA.
        View v = trading(signIn("1005"));
        assertEquals("● Stale Data", text(v, R.id.tv_connection_status));
        assertEquals(res(v, R.color.gold), color(v, R.id.tv_connection_status));
        assertEquals("● OFFLINE", text(v, R.id.tv_ea_status));
        assertEquals("$500.00", text(v, R.id.tv_balance));
        assertEquals("12.3%", text(v, R.id.tv_drawdown));
        assertEquals(res(v, R.color.error), color(v, R.id.tv_drawdown));
        // A zero profit still gets the + sign but takes the neutral text_primary colour.
        assertEquals("+$0.00", text(v, R.id.tv_profit_today));
        assertEquals(res(v, R.color.text_primary), color(v, R.id.tv_profit_today));
        assertEquals("Last update: 2026-12-16 23:59", text(v, R.id.tv_last_update));
        assertEquals("1 position", text(v, R.id.tv_trade_count));
        // Missing SL and TP are left out rather than shown empty; with no price either (account
        // 1006), only the lots remain.
        assertEquals("0.02 lots  •  0.65432", text(card(v, 0), R.id.tv_trade_details));
        assertEquals(View.VISIBLE, card(v, 0).findViewById(R.id.btn_close_trade).getVisibility());

        v = trading(signIn("1006"));
        assertEquals("5.0%", text(v, R.id.tv_drawdown));
        assertEquals(res(v, R.color.text_primary), color(v, R.id.tv_drawdown));
        // A disabled EA shows DISABLED in the error colour, which is distinct from OFFLINE.
        assertEquals("● DISABLED", text(v, R.id.tv_ea_status));
        assertEquals(res(v, R.color.error), color(v, R.id.tv_ea_status));
        assertEquals("0.01 lots", text(card(v, 0), R.id.tv_trade_details));
        assertEquals(View.GONE, card(v, 0).findViewById(R.id.btn_close_trade).getVisibility());
    }

    @Test
    public void noAccountOrNoDataShowsNotConnected() {
        // With no signed-in account the not-connected card is already visible, so the test reads
        // it without waiting for a load.
        View v = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.nav_trading).requireView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.card_not_connected).getVisibility());
        assertEquals("● Offline", text(v, R.id.tv_connection_status));

        // Account 1007 signs in but still ends up on the not-connected card.
        v = trading(signIn("1007"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.card_not_connected).getVisibility());
        assertEquals("● OFFLINE", text(v, R.id.tv_ea_status));
    }

    @Test
    public void enableIsSentAtOnceAndDisableAfterConfirmation() {
        View v = trading(signIn("1001"));
        // Disable goes through a confirmation dialog; enable, further down, is sent at once with
        // no dialog.
        v.findViewById(R.id.btn_disable_ea).performClick();
        confirm(v, "This will stop the EA from opening new trades. Existing trades will remain open.",
            "✓ EA disabled", "● DISABLED", R.id.tv_ea_status);

        v.findViewById(R.id.btn_enable_ea).performClick();
        // Read before the reply arrives: Close All is disabled while the enable command is pending
        // and is enabled again once its toast appears.
        assertFalse(v.findViewById(R.id.btn_close_all).isEnabled());
        assertEquals("✓ EA enabled", awaitToast());
        assertTrue(v.findViewById(R.id.btn_close_all).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> text(v, R.id.tv_ea_status).equals("● ACTIVE"));

        ShadowToast.reset();
        // Pointing the API at an unreachable loopback port makes the command fail; the toast
        // starts with ✗ and the enable button is left enabled.
        System.setProperty("norderex.api", "http://127.0.0.1:1/api/");
        v.findViewById(R.id.btn_enable_ea).performClick();
        assertTrue(awaitToast().startsWith("✗ "));
        assertTrue(v.findViewById(R.id.btn_enable_ea).isEnabled());
    }

    @Test
    public void closeTradeAndCloseAllAskFirstThenReload() {
        View v = trading(signIn("1001"));
        card(v, 0).findViewById(R.id.btn_close_trade).performClick();
        // The message names the symbol, type and ticket; after the reload only EURUSD remains, at
        // index 0.
        confirm(v, "Close XAUUSD BUY position (#50001)?", "✓ Trade #50001 closed", "1 position", R.id.tv_trade_count);
        assertEquals("EURUSD", text(card(v, 0), R.id.tv_trade_symbol));

        v.findViewById(R.id.btn_close_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.btn_close_all).performClick();
        confirm(v, "This will close ALL open positions immediately. This action cannot be undone.",
            "✓ 1 trades closed", "0 positions", R.id.tv_trade_count);
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_no_trades).getVisibility());
    }

    @Test
    public void refreshesEveryTenSecondsWhileShown() throws InterruptedException {
        MainActivity main = signIn("1001");
        View v = trading(main);
        CountDownLatch sent = new CountDownLatch(1);
        // The command goes straight through ApiClient, outside the UI, so only a refresh can bring
        // DISABLED onto the screen.
        new ApiClient(main).sendCommand("1001", "disable_ea", "", new ApiClient.ApiCallback() {
            @Override public void onSuccess(JSONObject response) { sent.countDown(); }
            @Override public void onError(String error) {}
        });
        // The test blocks until the command succeeds before moving the clock, so the refresh reads
        // the new state.
        sent.await();
        // Ten seconds of looper time is enough to trigger the periodic refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> text(v, R.id.tv_ea_status).equals("● DISABLED"));
    }

    @Test
    public void resultsButtonOpensTheSheet() {
        MainActivity main = signIn("1001");
        trading(main).findViewById(R.id.btn_view_results).performClick();
        // Idling commits the transaction that shows the sheet, so the lookup by the tag results
        // finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("results");
        assertTrue(sheet instanceof ResultsBottomSheet);
        assertTrue(sheet.getView() instanceof ScrollView);
    }
}
