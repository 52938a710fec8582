// Stand-in for the Tencent IM SDK (outside code, not available here): offline push settings, kept by TIMManager.
package com.tencent;

import android.net.Uri;

public class TIMOfflinePushSettings {
    private boolean enabled;
    private Uri c2cMsgRemindSound;
    private Uri groupMsgRemindSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setC2cMsgRemindSound(Uri sound) {
        this.c2cMsgRemindSound = sound;
    }

    public void setGroupMsgRemindSound(Uri sound) {
        this.groupMsgRemindSound = sound;
    }
}
