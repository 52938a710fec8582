/*
 * Shows the minimized call as an overlay window added straight to WindowManager. onStartCommand
 * picks video or voice from the intent, remembers the call screen through CallState and builds the
 * window once. If the window cannot be added, the service clears CallState.inFloatWindow and
 * stops. While the window shows, EventBus delivers call-time updates to its text, and a call reset
 * stops the service. A tap through DragListener reopens the call screen and stops the service, a
 * drag only moves the window, and onDestroy always removes the view.
 */
package com.mm.michat.chat.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.michat.R;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.view.AVRootView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.CallDurationHolder;
import unnamed.CallResetEvent;
import unnamed.CallState;
import unnamed.CallTimeEvent;
import unnamed.DimenUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * The minimized call: a small window over other apps (the partner's video for a video call, an
 * icon for a voice call, with the call time) that can be dragged; a tap opens the call screen
 * again. Extra CallState.EXTRA_WINDOW_TYPE: TYPE_VIDEO (1000) or TYPE_VOICE (1001). The window goes
 * when the call ends.
 */
public class FloatVideoWindowService extends Service {
    /**
     * Values for CallState.EXTRA_WINDOW_TYPE. Anything other than TYPE_VIDEO is laid out as voice.
     */
    public static final int TYPE_VIDEO = 1000;
    public static final int TYPE_VOICE = 1001;
    private static final String TAG = "FloatVideoWindowService";

    private WindowManager windowManager;
    /**
     * Shared by showWindow and DragListener: the drag writes x and y here and applies them with
     * updateViewLayout.
     */
    private WindowManager.LayoutParams params;
    /**
     * Non-null exactly while the view is attached. onStartCommand checks it so repeated starts
     * never add a second window.
     */
    private View floatView;
    private TextView durationView;
    /**
     * Defaults to voice and keeps the last start's value, but a later start does not rebuild a
     * window that already exists.
     */
    private int windowType = TYPE_VOICE;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra falls back to voice.
            windowType = intent.getIntExtra(CallState.EXTRA_WINDOW_TYPE, TYPE_VOICE);
        }
        // The screen that minimized itself is still the one in front.
        CallState.getInstance().rememberScreen();
        // The window is built only on the first start. A false from showWindow means addView
        // failed, so the flag is cleared and the service stops instead of running without a
        // window.
        if (floatView == null && !showWindow()) {
            CallState.inFloatWindow = false;
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /** The window type that may draw over other apps on this Android version. */
    static int overlayType() {
        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_PHONE;
    }

    private boolean showWindow() {
        // Video gets 96 by 144 dp and voice 72 by 88 dp, converted to pixels for the window and
        // its children.
        int width = DimenUtils.dp2px(this, windowType == TYPE_VIDEO ? 96 : 72);
        int height = DimenUtils.dp2px(this, windowType == TYPE_VIDEO ? 144 : 88);
        FrameLayout root = new FrameLayout(this);
        GradientDrawable bg = new GradientDrawable();
        // The 0xCC alpha makes the dark background mostly opaque, and PixelFormat.TRANSLUCENT
        // below lets the rounded corners show through.
        bg.setColor(0xCC222222);
        bg.setCornerRadius(DimenUtils.dp2px(this, 8));
        root.setBackgroundDrawable(bg);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        if (windowType == TYPE_VIDEO) {
            // The video view fills the whole window, and initAvView hands it to the call SDK to
            // draw the call video.
            AVRootView video = new AVRootView(this);
            root.addView(video, new FrameLayout.LayoutParams(width, height));
            ILVCallManager.getInstance().initAvView(video);
        } else {
            ImageView icon = new ImageView(this);
            icon.setImageResource(R.drawable.icon_calltype_audio);
            int size = DimenUtils.dp2px(this, 32);
            column.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        durationView = new TextView(this);
        durationView.setTextColor(0xFFFFFFFF);
        durationView.setTextSize(12);
        durationView.setGravity(Gravity.CENTER);
        // Shows the last known duration at once, so the window need not wait for the next
        // CallTimeEvent. Before any duration is known it shows the in-call label.
        durationView.setText(StringUtils.isEmpty(CallDurationHolder.durationText) ? "通话中" : CallDurationHolder.durationText);
        column.addView(durationView);
        FrameLayout.LayoutParams columnParams = new FrameLayout.LayoutParams(width, height);
        // The column is added after the video view, so the time text draws on top of the picture.
        root.addView(column, columnParams);
        if (windowType == TYPE_VIDEO) {
            // For video the time sits at the bottom over the picture; for voice the icon and time
            // stay centred.
            column.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        // FLAG_NOT_FOCUSABLE sends key input to whatever is below, while touches inside the
        // window's bounds still reach it.
        params = new WindowManager.LayoutParams(width, height, overlayType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // The window starts at the top right. For example, a 1080 px screen with a 288 px width
        // (96 dp at 3x) and a 36 px margin gives x = 756.
        params.x = DimenUtils.getScreenWidth(this) - width - DimenUtils.dp2px(this, 12);
        params.y = DimenUtils.dp2px(this, 120);
        root.setOnTouchListener(new DragListener());
        // addView throws when the overlay is refused. The catch reports this and returns false, so
        // onStartCommand stops the service.
        try {
            windowManager.addView(root, params);
        } catch (RuntimeException e) {
            Logger.e(TAG, "addView: " + e.getMessage());
            ToastUtil.showToast(windowType == TYPE_VIDEO ? "视频最小化不支持此设备" : "语音最小化不支持此设备");
            return false;
        }
        // Stored only after a successful add, so onDestroy removes only an attached view.
        floatView = root;
        return true;
    }

    /** Moves the window with the finger; a touch that does not move is a tap. */
    private class DragListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates at touch-down and the window position at that moment; moves are
         * applied as offsets from these.
         */
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Movement within the system touch slop still counts as a tap.
            int slop = ViewConfiguration.get(FloatVideoWindowService.this).getScaledTouchSlop();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    // Returning true for DOWN is needed to receive the MOVE and UP events that
                    // follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Once one move passes the slop, every later move follows the finger, even
                    // small ones. For example, with a slop of 24 px, a dx of 10 leaves the window
                    // in place, then a dx of 30 moves it 30 px from its start.
                    if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        moved = true;
                        // Offsets are added to the start position, not the last one, so int
                        // truncation does not pile up over many moves.
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(floatView, params);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // An UP that never passed the slop counts as a tap.
                    if (!moved) {
                        openCall();
                    }
                    return true;
                default:
                    // Other actions, such as CANCEL, are not consumed.
                    return false;
            }
        }
    }

    /** Back to the call screen; the window goes. */
    void openCall() {
        // The flag is cleared and the service stops even when no call screen can be reopened.
        CallState.inFloatWindow = false;
        if (!CallState.getInstance().reopenScreen(this)) {
            Logger.e(TAG, "no call screen to reopen");
        }
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CallTimeEvent event) {
        // Only TYPE_TIME events update the text, with the time cast to int for formatting.
        if (durationView != null && event.type == CallTimeEvent.TYPE_TIME) {
            durationView.setText(StringUtils.formatDuration((int) event.time));
        }
    }

    /** The call is over. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CallResetEvent event) {
        // Clears the flag itself, since a reset can end the window without any tap.
        CallState.inFloatWindow = false;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no event touches the views while they are being removed.
        EventBus.getDefault().unregister(this);
        if (floatView != null) {
            try {
                // removeView can throw if the view is no longer attached. The error is logged and
                // teardown continues.
                windowManager.removeView(floatView);
            } catch (RuntimeException e) {
                Logger.e(TAG, "removeView: " + e.getMessage());
            }
            floatView = null;
        }
        super.onDestroy();
    }
}
