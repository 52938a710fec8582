// Stand-in for the QQ Connect SDK (outside code, not available here): reaches the QQ sign-in server, here the backend stand-in at michat.host, whose answers are QQ's own JSON.
package com.tencent.connect.auth;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class QQServer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private QQServer() {
    }

    public interface Answer {
        /** On the main thread: the server's JSON, or null with the fault when it could not be reached. */
        void onAnswer(JSONObject json, Exception fault);
    }

    /** GETs path with the query fields (name, value, ...) on a background thread. */
    public static void get(final String path, final Answer answer, final String... fields) {
        new Thread(() -> {
            JSONObject json = null;
            Exception fault = null;
            HttpURLConnection conn = null;
            try {
                StringBuilder query = new StringBuilder();
                for (int i = 0; i + 1 < fields.length; i += 2) {
                    query.append(i == 0 ? '?' : '&').append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
                }
                conn = (HttpURLConnection) new URL("http://" + System.getProperty("michat.host", "api.example:8009") + path + query).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);
                int code = conn.getResponseCode();
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream is = in) {
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = is.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    }
                }
                json = new JSONObject(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                fault = e;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            final JSONObject result = json;
            final Exception error = fault;
            MAIN.post(() -> answer.onAnswer(result, error));
        }, "qq-connect").start();
    }
}
