/*
 * Connects UpGradeDialog's views to its fields and sends clicks on both buttons to its single
 * onViewClicked. unbind clears the fields and detaches the listeners.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import com.mm.framework.widget.CircleImageView;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.personal.ui.fragment.UpGradeDialog;

/**
 * Binds the upgrade dialog's views into its fields and wires "download now" and "later" to
 * onViewClicked; unbind reverses this once.
 */
public class UpGradeDialogViewBinding<T extends UpGradeDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener; the same goes for viewWait.
   */
  private View viewUp;

  private View viewWait;

  public UpGradeDialogViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ivUpgradeHeadpho = finder.findRequiredViewAsType(source, R.id.iv_upgrade_headpho, "field 'ivUpgradeHeadpho'", CircleImageView.class);
    target.tvUpgradetitle = finder.findRequiredViewAsType(source, R.id.tv_upgradetitle, "field 'tvUpgradetitle'", TextView.class);
    target.tvUpmessage = finder.findRequiredViewAsType(source, R.id.tv_upmessage, "field 'tvUpmessage'", TextView.class);
    // findRequiredView is used instead of findRequiredViewAsType because the plain View is also
    // needed for the click listener.
    view = finder.findRequiredView(source, R.id.rb_up, "field 'rbUp' and method 'onViewClicked'");
    target.rbUp = finder.castView(view, R.id.rb_up, "field 'rbUp'", RoundButton.class);
    viewUp = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap does not
    // download twice. The handler tells the buttons apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_wait, "field 'rbWait' and method 'onViewClicked'");
    target.rbWait = finder.castView(view, R.id.rb_wait, "field 'rbWait'", RoundButton.class);
    viewWait = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llUpgrade = finder.findRequiredViewAsType(source, R.id.ll_upgrade, "field 'llUpgrade'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws here; the listener removal below would otherwise hit null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUpgradeHeadpho = null;
    target.tvUpgradetitle = null;
    target.tvUpmessage = null;
    target.rbUp = null;
    target.rbWait = null;
    target.llUpgrade = null;

    viewUp.setOnClickListener(null);
    viewUp = null;
    viewWait.setOnClickListener(null);
    viewWait = null;

    this.target = null;
  }
}
