/*
 * Shows a list of downloadable files as cards grouped under category headers, and queues the
 * chosen file with the system download service. The list comes from the server through ApiClient,
 * and any error or unreadable reply switches to the built-in FALLBACK_ITEMS table instead. The
 * callbacks move back to the UI thread before touching the views. Both list sources feed the same
 * helpers, addCategoryHeader and addDownloadCard. A tap on an available card calls startDownload,
 * which needs a non-empty account number from MainActivity before it builds the request.
 */
package com.norderex.app;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norderex.app.utils.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadsFragment extends Fragment {

    private LinearLayout downloadsContainer;
    private ProgressBar progressBar;
    private ApiClient apiClient;

    // Fallback items used if the API is unreachable or returns no usable list
    private static final String[][] FALLBACK_ITEMS = {
        {"brain", "Smart Money Bot", "AI-powered automated trading system (ZIP)", "smartmoneybot", "zip", "featured"},
        {"chart", "Inspector Gadget", "TMA Channel indicator with signal arrows (.ex5)", "inspectorgadget", "ex5", "featured"},
        {"book", "FxToolkit Trading Course", "Complete candlestick & SMC guide (PDF)", "tradingcourse", "pdf", "featured"},
        {"book", "Inspector Gadget Signal Guide", "Signal interpretation guide (PDF)", "igsignalguide", "pdf", "featured"},
        {"robot", "Tom & Jerrie Middle East", "Breakout EA with USD-based trailing (.ex5)", "tomjerrymiddleeast", "ex5", "expert"},
        {"robot", "Tom & Jerry Apex", "Apex-compliant prop firm EA (.ex5)", "tomjerry", "ex5", "expert"},
        {"robot", "Tom & Jerry Lock", "Profit protection & equity locking EA (.ex5)", "tomjerrylock", "ex5", "expert"},
        {"robot", "Pinkyy and The Braiinn", "Multi-mode EA with structure entries (.ex5)", "pinkybraiinn", "ex5", "expert"},
        {"chart", "Axiom M15 Snipe", "Session ORB breakout system (.ex5)", "axiom", "ex5", "indicator"},
        {"book", "MT5 Authorization Guide", "Setup & authorization instructions (PDF)", "pdf", "pdf", "educational"},
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        downloadsContainer = view.findViewById(R.id.downloads_container);
        progressBar = view.findViewById(R.id.progress_bar);

        // A new client is made each time the view is created, before loadDownloadsList uses it.
        apiClient = new ApiClient(requireContext());

        // Runs only after both views are found, because the callbacks hide progressBar and fill
        // downloadsContainer.
        loadDownloadsList();

        return view;
    }

    /** Fetch downloads list from server API, fall back to hardcoded list on failure */
    private void loadDownloadsList() {
        progressBar.setVisibility(View.VISIBLE);
        apiClient.getDownloadsList(new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The reply can arrive after the fragment has left its activity; it is then
                // dropped without touching any view.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    try {
                        // A missing or non-array "downloads" entry throws and shows the fallback
                        // list. An empty array leaves the container empty, with no headers and no
                        // fallback.
                        JSONArray downloads = response.getJSONArray("downloads");
                        populateFromJson(downloads);
                    } catch (Exception e) {
                        populateFallback();
                    }
                });
            }

            @Override
            public void onError(String error) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    populateFallback();
                });
            }
        });
    }

    /** Populate from server JSON response */
    private void populateFromJson(JSONArray downloads) {
        // Clearing first keeps a repeated load from stacking a second copy of the list.
        downloadsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A header is added only when the category changes from the previous item, so the server
        // must send items grouped by category. Interleaved categories repeat their headers.
        // Items with no category get no header (see addCategoryHeader).
        String lastCategory = "";

        for (int i = 0; i < downloads.length(); i++) {
            try {
                JSONObject item = downloads.getJSONObject(i);
                String category = item.optString("category", "");
                // Only "key" and "name" are required; getString throws when either is missing, and
                // the catch below skips just that entry. The other fields fall back to defaults.
                String key = item.getString("key");
                String name = item.getString("name");
                String desc = item.optString("desc", "");
                String icon = item.optString("icon", "robot");
                String ext  = item.optString("ext", "ex5");
                // Items are treated as available unless the server sends false.
                boolean available = item.optBoolean("available", true);

                if (!category.equals(lastCategory)) {
                    addCategoryHeader(category);
                    lastCategory = category;
                }

                addDownloadCard(inflater, getEmoji(icon), name, desc, key, ext, available);
            } catch (Exception e) {
                // Skip malformed entry
            }
        }
    }

    /** Populate from hardcoded fallback list (offline mode) */
    private void populateFallback() {
        downloadsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        String lastCategory = "";

        for (String[] item : FALLBACK_ITEMS) {
            // Columns are icon, name, description, file key, extension and category, in that
            // order.
            String category = item[5];
            if (!category.equals(lastCategory)) {
                addCategoryHeader(category);
                lastCategory = category;
            }
            // Built-in items are always shown as available, so each of them can be tapped to
            // download.
            addDownloadCard(inflater, getEmoji(item[0]), item[1], item[2], item[3], item[4], true);
        }
    }

    private void addCategoryHeader(String category) {
        // An empty category gets no header, since substring(0,1) would throw on "".
        if (getContext() == null || category.isEmpty()) return;
        TextView header = new TextView(getContext());
        // For example, "expert" becomes "Expert" and then "Expert Advisors", while unmapped names
        // are shown with only the first letter raised.
        String displayCategory = category.substring(0,1).toUpperCase() + category.substring(1);
        if (displayCategory.equals("Expert")) displayCategory = "Expert Advisors";
        if (displayCategory.equals("Featured")) displayCategory = "Featured Products";
        if (displayCategory.equals("Educational")) displayCategory = "Educational Materials";
        if (displayCategory.equals("Indicator")) displayCategory = "Indicators";
        header.setText(displayCategory);
        // The padding below is in raw pixels and is not scaled by screen density.
        header.setTextColor(getResources().getColor(R.color.neon_green));
        header.setTextSize(12);
        header.setLetterSpacing(0.15f);
        header.setAllCaps(true);
        header.setPadding(0, 24, 0, 12);
        downloadsContainer.addView(header);
    }

    private void addDownloadCard(LayoutInflater inflater, String emoji, String name, String desc,
                                  String key, String ext, boolean available) {
        // The card is inflated with attachToRoot false, so it takes the container's layout params
        // but is attached only by the addView at the end.
        View card = inflater.inflate(R.layout.item_download_card, downloadsContainer, false);
        ((TextView) card.findViewById(R.id.tv_file_icon)).setText(emoji);
        ((TextView) card.findViewById(R.id.tv_file_name)).setText(name);
        ((TextView) card.findViewById(R.id.tv_file_desc)).setText(desc);
        if (!available) {
            // Unavailable cards are dimmed to 40% opacity but still take taps, which show a toast
            // instead of starting a download.
            card.setAlpha(0.4f);
        }
        card.setOnClickListener(v -> {
            if (!available) {
                Toast.makeText(getContext(), "File not available yet", Toast.LENGTH_SHORT).show();
                return;
            }
            startDownload(key, name, ext);
        });
        downloadsContainer.addView(card);
    }

    private String getEmoji(String icon) {
        // Each known icon name maps to its own glyph; any other name, including an empty one, gets
        // the default glyph.
        switch (icon) {
            case "brain": return "\uD83E\uDDE0";
            case "robot": return "\uD83E\uDD16";
            case "chart": return "\uD83D\uDCCA";
            case "book":  return "\uD83D\uDCDA";
            default:      return "\uD83D\uDCE6";
        }
    }

    private void startDownload(String fileKey, String displayName, String ext) {
        if (getActivity() == null) return;

        // Get account number from MainActivity
        String account = "";
        // Any activity other than MainActivity leaves the account empty, which ends in the login
        // toast below.
        if (getActivity() instanceof MainActivity) {
            account = ((MainActivity) getActivity()).getAccountNumber();
        }

        if (account.isEmpty()) {
            Toast.makeText(getContext(), "Please log in to download files", Toast.LENGTH_SHORT).show();
            return;
        }

        // Build download URL
        String downloadUrl = "https://fxtoolkit.example/api/app_download.php?key=" + fileKey + "&account=" + account;

        try {
            // The file key and account are joined into the query string exactly as given.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle("Downloading " + displayName);
            request.setDescription("FxToolkit - " + displayName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saves into a subfolder of the public Downloads directory, named from the display
            // name plus extension; for example, "Axiom M15 Snipe" with "ex5" becomes "Axiom M15
            // Snipe.ex5".
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    "FxToolkit/" + displayName + "." + ext);

            DownloadManager dm = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // With no download service nothing is queued, and no message is shown.
            if (dm != null) {
                dm.enqueue(request);
                Toast.makeText(getContext(), "Downloading " + displayName + "...", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure while building or queuing the request is reported with the exception
            // message.
            Toast.makeText(getContext(), "Download error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
