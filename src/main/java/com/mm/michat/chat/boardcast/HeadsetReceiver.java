/*
 * Turns headset plug broadcasts into audio-routing calls on the AudioModeListener given at
 * construction. It reacts only to live plug changes, so registering it never changes the output by
 * itself.
 */
package com.mm.michat.chat.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AudioModeListener;

/**
 * Headset plugged in or out during a call (ACTION_HEADSET_PLUG): tells the call screen to use the
 * earpiece (mode 1, headset in) or the speaker (mode 0). The state at registration is skipped:
 * the screen has chosen its output from the headset state already.
 */
public class HeadsetReceiver extends BroadcastReceiver {
    /**
     * Final and set once. It may be null, and then every broadcast is a no-op.
     */
    private final AudioModeListener listener;

    public HeadsetReceiver(AudioModeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) || isInitialStickyBroadcast() || listener == null) {
            return;
        }
        // Any state other than 1 counts as unplugged and picks mode 0. That includes a missing
        // extra, which defaults to 0.
        listener.setMode(intent.getIntExtra("state", 0) == 1 ? 1 : 0);
    }
}
