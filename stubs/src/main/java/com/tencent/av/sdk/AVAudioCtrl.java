// Stand-in for the Tencent AV SDK (outside code, not available here): audio control; the output mode switches the speakerphone.
package com.tencent.av.sdk;

import android.content.Context;
import android.media.AudioManager;

public class AVAudioCtrl {
    /** Earpiece / headset. */
    public static final int OUTPUT_MODE_HEADSET = 0;
    public static final int OUTPUT_MODE_SPEAKER = 1;

    private final Context context;

    public AVAudioCtrl(Context context) {
        this.context = context;
    }

    /** Callback base of the microphone switch. */
    public static class EnableMicCompleteCallback {
        protected void onComplete(boolean result, int errCode) {
        }
    }

    public boolean setAudioOutputMode(int mode) {
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setSpeakerphoneOn(mode == OUTPUT_MODE_SPEAKER);
        }
        return true;
    }
}
