/*
 * Robolectric tests with native graphics that render RoundImageView, CircleImageView and
 * RoundedCornerTransform into 100x100 bitmaps and read single pixels. A red pixel means the image
 * was drawn there, and alpha 0 means the shape cut it away. Each test picks points the shape
 * keeps, near the middle or the middle of an edge, and points near a corner that it cuts.
 */
package com.mm.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.RoundedCornerTransform;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundImageViewTest {

    /** Lays out and draws the view at 100x100, with a red bitmap unless it has a drawable. */
    private Bitmap render(RoundImageView view) {
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // A drawable set by the test is kept; only a view without one gets the red bitmap, so
        // every assertion compares against Color.RED.
        if (view.getDrawable() == null) {
            view.setImageBitmap(source);
        }
        // Exact 100x100 measure specs and layout give the view the size of the output bitmap, so
        // view and bitmap pixel coordinates match.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }

    @Test
    public void circleClipsTheCornersAndKeepsTheMiddle() {
        RoundImageView view = new RoundImageView(RuntimeEnvironment.getApplication());
        view.setRadiusType(RoundImageView.TYPE_CIRCLE);
        Bitmap out = render(view);
        assertEquals(Color.RED, out.getPixel(50, 50));
        // A circle of radius 50 centred at (50,50) leaves (2,2) about 67.9 from the centre,
        // outside it; (97,97) is the mirror point.
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
        assertEquals(0, Color.alpha(out.getPixel(97, 97)));
    }

    @Test
    public void roundRectKeepsTheEdgeMiddlesButNotTheCorners() {
        RoundImageView view = new RoundImageView(RuntimeEnvironment.getApplication());
        view.setRadiusType(RoundImageView.TYPE_ROUND_RECT).setCornerRadius(20);
        Bitmap out = render(view);
        assertEquals(Color.RED, out.getPixel(50, 5));
        assertEquals(Color.RED, out.getPixel(5, 50));
        // A radius of 20 puts the top-left arc's centre at (20,20); (1,1) is about 26.9 from it
        // and is cut, while (50,5) and (5,50) lie on straight edges.
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
    }

    @Test
    public void circleImageViewIsAlwaysACircle() {
        Bitmap out = render(new CircleImageView(RuntimeEnvironment.getApplication()));
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
    }

    // U6: no border unless a width is given (a width of 0 would stroke a hairline)
    @Test
    public void borderShowsOnlyWithAWidth() {
        RoundImageView view = new RoundImageView(RuntimeEnvironment.getApplication());
        view.setRadiusType(RoundImageView.TYPE_ROUND_RECT).setCornerRadius(0);
        // With radius 0 the top row is image; after a border of width 2 the same pixel must be
        // blue.
        assertEquals(Color.RED, render(view).getPixel(50, 0));
        view.setBorderWidth(2).setBorderColor(Color.BLUE);
        assertEquals(Color.BLUE, render(view).getPixel(50, 0));
    }

    // U6: a circle turned into a rounded rect of the same size draws the rect
    @Test
    public void shapeChangesWithoutANewSize() {
        RoundImageView view = new RoundImageView(RuntimeEnvironment.getApplication());
        view.setRadiusType(RoundImageView.TYPE_CIRCLE);
        render(view);
        view.setRadiusType(RoundImageView.TYPE_ROUND_RECT).setCornerRadius(10);
        Bitmap out = render(view);
        assertEquals(Color.RED, out.getPixel(5, 50));
        // (0,0) is about 14.1 from the radius-10 arc's centre at (10,10), so it must be cut.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
    }

    // U6: a drawable with no size of its own (a colour) fills the shape
    @Test
    public void colourDrawableFillsTheShape() {
        RoundImageView view = new RoundImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap out = render(view);
        assertEquals(Color.RED, out.getPixel(50, 50));
        // No shape is set here, so the cut corner comes from the view's default shape.
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
    }

    // U6: RoundedCornerTransform
    @Test
    public void roundedCornerTransformClearsThePooledBitmapAndKeysByRadius() {
        // 1 << 20 bytes is 1 MiB, enough for the 40,000-byte green bitmap (100*100*4) to sit in
        // the pool, where the transform can take it for its output.
        LruBitmapPool pool = new LruBitmapPool(1 << 20);
        Bitmap old = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        old.eraseColor(Color.GREEN);
        pool.put(old);
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        RoundedCornerTransform transform = new RoundedCornerTransform(RuntimeEnvironment.getApplication(), 20);
        Bitmap out = transform.transform(BitmapResource.obtain(source, pool), 100, 100).get();
        assertEquals(100, out.getWidth());
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(Color.RED, out.getPixel(50, 0));
        // A pooled bitmap that was not cleared would leave green at (1,1) instead of alpha 0.
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
        // The id for radius 20 must differ from that of the one-argument constructor.
        assertNotEquals(transform.getId(), new RoundedCornerTransform(RuntimeEnvironment.getApplication()).getId());
    }
}
