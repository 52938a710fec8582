/*
 * Looks up the cover screen's required views in source, casts them into the target's fields, and
 * hooks the close and commit views to target.onViewClicked. All binding happens in the
 * constructor, and a missing or wrongly typed view makes the lookup throw there, so the layout
 * must already be set. unbind may run exactly once; it nulls the fields and detaches the two
 * listeners whose views are kept here.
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
import com.mm.michat.personal.ui.activity.VideoHeadChoosePicActivity;
import com.mm.michat.personal.widget.discretescrollview.DiscreteScrollView;

/**
 * Binds the cover-choosing screen's views into its fields and wires close and commit to
 * onViewClicked; unbind reverses this once.
 */
public class VideoHeadChoosePicActivityViewBinding<T extends VideoHeadChoosePicActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener; it is the same view instance as target.ivClose.
   */
  private View ivCloseView;

  private View ivCommitView;

  public VideoHeadChoosePicActivityViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.cover = finder.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.coverpic = finder.findRequiredViewAsType(source, R.id.coverpic, "field 'coverpic'", DiscreteScrollView.class);
    // The view is fetched once untyped so that one instance both fills the field and takes the
    // listener.
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener ignores repeat clicks until the first has been handled, so a double
    // tap reaches onViewClicked once. The listener captures target, which is why unbind detaches
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_commit, "field 'ivCommit' and method 'onViewClicked'");
    target.ivCommit = finder.castView(view, R.id.iv_commit, "field 'ivCommit'", TextView.class);
    ivCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlBottomController = finder.findRequiredViewAsType(source, R.id.rl_bottom_controller, "field 'rlBottomController'", RelativeLayout.class);
    target.rlTopController = finder.findRequiredViewAsType(source, R.id.rl_top_controller, "field 'rlTopController'", RelativeLayout.class);
    target.rlVideview = finder.findRequiredViewAsType(source, R.id.rl_videview, "field 'rlVideview'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cover = null;
    target.coverpic = null;
    target.ivClose = null;
    target.ivCommit = null;
    target.rlBottomController = null;
    target.rlTopController = null;
    target.rlVideview = null;

    // Removing the listeners drops the last references the views hold to target through the
    // anonymous classes.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivCommitView.setOnClickListener(null);
    ivCommitView = null;

    this.target = null;
  }
}
