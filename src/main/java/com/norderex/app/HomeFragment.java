/*
 * Builds the home screen: a greeting, three shortcut buttons into MainActivity, two embedded
 * market widgets and a short news list. The widgets are HTML strings loaded into WebViews that run
 * the widget scripts. News is fetched on a single background thread: fetchRSS reads two feeds in
 * turn and tries a third only when both give nothing, parseRSSItems scans the XML text with
 * extractTag, and the result is posted to the main thread for populateNews to draw as tappable
 * rows. The WebViews are destroyed with the view, and the executor is shut down only when the
 * fragment itself is destroyed.
 */
package com.norderex.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeFragment extends Fragment {

    private TextView tvUserName;
    private WebView wvTicker;
    private WebView wvCharts;
    private LinearLayout newsContainer;
    private TextView tvNewsEmpty;
    private ProgressBar progressNews;

    /**
     * Network reads run on this single background thread. Results come back through mainHandler
     * because views may only be changed on the main thread. The thread ends with the fragment.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        tvUserName   = view.findViewById(R.id.tv_user_name);
        wvTicker     = view.findViewById(R.id.wv_ticker);
        wvCharts     = view.findViewById(R.id.wv_charts);
        newsContainer = view.findViewById(R.id.news_container);
        tvNewsEmpty  = view.findViewById(R.id.tv_news_empty);
        progressNews = view.findViewById(R.id.progress_news);

        // Set user name from MainActivity
        if (getActivity() instanceof MainActivity) {
            // The greeting is filled only when hosted by MainActivity; otherwise it keeps the
            // layout's own text.
            tvUserName.setText(((MainActivity) getActivity()).getUserName());
        }

        // Quick action buttons
        view.findViewById(R.id.btn_quick_trading).setOnClickListener(v -> {
            // Selecting the trading item on the bottom navigation switches tabs the same way a
            // user tap on that item would.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).getBottomNav().setSelectedItemId(R.id.nav_trading);
            }
        });
        view.findViewById(R.id.btn_quick_downloads).setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).switchToDownloads();
            }
        });
        view.findViewById(R.id.btn_quick_xm).setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openXMAccount();
            }
        });

        // The views must be found first, since all three setup calls use the fields assigned
        // above.
        setupTicker();
        setupCharts();
        loadNews();

        return view;
    }

    // ─────────────────────────────────────────
    // TradingView Ticker Tape (WebView)
    // ─────────────────────────────────────────
    private void setupTicker() {
        WebSettings ws = wvTicker.getSettings();
        // JavaScript must be on because the page is only a script tag that builds the widget.
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        // Matches the page's body background, so the area looks the same before and after the page
        // draws.
        wvTicker.setBackgroundColor(0xFF0D0D0D);
        // With a WebViewClient set, links followed inside this view load in the view instead of
        // being handed to an outside browser.
        wvTicker.setWebViewClient(new WebViewClient());

        // The JSON inside the script element is the widget's configuration: the symbols to show
        // and the display options.
        String html = "<!DOCTYPE html><html><head>" +
            "<meta name='viewport' content='width=device-width,initial-scale=1.0'>" +
            "<style>body{margin:0;padding:0;background:#0d0d0d;overflow:hidden;}</style>" +
            "</head><body>" +
            "<div class='tradingview-widget-container'>" +
            "<div class='tradingview-widget-container__widget'></div>" +
            "<script type='text/javascript' src='https://s3.tradingview.com/external-embedding/embed-widget-ticker-tape.js'>" +
            "{" +
            "\"symbols\": [" +
            "  {\"proName\": \"OANDA:XAUUSD\", \"title\": \"Gold\"}," +
            "  {\"proName\": \"OANDA:XAGUSD\", \"title\": \"Silver\"}," +
            "  {\"proName\": \"BITSTAMP:BTCUSD\", \"title\": \"Bitcoin\"}," +
            "  {\"proName\": \"FX:EURUSD\", \"title\": \"EUR/USD\"}," +
            "  {\"proName\": \"FX:GBPUSD\", \"title\": \"GBP/USD\"}," +
            "  {\"proName\": \"TVC:DXY\", \"title\": \"Dollar Index\"}" +
            "]," +
            "\"showSymbolLogo\": true," +
            "\"isTransparent\": true," +
            "\"displayMode\": \"adaptive\"," +
            "\"colorTheme\": \"dark\"," +
            "\"locale\": \"en\"" +
            "}" +
            "</script></div></body></html>";

        // Loading with an https base URL gives the page a real origin instead of a data: one; the
        // null last argument leaves no history URL.
        wvTicker.loadDataWithBaseURL("https://www.tradingview.com", html, "text/html", "UTF-8", null);
    }

    // ─────────────────────────────────────────
    // TradingView Mini Charts (WebView)
    // ─────────────────────────────────────────
    private void setupCharts() {
        WebSettings ws = wvCharts.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        wvCharts.setBackgroundColor(0xFF0D0D0D);
        wvCharts.setWebViewClient(new WebViewClient());

        // Three widgets are laid out: one at full width, then two sharing a flex row, where
        // min-width 0 lets both columns shrink equally.
        String html = "<!DOCTYPE html><html><head>" +
            "<meta name='viewport' content='width=device-width,initial-scale=1.0'>" +
            "<style>body{margin:0;padding:0;background:#0d0d0d;}" +
            ".chart-row{display:flex;gap:4px;margin-bottom:4px;}" +
            ".chart-item{flex:1;min-width:0;}" +
            ".full{width:100%;}" +
            "</style></head><body>" +

            // Row 1: Gold full width
            "<div class='full'>" +
            "<div class='tradingview-widget-container'>" +
            "<script type='text/javascript' src='https://s3.tradingview.com/external-embedding/embed-widget-mini-symbol-overview.js'>" +
            "{\"symbol\":\"OANDA:XAUUSD\",\"width\":\"100%\",\"height\":190,\"locale\":\"en\"," +
            "\"dateRange\":\"1D\",\"colorTheme\":\"dark\",\"isTransparent\":true," +
            "\"autosize\":false,\"largeChartUrl\":\"\",\"chartOnly\":false}" +
            "</script></div></div>" +

            // Row 2: Silver + BTC side by side
            "<div class='chart-row'>" +
            "<div class='chart-item'><div class='tradingview-widget-container'>" +
            "<script type='text/javascript' src='https://s3.tradingview.com/external-embedding/embed-widget-mini-symbol-overview.js'>" +
            "{\"symbol\":\"OANDA:XAGUSD\",\"width\":\"100%\",\"height\":190,\"locale\":\"en\"," +
            "\"dateRange\":\"1D\",\"colorTheme\":\"dark\",\"isTransparent\":true," +
            "\"autosize\":false,\"largeChartUrl\":\"\",\"chartOnly\":false}" +
            "</script></div></div>" +
            "<div class='chart-item'><div class='tradingview-widget-container'>" +
            "<script type='text/javascript' src='https://s3.tradingview.com/external-embedding/embed-widget-mini-symbol-overview.js'>" +
            "{\"symbol\":\"BITSTAMP:BTCUSD\",\"width\":\"100%\",\"height\":190,\"locale\":\"en\"," +
            "\"dateRange\":\"1D\",\"colorTheme\":\"dark\",\"isTransparent\":true," +
            "\"autosize\":false,\"largeChartUrl\":\"\",\"chartOnly\":false}" +
            "</script></div></div>" +
            "</div>" +

            "</body></html>";

        wvCharts.loadDataWithBaseURL("https://www.tradingview.com", html, "text/html", "UTF-8", null);
    }

    // ─────────────────────────────────────────
    // News via RSS
    // ─────────────────────────────────────────
    private void loadNews() {
        progressNews.setVisibility(View.VISIBLE);
        // The empty-state text stays visible while loading and is hidden only once at least one
        // item arrives.
        tvNewsEmpty.setVisibility(View.VISIBLE);

        // The network work runs off the main thread; only the result is posted back, because views
        // may only be changed on the main thread.
        executor.execute(() -> {
            List<NewsItem> items = fetchRSS();
            mainHandler.post(() -> {
                progressNews.setVisibility(View.GONE);
                // An empty list means every feed failed or held no titled items.
                if (items.isEmpty()) {
                    tvNewsEmpty.setText("Unable to load news. Pull down to refresh.");
                    tvNewsEmpty.setVisibility(View.VISIBLE);
                } else {
                    tvNewsEmpty.setVisibility(View.GONE);
                    populateNews(items);
                }
            });
        });
    }

    private List<NewsItem> fetchRSS() {
        List<NewsItem> items = new ArrayList<>();
        String[] feeds = {
            "https://www.fxstreet.com/rss/news/gold",
            "https://www.fxstreet.com/rss/news/crypto"
        };
        // Feeds are read in order, and the loop stops once the list reaches eight. For example, a
        // first feed giving five items lets the second add up to five more, since parsing caps the
        // whole list at ten.
        for (String feedUrl : feeds) {
            try {
                URL url = new URL(feedUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Each request may wait up to 8 seconds to connect and 8 more per read, so one
                // slow feed delays the whole list.
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setRequestProperty("User-Agent", "FxToolkit-App/2.1");
                StringBuilder sb = new StringBuilder();
                // readLine drops the line breaks, so the XML is joined into one line; the tag
                // searches below do not depend on them.
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = br.readLine()) != null) sb.append(line);
                } finally {
                    // The connection is released whether or not reading succeeds.
                    conn.disconnect();
                }
                // Parsing appends to the shared list, so items from later feeds follow those from
                // earlier ones.
                parseRSSItems(sb.toString(), items);
            } catch (Exception e) {
                // skip failing feed
            }
            if (items.size() >= 8) break;
        }

        // Fallback: if RSS fails, try Investing.com RSS
        if (items.isEmpty()) {
            // Tried only when both main feeds together gave nothing.
            try {
                URL url = new URL("https://www.investing.com/rss/news_14.rss");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(8000);
                conn.setReadTimeout(8000);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0");
                StringBuilder sb = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    String line;
                    while ((line = br.readLine()) != null) sb.append(line);
                } finally {
                    conn.disconnect();
                }
                parseRSSItems(sb.toString(), items);
            } catch (Exception e) {
                // give up
            }
        }

        // Keep max 8 items
        if (items.size() > 8) {
            // At most ten items can reach this point, and only the first eight are kept.
            items = items.subList(0, 8);
        }
        return items;
    }

    private void parseRSSItems(String xml, List<NewsItem> items) {
        int pos = 0;
        // The cap of ten counts the whole list, including items added from earlier feeds, not just
        // items from this document.
        while (pos < xml.length() && items.size() < 10) {
            int itemStart = xml.indexOf("<item>", pos);
            // The second search catches item tags that carry attributes.
            if (itemStart < 0) itemStart = xml.indexOf("<item ", pos);
            if (itemStart < 0) break;
            int itemEnd = xml.indexOf("</item>", itemStart);
            // A block with no closing tag ends the scan, and any items already added are kept.
            if (itemEnd < 0) break;
            // The block runs from the opening tag up to, but not including, the closing tag.
            String block = xml.substring(itemStart, itemEnd);

            // Each field takes the first matching tag in the block.
            String title = extractTag(block, "title");
            String link  = extractTag(block, "link");
            String pubDate = extractTag(block, "pubDate");

            // Items without a title are skipped; a missing link or date is allowed.
            if (title != null && !title.isEmpty()) {
                // Clean CDATA
                title = title.replace("<![CDATA[", "").replace("]]>", "").trim();
                if (link != null) link = link.replace("<![CDATA[", "").replace("]]>", "").trim();

                String shortDate = "";
                // Dates of ten characters or fewer are left out, so the row shows no date line.
                if (pubDate != null && pubDate.length() > 10) {
                    try {
                        // Keep day and month after the weekday prefix
                        String[] parts = pubDate.split(",");
                        if (parts.length > 1) {
                            // For a value shaped "Www, DD Mmm YYYY ...", the text after the first
                            // comma is trimmed and cut to six characters, giving "DD Mmm". A
                            // shorter piece makes substring throw, and the date stays empty.
                            shortDate = parts[1].trim().substring(0, 6).trim();
                        }
                    } catch (Exception e) { /* skip date */ }
                }

                // Link and date are never null in the stored item, which lets populateNews call
                // isEmpty on them directly.
                items.add(new NewsItem(title, link != null ? link : "", shortDate));
            }
            // Moves past the closing tag, which is seven characters long, so the next search
            // starts after this item.
            pos = itemEnd + 7;
        }
    }

    private String extractTag(String xml, String tag) {
        // The second search matches tags that carry attributes, such as a link with extra
        // attributes.
        int start = xml.indexOf("<" + tag + ">");
        if (start < 0) start = xml.indexOf("<" + tag + " ");
        if (start < 0) return null;
        // Content starts after the first '>' that follows the opening tag, so any attributes are
        // skipped.
        int contentStart = xml.indexOf(">", start) + 1;
        // Searching from the content start means the closing tag found always comes after the
        // opening one. Null is returned when there is no closing tag.
        int end = xml.indexOf("</" + tag + ">", contentStart);
        if (end < 0) return null;
        return xml.substring(contentStart, end).trim();
    }

    private void populateNews(List<NewsItem> items) {
        // The list can arrive after the fragment has left its activity, and building views then
        // would fail.
        if (getContext() == null) return;
        newsContainer.removeAllViews();
        for (NewsItem item : items) {
            // Build a simple news row programmatically
            LinearLayout card = new LinearLayout(getContext());
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setBackgroundResource(R.drawable.card_background);
            card.setPadding(dp(14), dp(12), dp(14), dp(12));
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParams.bottomMargin = dp(6);
            card.setLayoutParams(cardParams);
            card.setClickable(true);
            card.setFocusable(true);

            // Content
            LinearLayout textCol = new LinearLayout(getContext());
            textCol.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 gives the text column all the space the arrow leaves, which
            // keeps the arrow on the right edge.
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            textCol.setLayoutParams(textParams);

            TextView tvTitle = new TextView(getContext());
            tvTitle.setText(item.title);
            tvTitle.setTextColor(getResources().getColor(R.color.text_primary));
            tvTitle.setTextSize(13);
            tvTitle.setMaxLines(2);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            textCol.addView(tvTitle);

            // The date line is added only when parsing produced a date.
            if (!item.date.isEmpty()) {
                TextView tvDate = new TextView(getContext());
                tvDate.setText(item.date);
                tvDate.setTextColor(getResources().getColor(R.color.text_muted));
                tvDate.setTextSize(10);
                LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dateParams.topMargin = dp(3);
                tvDate.setLayoutParams(dateParams);
                textCol.addView(tvDate);
            }
            card.addView(textCol);

            // Arrow indicator
            TextView arrow = new TextView(getContext());
            arrow.setText("›");
            arrow.setTextColor(getResources().getColor(R.color.text_muted));
            arrow.setTextSize(18);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            arrowParams.leftMargin = dp(8);
            arrow.setLayoutParams(arrowParams);
            arrow.setGravity(Gravity.CENTER_VERTICAL);
            card.addView(arrow);

            // Open link on tap
            if (!item.link.isEmpty()) {
                card.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
                        // An exception here, such as no app being able to open the link, is
                        // ignored, and the tap does nothing.
                        startActivity(intent);
                    } catch (Exception ignored) {}
                });
            }

            newsContainer.addView(card);
        }
    }

    private int dp(int dp) {
        // Converts dp to pixels by screen density and truncates; for example, at density 1.5,
        // dp(3) gives 4.5, which becomes 4.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping and destroying the WebViews with the view ends their page scripts once the
        // screen is gone.
        if (wvTicker != null) { wvTicker.stopLoading(); wvTicker.destroy(); }
        if (wvCharts != null) { wvCharts.stopLoading(); wvCharts.destroy(); }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutdown accepts no new tasks but lets a fetch that is already running finish.
        executor.shutdown();
    }

    /**
     * Holds one parsed news entry for populateNews; its fields are set once and never change.
     */
    private static class NewsItem {
        final String title;
        final String link;
        final String date;
        NewsItem(String title, String link, String date) {
            this.title = title; this.link = link; this.date = date;
        }
    }
}
