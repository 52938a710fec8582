/*
 * Binds the second settings screen. The constructor stores six typed SuperTextView rows and a
 * recycler view in the activity. It attaches debounced listeners to seven views, all calling the
 * activity's single onViewClicked(View). The view ids therefore decide which setting was tapped.
 * unbind() nulls the seven activity fields, detaches all seven listeners and clears the target. A
 * second unbind() throws.
 */
package unnamed;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.framework.widget.SuperTextView;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.SystemSettingActivity2;

public class SystemSettingActivity2Binding<T extends SystemSettingActivity2> implements Unbinder {
  protected T target;

  /**
   * Seven listener-holding views are tracked here, one more than the typed click fields, because
   * the choose-time row gets a listener but no field.
   */
  private View newmsgView;

  private View denialView;

  private View aboutView;

  private View exitView;

  private View userhelpView;

  private View cleanappspaceView;

  private View choosetimeView;

  public SystemSettingActivity2Binding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Throws, naming both field and method, if stv_newmsg is absent. The same view then fills
    // stvNewmsg and receives the listener.
    view = finder.findRequiredView(source, R.id.stv_newmsg, "field 'stvNewmsg' and method 'onViewClicked'");
    target.stvNewmsg = finder.castView(view, R.id.stv_newmsg, "field 'stvNewmsg'", SuperTextView.class);
    newmsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor calls the same handler with the clicked view, so the
        // activity branches on v's id.
        target.onViewClicked(v);
      }
    });
    // The recycler view is only stored; it takes no listener and so has no entry among the tracked
    // views.
    target.easyrectclerview = finder.findRequiredViewAsType(source, R.id.easyrectclerview, "field 'easyrectclerview'", EasyRecyclerView.class);
    view = finder.findRequiredView(source, R.id.stv_denial, "field 'stvDenial' and method 'onViewClicked'");
    target.stvDenial = finder.castView(view, R.id.stv_denial, "field 'stvDenial'", SuperTextView.class);
    denialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.stv_about, "field 'stvAbout' and method 'onViewClicked'");
    target.stvAbout = finder.castView(view, R.id.stv_about, "field 'stvAbout'", SuperTextView.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.stv_exit, "field 'stvExit' and method 'onViewClicked'");
    target.stvExit = finder.castView(view, R.id.stv_exit, "field 'stvExit'", SuperTextView.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.stv_userhelp, "field 'stvUserhelp' and method 'onViewClicked'");
    target.stvUserhelp = finder.castView(view, R.id.stv_userhelp, "field 'stvUserhelp'", SuperTextView.class);
    userhelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.stv_cleanappspace, "field 'stvCleanappspace' and method 'onViewClicked'");
    target.stvCleanappspace = finder.castView(view, R.id.stv_cleanappspace, "field 'stvCleanappspace'", SuperTextView.class);
    cleanappspaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Only the click handler is bound for this view, so the activity has no field for it and only
    // choosetimeView keeps it reachable.
    view = finder.findRequiredView(source, R.id.stv_choosetime, "method 'onViewClicked'");
    choosetimeView = view;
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
    // Later calls stop here, because the first unbind() left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the fields set in the constructor are cleared; the choose-time view never had one.
    target.stvNewmsg = null;
    target.easyrectclerview = null;
    target.stvDenial = null;
    target.stvAbout = null;
    target.stvExit = null;
    target.stvUserhelp = null;
    target.stvCleanappspace = null;

    // Each of the seven listeners is removed so the views no longer keep the captured target
    // alive.
    newmsgView.setOnClickListener(null);
    newmsgView = null;
    denialView.setOnClickListener(null);
    denialView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    userhelpView.setOnClickListener(null);
    userhelpView = null;
    cleanappspaceView.setOnClickListener(null);
    cleanappspaceView = null;
    choosetimeView.setOnClickListener(null);
    choosetimeView = null;

    this.target = null;
  }
}
