/*
 * Finds the label screen's views in the given source and stores them in the target activity's
 * fields. It also routes clicks on the back image and the right-hand text to the activity's one
 * onViewClicked(View) handler. The constructor does all the binding at once. unbind() reverses it
 * by clearing the fields, detaching both listeners and dropping the target, so it can succeed only
 * once per instance.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mm.michat.R;
import com.mm.michat.common.widget.FlowLayout;
import com.mm.michat.personal.ui.activity.SetUserLabelActivity;

public class SetUserLabelActivityBinding<T extends SetUserLabelActivity> implements Unbinder {
  /**
   * Holds the activity only until unbind(); null afterwards marks this binding as already cleared.
   */
  protected T target;

  /**
   * Kept so that unbind() can still reach the view and detach its listener after the activity's
   * field has been nulled.
   */
  private View topbackView;

  private View rightView;

  public SetUserLabelActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup throws, with this description in the message, if the id is absent or the
    // view has another type, so a layout mismatch fails here instead of at first use.
    target.tcLabelcount = finder.findRequiredViewAsType(source, R.id.tc_labelcount, "field 'tcLabelcount'", TextView.class);
    target.labelflowlayout = finder.findRequiredViewAsType(source, R.id.labelflowlayout, "field 'labelflowlayout'", FlowLayout.class);
    target.tvCentertitle = finder.findRequiredViewAsType(source, R.id.tv_centertitle, "field 'tvCentertitle'", TextView.class);
    // Fetched as a plain View first so the same object can fill the typed field and also receive
    // the listener.
    view = finder.findRequiredView(source, R.id.iv_topback, "field 'ivTopback' and method 'onViewClicked'");
    target.ivTopback = finder.castView(view, R.id.iv_topback, "field 'ivTopback'", ImageView.class);
    topbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both clickable views share this handler, so the activity must tell them apart by v's id.
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlTitlebar = finder.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitlebar'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Reached on a second call, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tcLabelcount = null;
    target.labelflowlayout = null;
    target.tvCentertitle = null;
    target.ivTopback = null;
    target.tvRight = null;
    target.rlTitlebar = null;

    // Clearing the listener lets the anonymous class, which captured target, be collected along
    // with the view.
    topbackView.setOnClickListener(null);
    topbackView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
