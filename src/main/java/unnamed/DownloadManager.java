package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches the files of received messages into the app's cache. */
public class DownloadManager {
    private static DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();

    /** The one instance. */
    public static synchronized DownloadManager a() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Fetches the stored message's voice or video (its media URL); the row then names the local file. */
    public void T(final CommonBean bean) {
        final String url = bean.getMedia_url();
        if (!isRemote(url)) {
            return;
        }
        fetch(url, new File(folder("media"), bean.getMsg_id()), new Done() {
            @Override
            public void onDone(File file) {
                bean.cL(file.getAbsolutePath());
                CommonBeanDao.a(bean);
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
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File part = new File(target.getPath() + ".part");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        Logger.e("DownloadManager", "download failed " + response.code() + " " + url);
                        return;
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    if (part.renameTo(target)) {
                        done.onDone(target);
                    }
                } catch (IOException | RuntimeException e) {
                    part.delete();
                    Logger.e("DownloadManager", "download failed " + url + " " + e.getMessage());
                }
            }
        });
    }
}
