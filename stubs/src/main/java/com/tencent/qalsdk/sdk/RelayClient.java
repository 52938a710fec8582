// Stand-in for the Tencent QAL SDK (outside code, not available here): posts to the backend relay and polls the logged-in user's inboxes.
package com.tencent.qalsdk.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * The link to the backend: the IM and the call stand-ins send through it and it polls each
 * listened channel of the logged-in user about every 500 ms.
 */
public class RelayClient {

    /** The backend could not be reached. */
    public static final int ERR_NETWORK = 6200;
    /** The backend did not answer in time. */
    public static final int ERR_TIMEOUT = 6012;
    static final long POLL_INTERVAL_MS = 500;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "qal-send");
        t.setDaemon(true);
        return t;
    });
    private static RelayClient defaultClient;

    public interface Inbox {
        /** Runs on the poll thread with one relay entry {from,to,channel,body,time,seq}. */
        void onReceive(JsonObject entry);
    }

    public interface StateListener {
        void onConnected();

        void onDisconnected(int code, String desc);

        void onForceOffline(int code, String desc);
    }

    /** The backend's envelope: errno 0 = ok, content = the message, data. */
    public static class Answer {
        public final int errno;
        public final String content;
        public final JsonElement data;

        Answer(int errno, String content, JsonElement data) {
            this.errno = errno;
            this.content = content;
            this.data = data;
        }
    }

    private final Map<String, Inbox> inboxes = new ConcurrentHashMap<>();
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private volatile String userId;
    private Thread poller;
    private Boolean connected;

    public static synchronized RelayClient getDefault() {
        if (defaultClient == null) {
            defaultClient = new RelayClient();
        }
        return defaultClient;
    }

    /** host:port of the backend the relay lives on: the michat.host setting, else the code's placeholder host. */
    public static String host() {
        return System.getProperty("michat.host", "api.example:8009");
    }

    public static void runOnMain(Runnable r) {
        MAIN.post(r);
    }

    public static void runOnMainDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void cancelOnMain(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    public static void runInBackground(Runnable r) {
        WORKER.execute(r);
    }

    /** POSTs form fields (name, value, name, value, ...) and returns the envelope; network faults become ERR_NETWORK / ERR_TIMEOUT. */
    public static Answer post(String path, String... fields) {
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
            }
            URL url = new URL("http://" + host() + path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] out = form.toString().getBytes("UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : read(in);
            JsonElement root;
            try {
                root = new JsonParser().parse(text);
            } catch (RuntimeException e) {
                root = null;
            }
            if (root == null || !root.isJsonObject()) {
                return new Answer(ERR_NETWORK, "bad answer from server (HTTP " + code + ")", null);
            }
            JsonObject o = root.getAsJsonObject();
            int errno = o.has("errno") ? o.get("errno").getAsInt() : ERR_NETWORK;
            String content = o.has("content") && !o.get("content").isJsonNull() ? o.get("content").getAsString() : "";
            return new Answer(errno, content, o.get("data"));
        } catch (SocketTimeoutException e) {
            return new Answer(ERR_TIMEOUT, "timeout: " + e.getMessage(), null);
        } catch (IOException e) {
            return new Answer(ERR_NETWORK, "network unavailable: " + e.getMessage(), null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return bos.toString("UTF-8");
        }
    }

    public String getUserId() {
        return userId;
    }

    public void listen(String channel, Inbox inbox) {
        inboxes.put(channel, inbox);
    }

    public void addStateListener(StateListener l) {
        stateListeners.add(l);
    }

    /** Queues body in to's inbox of channel, as the logged-in user; done gets the answer on the send thread. */
    public void send(final String to, final String channel, final String body, final Consumer<Answer> done) {
        final String from = userId;
        runInBackground(() -> done.accept(from == null
                ? new Answer(ERR_NETWORK, "not logged in", null)
                : post("/relay/send", "from", from, "to", to, "channel", channel, "body", body)));
    }

    /** Starts polling the inboxes of user (after a login). */
    public synchronized void start(String user) {
        if (user.equals(userId) && poller != null) {
            // logged in again as the same user: the polling goes on (a poll under way keeps what it took)
            return;
        }
        stop();
        userId = user;
        connected = null;
        final Thread t = new Thread(() -> pollLoop(user), "qal-poll-" + user);
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    public synchronized void stop() {
        userId = null;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    private synchronized boolean polling(String user) {
        return poller == Thread.currentThread() && user.equals(userId);
    }

    private void pollLoop(String user) {
        while (polling(user)) {
            for (Map.Entry<String, Inbox> e : inboxes.entrySet()) {
                Answer a = post("/relay/poll", "userid", user, "channel", e.getKey());
                if (!polling(user)) {
                    return;
                }
                if (a.errno == ERR_NETWORK || a.errno == ERR_TIMEOUT) {
                    setConnected(false, a.errno, a.content);
                    break;
                }
                if (a.errno != 0) {
                    // the server no longer accepts this user: the session is over
                    synchronized (this) {
                        if (poller == Thread.currentThread()) {
                            userId = null;
                            poller = null;
                        }
                    }
                    for (StateListener l : stateListeners) {
                        l.onForceOffline(a.errno, a.content);
                    }
                    return;
                }
                setConnected(true, 0, "");
                if (a.data != null && a.data.isJsonArray()) {
                    for (JsonElement entry : a.data.getAsJsonArray()) {
                        try {
                            e.getValue().onReceive(entry.getAsJsonObject());
                        } catch (RuntimeException ex) {
                            android.util.Log.e("RelayClient", "bad relay entry " + entry, ex);
                        }
                    }
                }
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException ie) {
                return;
            }
        }
    }

    private void setConnected(boolean now, int code, String desc) {
        synchronized (this) {
            if (connected != null && connected == now) {
                return;
            }
            connected = now;
        }
        for (StateListener l : stateListeners) {
            if (now) {
                l.onConnected();
            } else {
                l.onDisconnected(code, desc);
            }
        }
    }
}
