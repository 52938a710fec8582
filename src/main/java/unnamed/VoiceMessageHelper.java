/*
 * Takes the sound element of a message, downloads its file when the path is remote, and on success
 * writes the local path into the stored row for that message id.
 */
package unnamed;

import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

import java.io.File;

/** Fetches the sound file of a received voice element and records it on the stored message. */
public class VoiceMessageHelper {

    public static void downloadVoice(final TIMMessage message) {
        // Only the first element is checked; a message without elements, or whose first element is
        // not sound, is left alone.
        TIMElem elem = message.getElementCount() > 0 ? message.getElement(0) : null;
        if (!(elem instanceof TIMSoundElem)) {
            return;
        }
        String url = ((TIMSoundElem) elem).getPath();
        // A local path needs no download, so nothing is fetched or stored.
        if (!DownloadManager.isRemote(url)) {
            return;
        }
        // The file is named after the message id inside the voice folder, so fetching the same
        // message again targets the same file.
        DownloadManager.getInstance().fetch(url, new File(DownloadManager.folder("voice"), message.getMsgId()), new DownloadManager.Done() {
            @Override
            public void onDone(File file) {
                // The row is looked up only when the download ends. Without a row the file stays
                // on disk, but nothing records its path.
                CommonBean bean = CommonBeanDao.findByMsgId(message.getMsgId());
                if (bean != null) {
                    bean.setMedia_url(file.getAbsolutePath());
                    CommonBeanDao.save(bean);
                }
            }
        });
    }
}
