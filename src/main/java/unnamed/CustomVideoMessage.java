/*
 * Wraps a local video file, its cover image and its duration in seconds into one video element,
 * and adds it to the inherited message field.
 */
package unnamed;

import com.tencent.TIMVideoElem;

/** An outgoing short video from local files: the video, its cover and its length in seconds. */
public class CustomVideoMessage extends VideoChatMessage {

    public CustomVideoMessage(String path, String coverPath, long duration) {
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(path);
        elem.setSnapshotPath(coverPath);
        elem.setDuration(duration);
        message.addElement(elem);
    }
}
