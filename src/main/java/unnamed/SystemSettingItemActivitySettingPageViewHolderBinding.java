/*
 * Binds the single SuperTextView of a page-link row holder in SystemSettingItemActivity into its
 * stvPage field. unbind() clears that field and the target, and a second call throws.
 */
package unnamed;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.framework.widget.SuperTextView;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.SystemSettingItemActivity;

public class SystemSettingItemActivitySettingPageViewHolderBinding<T extends SystemSettingItemActivity.SettingPageViewHolder> implements Unbinder {
  protected T target;

  public SystemSettingItemActivitySettingPageViewHolderBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Fails with the field description if the row has no stv_page view of type SuperTextView.
    target.stvPage = finder.findRequiredViewAsType(source, R.id.stv_page, "field 'stvPage'", SuperTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Keeps unbind() single-use, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stvPage = null;

    this.target = null;
  }
}
