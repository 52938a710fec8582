// Stand-in for the PictureSelector short-video UI (outside code, not available here): the recording bar: finished parts, the part being recorded, the minimum mark, and the last part marked for deletion.
package com.luck.picture.lib.ugc.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecordProgressView extends View {
    private final Paint paint = new Paint();
    private final List<Integer> clips = new ArrayList<>();
    private int maxDuration = 1;
    private int minDuration;
    private int progress;
    private boolean lastSelected;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDuration(int ms) {
        maxDuration = Math.max(1, ms);
        invalidate();
    }

    public void setMinDuration(int ms) {
        minDuration = ms;
        invalidate();
    }

    /** Length of the part being recorded, in ms. */
    public void setProgress(int ms) {
        progress = ms;
        lastSelected = false;
        invalidate();
    }

    /** The part being recorded is finished: it becomes a clip. */
    public void clipComplete() {
        if (progress > 0) {
            clips.add(progress);
        }
        progress = 0;
        invalidate();
    }

    /** Marks the last clip as the one a second delete removes. */
    public void selectLast() {
        lastSelected = !clips.isEmpty();
        invalidate();
    }

    /** Removes the last clip. */
    public void deleteLast() {
        if (!clips.isEmpty()) {
            clips.remove(clips.size() - 1);
        }
        lastSelected = false;
        invalidate();
    }

    public void release() {
        clips.clear();
        progress = 0;
        lastSelected = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, width, height, paint);
        float x = 0;
        for (int i = 0; i < clips.size(); i++) {
            float w = width * clips.get(i) / maxDuration;
            paint.setColor(lastSelected && i == clips.size() - 1 ? Color.RED : Color.rgb(255, 200, 0));
            canvas.drawRect(x, 0, x + w - 2, height, paint);
            x += w;
        }
        paint.setColor(Color.rgb(255, 200, 0));
        canvas.drawRect(x, 0, x + width * progress / maxDuration, height, paint);
        paint.setColor(Color.WHITE);
        float min = width * minDuration / maxDuration;
        canvas.drawRect(min - 1, 0, min + 1, height, paint);
    }
}
