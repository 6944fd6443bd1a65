/*
 * Turns each public method's arguments into a JSON body, sends it to a named endpoint and hands
 * the parsed answer to ApiCallback. The public methods only choose the endpoint and the field
 * names. json pairs those fields into a JSONObject, post runs the exchange on a thread from the
 * shared pool, and read drains the response into a string for parsing. No state is shared beyond
 * the static pool, so calls may overlap freely.
 */
package com.norderex.app.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the app's server. Each call is one JSON POST to the base URL plus the endpoint's name,
 * made on a background thread; the callback runs on that thread, so callers post view work to the
 * UI thread. A JSON answer goes to onSuccess; an error status goes to onError with the answer's
 * "error" text, and a network failure with its message.
 */
public class ApiClient {

    /** The system property norderex.api replaces this base URL, e.g. with a local server's. */
    private static final String BASE_URL = "https://fxportal.example/api/";
    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so one request
     * never waits behind another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface ApiCallback {
        void onSuccess(JSONObject response);
        void onError(String error);
    }

    public ApiClient(Context context) {
    }

    public void verifyAccount(String account, ApiCallback callback) {
        post("verify", json("account", account), callback);
    }

    public void login(String account, ApiCallback callback) {
        post("login", json("account", account), callback);
    }

    public void register(String account, String name, String nickname, String email, String whatsapp,
                         ApiCallback callback) {
        post("register", json("account", account, "name", name, "nickname", nickname,
                "email", email, "whatsapp", whatsapp), callback);
    }

    public void completeProfile(String account, String name, String nickname, String email, String whatsapp,
                                ApiCallback callback) {
        post("complete_profile", json("account", account, "name", name, "nickname", nickname,
                "email", email, "whatsapp", whatsapp), callback);
    }

    public void getAccountData(String account, ApiCallback callback) {
        post("account_data", json("account", account), callback);
    }

    public void sendCommand(String account, String command, String ticket, ApiCallback callback) {
        post("send_command", json("account", account, "command", command, "ticket", ticket), callback);
    }

    public void getDownloadsList(ApiCallback callback) {
        post("downloads", json(), callback);
    }

    public void getPerks(ApiCallback callback) {
        post("perks", json(), callback);
    }

    public void enterPerk(int perkId, String account, String name, ApiCallback callback) {
        post("enter_perk", json("perk_id", perkId, "account", account, "name", name), callback);
    }

    /**
     * Arguments alternate key then value, so keys must be Strings and the count must be even;
     * json("account", "1001") gives {"account":"1001"}. A null value leaves its key out, because
     * JSONObject.put removes the mapping for null.
     */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException, for example for a non-finite number, is rethrown unchecked so the
            // public methods need no throws clause.
            throw new IllegalArgumentException(e);
        }
        return body;
    }

    private void post(String endpoint, JSONObject body, ApiCallback callback) {
        EXECUTOR.execute(() -> {
            JSONObject answer;
            try {
                // The property is read on every request, not once, so setting norderex.api between
                // calls redirects the very next call.
                URL url = new URL(System.getProperty("norderex.api", BASE_URL) + endpoint);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are in milliseconds, 10 s to connect and 15 s between reads;
                // either one ends in the catch below as a failure message.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                // getResponseCode completes the exchange. Below 400 the body comes from the input
                // stream and from 400 up from the error stream. Either body must be JSON,
                // otherwise parsing throws into the catch.
                int status = conn.getResponseCode();
                answer = new JSONObject(read(status < 400 ? conn.getInputStream() : conn.getErrorStream()));
                conn.disconnect();
                if (status >= 400) {
                    // An answer without an "error" field, for example a 404 with body {}, reports
                    // "HTTP 404".
                    callback.onError(answer.optString("error", "HTTP " + status));
                    return;
                }
            } catch (Exception e) {
                // Some exceptions carry no message, so toString is used instead, which at least
                // gives the exception class.
                callback.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                return;
            }
            // onSuccess is called outside the try, so an exception thrown by the callback itself
            // is not reported a second time through onError.
            callback.onSuccess(answer);
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read signals the end of the stream with -1.
            for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
