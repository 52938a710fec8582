/*
 * A centred dialog that shows a share link in text under its code area. The copy button puts the
 * link on the clipboard, shows a toast and then tells the listener. The close icon only dismisses.
 * The URL is fixed at construction; the views are set up in onCreate.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * Shares a link face to face (in://sharelink with chunnels "linkqrcode"): the code area and the
 * link under it, a button that copies the link (then tells the listener) and a close icon.
 */
public class QrCodeShareDialog extends Dialog {
    /**
     * May be null, in which case copying still works and nobody is told.
     */
    private final ClickListener listener;
    private final String url;

    public interface ClickListener {
        void onClick(Dialog dialog);
    }

    public QrCodeShareDialog(Context context, ClickListener listener, String url) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        // A null URL becomes an empty string, so the text view and the clipboard never receive
        // null.
        this.url = url == null ? "" : url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before the window width and the views below are touched.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qrcode_share);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dialog is 80% of the screen width, for example 864 px on a 1080 px screen.
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
        getWindow().setAttributes(lp);
        ((TextView) findViewById(R.id.tv_qrcode_url)).setText(url);
        findViewById(R.id.tv_qrcode_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows after copying, and the listener runs last; the dialog stays open
                // unless the listener closes it.
                ClipboardUtil.copy(getContext(), url);
                ToastUtil.showWithIcon("已复制", R.drawable.toast_success);
                if (listener != null) {
                    listener.onClick(QrCodeShareDialog.this);
                }
            }
        });
        // Closing does not notify the listener.
        findViewById(R.id.iv_qrcode_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
