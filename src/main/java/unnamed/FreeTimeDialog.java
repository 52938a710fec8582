/*
 * A themed dialog built from a fixed layout. The constructor wires the confirm button, and
 * setMessage fills in the text and returns the dialog for chaining.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * Tells a viewer the free video chat minutes he has; its button hands the dialog to the listener
 * (or closes it when there is none).
 */
public class FreeTimeDialog extends Dialog {
    private TextView txtMessage;

    public FreeTimeDialog(Context context, int themeResId, final OnClickListener listener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_live_free_time);
        txtMessage = (TextView) findViewById(R.id.txt_dialog_message);
        // With a listener, the dialog stays open until the listener dismisses it. With a null
        // listener, a tap simply dismisses it.
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(FreeTimeDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public FreeTimeDialog setMessage(String message) {
        txtMessage.setText(message);
        return this;
    }

    public interface OnClickListener {
        /**
         * Receives the dialog itself, so the handler can dismiss it.
         */
        void onClick(Dialog dialog);
    }
}
