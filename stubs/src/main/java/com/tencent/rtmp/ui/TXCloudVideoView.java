// Stand-in for the Tencent LiteAV SDK (outside code, not available here): the video surface, here a plain dark view.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private boolean hardwareDecode;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    /** Drops what the last stream drew: the child views a player added. */
    public void removeVideoView() {
        removeAllViews();
    }
}
