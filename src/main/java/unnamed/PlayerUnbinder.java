/*
 * Binds the video player screen's views into the target's fields through ButterKnife's Finder. The
 * back and start views also route their clicks to target.onViewClicked. The two clickable views
 * are kept in their own fields so unbind can remove their listeners after the target's fields are
 * cleared. unbind works only once; a second call throws.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mm.michat.R;
import com.mm.michat.common.activity.VideoPlayer3;

/**
 * Binds the streaming video player's views into its fields and wires back and start to
 * onViewClicked; unbind reverses this once.
 */
public class PlayerUnbinder<T extends VideoPlayer3> implements Unbinder {
  /**
   * Null after unbind, which is what marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept separately from target.ibTopback so its click listener can still be removed in unbind.
   */
  private View ibTopbackView;

  private View ivStartView;

  /**
   * findRequiredView fails with an error naming the field and method in its description string if
   * the layout lacks the id. Binding therefore stops at the first missing view.
   */
  public PlayerUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.ib_topback, "field 'ibTopback' and method 'onViewClicked'");
    target.ibTopback = finder.castView(view, R.id.ib_topback, "field 'ibTopback'", ImageView.class);
    ibTopbackView = view;
    // The debouncing listener drops rapid repeated clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These three views are bound only as fields; they get no click handling.
    target.mVideoView = finder.findRequiredViewAsType(source, R.id.videoview, "field 'mVideoView'", VideoView.class);
    target.progress = finder.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.coverImage = finder.findRequiredViewAsType(source, R.id.coverImage, "field 'coverImage'", ImageView.class);
    // The start view is handled like the back view: it is bound, remembered for unbind, and routed
    // to onViewClicked.
    view = finder.findRequiredView(source, R.id.iv_start, "field 'ivStart' and method 'onViewClicked'");
    target.ivStart = finder.castView(view, R.id.iv_start, "field 'ivStart'", ImageView.class);
    ivStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, when target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's fields are cleared first, so it holds no view references after unbinding.
    target.ibTopback = null;
    target.mVideoView = null;
    target.progress = null;
    target.coverImage = null;
    target.ivStart = null;

    // The listeners are removed through the saved views, because the target's fields are already
    // null at this point.
    ibTopbackView.setOnClickListener(null);
    ibTopbackView = null;
    ivStartView.setOnClickListener(null);
    ivStartView = null;

    this.target = null;
  }
}
