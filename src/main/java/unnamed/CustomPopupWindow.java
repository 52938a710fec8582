/*
 * Wraps an Android PopupWindow. The Builder collects settings; create() detaches the content view
 * from any old parent and builds the wrapper. show() places the popup and dims the host activity,
 * and the dismiss listener set in the constructor undoes the dimming before the caller's listener
 * runs. Dimming works through the activity window's alpha and does nothing when the context is not
 * an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup over an activity, built with Builder: content, size (wrap content unless set), focus,
 * and the alpha the activity's window dims to while the popup shows. A touch outside closes it.
 */
public class CustomPopupWindow {
    private final Context context;
    private final PopupWindow popup;
    private final float alpha;

    private CustomPopupWindow(Builder builder) {
        context = builder.context;
        alpha = builder.alpha;
        popup = new PopupWindow(builder.contentView, builder.width, builder.height, builder.focusable);
        // A transparent background together with outside-touchable is what lets a tap outside
        // close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        final PopupWindow.OnDismissListener listener = builder.onDismissListener;
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Brightness is restored first, whether dismiss() or an outside touch closed the
                // popup; then the caller's listener runs.
                dimWindow(1.0F);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable = true;
        private float alpha = 1.0F;
        private PopupWindow.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        /** 0 to 1: how bright the activity stays behind the popup. */
        public Builder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public CustomPopupWindow create() {
            // A view can have only one parent, so one still attached from an earlier popup is
            // removed first. contentView must be set before create().
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return new CustomPopupWindow(this);
        }
    }

    /** Shows the popup in the window of anchor, placed by gravity and offsets. */
    public CustomPopupWindow show(View anchor, int gravity, int x, int y) {
        popup.showAtLocation(anchor, gravity, x, y);
        // Dimming follows showing. With alpha 0.5 the activity's window stays at half opacity
        // until dismissal resets it to 1.0; the default 1.0 leaves it unchanged.
        dimWindow(alpha);
        return this;
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    private void dimWindow(float value) {
        // Only an Activity has a window to dim; any other context skips this silently.
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.alpha = value;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
