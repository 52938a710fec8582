/*
 * A centered confirmation dialog with a message, a commit button, a cancel button and an optional
 * hint checkbox. Callers set the texts and listeners through the setters before the dialog is
 * first shown, because onCreate reads them only once. The message defaults to a value stored under
 * "demandpho" in the "sys_setting" preferences. The checkbox state is loaded from and saved back
 * to the same preferences under a configurable switch key. Saving happens only when the commit
 * button fires.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;

public class DemandPhoDialog extends Dialog {

    private String commitText;
    private String cancelText;
    private String hintText;
    /**
     * Read once at construction, so a later setMessage call replaces it only if it comes before
     * onCreate runs initData.
     */
    private String messageText = new SharedPrefs("sys_setting").getString("demandpho");

    private CommitListener commitListener;
    private CancelListener cancelListener;
    private HintListener hintListener;

    private TextView messageView;
    private RoundButton rbCommit;
    private RoundButton cancelButton;
    private CheckBox cbHint;

    /**
     * Starts as the stored value for switchKey. It changes only while a hint listener is set, and
     * it is written back to preferences on commit.
     */
    boolean hintChecked;

    /**
     * Preference key for both reading and saving the hint state. setSwitchKey must be called
     * before showing, or initData reads the default key.
     */
    String switchKey = "demandphoswitch";

    public DemandPhoDialog(@NonNull Context context) {
        super(context);
    }

    public DemandPhoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected DemandPhoDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is sized at 70% of the screen width in pixels, so a 1080-pixel display gives
        // 756; the height wraps the content. The second dimAmount assignment (0.6) is the one
        // applied.
        Window dialogWindow = getWindow();
        //获取window窗口的参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获取屏幕的尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置窗口背景颜色
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //设置灰色背景阴影
        lp.dimAmount = 0.2f;
        //宽度是屏幕的0.7倍
        lp.width = (int) (dm.widthPixels * 0.7);
        //设置窗口背景透明度
        lp.alpha = 1.0f;
        //设置窗口背景的阴影
        lp.dimAmount = 0.6f;
        //设置窗口高度包裹内容
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        //设置窗口重心
        lp.gravity = Gravity.CENTER;
        //将属性设置给窗口
        dialogWindow.setAttributes(lp);
        setContentView(R.layout.dialog_demandpho);
        setCanceledOnTouchOutside(false);
        // initView must come first because initData and bindListeners dereference the views it
        // looks up.
        initView();
        initData();
        bindListeners();
    }

    /**
     * A null text keeps the earlier text or the layout's own. The listener is always replaced, and
     * a null listener makes the button do nothing.
     */
    public void setCommitAction(String commitText, CommitListener commitListener) {
        if (commitText != null) {
            this.commitText = commitText;
        }
        this.commitListener = commitListener;
    }

    public void setCancelAction(String cancelText, CancelListener cancelListener) {
        if (cancelText != null) {
            this.cancelText = cancelText;
        }
        this.cancelListener = cancelListener;
    }

    public void setHintAction(String hint, HintListener hintListener) {
        if (hint != null) {
            this.hintText = hint;
        }
        this.hintListener = hintListener;
    }

    public void setMessage(String msg) {
        this.messageText = msg;
    }

    public void setSwitchKey(String key) {
        switchKey = key;
    }

    private void bindListeners() {
        rbCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a commit listener the click neither dismisses the dialog nor saves. With
                // one, the dialog is dismissed before the callback, and the hint state is
                // persisted after it.
                if (commitListener != null) {
                    dismiss();
                    commitListener.onCommit();
                    new SharedPrefs("sys_setting").put(switchKey, hintChecked);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a cancel listener the button is inert. The cancel path never writes the
                // hint state.
                if (cancelListener != null) {
                    dismiss();
                    cancelListener.onCancel();
                }
            }
        });
        cbHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the callback and the recorded state depend on a listener being present, so
                // without one, toggling the box has no effect on what commit saves.
                if (hintListener != null) {
                    hintListener.onHintChecked(isChecked);
                    hintChecked = isChecked;
                }
            }
        });
    }

    private void initData() {
        if (messageText != null) {
            messageView.setText(messageText);
        }
        // Unlike the null check on the message, an empty button text is ignored here and the
        // layout text stays.
        if (!StringUtils.isEmpty(commitText)) {
            rbCommit.setText(commitText);
        }
        if (!StringUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
        // An empty hint hides the checkbox with INVISIBLE, which keeps its space in the layout.
        if (!StringUtils.isEmpty(hintText)) {
            cbHint.setText(hintText);
            cbHint.setVisibility(View.VISIBLE);
        } else {
            cbHint.setVisibility(View.INVISIBLE);
        }
        hintChecked = new SharedPrefs("sys_setting").getBoolean(switchKey, false);
    }

    private void initView() {
        rbCommit = (RoundButton) this.findViewById(R.id.rb_commit);
        cancelButton = (RoundButton) this.findViewById(R.id.rc_cancle);
        cbHint = (CheckBox) this.findViewById(R.id.cb_hint);
        messageView = (TextView) this.findViewById(R.id.tv_demandpho);
    }

    public interface CommitListener {
        void onCommit();
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface HintListener {
        void onHintChecked(boolean checked);
    }
}
