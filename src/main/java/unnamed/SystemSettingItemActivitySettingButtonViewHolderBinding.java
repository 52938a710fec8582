/*
 * Binds a switch row holder in SystemSettingItemActivity. It stores the row's name text, hint text
 * and switch. It uses the same ids as the row holder of the second settings screen. unbind()
 * clears them and the target and rejects repeated calls.
 */
package unnamed;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.framework.widget.SwitchButton;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.SystemSettingItemActivity;

public class SystemSettingItemActivitySettingButtonViewHolderBinding<T extends SystemSettingItemActivity.SettingButtonViewHolder> implements Unbinder {
  protected T target;

  public SystemSettingItemActivitySettingButtonViewHolderBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Throws with the field description if tv_buttoname is missing from the row or is not a
    // TextView.
    target.tvButtoname = finder.findRequiredViewAsType(source, R.id.tv_buttoname, "field 'tvButtoname'", TextView.class);
    target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // The switch is only stored; any toggle handling is wired elsewhere.
    target.sbSwitchbutton = finder.findRequiredViewAsType(source, R.id.sb_switchbutton, "field 'sbSwitchbutton'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind(), so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvButtoname = null;
    target.tvHint = null;
    target.sbSwitchbutton = null;

    this.target = null;
  }
}
