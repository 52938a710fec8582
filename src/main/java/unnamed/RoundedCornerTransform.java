/*
 * A Glide bitmap transformation that redraws each loaded bitmap with rounded corners of a fixed
 * radius (10 by default) at the bitmap's own size.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCornerTransform extends BitmapTransformation {
    private float radius;

    public RoundedCornerTransform(Context context) {
        super(context);
        this.radius = 10.0F;
    }

    public RoundedCornerTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    /**
     * outWidth and outHeight are not passed on, so the result keeps the dimensions of the incoming
     * bitmap.
     */
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return this.roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        Bitmap output;
        if(bitmap == null) {
            output = null;
        } else {
            // A pooled bitmap of the same size and config is reused when one is available;
            // otherwise a new one is allocated.
            output = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if(output == null) {
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            // The CLAMP shader maps source pixels one to one onto the canvas, so drawRoundRect
            // copies the image clipped to rounded corners, and anti-aliasing smooths the corner
            // edges.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0.0F, 0.0F, (float)bitmap.getWidth(), (float)bitmap.getHeight());
            canvas.drawRoundRect(rectF, this.radius, this.radius, paint);
        }

        return output;
    }

    /**
     * The radius is part of the id, so radius 10 gives the class name followed by "10.0", and
     * results with different radii are cached apart.
     */
    public String getId() {
        return this.getClass().getName() + this.radius;
    }
}
