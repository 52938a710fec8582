/*
 * A lazily created singleton that downloads a stored message's remote voice or video into a cache
 * subfolder, then rewrites the message row to point at the local file. downloadMedia filters out
 * URLs that are not http or https. fetch hands the work to a FileDownloader, whose callbacks run
 * on the download thread. The Done callback saves the row only after a successful download.
 */
package unnamed;

import java.io.File;

/** Fetches the files of received messages into the app's cache. */
public class DownloadManager {
    private static DownloadManager instance;

    /** The one instance. */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Fetches the stored message's voice or video (its media URL); the row then names the local file. */
    public void downloadMedia(final CommonBean bean) {
        final String url = bean.getMedia_url();
        // Null and already-local paths are skipped, so a row that was already rewritten to a file
        // path is not fetched again.
        if (!isRemote(url)) {
            return;
        }
        // The message id is used as the file name, so downloading the same message again
        // overwrites the same file.
        fetch(url, new File(folder("media"), bean.getMsg_id()), new Done() {
            @Override
            public void onDone(File file) {
                // This runs on the download thread, because fetch passes false and so asks for
                // callbacks off the main thread.
                bean.setMedia_url(file.getAbsolutePath());
                CommonBeanDao.save(bean);
            }
        });
    }

    static boolean isRemote(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    static File folder(String name) {
        File dir = new File(AppHelper.getContext().getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    interface Done {
        void onDone(File file);
    }

    /** Downloads url into target on a background thread; done is told only on success. */
    void fetch(final String url, final File target, final Done done) {
        FileDownloader downloader = new FileDownloader(url, new FileDownloader.DownloadListener() {
            @Override
            public void onDownloadStart(int max) {
            }

            @Override
            public void onDownloadFailed(int errCode) {
                // A failure is only logged. done is not called, so the row keeps its remote URL
                // and a later downloadMedia call tries again.
                Logger.e("DownloadManager", "download failed " + errCode + " " + url);
            }

            @Override
            public void onDownloadSuccess(String filePath) {
                done.onDone(target);
            }
        }, false);
        downloader.setSavePath(target.getPath());
        downloader.start();
    }
}
