// Stand-in for the Tencent LiteAV player SDK (outside code, not available here): what a player reports to its listener.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    /** event is one of TXLiveConstants.PLAY_*; param holds EVT_MSG and, for files, EVT_PLAY_PROGRESS / EVT_PLAY_DURATION in seconds. */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
