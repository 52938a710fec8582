/*
 * A dialog for a paid video chat that shows the host's photo, nickname and price. Confirm and
 * cancel each pass the dialog to the listener, which decides whether to close it. Without a
 * listener, both buttons simply dismiss. All views are filled in the constructor.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mm.michat.R;

/**
 * Before a paid video chat with a waiting host: her head photo, nickname and price, with a confirm
 * and a cancel button that hand the dialog to the listener.
 */
public class PriceConfirmDialog extends Dialog {

    public PriceConfirmDialog(Context context, int themeResId, String nickname, String price, String imageUrl,
                              final OnDialogClickListener listener) {
        // themeResId sets the dialog's look; the content comes from the fixed layout below.
        super(context, themeResId);
        setContentView(R.layout.dialog_live_price_confirm);
        // Fetched before the text calls so both the Glide load and its fallback can use it.
        ImageView imgHead = (ImageView) findViewById(R.id.img_dialog_head);
        ((TextView) findViewById(R.id.txt_dialog_nickname)).setText(nickname);
        ((TextView) findViewById(R.id.txt_dialog_price)).setText(price);
        // If Glide throws for this context, the default head is set directly. While a load runs,
        // the placeholder shows the same default.
        try {
            Glide.with(context).load(imageUrl).placeholder(R.drawable.head_default).dontAnimate().into(imgHead);
        } catch (Exception e) {
            imgHead.setImageResource(R.drawable.head_default);
        }
        // With a listener, confirm does not dismiss. onConfirm receives the dialog and must close
        // it if that is wanted.
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(PriceConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // Cancel follows the same rule: the listener closes the dialog, or it closes itself when
        // there is no listener.
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(PriceConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Both methods receive this dialog, so the handler can dismiss it or keep it open.
     */
    public interface OnDialogClickListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
