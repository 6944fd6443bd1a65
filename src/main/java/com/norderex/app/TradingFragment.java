/*
 * Shows a trading dashboard that polls an account-data API every ten seconds and renders balances,
 * profit, drawdown, connection and EA status, and one card per open trade. It also sends control
 * commands. onCreateView binds the views, builds the ApiClient and a self-reposting refresh
 * runnable, and loads once at once. onResume and onPause start and stop that runnable on a
 * main-thread Handler. loadAccountData reads the account number from MainActivity, then hands the
 * response to updateUI or falls back to showNotConnected. Commands go through confirmCommand or
 * straight to sendCommand, and a success schedules an extra reload two seconds later.
 */
package com.norderex.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.norderex.app.utils.ApiClient;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main "Trading" dashboard tab.
 * Shows account balance, equity, open trades, EA status,
 * and controls (Enable EA, Disable EA, Close All).
 */
public class TradingFragment extends Fragment {

    /**
     * Delay in milliseconds, used both for the first tick posted in onResume and for each re-post
     * inside the runnable.
     */
    private static final int REFRESH_INTERVAL = 10000; // 10 seconds
    /**
     * Groups thousands and keeps two decimals, so 1234.5 becomes "$1,234.50"; a negative value
     * gets a leading minus, as in "-$12.00".
     */
    private static final DecimalFormat USD = new DecimalFormat("$#,##0.00");
    /**
     * The quoted percent sign is a literal, so the value is not multiplied by 100: a drawdown of
     * 7.34 shows as "7.3%".
     */
    private static final DecimalFormat PCT = new DecimalFormat("0.0'%'");

    // Account info views
    private TextView tvBalance, tvEquity, tvFreeMargin, tvMargin;
    private TextView tvProfitToday, tvProfitTotal, tvDrawdown;
    private TextView tvConnectionStatus, tvLastUpdate;
    private TextView tvEaStatus;

    // Controls
    private Button btnEnableEa, btnDisableEa, btnCloseAll;

    // Trades
    private LinearLayout tradesContainer;
    private TextView tvTradeCount, tvNoTrades;

    // Not connected
    private LinearLayout cardNotConnected;

    // Progress
    private ProgressBar progressBar;

    // Results
    private LinearLayout btnViewResults;

    // Logic
    private ApiClient apiClient;
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    /**
     * Set while a request is in flight so overlapping ticks are skipped. It stays true until a
     * callback arrives or the no-account path clears it.
     */
    private boolean isRefreshing = false;
    /**
     * Makes only the first response after the view is built hide the spinner.
     */
    private boolean firstLoad = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to its
        // container itself.
        View view = inflater.inflate(R.layout.fragment_trading, container, false);

        // Bind views
        tvBalance = view.findViewById(R.id.tv_balance);
        tvEquity = view.findViewById(R.id.tv_equity);
        tvFreeMargin = view.findViewById(R.id.tv_free_margin);
        tvMargin = view.findViewById(R.id.tv_margin);
        tvProfitToday = view.findViewById(R.id.tv_profit_today);
        tvProfitTotal = view.findViewById(R.id.tv_profit_total);
        tvDrawdown = view.findViewById(R.id.tv_drawdown);
        tvConnectionStatus = view.findViewById(R.id.tv_connection_status);
        tvLastUpdate = view.findViewById(R.id.tv_last_update);
        tvEaStatus = view.findViewById(R.id.tv_ea_status);
        btnEnableEa = view.findViewById(R.id.btn_enable_ea);
        btnDisableEa = view.findViewById(R.id.btn_disable_ea);
        btnCloseAll = view.findViewById(R.id.btn_close_all);
        tradesContainer = view.findViewById(R.id.trades_container);
        tvTradeCount = view.findViewById(R.id.tv_trade_count);
        tvNoTrades = view.findViewById(R.id.tv_no_trades);
        cardNotConnected = view.findViewById(R.id.card_not_connected);
        progressBar = view.findViewById(R.id.progress_bar);
        btnViewResults = view.findViewById(R.id.btn_view_results);

        // A new client is built each time the view is created, bound to the current context.
        apiClient = new ApiClient(requireContext());

        // Setup control buttons
        btnEnableEa.setOnClickListener(v -> sendCommand("enable_ea", null));
        // Disable and close-all first show a confirmation dialog, while enable sends its command
        // straight away.
        btnDisableEa.setOnClickListener(v -> confirmCommand(
                "Disable EA",
                "This will stop the EA from opening new trades. Existing trades will remain open.",
                "disable_ea", null));
        btnCloseAll.setOnClickListener(v -> confirmCommand(
                "Close All Trades",
                "This will close ALL open positions immediately. This action cannot be undone.",
                "close_all", null));

        // Results bottom sheet button
        btnViewResults.setOnClickListener(v -> {
            // The sheet is only shown when the host is MainActivity; otherwise the tap does
            // nothing.
            if (getActivity() instanceof MainActivity) {
                ResultsBottomSheet sheet = new ResultsBottomSheet();
                sheet.show(getParentFragmentManager(), "results");
            }
        });

        // Setup refresh
        refreshHandler = new Handler(Looper.getMainLooper());
        // Each run loads and then re-posts itself, so one post starts a chain that runs until
        // onPause removes it.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                loadAccountData();
                refreshHandler.postDelayed(this, REFRESH_INTERVAL);
            }
        };

        // Show loading state
        firstLoad = true;
        // Stays visible until the first load callback, success or error, hides it.
        progressBar.setVisibility(View.VISIBLE);

        // Load data immediately
        loadAccountData();

        return view;
    }

    @Override
    public void onResume() {
        // The chain's first tick waits a full interval, because onCreateView has already loaded
        // once. After a resume, the screen can be up to ten seconds stale before the next poll.
        super.onResume();
        // Start auto-refresh
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
    }

    @Override
    public void onPause() {
        // removeCallbacks only drops refreshRunnable; the one-off reload posted by sendCommand is
        // a separate lambda and can still run.
        super.onPause();
        // Stop auto-refresh
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    /**
     * Load account data from the API.
     */
    private void loadAccountData() {
        // Drops the call if a request is in flight, so a slow server never gets stacked requests.
        if (isRefreshing) return;
        // The fragment is detached, so there is no activity to read the account from.
        if (getActivity() == null) return;

        isRefreshing = true;

        // Get account number from MainActivity
        String accountNumber = "";
        // Any other host leaves the number empty, which leads to the not-connected state below.
        if (getActivity() instanceof MainActivity) {
            accountNumber = ((MainActivity) getActivity()).getAccountNumber();
        }

        // The flag is released before returning so the next tick can try again once an account
        // number exists.
        if (accountNumber == null || accountNumber.isEmpty()) {
            isRefreshing = false;
            showNotConnected();
            return;
        }

        // Both callbacks clear the flag, then do their view work inside runOnUiThread so it runs
        // on the main thread whatever thread ApiClient calls back on.
        apiClient.getAccountData(accountNumber, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                isRefreshing = false;
                // The fragment may have been detached while the request was pending; in that case
                // the result is dropped.
                if (getActivity() == null) return;

                getActivity().runOnUiThread(() -> {
                    // The spinner is hidden only on the first response after the view is built,
                    // whether it succeeds or fails. Later refreshes never touch it.
                    if (firstLoad) {
                        progressBar.setVisibility(View.GONE);
                        firstLoad = false;
                    }
                    updateUI(data);
                });
            }

            @Override
            public void onError(String error) {
                isRefreshing = false;
                if (getActivity() == null) return;

                getActivity().runOnUiThread(() -> {
                    if (firstLoad) {
                        progressBar.setVisibility(View.GONE);
                        firstLoad = false;
                    }
                    // Only the status labels and the card change. The last balances and trade
                    // cards stay on screen.
                    showNotConnected();
                });
            }
        });
    }

    /**
     * Update all UI elements with account data.
     */
    private void updateUI(JSONObject data) {
        try {
            // A missing "connected" key counts as false, but a response that still carries
            // "balance" is drawn as stale data. Only a response lacking both goes to the
            // not-connected card.
            boolean connected = data.optBoolean("connected", false);
            if (!connected && !data.has("balance")) {
                showNotConnected();
                return;
            }

            // Hides the card that showNotConnected shows, so a recovery after an error restores
            // the normal layout.
            cardNotConnected.setVisibility(View.GONE);

            // Account values
            double balance = data.optDouble("balance", 0);
            // Any missing numeric field defaults to 0, which shows as "$0.00" or "0.0%" rather
            // than blanking the view.
            double equity = data.optDouble("equity", 0);
            double freeMargin = data.optDouble("free_margin", 0);
            double margin = data.optDouble("margin", 0);
            double profitToday = data.optDouble("profit_today", 0);
            double profitTotal = data.optDouble("profit_total", 0);
            double drawdown = data.optDouble("drawdown", 0);
            boolean eaActive = data.optBoolean("ea_active", false);

            // Update views
            tvBalance.setText(USD.format(balance));
            tvEquity.setText(USD.format(equity));
            tvFreeMargin.setText(USD.format(freeMargin));
            tvMargin.setText(USD.format(margin));

            // Profit with color
            tvProfitToday.setText(formatPL(profitToday));
            tvProfitToday.setTextColor(getColorForPL(profitToday));
            tvProfitTotal.setText(formatPL(profitTotal));
            tvProfitTotal.setTextColor(getColorForPL(profitTotal));

            // Drawdown
            tvDrawdown.setText(PCT.format(drawdown));
            // Strict thresholds: 12 shows red, 7 gold, exactly 10 gold, and exactly 5 the primary
            // color.
            if (drawdown > 10) {
                tvDrawdown.setTextColor(getResources().getColor(R.color.error));
            } else if (drawdown > 5) {
                tvDrawdown.setTextColor(getResources().getColor(R.color.gold));
            } else {
                tvDrawdown.setTextColor(getResources().getColor(R.color.text_primary));
            }

            // Connection status
            if (connected) {
                tvConnectionStatus.setText("● Connected");
                tvConnectionStatus.setTextColor(getResources().getColor(R.color.neon_green));
            } else {
                tvConnectionStatus.setText("● Stale Data");
                tvConnectionStatus.setTextColor(getResources().getColor(R.color.gold));
            }

            // EA Status
            if (eaActive && connected) {
                // The EA counts as active only when connected too. A disconnected account always
                // reads OFFLINE whatever "ea_active" says, and connected-but-inactive reads
                // DISABLED.
                tvEaStatus.setText("● ACTIVE");
                tvEaStatus.setTextColor(getResources().getColor(R.color.neon_green));
            } else if (!connected) {
                tvEaStatus.setText("● OFFLINE");
                tvEaStatus.setTextColor(getResources().getColor(R.color.text_muted));
            } else {
                tvEaStatus.setText("● DISABLED");
                tvEaStatus.setTextColor(getResources().getColor(R.color.error));
            }

            // Last update time
            String updatedAt = data.optString("updated_at", "");
            if (!updatedAt.isEmpty()) {
                try {
                    // The pattern's XXX accepts offsets like "Z" or "+02:00". A value with
                    // fractional seconds or no offset fails to parse and is shown raw below. The
                    // parsed time is shown in the device's default time zone.
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
                    SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                    Date date = isoFormat.parse(updatedAt);
                    // On success the time is reformatted to hours, minutes and seconds; an
                    // unparseable value is caught below and shown as received.
                    if (date != null) {
                        tvLastUpdate.setText("Last update: " + displayFormat.format(date));
                    }
                } catch (Exception e) {
                    tvLastUpdate.setText("Last update: " + updatedAt);
                }
            }

            // Open trades
            JSONArray trades = data.optJSONArray("open_trades");
            // A missing "open_trades" key gives null, which populateTrades treats like an empty
            // list.
            populateTrades(trades);

        } catch (Exception e) {
            // Silent error — don't crash the UI
        }
    }

    /**
     * Populate the open trades container with trade cards.
     */
    private void populateTrades(JSONArray trades) {
        // Clear existing trade cards
        tradesContainer.removeAllViews();

        // Every refresh rebuilds the cards from scratch, so closed trades disappear. An absent or
        // empty array shows the placeholder and "0 positions".
        if (trades == null || trades.length() == 0) {
            tvNoTrades.setVisibility(View.VISIBLE);
            tvTradeCount.setText("0 positions");
            return;
        }

        tvNoTrades.setVisibility(View.GONE);
        // Pluralizes on the array length: 1 gives "1 position", 3 gives "3 positions". Entries
        // skipped below are still counted.
        tvTradeCount.setText(trades.length() + " position" + (trades.length() != 1 ? "s" : ""));

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < trades.length(); i++) {
            try {
                // A malformed entry throws here or below and is skipped by the per-item catch, so
                // the other trades still render.
                JSONObject trade = trades.getJSONObject(i);
                View card = inflater.inflate(R.layout.item_trade_card, tradesContainer, false);

                TextView tvSymbol = card.findViewById(R.id.tv_trade_symbol);
                TextView tvType = card.findViewById(R.id.tv_trade_type);
                TextView tvProfit = card.findViewById(R.id.tv_trade_profit);
                TextView tvDetails = card.findViewById(R.id.tv_trade_details);
                TextView btnClose = card.findViewById(R.id.btn_close_trade);

                String symbol = trade.optString("symbol", "???");
                String type = trade.optString("type", "BUY");
                double profit = trade.optDouble("profit", 0);
                // Each field falls back to an alternate key when the first is missing: "volume"
                // for lots, "price" for open price, "position" for ticket.
                double lots = trade.optDouble("lots", trade.optDouble("volume", 0));
                double openPrice = trade.optDouble("open_price", trade.optDouble("price", 0));
                double sl = trade.optDouble("sl", 0);
                double tp = trade.optDouble("tp", 0);
                String ticket = trade.optString("ticket", trade.optString("position", ""));

                tvSymbol.setText(symbol);

                // BUY/SELL color
                boolean isBuy = type.toUpperCase().contains("BUY");
                // Any type containing BUY, such as "buy_limit", is shown in upper case and green;
                // everything else is red. A missing type defaults to BUY.
                tvType.setText(type.toUpperCase());
                tvType.setTextColor(getResources().getColor(
                        isBuy ? R.color.neon_green : R.color.error));

                // Profit
                tvProfit.setText(formatPL(profit));
                tvProfit.setTextColor(getColorForPL(profit));

                // Details line
                StringBuilder details = new StringBuilder();
                // Only positive values are included. With lots 0.1, open 1.08456 and SL 1.08 the
                // line reads "0.10 lots  •  1.0846  •  SL: 1.0800". If lots is 0, the line begins
                // with a separator.
                if (lots > 0) details.append(String.format(Locale.US, "%.2f lots", lots));
                if (openPrice > 0) details.append("  •  ").append(formatPrice(openPrice));
                if (sl > 0) details.append("  •  SL: ").append(formatPrice(sl));
                if (tp > 0) details.append("  •  TP: ").append(formatPrice(tp));
                tvDetails.setText(details.toString());

                // Close button
                if (!ticket.isEmpty()) {
                    // Without a ticket there is nothing to address, so the close button is hidden.
                    // Otherwise a confirmed tap sends close_trade with that ticket.
                    btnClose.setVisibility(View.VISIBLE);
                    btnClose.setOnClickListener(v ->
                            confirmCommand("Close Trade",
                                    "Close " + symbol + " " + type.toUpperCase() + " position (#" + ticket + ")?",
                                    "close_trade", ticket));
                } else {
                    btnClose.setVisibility(View.GONE);
                }

                // The card is added only after every field is set, so a failure above leaves no
                // half-built card.
                tradesContainer.addView(card);

            } catch (Exception e) {
                // Skip malformed trade
            }
        }
    }

    /**
     * Show the "Not Connected" state.
     */
    private void showNotConnected() {
        // Shows the card and offline labels but leaves the last values and trade cards as they
        // were.
        cardNotConnected.setVisibility(View.VISIBLE);
        tvConnectionStatus.setText("● Offline");
        tvConnectionStatus.setTextColor(getResources().getColor(R.color.text_muted));
        tvEaStatus.setText("● OFFLINE");
        tvEaStatus.setTextColor(getResources().getColor(R.color.text_muted));
    }

    /**
     * Show confirmation dialog before executing a command.
     */
    private void confirmCommand(String title, String message, String command, String ticket) {
        // Without a context no dialog can be built, so the command is silently dropped.
        if (getContext() == null) return;

        new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Confirm", (dialog, which) -> {
                    // Only Confirm sends the command; Cancel just closes the dialog.
                    sendCommand(command, ticket);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Send a control command to the EA via the API.
     */
    private void sendCommand(String command, String ticket) {
        if (getActivity() == null) return;
        // Commands need the account number from MainActivity; with any other host, nothing is
        // sent.
        if (!(getActivity() instanceof MainActivity)) return;

        // The account number is read at send time, so it reflects whatever MainActivity holds when
        // the button is pressed.
        String accountNumber = ((MainActivity) getActivity()).getAccountNumber();

        // Disable buttons during request
        setControlsEnabled(false);

        // Commands without a ticket, such as enable_ea or close_all, send an empty string in its
        // place.
        apiClient.sendCommand(accountNumber, command,
                ticket != null ? ticket : "", new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(() -> {
                            // Controls are re-enabled on both success and error. If the fragment
                            // is detached first, the early return leaves them disabled.
                            setControlsEnabled(true);
                            String message = response.optString("message", "Command sent");
                            // After the toast, a one-off reload runs two seconds later. It still
                            // passes the isRefreshing guard, so it is skipped if a poll is already
                            // in flight.
                            Toast.makeText(getContext(), "✓ " + message, Toast.LENGTH_SHORT).show();
                            // Refresh data after command
                            refreshHandler.postDelayed(() -> loadAccountData(), 2000);
                        });
                    }

                    @Override
                    public void onError(String error) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(() -> {
                            setControlsEnabled(true);
                            Toast.makeText(getContext(), "✗ " + error, Toast.LENGTH_SHORT).show();
                        });
                    }
                });
    }

    /**
     * Covers only the three account-wide buttons; per-trade close buttons stay active. Disabled
     * buttons are dimmed to half opacity.
     */
    private void setControlsEnabled(boolean enabled) {
        btnEnableEa.setEnabled(enabled);
        btnDisableEa.setEnabled(enabled);
        btnCloseAll.setEnabled(enabled);
        float alpha = enabled ? 1.0f : 0.5f;
        btnEnableEa.setAlpha(alpha);
        btnDisableEa.setAlpha(alpha);
        btnCloseAll.setAlpha(alpha);
    }

    // ─── Formatting helpers ──────────────────────────────────────────────────

    private String formatPL(double value) {
        // Always prints a sign: 1234.5 gives "+$1,234.50", -3.2 gives "-$3.20", and 0 gives
        // "+$0.00".
        if (value >= 0) {
            return "+$" + String.format(Locale.US, "%,.2f", value);
        } else {
            return "-$" + String.format(Locale.US, "%,.2f", Math.abs(value));
        }
    }

    /**
     * Exactly zero gets the neutral text color instead of green or red.
     */
    private int getColorForPL(double value) {
        if (value > 0) return getResources().getColor(R.color.neon_green);
        if (value < 0) return getResources().getColor(R.color.error);
        return getResources().getColor(R.color.text_primary);
    }

    /**
     * Decimal places depend on magnitude: 1950.123 gives "1950.12", 1.08456 gives "1.0846", and
     * 0.65432 gives "0.65432".
     */
    private String formatPrice(double price) {
        if (price >= 100) {
            return String.format(Locale.US, "%.2f", price);
        } else if (price >= 1) {
            return String.format(Locale.US, "%.4f", price);
        } else {
            return String.format(Locale.US, "%.5f", price);
        }
    }
}
