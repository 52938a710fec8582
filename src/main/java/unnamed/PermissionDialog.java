/*
 * A centered dialog that shows an icon and a message, a primary and a secondary button, and a
 * close icon. Each control dismisses the dialog and then calls its listener. Texts, icon and
 * listeners must be set before the dialog is first shown, because onCreate applies them once
 * through initData. Tapping outside does not dismiss it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;

public class PermissionDialog extends Dialog {
    private String primaryText;
    private String secondaryText;

    private PrimaryListener primaryListener;
    private SecondaryListener secondaryListener;
    private CloseListener closeListener;

    private RoundButton openButton;
    private RoundButton howToButton;
    private TextView titleView;
    private ImageView iconView;
    private ImageView close;
    /**
     * Applied in initData only when non-null, so an unset message leaves the layout's text.
     */
    private String messageText;
    /**
     * Zero means no icon was given, and the layout's image is kept.
     */
    private int iconResId;

    public PermissionDialog(@NonNull Context context) {
        super(context);
    }

    public PermissionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PermissionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        //获取window窗口的参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //获取屏幕的尺寸
        DisplayMetrics dm = new DisplayMetrics();
        // Width is 60% of the screen width in pixels, for example 648 on a 1080-pixel display. The
        // later dimAmount of 0.6 is the value applied.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置窗口背景颜色
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //设置灰色背景阴影
        lp.dimAmount = 0.2f;
        //宽度是屏幕的0.6倍
        lp.width = (int) (dm.widthPixels * 0.6);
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
        setContentView(R.layout.dialog_permission);
        setCanceledOnTouchOutside(false);
        // Views must be found before initData and bindListeners use them.
        initView();
        initData();
        bindListeners();
    }

    public void setSecondaryAction(String secText, SecondaryListener listener) {
        if (secText != null) {
            this.secondaryText = secText;
        }
        this.secondaryListener = listener;
    }



    /**
     * A null text keeps the previous value. The listener is replaced even when null, which leaves
     * the button inert.
     */
    public void setPrimaryAction(String priText, PrimaryListener listener) {
        if (priText != null) {
            this.primaryText = priText;
        }
        this.primaryListener = listener;
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    private void bindListeners() {
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each control acts only when its listener is set. Otherwise a tap neither
                // dismisses nor notifies. The dialog is dismissed before the callback runs.
                if (primaryListener != null) {
                    dismiss();
                    primaryListener.onPrimary();
                }
            }
        });
        howToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondaryListener != null) {
                    dismiss();
                    secondaryListener.onSecondary();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    dismiss();
                    closeListener.onClose();
                }
            }
        });
    }

    private void initData() {
        // Only null is skipped, so an empty string clears the button's layout text.
        if (primaryText != null) {
            openButton.setText(primaryText);
        }
        if (secondaryText != null) {
            howToButton.setText(secondaryText);
        }
        if (messageText != null) {
            titleView.setText(messageText);
        }
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
    }

    private void initView() {
        openButton = (RoundButton)this.findViewById(R.id.rb_openpm);
        howToButton = (RoundButton)this.findViewById(R.id.rb_howtoopen);
        close = (ImageView)this.findViewById(R.id.iv_close);
        iconView = (ImageView)this.findViewById(R.id.iv_pmtype);
        titleView = (TextView)this.findViewById(R.id.tv_pmtype);
    }

    public void setMessage(String msg){
        this.messageText = msg;
    }

    public void setIconResId(int resId){
        this.iconResId = resId;
    }

    public interface PrimaryListener {
        void onPrimary();
    }

    public interface SecondaryListener {
        void onSecondary();
    }

    public interface CloseListener {
        void onClose();
    }
}
