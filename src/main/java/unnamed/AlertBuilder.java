package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * A two-button alert: title, message, a positive and a negative button. A button closes the
 * alert, then runs its listener. init() builds it.
 */
public class AlertBuilder {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMessage;
    private TextView btnPositive;
    private TextView btnNegative;

    public AlertBuilder(Context context) {
        this.context = context;
    }

    public AlertBuilder init() {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_live_alert);
        txtTitle = (TextView) dialog.findViewById(R.id.txt_dialog_title);
        txtMessage = (TextView) dialog.findViewById(R.id.txt_dialog_message);
        btnPositive = (TextView) dialog.findViewById(R.id.btn_dialog_confirm);
        btnNegative = (TextView) dialog.findViewById(R.id.btn_dialog_cancel);
        btnPositive.setVisibility(View.GONE);
        btnNegative.setVisibility(View.GONE);
        return this;
    }

    public AlertBuilder setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public AlertBuilder setMessage(String message) {
        txtMessage.setText(message);
        return this;
    }

    public AlertBuilder setPositiveButton(String text, View.OnClickListener listener) {
        bind(btnPositive, text, listener);
        return this;
    }

    public AlertBuilder setNegativeButton(String text, View.OnClickListener listener) {
        bind(btnNegative, text, listener);
        return this;
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
