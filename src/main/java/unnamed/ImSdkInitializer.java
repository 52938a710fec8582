/*
 * Startup wiring for the IM side, run from start in a fixed order: app-state tracking, then the
 * SDK channel and message hook, the conversation notifier, peer loading, and a connectivity
 * receiver. Everything is tied to the application context so it outlives any activity.
 */
package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.adapter.CommonConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets up the app's side of the IM at start: incoming messages reach MessageNotifier, the
 * foreground state is followed, network changes are posted (NetworkChangeEvent) and the system
 * account is read.
 */
public class ImSdkInitializer {
    private static Context networkWatched;

    public static void start(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof Application) {
            AppStateManager.getInstance().register((Application) app);
        }
        initSdk(app);
        // Called only for its side effect of creating the singleton early.
        ConversationNotifier.getInstance();
        BootstrapHelper.loadPeers();
        watchNetwork(app);
    }

    /** Connects the IM SDK's message delivery to the app (once); false when that fails. */
    public static boolean initSdk(Context context) {
        try {
            // The IMSDK channel mode is set before MessageNotifier attaches; a RuntimeException
            // from either is logged and turned into false.
            ILiveSDK.getInstance().setChannelMode(CommonConstants.E_ChannelMode.E_ChannelIMSDK);
            MessageNotifier.getInstance().attach();
            return true;
        } catch (RuntimeException e) {
            Logger.e("ImSdkInitializer", "initSdk failed: " + e.getMessage());
            return false;
        }
    }

    private static synchronized void watchNetwork(Context app) {
        // Registers at most once per context, so repeated start calls don't add a second receiver.
        // synchronized keeps two threads from both registering.
        if (networkWatched == app) {
            return;
        }
        networkWatched = app;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // Posts false when there is no active network or no ConnectivityManager.
                EventBus.getDefault().post(new NetworkChangeEvent(info != null && info.isConnected()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
