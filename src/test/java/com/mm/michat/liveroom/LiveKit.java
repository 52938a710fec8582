package com.mm.michat.liveroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.michat.R;
import com.mm.michat.testing.AppTestRunner;
import com.mm.michat.testing.Peer;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the live tests do as the users themselves or as other users, through the backend. */
class LiveKit {

    /** The user sets a voice signature (what L2 does in the app). */
    static void voiceSign(Peer p) {
        p.api("/user/voicesign", "url", "http://" + AppTestRunner.server().getHost() + "/files/none.m4a", "duration", "5");
    }

    /** The user sends both sides of an ID card for verification (what P4 does in the app). */
    static void submitVerify(Peer p) {
        try {
            String boundary = "b" + System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + AppTestRunner.server().getHost() + "/verify/submit").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            c.setRequestProperty("X-API-USERID", p.userid);
            c.setRequestProperty("X-API-PASSWORD", p.pwd);
            StringBuilder body = new StringBuilder();
            for (String part : new String[]{"idcardfont", "idcardback"}) {
                body.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(part).append("\"; filename=\"").append(part).append(".jpg\"\r\n")
                        .append("Content-Type: image/jpeg\r\n\r\n").append("card").append("\r\n");
            }
            body.append("--").append(boundary).append("--\r\n");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            c.getInputStream().close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A host waiting in a room of her own, entered the way the live tab reports it. */
    static Peer host(String roomid) {
        Peer p = Peer.register("2");
        voiceSign(p);
        submitVerify(p);
        JsonObject r = p.api("/live/entry", "type", "add", "userid", p.userid, "time", "", "roomid", roomid);
        if (r.get("errno").getAsInt() != 0) {
            throw new IllegalStateException(r.toString());
        }
        return p;
    }

    /** The play URL of host's stream in the list the viewer gets, or null when she is not in it. */
    static String playUrl(Peer viewer, String host) {
        for (com.google.gson.JsonElement e : viewer.api("/live/users").getAsJsonArray("data")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("userid").getAsString().equals(host)) {
                return new String(java.util.Base64.getDecoder().decode(h.get("push_url").getAsString()), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The floating live window on screen, or null. */
    static View floatingWindow() {
        android.view.WindowManager wm = (android.view.WindowManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.txt_top) != null) {
                return v;
            }
        }
        return null;
    }

    /** The HTTP status a GET of url answers. */
    static int status(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            int code = c.getResponseCode();
            c.disconnect();
            return code;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a dialog's view with that id. */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog on screen whose message view shows text, or null. */
    static Dialog dialogSaying(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View m = d.findViewById(R.id.txt_dialog_message);
                if (m instanceof TextView && ((TextView) m).getText().toString().contains(text)) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Lets ms of the app's time pass (delayed posts run) while the backend and the stand-ins'
     * threads answer in real time.
     */
    static void pass(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The services stopped since the last look, by class name. */
    static java.util.List<String> stoppedServices() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        java.util.List<String> names = new java.util.ArrayList<>();
        for (android.content.Intent i; (i = app.getNextStoppedService()) != null; ) {
            names.add(i.getComponent() == null ? String.valueOf(i) : i.getComponent().getClassName());
        }
        return names;
    }

    /** The latest start of a service of that class since the last look, or null. */
    static android.content.Intent startedService(Class<?> type) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        android.content.Intent found = null;
        for (android.content.Intent i; (i = app.getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** The microphone: what it hears goes into the recording the app has just started. */
    static void speak(byte[] sound) throws java.io.IOException {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        java.io.File newest = null;
        for (java.io.File dir : new java.io.File[]{c.getExternalCacheDir(), c.getCacheDir()}) {
            java.io.File[] files = dir == null ? null : dir.listFiles();
            for (java.io.File f : files == null ? new java.io.File[0] : files) {
                if (f.getName().endsWith(".m4a") && (newest == null || f.lastModified() >= newest.lastModified())) {
                    newest = f;
                }
            }
        }
        java.nio.file.Files.write(newest.toPath(), sound);
    }

    /** How many live heartbeats of userid for room arrived at the system account since the last look. */
    static int heartbeats(String userid, String room) {
        int n = 0;
        for (com.google.gson.JsonElement e : Peer.call(null, "/relay/poll", "userid", unnamed.BootstrapHelper.peerId, "channel", "im").getAsJsonArray("data")) {
            JsonObject msg = new JsonParser().parse(e.getAsJsonObject().get("body").getAsString()).getAsJsonObject();
            for (com.google.gson.JsonElement elem : msg.getAsJsonArray("elems")) {
                String desc = elem.getAsJsonObject().has("desc") ? elem.getAsJsonObject().get("desc").getAsString() : "";
                if (e.getAsJsonObject().get("from").getAsString().equals(userid) && desc.contains("\"roomid\":\"" + room + "\"")) {
                    n++;
                }
            }
        }
        return n;
    }

    /** A finger on view at a point of the screen. */
    static void touch(View view, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The latest start of an activity of that class (null: any) since the last look (waits for one). */
    static android.content.Intent startedActivity(Class<?> type) {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        android.content.Intent[] found = new android.content.Intent[1];
        com.mm.michat.testing.Wait.until(() -> {
            for (android.content.Intent i; (i = app.getNextStartedActivity()) != null; ) {
                if (type == null || i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The first call signal cmd that peer's phone receives (waits for it). */
    static JsonObject signal(Peer peer, String cmd) {
        JsonObject[] found = new JsonObject[1];
        com.mm.michat.testing.Wait.until(() -> {
            for (com.google.gson.JsonElement e : peer.poll("call")) {
                JsonObject s = new JsonParser().parse(e.getAsJsonObject().get("body").getAsString()).getAsJsonObject();
                if (found[0] == null && s.get("cmd").getAsString().equals(cmd)) {
                    found[0] = s;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The words of the latest toast, also of one with a view of its own (text with an icon). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t != null && t.getView() instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) t.getView();
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i) instanceof TextView) {
                    return ((TextView) g.getChildAt(i)).getText().toString();
                }
            }
        }
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Lets the app run until it shows the toast text. */
    static void awaitToast(String text) {
        com.mm.michat.testing.Wait.until(() -> {
            pass(50);
            return text.equals(toast());
        });
    }

    /** Lets the app run until a dialog says text; returns it. */
    static Dialog awaitDialog(String text) {
        com.mm.michat.testing.Wait.until(() -> {
            pass(50);
            return dialogSaying(text) != null;
        });
        return dialogSaying(text);
    }

    /** A tap on tab i of a tab bar. */
    static void tapTab(android.app.Activity a, int barId, int i) {
        ((android.view.ViewGroup) a.findViewById(barId)).getChildAt(i).performClick();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }
}
