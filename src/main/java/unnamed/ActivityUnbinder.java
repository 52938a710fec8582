/*
 * ButterKnife binder for VideoHeadPreviewActivity: the constructor finds each required view
 * through the Finder and stores it in the activity's fields, and four of them also get a
 * debouncing listener that calls onViewClicked. Those four are kept here so unbind can detach
 * them; unbind then nulls the fields and target, so it works only once, after construction.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.luck.picture.lib.ugc.common.activity.videopreview.TCVideoView;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.VideoHeadPreviewActivity;

/**
 * Binds the video-avatar preview's views into its fields and wires delete, commit, close and play
 * to onViewClicked; unbind reverses this once.
 */
public class ActivityUnbinder<T extends VideoHeadPreviewActivity> implements Unbinder {
  /**
   * Null once unbind has run; the check in unbind relies on it.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View btnDeleteView;

  private View btnCommitView;

  private View ivCloseView;

  private View ivPlayView;

  /**
   * A missing id or a view of the wrong type throws here at bind time, and the message names the
   * field.
   */
  public ActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    btnDeleteView = view;
    // Drops a fast repeat click, so one tap on delete or commit reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'", ImageView.class);
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    ivPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views get no listener; the layout must hold a TCVideoView under video_view, or
    // the cast fails here.
    target.progressTime = finder.findRequiredViewAsType(source, R.id.progress_time, "field 'progressTime'", TextView.class);
    target.seekbar = finder.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.rlTopController = finder.findRequiredViewAsType(source, R.id.rl_top_controller, "field 'rlTopController'", RelativeLayout.class);
    target.rlBottomController = finder.findRequiredViewAsType(source, R.id.rl_bottom_controller, "field 'rlBottomController'", RelativeLayout.class);
    // The field ivCover is bound from the id cover; error messages name the field.
    target.ivCover = finder.findRequiredViewAsType(source, R.id.cover, "field 'ivCover'", ImageView.class);
    target.videoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", TCVideoView.class);
    target.rlVideview = finder.findRequiredViewAsType(source, R.id.rl_videview, "field 'rlVideview'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, code in the activity that reads these fields gets null.
    target.btnDelete = null;
    target.btnCommit = null;
    target.ivClose = null;
    target.ivPlay = null;
    target.progressTime = null;
    target.seekbar = null;
    target.rlTopController = null;
    target.rlBottomController = null;
    target.ivCover = null;
    target.videoView = null;
    target.rlVideview = null;

    // Removing the listeners ends the views' references to listener objects that hold target.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivPlayView.setOnClickListener(null);
    ivPlayView = null;

    this.target = null;
  }
}
