package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * A centred question with a confirm and a cancel button (layout dialog_custom): builder() makes
 * the dialog, the setters fill it, a tap on a button closes it and then calls its listener.
 */
public class ActionDialog {
    private final Context context;
    private Dialog dialog;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View divider;

    public ActionDialog(Context context) {
        this.context = context;
    }

    public ActionDialog builder() {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom);
        messageView = (TextView) dialog.findViewById(R.id.tv_dialog_message);
        positiveButton = (TextView) dialog.findViewById(R.id.tv_dialog_positive);
        negativeButton = (TextView) dialog.findViewById(R.id.tv_dialog_negative);
        divider = dialog.findViewById(R.id.v_dialog_divider);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        return this;
    }

    public ActionDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public ActionDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(positiveButton, text, listener);
        return this;
    }

    public ActionDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(negativeButton, text, listener);
        return this;
    }

    public ActionDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        if (positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
        }
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialog.getWindow().setAttributes(lp);
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
