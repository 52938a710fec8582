/*
 * Dialog subclass whose Builder collects the message, button labels, listeners and cancelability;
 * create() then inflates dialog_custom with the CustomDialog style and wires everything at once.
 * show() builds, shows, then widens the window. A button with empty text is hidden, and the
 * divider shows only when both buttons have text.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * A centred message with up to two buttons (layout dialog_custom), built with a Builder; a tap on
 * a button closes the dialog and then calls its listener.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Cancelable by default; the same flag also decides whether an outside touch closes the
         * dialog.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Every create() makes a new dialog, so one Builder can produce several separate dialogs
         * with the same settings.
         */
        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            dialog.setContentView(R.layout.dialog_custom);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            ((TextView) dialog.findViewById(R.id.tv_dialog_message)).setText(message);
            bindButton(dialog, (TextView) dialog.findViewById(R.id.tv_dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) dialog.findViewById(R.id.tv_dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // With only one button the divider would sit beside nothing, so it is hidden whenever
            // either label is empty.
            if (StringUtils.isEmpty(positiveText) || StringUtils.isEmpty(negativeText)) {
                dialog.findViewById(R.id.v_dialog_divider).setVisibility(View.GONE);
            }
            return dialog;
        }

        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            // The width is set after show(), on the showing window's attributes. On a
            // 1080-pixel-wide screen it becomes 864 pixels; the height stays as the layout gives
            // it.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }

        private static void bindButton(final CustomDialog dialog, TextView button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            // No label means no button: it is hidden and gets no click handler, so its listener is
            // never called.
            if (StringUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener, so the listener runs with the dialog
                    // already closed; which tells it BUTTON_POSITIVE or BUTTON_NEGATIVE.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
