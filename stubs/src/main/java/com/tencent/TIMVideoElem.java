// Stand-in for the Tencent IM SDK (outside code, not available here): a short video element (video file, snapshot file, length in seconds).
package com.tencent;

public class TIMVideoElem extends TIMElem {
    private String videoPath = "";
    private String snapshotPath = "";
    private long duration;

    public TIMVideoElem() {
        type = TIMElemType.Video;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
