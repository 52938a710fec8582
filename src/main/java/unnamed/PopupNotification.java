/*
 * Shows an incoming message as a banner window at the top of the screen, over other apps. The
 * constructor inflates the view and fills it through bind. show() adds it to the WindowManager and
 * posts the timed removal. update() rebinds the text and restarts the timer, or shows the banner
 * if it is not on screen. dismiss() removes the window and notifies the listener. Attachment is
 * read from view.getParent(), and all timing runs on a main-looper Handler.
 */
package unnamed;

import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mm.michat.R;
import com.mm.michat.chat.ui.activity.MiChatActivity;
import com.mm.michat.home.params.OtherUserInfoReqParam;

/**
 * The floating banner at the top of the screen for a new message (title, text, the sender's photo
 * or the picture sent). It shows over any app (overlay window), stays SHOW_MS, is updated in place
 * by a newer message, and opens the chat when tapped. Nothing shows while suppressed (e.g. while a
 * chat is open) or without the overlay permission.
 */
public class PopupNotification {
    /**
     * Time in milliseconds from showing, or from the latest update, until the banner is removed.
     */
    static final long SHOW_MS = 3000;
    /** While true no message is announced (IMEventService checks it). */
    public static volatile boolean suppressed = false;

    /**
     * Told each time dismiss() runs, whether by timeout or by a tap.
     */
    public interface Listener {
        void onPopupDismissed();
    }

    private final Application application;
    /**
     * Bound to the main looper, so the timed dismiss always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private View view;
    /**
     * Peer of the message currently bound; a tap opens the chat with this peer.
     */
    private String sender;
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the pending timeout.
     */
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public PopupNotification(Application application, String title, String msg, String sender, String thumbUrl) {
        this.application = application;
        view = LayoutInflater.from(application).inflate(R.layout.popup_notification, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender is read before dismiss(), so the chat opens with the peer shown at
                // the moment of the tap.
                String peer = PopupNotification.this.sender;
                dismiss();
                MiChatActivity.getInstance().startChat(PopupNotification.this.application, MiChatActivity.callUiState, peer, "popup");
            }
        });
        bind(title, msg, sender, thumbUrl);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the title, text and picture. An empty thumbUrl falls back to the sender's cached
     * head photo, and if that is missing too, to the default head drawable.
     */
    private void bind(String title, String msg, String sender, String thumbUrl) {
        this.sender = sender;
        ((TextView) view.findViewById(R.id.tv_popup_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_popup_message)).setText(msg);
        String picture = thumbUrl;
        if (StringUtils.isEmpty(picture)) {
            OtherUserInfoReqParam user = UserInfoCache.getOtherUserInfo(sender);
            picture = user == null ? null : user.headpho;
        }
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_popup_avatar);
        if (StringUtils.isEmpty(picture)) {
            avatar.setImageResource(R.drawable.head_default);
        } else {
            // While Glide loads, the default head stays visible. dontAnimate avoids a cross-fade
            // into the banner's image.
            Glide.with(application).load(picture).placeholder(R.drawable.head_default).dontAnimate().into(avatar);
        }
    }

    /**
     * Below Android M there is no runtime overlay check, so this returns true. From M on, it asks
     * Settings.canDrawOverlays.
     */
    private boolean mayShow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(application);
    }

    public void show() {
        // Does nothing when suppressed, when overlays are not allowed, or when the banner is
        // already attached, so it is never added twice.
        if (suppressed || !mayShow() || view.getParent() != null) {
            return;
        }
        // Full width and content height. From O on, the overlay window type is used; before O, the
        // system alert type. FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP;
        try {
            // addView may throw. In that case the error is logged and no timeout is posted, so
            // nothing waits to remove a view that was never added.
            windowManager().addView(view, lp);
        } catch (RuntimeException e) {
            Logger.e("PopupNotification", "cannot show: " + e.getMessage());
            return;
        }
        // Starts the SHOW_MS countdown to removal.
        handler.postDelayed(dismiss, SHOW_MS);
    }

    /** A newer message replaces the text and shows the banner for SHOW_MS again. */
    public void update(String title, String msg, String sender, String thumbUrl) {
        bind(title, msg, sender, thumbUrl);
        // If the banner is detached, show() applies its usual guards. If it is attached, the timer
        // restarts. For example, a message at 0 ms and an update at 2000 ms mean removal at 5000
        // ms.
        if (view.getParent() == null) {
            show();
        } else {
            handler.removeCallbacks(dismiss);
            handler.postDelayed(dismiss, SHOW_MS);
        }
    }

    private void dismiss() {
        // Cancels the pending timeout, so a tap followed by the timer does not dismiss twice.
        handler.removeCallbacks(dismiss);
        // removeView runs only when the banner is attached. The listener is called in either case.
        if (view.getParent() != null) {
            try {
                windowManager().removeView(view);
            } catch (RuntimeException e) {
                Logger.e("PopupNotification", "cannot remove: " + e.getMessage());
            }
        }
        if (listener != null) {
            listener.onPopupDismissed();
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) application.getSystemService(android.content.Context.WINDOW_SERVICE);
    }
}
