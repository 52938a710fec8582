/*
 * Binds the views of LiveTakeTwoActivity in the Butter Knife style. The constructor looks up each
 * view by id from source through finder, stores it in the target's fields, and wires the beauty
 * and switch-camera buttons to target.onViewClicked through debouncing listeners. unbind reverses
 * this: it nulls every field it set, removes the two click listeners and drops the target, and a
 * second unbind throws. The two button views are kept here only so that unbind can detach their
 * listeners.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mm.framework.tablayout.CommonTabLayout;
import com.mm.michat.R;
import com.mm.michat.liveroom.ui.LiveTakeTwoActivity;

public class LiveTakeTwoBinding<T extends LiveTakeTwoActivity> implements Unbinder {
    protected T target;
    private View imgBeatifulView;
    private View imgSwitchCameraView;

    /**
     * findRequiredView fails when a view id is missing from the layout, so binding fails here
     * rather than later; the descriptive strings are for those failure messages.
     */
    public LiveTakeTwoBinding(final T target, Finder finder, Object source) {
        this.target = target;
        View beautyButton = finder.findRequiredView(source, R.id.img_beatiful, "field 'imgBeatiful' and method 'onViewClicked'");
        target.imgBeatiful = finder.castView(beautyButton, R.id.img_beatiful, "field 'imgBeatiful'", ImageView.class);
        this.imgBeatifulView = beautyButton;
        // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap reaches
        // onViewClicked once.
        beautyButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View switchCameraButton = finder.findRequiredView(source, R.id.img_switch_camera, "field 'imgSwitchCamera' and method 'onViewClicked'");
        target.imgSwitchCamera = finder.castView(switchCameraButton, R.id.img_switch_camera, "field 'imgSwitchCamera'", ImageView.class);
        this.imgSwitchCameraView = switchCameraButton;
        switchCameraButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // The remaining views are only assigned to fields; they get no listeners.
        target.bottomCommonTabsIndicator = finder.findRequiredViewAsType(source, R.id.bottomCommonTabsIndicator, "field 'bottomCommonTabsIndicator'", CommonTabLayout.class);
        target.qavBeautyProgress = finder.findRequiredViewAsType(source, R.id.qav_beauty_progress, "field 'qavBeautyProgress'", SeekBar.class);
        target.qavWhiteProgress = finder.findRequiredViewAsType(source, R.id.qav_white_progress, "field 'qavWhiteProgress'", SeekBar.class);
        target.layoutBeautySetting = finder.findRequiredViewAsType(source, R.id.layout_beauty_setting, "field 'layoutBeautySetting'", RelativeLayout.class);
        target.txtStartTips = finder.findRequiredViewAsType(source, R.id.txt_start_tips, "field 'txtStartTips'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target also serves as the bound flag; it becomes null only at the end of unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.imgBeatiful = null;
            target.imgSwitchCamera = null;
            target.bottomCommonTabsIndicator = null;
            target.qavBeautyProgress = null;
            target.qavWhiteProgress = null;
            target.layoutBeautySetting = null;
            target.txtStartTips = null;
            // Listeners are removed because the anonymous listeners capture target, and a released
            // view would otherwise still hold the activity.
            this.imgBeatifulView.setOnClickListener(null);
            this.imgBeatifulView = null;
            this.imgSwitchCameraView.setOnClickListener(null);
            this.imgSwitchCameraView = null;
            this.target = null;
        }
    }
}
