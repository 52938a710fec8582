// Stand-in for AndroidPicker (outside code, not available here): a plain picker dialog, a "确定" bar over a WheelView of items, with the look setters the app applies.
package cn.qqtheme.framework.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import java.util.List;

/**
 * Builds a vertical layout of a "确定" bar, a divider and a WheelView that fills the remaining
 * height. Each colour setter stores its value and reapplies all colours through applyColors.
 * Gravity and size are applied to the window when they are set and again after show(). Tapping the
 * confirm bar only dismisses the dialog and passes no selection anywhere.
 */
public class WheelPicker extends Dialog {
    private final WheelView wheelView;
    private final TextView confirmView;
    private final android.view.View dividerView;
    private final LinearLayout content;
    private int textColor = Color.GRAY;
    private int highlightTextColor = Color.BLACK;
    private int accentColor = Color.BLACK;
    private int pressedColor = Color.DKGRAY;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity = Gravity.BOTTOM;

    public WheelPicker(Context context, List<String> items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        confirmView = new TextView(context);
        confirmView.setText("确定");
        confirmView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        confirmView.setPadding(24, 16, 24, 16);
        dividerView = new android.view.View(context);
        dividerView.setBackgroundColor(Color.LTGRAY);
        wheelView = new WheelView(context);
        wheelView.setItems(items);
        confirmView.setOnClickListener(v -> dismiss());
        content.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(dividerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        content.addView(wheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(content);
        applyColors();
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        wheelView.setDividerConfig(config);
    }

    /** Colour of the confirm text. */
    public void setAccentColor(int color) {
        accentColor = color;
        applyColors();
    }

    /** Colour of the confirm text while pressed. */
    public void setPressedHighlightColor(int color) {
        pressedColor = color;
        applyColors();
    }

    public void setTextColor(int color) {
        textColor = color;
        applyColors();
    }

    public void setHighlightTextColor(int color) {
        highlightTextColor = color;
        applyColors();
    }

    /** Colour of the line under the confirm bar. */
    public void setDividerColor(int color) {
        dividerView.setBackgroundColor(color);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyWindow();
    }

    public void setPadding(int padding) {
        content.setPadding(padding, padding, padding, padding);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        applyWindow();
    }

    private void applyColors() {
        confirmView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressedColor, accentColor}));
        wheelView.setTextColor(textColor, highlightTextColor);
    }

    private void applyWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(width, height);
        }
    }

    @Override
    public void show() {
        super.show();
        applyWindow();
    }
}
