/*
 * Glide transformation that shrinks the source by the sampling factor, then blurs the small bitmap
 * in place with three rounds of horizontal and vertical box passes. The result keeps the reduced
 * size. getId puts radius and sampling into the cache key, so copies blurred differently are
 * cached apart.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that blurs a picture (the call screens' background head photo): scaled
 * down by sampling, then a box blur of radius pixels, three passes.
 */
public class BlurFilter extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurFilter(Context context, int radius, int sampling) {
        super(context);
        // Both values are clamped to at least 1, so the size division never divides by zero and
        // the blur window always reaches past the pixel itself.
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // E.g. a 300x200 picture with sampling 4 gives a 75x50 bitmap; max(1, ...) keeps a tiny
        // picture from giving a zero size.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        // Reuses a pooled bitmap of this size and config when one is available, else allocates
        // one.
        Bitmap small = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (small == null) {
            small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(small);
        // Scaling the canvas draws the whole picture into the small bitmap; the filter flag
        // smooths the reduction.
        canvas.scale(1.0F / sampling, 1.0F / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each round runs horizontal then vertical, and every pass reads the result of the pass
        // before it.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, true);
            boxBlur(pixels, width, height, false);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return small;
    }

    /** One box blur pass along the rows (horizontal) or the columns. */
    private void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Each result goes to a per-line buffer and is copied back only after the whole line is
        // done, so every average in a pass uses that pass's input values.
        int[] out = new int[length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts the pixels actually summed, so
                // an edge pixel with radius 2 averages 3 pixels instead of 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = pixels[horizontal ? line * width + k : k * width + line];
                    // The unsigned shift keeps alpha in 0-255. Channels are summed separately and
                    // averaged with integer division; e.g. red values 10, 20, 31 give 61 / 3 = 20.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                out[i] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
            for (int i = 0; i < length; i++) {
                pixels[horizontal ? line * width + i : i * width + line] = out[i];
            }
        }
    }

    @Override
    public String getId() {
        return "BlurFilter(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
