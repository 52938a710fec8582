/*
 * Helpers the message tests share. startImService brings up IMEventService with its LiveServiceA
 * companion already bound. show and closeScreens keep every activity controller a test opens in
 * one static list, so each screen can be torn down afterwards. startedServices and startRequest
 * drain the application's queue of service start requests, so each call sees only requests made
 * after the previous one. received, text and texts turn what a Peer polls from its "im" channel
 * into message bodies and first-element texts; popupView and popup read the message popup out of
 * the window manager's shadow, and field and setField reach undeclared-getter fields by
 * reflection.
 */
package com.mm.michat.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.michat.R;
import com.mm.michat.common.KeepLiveService.LiveServiceA;
import com.mm.michat.impush.IMEventService;
import com.mm.michat.testing.Peer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the message tests share: the IM service as the app runs it, and what the other user receives. */
class ImSupport {

    /** The companion service the IM service binds. */
    static ServiceController<LiveServiceA> companion;

    /**
     * IMEventService created and started as the app starts it, bound to its running companion
     * LiveServiceA; the start requests the application made before are taken off the queue.
     */
    static ServiceController<IMEventService> startImService() {
        Application app = RuntimeEnvironment.getApplication();
        // The empty body is enough because each getNextStartedService call removes the request it
        // returns, so the loop drains the queue and later startedServices or startRequest calls
        // see only requests made after this start.
        while (shadowOf(app).getNextStartedService() != null) {
            // MiChatApplication.startServices asked for both at its start
        }
        // The companion is created and started with flags 0 and start id 1 before its binder is
        // registered, so the binder handed out below comes from a service that has already run
        // onStartCommand.
        companion = Robolectric.buildService(LiveServiceA.class).create().startCommand(0, 1);
        // Registering the companion's own onBind result under its ComponentName makes a
        // bindService from IMEventService connect to this instance, the one kept in companion.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LiveServiceA.class),
                companion.get().onBind(new Intent(app, LiveServiceA.class)));
        // IMEventService is built only after the binding is registered, so a bind made during its
        // create or start finds the companion.
        return Robolectric.buildService(IMEventService.class).create().startCommand(0, 1);
    }

    /**
     * Holds every controller show builds, in order; closeScreens walks it and then clears it, so
     * it only ever holds the current test's screens.
     */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** A screen created, started and resumed from intent (null: the plain one), closed again by closeScreens. */
    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(screen) : Robolectric.buildActivity(screen, intent);
        screens.add(c);
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed and on screen.
        return c.setup().get();
    }

    /** Closes the screens the test left open, as leaving them would (they let go of the bus and observers). */
    static void closeScreens() {
        for (ActivityController<? extends Activity> c : screens) {
            // Screens the test already destroyed are skipped, so each one is destroyed at most
            // once.
            if (!c.get().isDestroyed()) {
                try {
                    c.pause().stop().destroy();
                } catch (RuntimeException e) {
                    // If the pause and stop chain throws, destroy alone is still called so the
                    // screen's teardown runs anyway.
                    c.destroy();
                }
            }
        }
        screens.clear();
    }

    /** The service start requests made since the last call, as class names. */
    static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Each getNextStartedService call removes what it returns, so calling this twice in a row
        // gives an empty list the second time.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /** The first request to start service since the last call, or null; other requests are passed over. */
    static Intent startRequest(Class<?> service) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Only the first match is kept, but the loop still runs to the end so every request,
            // matching or not, is drained from the queue.
            if (found == null && i.getComponent().getClassName().equals(service.getName())) {
                found = i;
            }
        }
        return found;
    }

    /** The texts (or custom descriptions) of the IM messages the peer received since its last poll. */
    static List<JsonObject> received(Peer peer) {
        List<JsonObject> bodies = new ArrayList<>();
        // Each polled entry carries the message body as a JSON string under "body", which is
        // parsed again here into an object.
        JsonArray entries = peer.poll("im");
        for (JsonElement e : entries) {
            bodies.add(new JsonParser().parse(e.getAsJsonObject().get("body").getAsString()).getAsJsonObject());
        }
        return bodies;
    }

    /** The text (or a custom element's description) of the first element of an IM message body, "" when none. */
    static String text(JsonObject body) {
        JsonArray elems = body.getAsJsonArray("elems");
        // A body with no elems array, or an empty one, gives "", the same as an element holding
        // neither text nor desc.
        if (elems == null || elems.size() == 0) {
            return "";
        }
        JsonObject elem = elems.get(0).getAsJsonObject();
        // text wins over desc: {"elems":[{"desc":"d"}]} gives "d", and
        // {"elems":[{"text":"t","desc":"d"}]} gives "t".
        return elem.has("text") ? elem.get("text").getAsString() : elem.has("desc") ? elem.get("desc").getAsString() : "";
    }

    /** The texts of the messages the peer received since its last poll (receipts left out). */
    static List<String> texts(Peer peer) {
        List<String> texts = new ArrayList<>();
        for (JsonObject body : received(peer)) {
            // Bodies without elems, such as receipts, are left out rather than added as "", so the
            // list's size counts messages only.
            if (body.has("elems")) {
                texts.add(text(body));
            }
        }
        return texts;
    }

    /** The message popup on screen, or null. */
    static View popupView() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // A view counts when it contains the popup title and still has a parent, so a popup
            // that has been detached is not returned.
            if (v.findViewById(R.id.tv_popup_title) != null && v.getParent() != null) {
                return v;
            }
        }
        return null;
    }

    /** The message popup's title and text, or null when none is on screen. */
    static String[] popup() {
        View v = popupView();
        // The order is fixed: index 0 is the title, index 1 the message text.
        return v == null ? null : new String[]{((TextView) v.findViewById(R.id.tv_popup_title)).getText().toString(),
                ((TextView) v.findViewById(R.id.tv_popup_message)).getText().toString()};
    }

    /** A field of an SDK stand-in object that has no getter (what the app handed it). */
    static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the owner's own class, not its superclasses; a field
            // declared higher up fails and is rethrown as IllegalStateException carrying the field
            // name.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }

    /**
     * Counterpart of field: writes value into the named field of the owner's own class, with the
     * same lookup rule and the same failure handling.
     */
    static void setField(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(name, e);
        }
    }
}
