/*
 * Plays another user against the backend over HTTP. register creates an account and keeps its
 * userid, usersig and password. Every request goes through call, which posts a URL-encoded form to
 * the running BackendServer with this user's id and password as headers, then parses the JSON
 * reply. send, sendText and poll wrap the relay endpoints on top of api.
 */
package com.mm.michat.testing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Another user of the app, played by a test through the backend stand-in's HTTP API: the same
 * endpoints and relay the app and its SDK stand-ins use.
 */
public class Peer {
    public final String userid;
    public final String usersig;
    public final String pwd;

    private Peer(String userid, String usersig, String pwd) {
        this.userid = userid;
        this.usersig = usersig;
        this.pwd = pwd;
    }

    /** A new quick-registered user of the given sex ("1" man, "2" woman). */
    public static Peer register(String sex) {
        // nanoTime gives each peer a distinct password longer than six characters.
        String pwd = "peer" + System.nanoTime();
        // No Peer is passed here, so registration goes out without auth headers; the new userid
        // and usersig come from the reply's data object.
        JsonObject data = call(null, "/user/register", "sex", sex, "pwd", pwd, "invite", "").getAsJsonObject("data");
        return new Peer(data.get("userid").getAsString(), data.get("usersig").getAsString(), pwd);
    }

    /** POSTs a form to the backend as this user; returns the whole envelope. */
    public JsonObject api(String path, String... params) {
        return call(this, path, params);
    }

    /** Puts a relay message into another user's inbox of a channel ("im", "call", "live"). */
    public JsonObject send(String to, String channel, String body) {
        return api("/relay/send", "from", userid, "to", to, "channel", channel, "body", body);
    }

    /** A text message as the IM stand-in carries it. */
    public JsonObject sendText(String to, String text) {
        JsonObject msg = new JsonObject();
        msg.addProperty("kind", "msg");
        // msgId is unique per call through nanoTime; time is in whole seconds.
        msg.addProperty("msgId", String.valueOf(System.nanoTime()));
        msg.addProperty("time", System.currentTimeMillis() / 1000);
        msg.addProperty("sender", userid);
        JsonObject elem = new JsonObject();
        elem.addProperty("type", "Text");
        elem.addProperty("text", text);
        com.google.gson.JsonArray elems = new com.google.gson.JsonArray();
        elems.add(elem);
        msg.add("elems", elems);
        // The whole message goes out as a single JSON string in the body field.
        return send(to, "im", msg.toString());
    }

    /** Takes what the relay holds for this user on a channel, oldest first. */
    public com.google.gson.JsonArray poll(String channel) {
        return api("/relay/poll", "userid", userid, "channel", channel).getAsJsonArray("data");
    }

    /**
     * params alternate names and values; a non-null as adds the X-API-USERID and X-API-PASSWORD
     * headers.
     */
    public static JsonObject call(Peer as, String path, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            // Only complete pairs are sent: with five params the loop runs for i = 0 and i = 2,
            // and the fifth is left out.
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Both names and values are URL-encoded as UTF-8, so ("a b", "x&y") becomes
                // a+b=x%26y.
                form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            // server() starts the backend if no runner has started it yet, so a Peer works from
            // any test on this runner.
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + AppTestRunner.server().getHost() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (as != null) {
                c.setRequestProperty("X-API-USERID", as.userid);
                c.setRequestProperty("X-API-PASSWORD", as.pwd);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Replies with status 400 or above are read from the error stream so their JSON
            // envelope still comes back; getInputStream would throw for them instead.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            // A reply that isn't a JSON object, like any I/O failure, ends as an
            // IllegalStateException that carries the path.
            JsonElement e = new JsonParser().parse(body.toString("UTF-8"));
            return e.getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
    }
}
