package com.mm.michat.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mm.michat.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import unnamed.Logger;
import unnamed.RequestBuilder;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Downloads the file at the extra "url" (the new version of the app) into the app's
 * files/download folder, one request after the other, then hands a package to the installer.
 */
public class DownloadService2 extends IntentService {
    private static final String TAG = DownloadService2.class.getSimpleName();
    public static final String EXTRA_URL = "url";
    static final String APK_TYPE = "application/vnd.android.package-archive";

    public DownloadService2() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (StringUtils.isEmpty(url)) {
            return;
        }
        toast("开始下载更新");
        File file = download(url);
        if (file == null) {
            toast("下载失败，请稍后重试");
            return;
        }
        toast("下载完成");
        if (file.getName().endsWith(".apk")) {
            install(file);
        }
    }

    /** The downloaded file, or null when the download failed (a partial file is removed). */
    File download(String url) {
        File dir = new File(getFilesDir(), "download");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName(url));
        File part = new File(dir, file.getName() + ".part");
        Request request = new Request.Builder().url(url).build();
        try (Response response = RequestBuilder.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            if (file.exists()) {
                file.delete();
            }
            return part.renameTo(file) ? file : null;
        } catch (IOException | IllegalArgumentException e) {
            Logger.e(TAG, "download " + url + ": " + e.getMessage());
            part.delete();
            return null;
        }
    }

    /** The last path segment without the query, e.g. "http://h/app/michat_2.apk?v=2" gives "michat_2.apk". */
    static String fileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return StringUtils.isEmpty(name) ? "update.apk" : name;
    }

    void install(File file) {
        try {
            Uri uri = FileUtil.getUriForFile(this, file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, APK_TYPE);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } catch (RuntimeException e) {
            Logger.e(TAG, "install " + file + ": " + e.getMessage());
            toast("安装包已保存到 " + file.getAbsolutePath());
        }
    }

    private void toast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(getApplicationContext(), msg);
            }
        });
    }
}
