package com.mm.michat.common.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of MichatBaseActivity: a left image, a centred title and a right image.
 * A tap on the left image calls left_1_click, a tap on the right image right_1_click.
 */
public class TitleBarView extends RelativeLayout {

    public interface TitleBarCall {
        void left_1_click(boolean isLongClick);

        void right_1_click();
    }

    private final ImageView leftImage;
    private final TextView centerText;
    private final ImageView rightImage;
    private TitleBarCall call;

    public TitleBarView(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

        leftImage = new ImageView(context);
        leftImage.setPadding(height / 4, height / 4, height / 4, height / 4);
        LayoutParams left = new LayoutParams(height, height);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftImage, left);

        centerText = new TextView(context);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerText.setGravity(Gravity.CENTER);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(centerText, center);

        rightImage = new ImageView(context);
        rightImage.setPadding(height / 4, height / 4, height / 4, height / 4);
        LayoutParams right = new LayoutParams(height, height);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightImage, right);
        // the right image is there only once a screen sets one
        rightImage.setVisibility(GONE);

        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (call != null) {
                    call.left_1_click(false);
                }
            }
        });
        leftImage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (call != null) {
                    call.left_1_click(true);
                }
                return true;
            }
        });
        rightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (call != null) {
                    call.right_1_click();
                }
            }
        });
    }

    public void setLeftImage(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImage(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    public void setCenterText(String text, int colorRes) {
        centerText.setText(text);
        centerText.setTextColor(getResources().getColor(colorRes));
    }

    public void setTitleBarBackColor(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    public void setTitleBarCall(TitleBarCall call) {
        this.call = call;
    }
}
