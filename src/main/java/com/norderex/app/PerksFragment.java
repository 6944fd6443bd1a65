/*
 * Fetches a list of perks from the server, shows one inflated card per entry, and lets the user
 * enter the active ones. onCreateView creates the ApiClient and starts loadPerks. Its callback
 * switches to the UI thread, hides the progress bar, and then either shows the empty message or
 * passes the "perks" array to populatePerks. An active perk's button calls enterPerk, which reads
 * the account and name from the hosting MainActivity and sends them with the perk id. Every
 * callback returns early when the fragment is no longer attached to an activity.
 */
package com.norderex.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norderex.app.utils.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerksFragment extends Fragment {

    private ApiClient apiClient;
    private LinearLayout perksContainer;
    private ProgressBar progressBar;
    private TextView tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_perks, container, false);
        perksContainer = v.findViewById(R.id.perks_container);
        progressBar = v.findViewById(R.id.progress_bar);
        tvEmpty = v.findViewById(R.id.tv_empty);
        // Created before loadPerks because that call and every later enterPerk use this same
        // client.
        apiClient = new ApiClient(requireContext());
        loadPerks();
        return v;
    }

    private void loadPerks() {
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);

        apiClient.getPerks(new ApiClient.ApiCallback() {
            @Override public void onSuccess(JSONObject response) {
                // A response can arrive after the fragment is detached; getActivity() is then
                // null, so the result is dropped instead of touching views.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // getJSONArray throws if "perks" is missing or is not an array, and the
                        // catch below handles that the same way as an empty list.
                        JSONArray perks = response.getJSONArray("perks");
                        if (perks.length() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            populatePerks(perks);
                        }
                    } catch (Exception e) {
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                });
            }
            @Override public void onError(String error) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    // Only the error path replaces the empty-state text; a successful response
                    // with zero perks keeps the text set by the layout.
                    tvEmpty.setText("Check back soon for competitions and giveaways!");
                });
            }
        });
    }

    private void populatePerks(JSONArray perks) {
        // Clearing first keeps a repeated load from adding duplicate cards.
        perksContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < perks.length(); i++) {
            try {
                JSONObject perk = perks.getJSONObject(i);
                View card = inflater.inflate(R.layout.item_perk_card, perksContainer, false);

                TextView tvType = card.findViewById(R.id.tv_perk_type);
                TextView tvTitle = card.findViewById(R.id.tv_perk_title);
                TextView tvDesc = card.findViewById(R.id.tv_perk_desc);
                TextView tvPrize = card.findViewById(R.id.tv_perk_prize);
                TextView tvStatus = card.findViewById(R.id.tv_perk_status);
                TextView tvEntries = card.findViewById(R.id.tv_perk_entries);
                Button btnEnter = card.findViewById(R.id.btn_enter);

                String type = perk.optString("type", "giveaway");
                String status = perk.optString("status", "upcoming");
                String title = perk.optString("title", "");
                String desc = perk.optString("description", "");
                String prize = perk.optString("prize", "");
                int entries = perk.optInt("current_entries", 0);
                int maxEntries = perk.optInt("max_entries", 0);
                String winner = perk.optString("winner", "");
                // Unlike the opt calls, getInt throws when "id" is missing or not numeric, so that
                // entry is skipped by the catch and gets no card.
                int perkId = perk.getInt("id");

                // Type badge
                String typeEmoji = type.equals("competition") ? "🏆" : type.equals("bonus") ? "💰" : "🎁";
                // Capitalizes the first letter, so "competition" becomes "🏆  Competition"; any
                // other type than competition or bonus gets the gift emoji. An empty type makes
                // substring(0, 1) throw, which skips the card.
                tvType.setText(typeEmoji + "  " + type.substring(0, 1).toUpperCase() + type.substring(1));

                tvTitle.setText(title);
                tvDesc.setText(desc);

                if (!prize.isEmpty()) {
                    tvPrize.setText("Prize: " + prize);
                } else {
                    tvPrize.setVisibility(View.GONE);
                }

                // Entries
                String entriesText = entries + " entries";
                // For example, 12 entries with a max of 50 shows "12/50 entries", while a max of 0
                // or a missing max shows "12 entries".
                if (maxEntries > 0) entriesText = entries + "/" + maxEntries + " entries";
                tvEntries.setText(entriesText);

                // Status and entry button; unknown statuses keep the card layout's defaults
                switch (status) {
                    case "active":
                        tvStatus.setText("● LIVE");
                        tvStatus.setTextColor(getResources().getColor(R.color.neon_green));
                        btnEnter.setVisibility(View.VISIBLE);
                        btnEnter.setText("Enter Now");
                        // perkId is captured per card, so each button enters its own perk.
                        btnEnter.setOnClickListener(v -> enterPerk(perkId, btnEnter));
                        break;
                    case "ended":
                        tvStatus.setText("● Ended");
                        tvStatus.setTextColor(getResources().getColor(R.color.text_muted));
                        if (!winner.isEmpty()) {
                            btnEnter.setVisibility(View.VISIBLE);
                            btnEnter.setText("Winner: " + winner);
                            // Disabled and dimmed so the winner's name reads as a label, not as an
                            // action.
                            btnEnter.setEnabled(false);
                            btnEnter.setAlpha(0.6f);
                        } else {
                            btnEnter.setVisibility(View.GONE);
                        }
                        break;
                    case "upcoming":
                        tvStatus.setText("◯ Coming Soon");
                        tvStatus.setTextColor(getResources().getColor(R.color.gold));
                        btnEnter.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // The card is added only after all its fields are set, so an exception part way
                // through adds no partial card.
                perksContainer.addView(card);
            } catch (Exception e) { /* skip malformed */ }
        }
    }

    private void enterPerk(int perkId, Button btn) {
        // The account and name come from MainActivity, so when the fragment is hosted by any other
        // activity the click does nothing.
        if (getActivity() == null || !(getActivity() instanceof MainActivity)) return;
        MainActivity main = (MainActivity) getActivity();
        String account = main.getAccountNumber();
        String name = main.getUserName();

        // Disabling the button before the request blocks double submissions. On success it stays
        // disabled; on error it is re-enabled with its original label.
        btn.setEnabled(false);
        btn.setText("Entering...");

        apiClient.enterPerk(perkId, account, name, new ApiClient.ApiCallback() {
            @Override public void onSuccess(JSONObject response) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    btn.setText("✓ Entered");
                    btn.setAlpha(0.6f);
                    Toast.makeText(getContext(), "Entry submitted!", Toast.LENGTH_SHORT).show();
                });
            }
            @Override public void onError(String error) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    btn.setEnabled(true);
                    btn.setText("Enter Now");
                    // The error text from the callback is shown to the user as is.
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }
}
