/*
 * An ImageView that paints its drawable through a bitmap shader shaped as a circle, a rounded
 * rectangle or an oval, with an optional stroked border on top. The constructor reads shape,
 * border and radii from XML attributes. For circles onMeasure squares the view and derives the
 * radius, and for rectangles and ovals onSizeChanged derives the bounds; both are inset by half
 * the border width. Each onDraw rebuilds the shader with a centre-crop matrix and then fills and
 * strokes the shape. The setters take dp values, store them in px and ask for a new layout or
 * redraw, returning this so calls can be chained.
 */
package com.mm.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.mm.framework.R;

/**
 * 圆形/圆角矩形/椭圆ImageView
 */
public class RoundImageView extends ImageView {

    /**
     * 圆形
     */
    public static final int TYPE_CIRCLE = 0;

    /**
     * 带圆角的任意大小矩形
     */
    public static final int TYPE_ROUND_RECT = 1;

    /**
     * 椭圆
     */
    public static final int TYPE_OVAL = 2;

    private Paint fillPaint;
    private Paint borderPaint;
    /**
     * Replaced with a new shader on every draw; mMatrix is reset and reused to scale and centre
     * the bitmap within it.
     */
    private BitmapShader shader;
    private Matrix mMatrix;

    private int type;
    private int borderColor;//边框颜色
    private float borderWidth;//边框宽度
    private float cornerRadius;//圆角半径
    private float leftTopCornerRadius;//左上角圆形半径
    private float leftBottomCornerRadius;//左下角圆形半径
    private float rightTopCornerRadius;//右上角圆形半径
    private float rightBottomCornerRadius;//右下角圆形半径
    private float circleRadius;//圆形半径
    /**
     * Side of the square view, set only in onMeasure when the type is TYPE_CIRCLE; the circle
     * branch of updateShader scales to it.
     */
    private int mWidth;
    /**
     * Stroke-inset drawing area for rect and oval, null until onSizeChanged or a setter builds it
     * for those types.
     */
    private RectF bounds;
    private Path roundRectPath;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
        // With no radiusType attribute the view is an oval, and a default 10dp uniform corner
        // radius applies to rounded rects.
        type = array.getInt(R.styleable.RoundImageView_radiusType, TYPE_OVAL);
        borderColor = array.getColor(R.styleable.RoundImageView_borderColor, 0xFFFFFFFF);
        borderWidth = array.getDimension(R.styleable.RoundImageView_borderWidth, 0);
        cornerRadius = array.getDimension(R.styleable.RoundImageView_cornerRadius, dp2px(10));
        leftTopCornerRadius = array.getDimension(R.styleable.RoundImageView_leftTopCornerRadius, 0);
        leftBottomCornerRadius = array.getDimension(R.styleable.RoundImageView_leftBottomCornerRadius, 0);
        rightTopCornerRadius = array.getDimension(R.styleable.RoundImageView_rightTopCornerRadius, 0);
        rightBottomCornerRadius = array.getDimension(R.styleable.RoundImageView_rightBottomCornerRadius, 0);
        array.recycle();
        init();
    }

    private void init() {
        roundRectPath = new Path();
        mMatrix = new Matrix();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // The spec sizes are taken whatever the measure mode, so the circle fits the smaller
            // side: a 200x150 spec gives a 150x150 view, and with a 4px border the radius is 75 -
            // 2 = 73, centred at 73 + 2 = 75.
            mWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            circleRadius = mWidth / 2 - borderWidth / 2;
            setMeasuredDimension(mWidth, mWidth);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (type == TYPE_ROUND_RECT || type == TYPE_OVAL) {
            // Half the stroke lies on each side of the outline, so insetting by half keeps it
            // inside the view: 200x100 with a 4px border gives (2, 2, 198, 98).
            bounds = new RectF(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // A stroke width of 0 draws a hairline, so no border is set to a transparent stroke.
        borderPaint.setAlpha(borderWidth > 0 ? Color.alpha(borderColor) : 0);
        // With no drawable nothing is drawn at all, border included.
        if (getDrawable() == null) {
            return;
        }
        updateShader();
        if (type == TYPE_ROUND_RECT) {
            buildRoundRectPath();
            canvas.drawPath(roundRectPath, fillPaint);
            canvas.drawPath(roundRectPath, borderPaint);
        } else if (type == TYPE_CIRCLE) {
            canvas.drawCircle(circleRadius + borderWidth / 2, circleRadius + borderWidth / 2, circleRadius, fillPaint);
            canvas.drawCircle(circleRadius + borderWidth / 2, circleRadius + borderWidth / 2, circleRadius, borderPaint);
        } else {
            canvas.drawOval(bounds, fillPaint);
            canvas.drawOval(bounds, borderPaint);
        }

    }

    /**
     * Rebuilt from bounds on each draw, so radius or border changes need only a redraw plus, for
     * the border, new bounds.
     */
    private void buildRoundRectPath() {
        roundRectPath.reset();
        // The four per-corner radii win as soon as any of them is non-zero, and then corners still
        // at 0 come out square; only when all are 0 does the uniform cornerRadius apply. The array
        // holds x/y pairs for top-left, top-right, bottom-right and bottom-left, clockwise.
        if ((leftTopCornerRadius == 0) && (leftBottomCornerRadius == 0) && (rightTopCornerRadius == 0) && (rightBottomCornerRadius == 0)) {
            roundRectPath.addRoundRect(bounds, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
        } else {
            roundRectPath.addRoundRect(bounds, new float[]{leftTopCornerRadius, leftTopCornerRadius, rightTopCornerRadius, rightTopCornerRadius, rightBottomCornerRadius, rightBottomCornerRadius, leftBottomCornerRadius, leftBottomCornerRadius}, Path.Direction.CW);
        }
    }

    private void updateShader() {

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //图片可能被压缩，计算缩放比
        //圆形显示，先把bitmap裁剪成正方形，再缩放到圆形
        float scale = 1.0f;
        mMatrix.reset();
        if (type == TYPE_CIRCLE) {
            // The scale makes the bitmap's shorter side match the view: a 400x200 bitmap in a
            // 100px view gets scale 0.5, becoming 200x100, so dx = 50 and dy = 0 and the middle
            // 100x100 shows.
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = mWidth * 1.0f / bSize;
            //平移,让图片是中间部分显示
            float dx = (bitmap.getWidth() * scale - mWidth) / 2;
            float dy = (bitmap.getHeight() * scale - mWidth) / 2;
            mMatrix.setTranslate(-dx, -dy);

        } else if (type == TYPE_ROUND_RECT || type == TYPE_OVAL) {
            // A bitmap exactly the view's size keeps scale 1 and an identity matrix.
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {

                float scaleX = getWidth() * 1.0f / bitmap.getWidth();
                float scaleY = getHeight() * 1.0f / bitmap.getHeight();
                // Taking the larger ratio covers the whole view: a 100x100 bitmap in a 200x100
                // view gets scale 2, becomes 200x200, and shifts up by dy = 50 so its vertical
                // centre shows.
                scale = Math.max(scaleX, scaleY);
                //平移图片，让图片居中显示
                float dx = (bitmap.getWidth() * scale - getWidth()) / 2;
                float dy = (bitmap.getHeight() * scale - getHeight()) / 2;
                mMatrix.setTranslate(-dx, -dy);
            }
        }
        //缩放图片
        mMatrix.preScale(scale, scale);
        shader.setLocalMatrix(mMatrix);
        shader.setLocalMatrix(mMatrix);
        fillPaint.setShader(shader);
    }

    /**
     * drawable转bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable hands over its own bitmap, with no new bitmap made.
        if (drawable instanceof BitmapDrawable) {
            Bitmap resultBitmap = ((BitmapDrawable) drawable).getBitmap();
            return resultBitmap;
        } else {
            // Drawables that are not bitmaps are rendered at their intrinsic size into a new
            // bitmap on every call. One with no size of its own (-1, e.g. a colour) takes the view's.
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    //设置方法
    public RoundImageView setRadiusType(int type) {

        // Unknown type values fall back to TYPE_OVAL.
        if (this.type != type) {
            this.type = type;
            if (this.type != TYPE_ROUND_RECT && this.type != TYPE_CIRCLE && this.type != TYPE_OVAL) {
                this.type = TYPE_OVAL;
            }
            // Changing to or from the circle type changes how onMeasure sizes the view.
            this.requestLayout();//形状改变导致宽高变化，所以紧接着调用measure方法
            // A new shape of the same size gets no onSizeChanged, so the rect/oval bounds are made now.
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }

        return this;
    }

    /**
     * The dp argument is converted to px and truncated before comparing, and only a changed value
     * triggers a redraw. This radius shows only while all four per-corner radii are 0.
     */
    public RoundImageView setCornerRadius(int cornerRadius) {
        int pxRadius = dp2px(cornerRadius);
        if (this.cornerRadius != pxRadius) {
            this.cornerRadius = pxRadius;
            invalidate();
        }
        return this;
    }

    /**
     * A non-zero value here switches the rounded rect to per-corner mode, leaving the other
     * corners at their own values; setting all four back to 0 restores the uniform radius. The
     * other three corner setters below behave the same way.
     */
    public RoundImageView setLeftTopCornerRadius(int leftTopCornerRadius) {
        int pxRadius = dp2px(leftTopCornerRadius);
        if (this.leftTopCornerRadius != pxRadius) {
            this.leftTopCornerRadius = pxRadius;
            invalidate();
        }
        return this;
    }

    public RoundImageView setRightTopCornerRadius(int rightTopCornerRadius) {
        int pxRadius = dp2px(rightTopCornerRadius);
        if (this.rightTopCornerRadius != pxRadius) {
            this.rightTopCornerRadius = pxRadius;
            invalidate();
        }
        return this;
    }

    public RoundImageView setLeftBottomCornerRadius(int leftBottomCornerRadius) {
        int pxRadius = dp2px(leftBottomCornerRadius);
        if (this.leftBottomCornerRadius != pxRadius) {
            this.leftBottomCornerRadius = pxRadius;
            invalidate();
        }
        return this;
    }

    public RoundImageView setRightBottomCornerRadius(int rightBottomCornerRadius) {
        int pxRadius = dp2px(rightBottomCornerRadius);
        if (this.rightBottomCornerRadius != pxRadius) {
            this.rightBottomCornerRadius = pxRadius;
            invalidate();
        }
        return this;
    }

    public RoundImageView setBorderWidth(int width) {
        int pxWidth = dp2px(width);
        if (this.borderWidth != pxWidth) {
            this.borderWidth = pxWidth;
            // The circle radius and the rect/oval bounds are inset by half the border, so both
            // are made again.
            this.requestLayout();
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
        return this;
    }

    public RoundImageView setBorderColor(int color) {
        // onDraw copies the colour into borderPaint on each pass, so a redraw is enough.
        if (this.borderColor != color) {
            this.borderColor = color;
            invalidate();
        }
        return this;
    }

    /**
     * dp转px
     */
    private int dp2px(int dpValue) {

        // The cast truncates toward zero: 10dp at density 1.5 gives 15px, and at 1.33 gives 13.3,
        // stored as 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }




}
