/*
 * Each instance performs one download. setSavePath must be called before start, which runs
 * download on a new thread named "filedownloader". download streams the HTTP body into the temp
 * file and swaps it in for the save path. It reports start, failure or success through deliver,
 * which either posts to the main-looper Handler or calls the listener inline.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into the save path on its own thread. The data goes to "<path>.tmp" first and
 * is renamed when complete, so the save path never holds a partial file. With callbackOnMain the
 * listener is called on the main thread, else on the download thread. onDownloadFailed gets the
 * HTTP status, or -1 when the server could not be reached or the file not written.
 */
public class FileDownloader {

    public interface DownloadListener {
        /** max: the length the server announced, -1 when unknown. */
        void onDownloadStart(int max);

        void onDownloadFailed(int errCode);

        void onDownloadSuccess(String filePath);
    }

    private final String url;
    private final DownloadListener listener;
    private final boolean callbackOnMain;
    /**
     * This Handler is bound to the main looper, so building it needs no looper on the current
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private String savePath;

    public FileDownloader(String url, DownloadListener listener, boolean callbackOnMain) {
        this.url = url;
        this.listener = listener;
        this.callbackOnMain = callbackOnMain;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "filedownloader").start();
    }

    private void download() {
        File target = new File(savePath);
        File temp = new File(savePath + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect timeout is 15 s and the read timeout 30 s. A timeout raises an
            // IOException, which ends in failed(-1).
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any status below 400 counts as success, and its body is downloaded.
            if (code >= 400) {
                failed(code);
                return;
            }
            // This is -1 when the server sends no Content-Length, and it is passed on as is.
            final int length = connection.getContentLength();
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadStart(length);
                }
            });
            // The parent folder is created here, so callers may pass a path inside a folder that
            // does not exist yet.
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                // The body is copied in 8 KB chunks until read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed even when a read or write fails; the catch below then
                // deletes the partial temp file.
                out.close();
                in.close();
            }
            // The old file is deleted before the rename, so renameTo does not run against an
            // existing target.
            if (target.exists()) {
                target.delete();
            }
            // A failed rename is reported as -1, like a write failure, and the downloaded data is
            // discarded.
            if (!temp.renameTo(target)) {
                temp.delete();
                failed(-1);
                return;
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadSuccess(savePath);
                }
            });
        } catch (IOException | RuntimeException e) {
            // Unchecked exceptions are caught as well, so any failure inside the try ends in
            // failed(-1) rather than ending the thread by an exception.
            temp.delete();
            failed(-1);
        } finally {
            if (connection != null) {
                // This runs on every path, including the early return after failed(code).
                connection.disconnect();
            }
        }
    }

    private void failed(final int code) {
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(code);
            }
        });
    }

    private void deliver(Runnable callback) {
        if (callbackOnMain) {
            // Posted callbacks run later on the main thread, possibly after the download thread
            // has finished.
            main.post(callback);
        } else {
            // Inline callbacks run on the download thread, so a listener must not touch views
            // here.
            callback.run();
        }
    }
}
