package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * A dialog with a title, a message and one "确定" button, whose listener gets the dialog (and
 * dismisses it when it wants). It cannot be cancelled with the back key.
 */
public class TipDialog {

    public interface ButtonListener {
        void onClick(Dialog dialog);
    }

    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;

    public TipDialog(Context context, int style, String message, final ButtonListener listener) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_call_tip, null);
        titleView = (TextView) root.findViewById(R.id.call_tip_title);
        messageView = (TextView) root.findViewById(R.id.call_tip_message);
        messageView.setText(message);
        dialog = new Dialog(context, style);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        root.findViewById(R.id.call_tip_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    public TipDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public TipDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
