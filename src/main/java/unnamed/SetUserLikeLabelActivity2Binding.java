/*
 * Binds the second label screen's views into a SetUserLikeLabelActivity2 and forwards clicks on
 * the back image and the right-hand text to its onViewClicked(View). The view ids and steps match
 * those for the first label screen, so the two activities share one layout contract. unbind()
 * nulls the six fields, removes both listeners and clears the target, and a repeated unbind()
 * throws.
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
import com.mm.michat.personal.ui.activity.SetUserLikeLabelActivity2;

public class SetUserLikeLabelActivity2Binding<T extends SetUserLikeLabelActivity2> implements Unbinder {
  /**
   * Non-null between construction and the first unbind(); the null check in unbind() depends on
   * this.
   */
  protected T target;

  /**
   * Remembers the back view so its listener can be removed even though the activity's ivTopback
   * field is cleared first.
   */
  private View topbackView;

  private View rightView;

  public SetUserLikeLabelActivity2Binding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the source lacks the id or the view is not of the
    // requested class.
    target.tcLabelcount = finder.findRequiredViewAsType(source, R.id.tc_labelcount, "field 'tcLabelcount'", TextView.class);
    target.labelflowlayout = finder.findRequiredViewAsType(source, R.id.labelflowlayout, "field 'labelflowlayout'", FlowLayout.class);
    target.tvCentertitle = finder.findRequiredViewAsType(source, R.id.tv_centertitle, "field 'tvCentertitle'", TextView.class);
    // The description names both the field and the method because this one view serves both.
    view = finder.findRequiredView(source, R.id.iv_topback, "field 'ivTopback' and method 'onViewClicked'");
    target.ivTopback = finder.castView(view, R.id.iv_topback, "field 'ivTopback'", ImageView.class);
    topbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Shared by both clickable views, so the handler has to branch on v's id.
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
    // Guards against a double unbind, since every step below would otherwise act on nulls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tcLabelcount = null;
    target.labelflowlayout = null;
    target.tvCentertitle = null;
    target.ivTopback = null;
    target.tvRight = null;
    target.rlTitlebar = null;

    // Detaching the listeners drops their hold on the captured target so the activity can be
    // collected.
    topbackView.setOnClickListener(null);
    topbackView = null;
    rightView.setOnClickListener(null);
    rightView = null;

    this.target = null;
  }
}
