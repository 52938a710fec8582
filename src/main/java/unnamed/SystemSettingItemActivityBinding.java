/*
 * Binds the settings item screen by storing its recycler view, back image, title text and title
 * bar in the activity. It also forwards back-image clicks to the activity's no-argument
 * onViewClicked(). unbind() clears the four fields, detaches the single listener and drops the
 * target. A second call throws.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.SystemSettingItemActivity;

public class SystemSettingItemActivityBinding<T extends SystemSettingItemActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the back image separately so unbind() can remove its listener after ivback is nulled.
   */
  private View backView;

  public SystemSettingItemActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.easyrectclerview = finder.findRequiredViewAsType(source, R.id.easyrectclerview, "field 'easyrectclerview'", EasyRecyclerView.class);
    // Taken as a plain View so one instance fills the ivback field and carries the listener.
    view = finder.findRequiredView(source, R.id.ivback, "field 'ivback' and method 'onViewClicked'");
    target.ivback = finder.castView(view, R.id.ivback, "field 'ivback'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Only one view is clickable, so the handler takes no view argument and needs no id check.
        target.onViewClicked();
      }
    });
    target.tvtitle = finder.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.rltitle = finder.findRequiredViewAsType(source, R.id.rltitle, "field 'rltitle'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() stops here because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.easyrectclerview = null;
    target.ivback = null;
    target.tvtitle = null;
    target.rltitle = null;

    // Detaching lets the listener, which captured target, be released along with the view.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
