package com.norderex.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: a fresh stand-in API server (stubs/api_server.py) for each test, with
 * ApiClient pointed at it; outside https hosts answered from FEEDS (none: unreachable); the app
 * started from its launcher intent, and helpers to wait for and follow what it does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Bodies served for outside https URLs; a URL not in it fails as an unreachable host. */
    static final Map<String, String> FEEDS = new ConcurrentHashMap<>();

    static {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new HttpURLConnection(url) {
                        @Override public void connect() {}
                        @Override public void disconnect() {}
                        @Override public boolean usingProxy() { return false; }
                        @Override public InputStream getInputStream() throws IOException {
                            String body = FEEDS.get(url.toString());
                            if (body == null) throw new IOException("unreachable: " + url.getHost());
                            return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }

    private Process server;

    @Before
    public void startServer() throws IOException {
        FEEDS.clear();
        server = new ProcessBuilder("python3", "stubs/api_server.py", "0").start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("norderex.api", "http://127.0.0.1:" + line.split(" ")[1] + "/api/");
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    /** Runs the main looper until done holds, for up to ten seconds. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            LockSupport.parkNanos(20_000_000L);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the app as the launcher does. */
    static AuthActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AuthActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
    }

    /** Waits for from to start an activity of type and starts it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Signs in from the launcher and returns the main screen, with the sign-in toast cleared. */
    static MainActivity signIn(String account) {
        AuthActivity auth = launch();
        type(auth, R.id.et_account, account);
        auth.findViewById(R.id.btn_primary).performClick();
        MainActivity main = follow(auth, MainActivity.class);
        ShadowToast.reset();
        return main;
    }

    /** Taps a bottom-navigation tab and returns the fragment it shows. */
    static Fragment tab(MainActivity main, int itemId) {
        main.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String awaitToast() {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
