/*
 * A builder-style compressor: with takes a file, the setters tune limits, and launch runs compress
 * on a new thread and reports back on the main thread. compress reads the bounds and picks a
 * power-of-two sample size that fits the limits. It then encodes JPEG, lowers quality for maxSize
 * and writes the bytes under cache/compress.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses one picture to a JPEG in the app's cache folder, off the main thread. The level sets
 * the longest side and quality: 1 keeps the size (quality 85), 2 at most 1600 px (75), 3 at most
 * 1280 px (60). maxWidth, maxHeight (px) and maxSize (KB) narrow it further when above 0.
 */
public class ImageCompressor {
    private final Context context;
    private final File source;
    /**
     * Default level 3; any level other than 2 or 3 behaves as level 1.
     */
    private int level = 3;
    private int maxWidth;
    private int maxHeight;
    private int maxSize;

    private ImageCompressor(Context context, File source) {
        // Keeps only the application context, so the worker thread doesn't hold an activity.
        this.context = context.getApplicationContext();
        this.source = source;
    }

    public static ImageCompressor with(Context context, File source) {
        return new ImageCompressor(context, source);
    }

    public ImageCompressor setCompressLevel(int level) {
        this.level = level;
        return this;
    }

    public ImageCompressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ImageCompressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ImageCompressor setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public void launch(final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // onStart runs on the calling thread before work starts; onSuccess and onError always come
        // later on the main looper.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "imagecompressor").start();
    }

    private File compress() throws IOException {
        if (source == null || !source.exists() || source.length() == 0) {
            throw new IOException("no picture at " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only width and height, no pixels.
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + source);
        }
        int longest = level == 3 ? 1280 : level == 2 ? 1600 : Integer.MAX_VALUE;
        int quality = level == 3 ? 60 : level == 2 ? 75 : 85;
        // maxWidth and maxHeight only lower the level's limit, never raise it.
        int limitWidth = maxWidth > 0 ? Math.min(maxWidth, longest) : longest;
        int limitHeight = maxHeight > 0 ? Math.min(maxHeight, longest) : longest;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit; e.g. 4000x3000 at level 3 goes 1, 2, 4 and
        // decodes near 1000x750.
        while (bounds.outWidth / options.inSampleSize > limitWidth || bounds.outHeight / options.inSampleSize > limitHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // maxSize in KB: lower the quality step by step until it fits.
        while (maxSize > 0 && bytes.size() / 1024 > maxSize && quality > 10) {
            // Stops at quality 10 even if still too large; e.g. from 60 the steps are 50, 40, 30,
            // 20, 10. The KB count rounds down, so 1023 bytes counts as 0.
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // Recycled once the bytes are final, before any file work that could throw.
        bitmap.recycle();

        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // The millisecond prefix keeps names apart and the old extension is dropped; e.g.
        // photo.png becomes <millis>_photo.jpg.
        File out = new File(dir, System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.\\w+$", "") + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bytes.writeTo(stream);
        } finally {
            // Closes the file even when writeTo throws.
            stream.close();
        }
        return out;
    }
}
