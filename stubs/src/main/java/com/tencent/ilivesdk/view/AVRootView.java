// Stand-in for the Tencent iLive SDK (outside code, not available here): the video renderer; a plain FrameLayout holding ten AVVideoView windows (0 full size, 1..9 small) that render nothing.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.tencent.ilivesdk.core.ILiveLoginManager;

public class AVRootView extends FrameLayout {
    public static final int MAX_VIEW = 10;
    /** Small windows along the right edge (any other gravity: the left edge). */
    public static final int LAYOUT_GRAVITY_RIGHT = 2;

    private final AVVideoView[] views = new AVVideoView[MAX_VIEW];
    private onSubViewCreatedListener subCreatedListener;
    private boolean autoOrientation = true;
    private boolean localFullScreen;
    private boolean reRotationResize;
    private int remoteRotationFix;
    private int localRotationFix;
    private int deviceRotation;
    private int gravity;
    private int subMarginX;
    private int subMarginY;
    private int subPadding;
    private int subWidth;
    private int subHeight;

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        subWidth = (int) (120 * dp);
        subHeight = (int) (160 * dp);
        subMarginX = (int) (10 * dp);
        subMarginY = (int) (10 * dp);
        subPadding = (int) (10 * dp);
        for (int i = 0; i < MAX_VIEW; i++) {
            views[i] = new AVVideoView(context);
            views[i].setVisibility(GONE);
            addView(views[i]);
        }
        layoutSubViews();
    }

    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < MAX_VIEW ? views[index] : null;
    }

    /** Shows identifier's video in a free window; the local user takes window 0 when it is local-full-screen. */
    public void renderVideoView(String identifier) {
        if (identifier == null || indexOf(identifier) >= 0) {
            return;
        }
        int free = indexOf(null);
        if (free < 0) {
            return;
        }
        boolean local = identifier.equals(ILiveLoginManager.getInstance().getMyUserId());
        if (free != 0 && (localFullScreen == local)) {
            views[free].setIdentifier(views[0].getIdentifier());
            free = 0;
        }
        views[free].setIdentifier(identifier);
    }

    /**
     * videoSrcType and autoLayout are ignored in this stub, which clears the first window holding
     * identifier whatever its video source. In the iLive SDK's AVRootView, the source type picks
     * which of the user's videos, such as camera or screen, is closed.
     */
    public void closeUserView(String identifier, int videoSrcType, boolean autoLayout) {
        int i = identifier == null ? -1 : indexOf(identifier);
        if (i >= 0) {
            views[i].setIdentifier(null);
        }
    }

    public void clearUserView() {
        for (AVVideoView v : views) {
            v.setIdentifier(null);
        }
    }

    public void swapVideoView(int a, int b) {
        if (a < 0 || b < 0 || a >= MAX_VIEW || b >= MAX_VIEW) {
            return;
        }
        String id = views[a].getIdentifier();
        views[a].setIdentifier(views[b].getIdentifier());
        views[b].setIdentifier(id);
    }

    private int indexOf(String identifier) {
        for (int i = 0; i < MAX_VIEW; i++) {
            String id = views[i].getIdentifier();
            if (identifier == null ? id == null : identifier.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** The listener hears once the windows are in place (after this view is attached). */
    public void setSubCreatedListener(onSubViewCreatedListener listener) {
        subCreatedListener = listener;
        announceSubViews();
    }

    public void initView() {
        layoutSubViews();
        announceSubViews();
    }

    private void announceSubViews() {
        post(() -> {
            onSubViewCreatedListener l = subCreatedListener;
            if (l != null) {
                l.onSubViewCreated();
            }
        });
    }

    /** Nothing is drawn here, so there is nothing to resume. */
    public void onResume() {
    }

    public void onDestory() {
        clearUserView();
        subCreatedListener = null;
    }

    /**
     * This setter and the rotation setters below (setReRotationResize, setRemoteRotationFix,
     * setLocalRotationFix, setDeviceRotation) only store their value. Nothing in this stub reads
     * these values, since it draws no video. In the iLive SDK's AVRootView, they change how the
     * rendered picture is turned.
     */
    public void setAutoOrientation(boolean auto) {
        autoOrientation = auto;
    }

    public void setLocalFullScreen(boolean full) {
        localFullScreen = full;
    }

    public void setReRotationResize(boolean resize) {
        reRotationResize = resize;
    }

    public void setRemoteRotationFix(int degrees) {
        remoteRotationFix = degrees;
    }

    public void setLocalRotationFix(int degrees) {
        localRotationFix = degrees;
    }

    public void setDeviceRotation(int degrees) {
        deviceRotation = degrees;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        layoutSubViews();
    }

    public void setSubMarginX(int px) {
        subMarginX = px;
        layoutSubViews();
    }

    public void setSubMarginY(int px) {
        subMarginY = px;
        layoutSubViews();
    }

    public void setSubPadding(int px) {
        subPadding = px;
        layoutSubViews();
    }

    public void setSubWidth(int px) {
        subWidth = px;
        layoutSubViews();
    }

    public void setSubHeight(int px) {
        subHeight = px;
        layoutSubViews();
    }

    /** Window 0 fills the view; 1..9 are stacked from the top along one edge. */
    private void layoutSubViews() {
        views[0].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (int i = 1; i < MAX_VIEW; i++) {
            LayoutParams lp = new LayoutParams(subWidth, subHeight);
            lp.topMargin = subMarginY + (i - 1) * (subHeight + subPadding);
            if (gravity == LAYOUT_GRAVITY_RIGHT) {
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.rightMargin = subMarginX;
            } else {
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.leftMargin = subMarginX;
            }
            views[i].setLayoutParams(lp);
        }
    }
}
