/*
 * Binds the video-avatar recording screen's views into the target's fields using ButterKnife's
 * Finder. Seven clickable views route their clicks through debouncing listeners to
 * target.onViewClicked, which tells them apart by view id. Each clickable view is also stored in
 * this class so unbind can remove its listener after the target's fields are nulled. unbind may
 * run only once; a second call throws because target is already null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.luck.picture.lib.ugc.shortvideo.view.RecordProgressView;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.VideoHeadRecordActivity;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Binds the video-avatar recorder's views into its fields and wires its buttons to onViewClicked;
 * unbind reverses this once.
 */
public class RecordActivityBinding<T extends VideoHeadRecordActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared last in unbind; a null value marks the bindings as gone.
   */
  protected T target;

  /**
   * These seven fields mirror the clickable views only, because only those carry listeners that
   * must be removed in unbind.
   */
  private View ivCloseView;

  private View ivTorchView;

  private View ivSwitchCameraView;

  private View ivBeautifulView;

  private View ivStartRecordView;

  private View btnDeleteView;

  private View btnCommitView;

  /**
   * Binding runs in layout order. findRequiredView and findRequiredViewAsType fail with a message
   * built from the description string when an id is missing. In that case the views after it are
   * left unbound and this object is never returned.
   */
  public RecordActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each clickable view is found once, cast into the target's field, saved here and then given
    // its listener.
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener drops rapid repeated clicks before onViewClicked sees them, so a
    // double tap does not fire twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The torch view uses the same pattern and the same onViewClicked entry point; the handler
    // tells the views apart by id.
    view = finder.findRequiredView(source, R.id.iv_torch, "field 'ivTorch' and method 'onViewClicked'");
    target.ivTorch = finder.castView(view, R.id.iv_torch, "field 'ivTorch'", ImageView.class);
    ivTorchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The camera-switch view is bound and wired like the others.
    view = finder.findRequiredView(source, R.id.iv_switch_camera, "field 'ivSwitchCamera' and method 'onViewClicked'");
    target.ivSwitchCamera = finder.castView(view, R.id.iv_switch_camera, "field 'ivSwitchCamera'", ImageView.class);
    ivSwitchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The beauty view goes through the same onViewClicked, like all seven clickable views.
    view = finder.findRequiredView(source, R.id.iv_beautiful, "field 'ivBeautiful' and method 'onViewClicked'");
    target.ivBeautiful = finder.castView(view, R.id.iv_beautiful, "field 'ivBeautiful'", ImageView.class);
    ivBeautifulView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The record button is bound the same way, so repeated fast taps on it are debounced too.
    view = finder.findRequiredView(source, R.id.iv_start_record, "field 'ivStartRecord' and method 'onViewClicked'");
    target.ivStartRecord = finder.castView(view, R.id.iv_start_record, "field 'ivStartRecord'", ImageView.class);
    ivStartRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tvHint is only a field; it gets no listener and needs no extra field here.
    target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // The delete view is clickable, so it is both saved here and given a listener.
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'", ImageView.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The two control bars and the time text are plain fields, bound by type in one step.
    target.rlTopController = finder.findRequiredViewAsType(source, R.id.rl_top_controller, "field 'rlTopController'", RelativeLayout.class);
    target.rlBottomController = finder.findRequiredViewAsType(source, R.id.rl_bottom_controller, "field 'rlBottomController'", RelativeLayout.class);
    target.progressTime = finder.findRequiredViewAsType(source, R.id.progress_time, "field 'progressTime'", TextView.class);
    // The commit view is the last clickable view bound.
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'", ImageView.class);
    btnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The progress view comes from a picture-library package, but it is bound like any other view.
    target.recordProgressView = finder.findRequiredViewAsType(source, R.id.record_progress_view, "field 'recordProgressView'", RecordProgressView.class);
    // The video view is a TXCloudVideoView, bound by type with no listener.
    target.videoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", TXCloudVideoView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if unbind already ran, so cleanup never runs twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All thirteen target fields are nulled first, so the screen drops every view reference.
    target.ivClose = null;
    target.ivTorch = null;
    target.ivSwitchCamera = null;
    target.ivBeautiful = null;
    target.ivStartRecord = null;
    target.tvHint = null;
    target.btnDelete = null;
    target.rlTopController = null;
    target.rlBottomController = null;
    target.progressTime = null;
    target.btnCommit = null;
    target.recordProgressView = null;
    target.videoView = null;

    // Each saved view loses its listener and is then nulled. This relies on the constructor having
    // finished, because the saved views must be non-null here.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivTorchView.setOnClickListener(null);
    ivTorchView = null;
    ivSwitchCameraView.setOnClickListener(null);
    ivSwitchCameraView = null;
    ivBeautifulView.setOnClickListener(null);
    ivBeautifulView = null;
    ivStartRecordView.setOnClickListener(null);
    ivStartRecordView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;

    // Cleared last; a later unbind then fails the check at its start.
    this.target = null;
  }
}
