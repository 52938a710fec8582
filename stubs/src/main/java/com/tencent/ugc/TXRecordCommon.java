// Stand-in for the Tencent LiteAV UGC SDK (outside code, not available here): the recorder's listener, result and preview settings.
package com.tencent.ugc;

import android.os.Bundle;

public class TXRecordCommon {
    /** onRecordEvent: the current part has ended (pause). */
    public static final int EVT_ID_PAUSE = 1;

    public static final int RECORD_RESULT_OK = 0;
    public static final int RECORD_RESULT_OK_LESS_THAN_MINDURATION = 1;
    public static final int RECORD_RESULT_FAILED = -1;

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        /** milliSecond: length of the part being recorded. */
        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }

    public static class TXUGCSimpleConfig {
        /** 0 low (360 wide), 1 medium (540), 2 high (720). */
        public int videoQuality = 1;
        public int minDuration = 5000;
        public int maxDuration = 60000;
        public boolean isFront = true;
        public boolean needEdit;
    }

    public static class TXUGCCustomConfig {
        /** 0: 360 wide, 1: 540, 2: 720. */
        public int videoResolution = 1;
        public int videoBitrate = 1800;
        public int videoFps = 20;
        public int videoGop = 3;
        public int minDuration = 5000;
        public int maxDuration = 60000;
        public boolean isFront = true;
        public boolean needEdit;
    }
}
