/*
 * A plain SurfaceView with no behaviour of its own; getSurfaceHolder returns the same holder as
 * getHolder, whose callbacks report when the surface can be drawn on.
 */
package com.mm.michat.liveroom.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface CameraController draws the camera preview on before a host starts waiting.
 */
public class CameraSurfaceView extends SurfaceView {

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }
}
