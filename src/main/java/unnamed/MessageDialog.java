/*
 * Non-cancelable dialog built from dialog_live_message: the constructor inflates the layout, sets
 * the message and wires the confirm button, and the chainable setters change title and message
 * later. With a listener, closing the dialog is the listener's job; the button does not dismiss it
 * on its own.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * A notice with a title, a message and one "确定" button; the button hands the dialog to the
 * listener (or closes it when there is none). Back does not close it.
 */
public class MessageDialog extends Dialog {
    private TextView txtTitle;
    private TextView txtMessage;

    public MessageDialog(Context context, int themeResId, String message, final OnClickListener listener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_live_message);
        // Also stops a touch outside the window from cancelling it.
        setCancelable(false);
        txtTitle = (TextView) findViewById(R.id.txt_dialog_title);
        txtMessage = (TextView) findViewById(R.id.txt_dialog_message);
        // The title keeps the text and visibility set in the layout until setTitle is called.
        txtMessage.setText(message);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the dialog itself and has to dismiss it to close it.
                if (listener != null) {
                    listener.onClick(MessageDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public MessageDialog setTitle(String title) {
        txtTitle.setText(title);
        // A null or empty title hides the view entirely, so it takes no space.
        txtTitle.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public MessageDialog setMessage(String message) {
        txtMessage.setText(message);
        return this;
    }

    public interface OnClickListener {
        void onClick(Dialog dialog);
    }
}
