/*
 * Binds a setting row holder in SystemSettingActivity by storing its name text, description text
 * and switch. unbind() clears those three fields and the target, and a second call throws.
 */
package unnamed;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.michat.R;
import com.mm.framework.widget.SwitchButton;
import com.mm.michat.personal.ui.activity.SystemSettingActivity;

public class SystemSettingActivitySettingViewHolderBinding<T extends SystemSettingActivity.SettingViewHolder> implements Unbinder {
  protected T target;

  public SystemSettingActivitySettingViewHolderBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The fully qualified R here names the same class as the imported R, so the lookup is
    // equivalent to the other two.
    target.tvDesc = finder.findRequiredViewAsType(source, com.mm.michat.R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.sbSwitchbutton = finder.findRequiredViewAsType(source, com.mm.michat.R.id.sb_switchbutton, "field 'sbSwitchbutton'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind() target is null, so any further call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvDesc = null;
    target.sbSwitchbutton = null;

    this.target = null;
  }
}
