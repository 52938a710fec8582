// Stand-in for the PictureSelector short-video UI (outside code, not available here): the preview player view, a plain video view that can show the last player event as a log line.
package com.luck.picture.lib.ugc.common.activity.videopreview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TCVideoView extends TXCloudVideoView {
    private TextView logView;
    private boolean logDisabled;

    public TCVideoView(Context context) {
        this(context, null);
    }

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableLog(boolean disable) {
        logDisabled = disable;
        if (disable && logView != null) {
            removeView(logView);
            logView = null;
        }
    }

    /** Shows the event id and its EVT_MSG unless the log is off. */
    public void setLogText(Bundle status, Bundle event, int eventId) {
        // status is never read in this stub, which shows only the event line, whereas Tencent's
        // player view also shows the status figures.
        if (logDisabled || event == null) {
            return;
        }
        if (logView == null) {
            logView = new TextView(getContext());
            logView.setTextColor(Color.WHITE);
            logView.setTextSize(10);
            addView(logView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        logView.setText(eventId + " " + event.getString("EVT_MSG", ""));
    }
}
