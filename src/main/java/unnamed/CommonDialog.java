/*
 * Wraps an Android Dialog around the dialog_call_common layout and offers chainable setters for
 * its title, message and two text-view buttons. The usual order is constructor, create(), setters,
 * then show(). create() hides the title and both buttons, so calling it after a setter hides what
 * that setter showed. Every button click goes through bind().
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * A centred dialog with a title, a message and one or two buttons. A button runs its listener,
 * then the dialog closes.
 */
public class CommonDialog {
    /**
     * The views are looked up once in the constructor and kept; every setter writes to them
     * directly.
     */
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private final TextView negativeView;

    public CommonDialog(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_call_common, null);
        titleView = (TextView) root.findViewById(R.id.call_dialog_title);
        messageView = (TextView) root.findViewById(R.id.call_dialog_message);
        positiveView = (TextView) root.findViewById(R.id.call_dialog_positive);
        negativeView = (TextView) root.findViewById(R.id.call_dialog_negative);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(root);
        // Starts non-cancellable, so back and outside touches do not close it until
        // setCancelable(true) is called.
        dialog.setCancelable(false);
    }

    /** Starts with the title and message empty and no buttons shown. */
    public CommonDialog create() {
        titleView.setVisibility(View.GONE);
        positiveView.setVisibility(View.GONE);
        negativeView.setVisibility(View.GONE);
        return this;
    }

    public CommonDialog setTitle(String title) {
        titleView.setText(title);
        // An empty title hides the title view instead of leaving a blank line.
        titleView.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public CommonDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(positiveView, text, listener);
        return this;
    }

    public CommonDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(negativeView, text, listener);
        return this;
    }

    public CommonDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // Outside-touch cancelling follows the same flag, so one call turns both on or off
        // together.
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Each call replaces the earlier click listener, so setting a button twice keeps only the
        // last listener. A null listener still gives a button that just closes the dialog.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
