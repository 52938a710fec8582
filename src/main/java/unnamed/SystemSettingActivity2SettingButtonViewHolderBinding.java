/*
 * Binds a settings list row holder inside SystemSettingActivity2. Its name text, hint text and
 * switch are stored in the holder's fields. unbind() clears them and the target, and fails if it
 * is called twice.
 */
package unnamed;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.framework.widget.SwitchButton;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.SystemSettingActivity2;

public class SystemSettingActivity2SettingButtonViewHolderBinding<T extends SystemSettingActivity2.SettingButtonViewHolder> implements Unbinder {
  protected T target;

  public SystemSettingActivity2SettingButtonViewHolderBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Throws, naming the field, if the row layout lacks this id or the view is not a TextView.
    target.tvButtoname = finder.findRequiredViewAsType(source, R.id.tv_buttoname, "field 'tvButtoname'", TextView.class);
    target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // The switch is only stored here. Reacting to toggles is left to the holder or its adapter.
    target.sbSwitchbutton = finder.findRequiredViewAsType(source, R.id.sb_switchbutton, "field 'sbSwitchbutton'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind() on the same row binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvButtoname = null;
    target.tvHint = null;
    target.sbSwitchbutton = null;

    this.target = null;
  }
}
