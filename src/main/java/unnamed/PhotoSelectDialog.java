/*
 * Builds a bottom-anchored dialog that shows a title, a sample picture and two buttons. Tapping
 * take-photo first closes the dialog and then runs the caller's listener. Tapping cancel only
 * closes it. Everything is set up in the constructor, and show() just displays the dialog it
 * holds.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.michat.R;

/**
 * A bottom sheet before taking a picture: a title, a sample picture of what to photograph, and
 * 拍照 (runs the given listener) / 取消.
 */
public class PhotoSelectDialog {
    /**
     * Created once in the constructor and reused by every show() call.
     */
    private final Dialog dialog;

    public PhotoSelectDialog(Activity activity, boolean cancelable, boolean cancelOnTouchOutside, int sampleRes,
                             String title, final View.OnClickListener takePhotoListener) {
        dialog = new Dialog(activity, R.style.BottomDialog);
        // The content view must be set before the findViewById calls below, or they find nothing.
        dialog.setContentView(R.layout.dialog_photoselect);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // getWindow can be null, so the placement below is skipped in that case.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The sheet spans the full screen width and is only as tall as its content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((ImageView) dialog.findViewById(R.id.iv_sample)).setImageResource(sampleRes);
        // The dialog is dismissed before the caller's listener runs, so it is already gone when
        // the listener opens a camera or another screen.
        dialog.findViewById(R.id.tv_takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePhotoListener.onClick(v);
            }
        });
        // Cancel only closes the dialog; the caller is not told.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
