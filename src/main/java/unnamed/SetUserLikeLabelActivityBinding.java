/*
 * Binds the like-label screen's views into a SetUserLikeLabelActivity and sends clicks on the
 * commit and skip texts to the activity's onViewClicked(View). All lookups run in the constructor.
 * unbind() undoes them in a fixed order: fields first, then listeners, then the target reference.
 * A second unbind() throws.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mm.michat.R;
import com.mm.michat.common.widget.FlowLayout;
import com.mm.michat.personal.ui.activity.SetUserLikeLabelActivity;

public class SetUserLikeLabelActivityBinding<T extends SetUserLikeLabelActivity> implements Unbinder {
  protected T target;

  /**
   * Listener holders kept apart from the activity fields so unbind() can detach them after those
   * fields are nulled.
   */
  private View commitView;

  private View skipView;

  public SetUserLikeLabelActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Throws with this field description if the id is missing or the view is not a FlowLayout.
    target.labelflowlayout = finder.findRequiredViewAsType(source, R.id.labelflowlayout, "field 'labelflowlayout'", FlowLayout.class);
    target.llTitle = finder.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // The commit view is taken untyped first so the one instance serves as both the rbCommit field
    // and the listener host.
    view = finder.findRequiredView(source, R.id.rb_commit, "field 'rbCommit' and method 'onViewClicked'");
    target.rbCommit = finder.castView(view, R.id.rb_commit, "field 'rbCommit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Commit and skip both land here, so the activity must switch on v's id to choose the
        // action.
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = finder.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlContent = finder.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only the first unbind() finds a non-null target; later calls stop here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.labelflowlayout = null;
    target.llTitle = null;
    target.rbCommit = null;
    target.tvSkip = null;
    target.rlContent = null;

    // Removing the listeners drops the references to the captured target held through each view.
    commitView.setOnClickListener(null);
    commitView = null;
    skipView.setOnClickListener(null);
    skipView = null;

    this.target = null;
  }
}
