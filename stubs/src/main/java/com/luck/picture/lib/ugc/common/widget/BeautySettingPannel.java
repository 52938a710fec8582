// Stand-in for the PictureSelector short-video UI (outside code, not available here): the beauty panel; the app uses only its parameter set BeautyParams, with the panel's starting values.
package com.luck.picture.lib.ugc.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BeautySettingPannel extends FrameLayout {

    public BeautySettingPannel(Context context, AttributeSet attrs) {
        // The panel has no controls in this stub, unlike PictureSelector's, which lays out the
        // beauty and filter sliders.
        super(context, attrs);
    }

    /** The beauty parameters, as the recorder's setters take them. */
    public static class BeautyParams {
        /** beauty style */
        public int mBeautyStyle = 0;
        public int mBeautyLevel = 4;
        /** whitening */
        public int mWhiteLevel = 1;
        public int mRuddyLevel = 0;
        public int mFaceSlimLevel = 0;
        /** big eye */
        public int mBigEyeLevel = 0;
        /** filter picture, none at the start */
        public Bitmap mFilterBmp;
        /** green-screen file */
        public String mGreenFile;
        /** motion template folder */
        public String mMotionTmplPath;
        /** face short, face V, chin, nose slim */
        public int mFaceShortLevel = 0;
        public int mFaceVLevel = 0;
        public int mChinSlimLevel = 0;
        public int mNoseScaleLevel = 0;
    }
}
