/*
 * Checks the home tab after sign-in: the greeting name, the two chart widgets loaded into
 * WebViews, the quick-action buttons and the news list. News comes from FEEDS, whose entries
 * answer the app's https requests by URL. rss builds a feed with numbered items, and column and
 * line reach into a headline card's title and date rows.
 */
package com.norderex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class HomeFragmentTest extends AppTest {

    /**
     * The three feed URLs the app requests, used as FEEDS keys exactly as the app builds them.
     */
    private static final String GOLD = "https://www.fxstreet.com/rss/news/gold";
    private static final String CRYPTO = "https://www.fxstreet.com/rss/news/crypto";
    private static final String SECONDARY = "https://www.investing.com/rss/news_14.rss";

    private static String rss(String name, int count) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<rss><channel><title>Feed</title>\n");
        for (int i = 1; i <= count; i++) {
            xml.append("<item><title>").append(name).append(' ').append(i).append("</title>\n<link>https://news.example/")
                .append(name).append(i).append("</link><pubDate>Wed, 17 Dec 2026 10:00:00 GMT</pubDate></item>\n");
        }
        return xml.append("</channel></rss>").toString();
    }

    /** The title and date column of one headline card. */
    private static LinearLayout column(LinearLayout news, int item) {
        // Each card's first child is this column; row 0 is the title and row 1 the date.
        return (LinearLayout) ((LinearLayout) news.getChildAt(item)).getChildAt(0);
    }

    private static TextView line(LinearLayout news, int item, int row) {
        return (TextView) column(news, item).getChildAt(row);
    }

    @Test
    public void nameQuickActionsAndWidgets() {
        MainActivity main = signIn("1001");
        assertEquals("Alice Trader", text(main, R.id.tv_user_name));

        // The widgets are loaded as HTML with a base URL rather than from a URL, so the shadow's
        // last loadDataWithBaseURL call is inspected.
        ShadowWebView.LoadDataWithBaseURL ticker = shadowOf((WebView) main.findViewById(R.id.wv_ticker)).getLastLoadDataWithBaseURL();
        assertEquals("https://www.tradingview.com", ticker.baseUrl);
        assertTrue(ticker.data.contains("embed-widget-ticker-tape.js"));
        WebView charts = main.findViewById(R.id.wv_charts);
        assertTrue(shadowOf(charts).getLastLoadDataWithBaseURL().data.contains("\"symbol\":\"BITSTAMP:BTCUSD\""));
        assertTrue(charts.getSettings().getJavaScriptEnabled());

        main.findViewById(R.id.btn_quick_xm).performClick();
        Intent xm = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, xm.getAction());
        assertEquals("https://clicks.pipaffiliates.com/c?c=AFFILIATE_ID&l=en&p=1&s1=PARTNER_CODE", xm.getDataString());

        main.findViewById(R.id.btn_quick_trading).performClick();
        // Switching tabs goes through the main looper, so it is idled before the selected item and
        // the fragment are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_trading, main.getBottomNav().getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof TradingFragment);

        // The app returns to the home tab first, because the quick-action buttons live there.
        tab(main, R.id.nav_home);
        main.findViewById(R.id.btn_quick_downloads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_downloads, main.getBottomNav().getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DownloadsFragment);
    }

    @Test
    public void newsShowsEightHeadlinesWithDatesThatOpenTheirLinks() {
        FEEDS.put(GOLD, rss("Gold", 6));
        FEEDS.put(CRYPTO, rss("Crypto", 6));
        MainActivity main = signIn("1001");
        LinearLayout news = main.findViewById(R.id.news_container);
        await(() -> news.getChildCount() > 0);
        // Twelve items give eight cards, starting with Gold 1 and ending with Crypto 2.
        assertEquals(8, news.getChildCount());
        assertEquals("Gold 1", line(news, 0, 0).getText().toString());
        assertEquals("Crypto 2", line(news, 7, 0).getText().toString());
        // The full pubDate is shortened to the day and an abbreviated month.
        assertEquals("17 Dec", line(news, 7, 1).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tv_news_empty).getVisibility());

        news.getChildAt(0).performClick();
        assertEquals("https://news.example/Gold1", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void newsFallsBackToTheSecondaryFeedThenSaysItFailed() {
        // With both main feeds missing, the secondary feed is used. Its CDATA title is unwrapped
        // and the item without a title is skipped. The unparsable date leaves the card with a
        // title row only.
        FEEDS.put(SECONDARY, "<rss><item><title><![CDATA[Dollar slips]]></title><pubDate>Mon</pubDate></item>"
            + "<item><link>https://news.example/untitled</link></item></rss>");
        MainActivity main = signIn("1001");
        LinearLayout news = main.findViewById(R.id.news_container);
        await(() -> news.getChildCount() > 0);
        assertEquals(1, news.getChildCount());
        assertEquals("Dollar slips", line(news, 0, 0).getText().toString());
        assertEquals(1, column(news, 0).getChildCount());

        // Emptying FEEDS makes all three feeds fail, and reopening the home tab loads the news
        // again.
        FEEDS.clear();
        tab(main, R.id.nav_perks);
        tab(main, R.id.nav_home);
        await(() -> text(main, R.id.tv_news_empty).equals("Unable to load news. Pull down to refresh."));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_news_empty).getVisibility());
        // On failure the spinner is hidden and the empty text shows the error in place of the
        // list.
        assertEquals(View.GONE, main.findViewById(R.id.progress_news).getVisibility());
    }
}
