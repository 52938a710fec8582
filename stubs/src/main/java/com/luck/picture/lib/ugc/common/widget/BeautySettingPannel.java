// Stand-in for the PictureSelector short-video UI (outside code, not available here): the beauty panel; the app uses only its parameter set `a`, with the panel's starting values.
package com.luck.picture.lib.ugc.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BeautySettingPannel extends FrameLayout {

    public BeautySettingPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The beauty parameters, as the recorder's setters take them. */
    public static class a {
        /** beauty style */
        public int FM = 0;
        public int mBeautyLevel = 4;
        /** whitening */
        public int FL = 1;
        public int mRuddyLevel = 0;
        public int mFaceSlimLevel = 0;
        /** big eye */
        public int FO = 0;
        /** filter picture, none at the start */
        public Bitmap D;
        /** green-screen file */
        public String jO;
        /** motion template folder */
        public String jN;
        /** face short, face V, chin, nose slim */
        public int FS = 0;
        public int FR = 0;
        public int FQ = 0;
        public int FP = 0;
    }
}
