package com.mm.framework.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundImageViewTest {

    private Bitmap render(RoundImageView view) {
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        view.setImageBitmap(source);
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
        assertEquals(0, Color.alpha(out.getPixel(1, 1)));
    }

    @Test
    public void circleImageViewIsAlwaysACircle() {
        Bitmap out = render(new CircleImageView(RuntimeEnvironment.getApplication()));
        assertEquals(Color.RED, out.getPixel(50, 50));
        assertEquals(0, Color.alpha(out.getPixel(2, 2)));
    }
}
