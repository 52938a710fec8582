/*
 * Dialog subclass over the dialog_live_confirm layout. init() sets the content view, fills in the
 * message given to the constructor, keeps the title and button views in fields, and routes both
 * buttons through choose(). When there is a listener, closing the dialog is left to it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * A question with a cancel and a confirm button; either hands the dialog and the choice (true for
 * confirm) to the listener. init() builds the views; the setters after it style and label them.
 */
public class ConfirmDialog extends Dialog {
    private final String message;
    /**
     * This class's own OnClickListener, which shadows the one Dialog inherits from
     * DialogInterface.
     */
    private final OnClickListener listener;
    /**
     * Null until init() finds it in the layout.
     */
    private TextView txtTitle;
    private TextView btnCancel;
    private TextView btnConfirm;

    public ConfirmDialog(Context context, int themeResId, String message, OnClickListener listener) {
        super(context, themeResId);
        this.message = message;
        this.listener = listener;
    }

    public ConfirmDialog init() {
        setContentView(R.layout.dialog_live_confirm);
        txtTitle = (TextView) findViewById(R.id.txt_dialog_title);
        ((TextView) findViewById(R.id.txt_dialog_message)).setText(message);
        btnCancel = (TextView) findViewById(R.id.btn_dialog_cancel);
        btnConfirm = (TextView) findViewById(R.id.btn_dialog_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        return this;
    }

    /**
     * With a listener, the dialog stays open until the listener dismisses it. With none, either
     * button just closes it and the choice is dropped.
     */
    private void choose(boolean confirm) {
        if (listener != null) {
            listener.onClick(this, confirm);
        } else {
            dismiss();
        }
    }

    public ConfirmDialog setTitle(String title) {
        txtTitle.setText(title);
        // An empty title hides the title view.
        txtTitle.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** color as "#rrggbb". */
    public ConfirmDialog setCancelColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        btnCancel.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * Takes the same colour format as setCancelColor.
     */
    public ConfirmDialog setConfirmColor(String color) {
        btnConfirm.setTextColor(Color.parseColor(color));
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        btnCancel.setText(text);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        btnConfirm.setText(text);
        return this;
    }

    public interface OnClickListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
