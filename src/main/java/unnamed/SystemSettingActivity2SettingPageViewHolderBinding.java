/*
 * Binds the one SuperTextView of a page-link row holder in SystemSettingActivity2 into its stvPage
 * field. unbind() clears that field and the target, and a second unbind() throws.
 */
package unnamed;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.framework.widget.SuperTextView;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.SystemSettingActivity2;

public class SystemSettingActivity2SettingPageViewHolderBinding<T extends SystemSettingActivity2.SettingPageViewHolder> implements Unbinder {
  protected T target;

  public SystemSettingActivity2SettingPageViewHolderBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Throws if the row's layout has no stv_page or it is not a SuperTextView.
    target.stvPage = finder.findRequiredViewAsType(source, R.id.stv_page, "field 'stvPage'", SuperTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind(), which makes this binding single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.stvPage = null;

    this.target = null;
  }
}
