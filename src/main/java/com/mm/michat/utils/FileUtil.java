/*
 * Names the app's cache folders on external storage, creates them when missing, turns files into
 * URIs that other apps can open and writes bitmaps into the image folder as JPEGs. initDirs and
 * saveBitmap each create missing folders, so saveBitmap does not depend on initDirs having run
 * first.
 */
package com.mm.michat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's cache folders on external storage and file helpers. Files handed to other apps (the
 * camera) go through the app's FileProvider, authority "<package>.fileprovider".
 */
public class FileUtil {
    /**
     * Built once when the class loads; each folder constant ends in a slash so a file name can be
     * appended directly.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.mm.michat/cache/";
    public static final String VIDEO_CACHE_DIR = ROOT_DIR + "video/";
    public static final String AUDIO_CACHE_DIR = ROOT_DIR + "audio/";
    public static final String IMAGE_CACHE_DIR = ROOT_DIR + "image/";

    /** Makes the cache folders that are missing. */
    public static void initDirs() {
        // mkdirs also creates missing parents, so ROOT_DIR appears with the first folder; its
        // result is not checked here.
        for (String dir : new String[]{VIDEO_CACHE_DIR, AUDIO_CACHE_DIR, IMAGE_CACHE_DIR}) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static File getFile(String path) {
        return new File(path);
    }

    /** Saves the bitmap as IMAGE_CACHE_DIR/<name>.jpg; the file's path, or null when it could not be written. */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File dir = new File(IMAGE_CACHE_DIR);
        // Returns null only when the folder is absent and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A file with the same name is overwritten.
        File file = new File(dir, name + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 of 100; a failed compress can leave a partial file, which is deleted so
            // no broken JPEG is left behind.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                file.delete();
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            // Runs on success and on both failure paths; a close error is ignored because the
            // result is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
