/*
 * Checks the downloads tab in three cases: the server's list laid out under category headers, the
 * built-in list used when the request fails, and what a tap on a card does when signed in or
 * signed out. downloads opens the tab and waits for rows, and names flattens the rows to their
 * visible text. The download manager's shadow records any request that was enqueued.
 */
package com.norderex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadsFragmentTest extends AppTest {

    private static LinearLayout downloads(MainActivity main) {
        LinearLayout list = tab(main, R.id.nav_downloads).requireView().findViewById(R.id.downloads_container);
        // Rows are added only after the list request answers, so the container stays empty until
        // then.
        await(() -> list.getChildCount() > 0);
        return list;
    }

    /** Each header's text and each card's file name, in order. */
    private static List<String> names(LinearLayout list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Headers are plain TextViews; any other child is a card whose name is read from
            // tv_file_name.
            names.add(child instanceof TextView ? ((TextView) child).getText().toString() : text(child, R.id.tv_file_name));
        }
        return names;
    }

    private static ShadowDownloadManager downloadManager(MainActivity main) {
        return shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void serverListUnderCategoryHeadersWithUnavailableItemDimmed() {
        MainActivity main = signIn("1001");
        LinearLayout list = downloads(main);
        // Each header is followed by its cards, so index 1 is the first product card and index 5
        // the second advisor card.
        assertEquals(Arrays.asList("Featured Products", "Smart Money Bot", "Trading Course",
            "Expert Advisors", "Tom & Jerry Apex", "Axiom M15 Snipe", "Setup FAQ"), names(list));
        assertEquals("\uD83E\uDDE0", text(list.getChildAt(1), R.id.tv_file_icon));
        View unavailable = list.getChildAt(5);
        // An unavailable item is drawn at 40% opacity, and tapping it only shows a toast without
        // enqueueing anything.
        assertEquals(0.4f, unavailable.getAlpha(), 0.001f);
        unavailable.performClick();
        assertEquals("File not available yet", awaitToast());
        assertEquals(0, downloadManager(main).getRequestCount());
    }

    @Test
    public void builtInListWhenTheServerFails() {
        MainActivity main = signIn("1001");
        // Set after signing in, so only the downloads request fails and the sign-in still works.
        System.setProperty("norderex.api", "http://127.0.0.1:1/api/");
        List<String> names = names(downloads(main));
        // The built-in list has 14 rows, with headers at indexes 0, 5, 10 and 12.
        assertEquals(14, names.size());
        assertEquals(Arrays.asList("Featured Products", "Expert Advisors", "Indicators", "Educational Materials"),
            Arrays.asList(names.get(0), names.get(5), names.get(10), names.get(12)));
        assertEquals("MT5 Authorization Guide", names.get(13));
    }

    @Test
    public void tapEnqueuesTheDownload() {
        MainActivity main = signIn("1001");
        downloads(main).getChildAt(1).performClick();
        assertEquals("Downloading Smart Money Bot...", awaitToast());
        ShadowDownloadManager manager = downloadManager(main);
        assertEquals(1, manager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
        // The URL carries the item's key and the signed-in account, and the file is saved under
        // the public Download folder, named after the item with a .zip suffix.
        assertEquals("https://fxtoolkit.example/api/app_download.php?key=smartmoneybot&account=1001",
            request.getUri().toString());
        assertEquals("Downloading Smart Money Bot", request.getTitle().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/FxToolkit/Smart Money Bot.zip"));
    }

    @Test
    public void signedOutUserIsAskedToSignIn() {
        // Built without the sign-in intent, so no account is known.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        downloads(main).getChildAt(1).performClick();
        assertEquals("Please log in to download files", awaitToast());
        assertEquals(0, downloadManager(main).getRequestCount());
    }
}
