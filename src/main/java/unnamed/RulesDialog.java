/*
 * Dialog that shows a titled, scrollable rules text with a single confirm button. The constructor
 * inflates the layout and wires the button, and setTitle returns the dialog so calls can be
 * chained.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * Shows a rules text under a title, scrollable, with one "我知道了" button that hands the dialog to
 * the listener (or closes it when there is none).
 */
public class RulesDialog extends Dialog {
    private TextView txtTitle;

    /**
     * Empty rules text is replaced by a fixed fallback text; this includes null and the literal
     * "null", as StringUtils.isEmpty counts them.
     */
    public RulesDialog(Context context, int themeResId, String rules, final OnClickListener listener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_live_rules);
        txtTitle = (TextView) findViewById(R.id.txt_dialog_title);
        TextView txtRules = (TextView) findViewById(R.id.txt_dialog_message);
        txtRules.setText(StringUtils.isEmpty(rules) ? "暂无规则说明" : rules);
        findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is given, the dialog stays open and closing it is the listener's
                // job, through the Dialog it receives.
                if (listener != null) {
                    listener.onClick(RulesDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Works only after the constructor has run, because txtTitle is looked up there.
     */
    public RulesDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public interface OnClickListener {
        void onClick(Dialog dialog);
    }
}
