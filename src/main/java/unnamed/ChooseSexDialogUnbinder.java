/*
 * Connects a ChooseSexDialog to its layout in ButterKnife's form. Each id is looked up and cast
 * into the dialog's public field. Five clickable views also get a debouncing click listener that
 * passes the clicked view to onViewClicked, which must tell them apart. The other seven views are
 * bound only as fields. unbind nulls all twelve fields, removes the five listeners and clears the
 * target, and a second call throws.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import com.mm.michat.R;
import com.mm.michat.login.ui.dialog.ChooseSexDialog;

/**
 * Binds the sex dialog's views into its fields and wires back, commit, the two sex rows and the
 * agreement link to onViewClicked; unbind reverses this once.
 */
public class ChooseSexDialogUnbinder implements Unbinder {
  /**
   * Null after unbind; the check at the start of unbind relies on it.
   */
  protected ChooseSexDialog target;

  private View viewBack;

  private View viewCommit;

  private View viewMan;

  private View viewLady;

  private View viewUseagreement2;

  public ChooseSexDialogUnbinder(final ChooseSexDialog target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each required lookup throws when its id is missing or the view has another type, and the
    // quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    // Debounced, so rapid repeat taps on one view are filtered before reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rb_commit, "field 'rbCommit' and method 'onViewClicked'");
    // Commit is cast to TextView here, while the activity binding casts the same id to
    // RoundButton.
    target.rbCommit = finder.castView(view, R.id.rb_commit, "field 'rbCommit'", TextView.class);
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The views from here that have no listener are only cast into fields; findRequiredViewAsType
    // does the lookup and the cast in one call.
    target.cbHint = finder.findRequiredViewAsType(source, R.id.cb_hint, "field 'cbHint'", CheckBox.class);
    target.progress = finder.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.rlTitle = finder.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.llChoosesex = finder.findRequiredViewAsType(source, R.id.ll_choosesex, "field 'llChoosesex'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.rl_man, "field 'rlMan' and method 'onViewClicked'");
    target.rlMan = finder.castView(view, R.id.rl_man, "field 'rlMan'", RelativeLayout.class);
    viewMan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_lady, "field 'rlLady' and method 'onViewClicked'");
    target.rlLady = finder.castView(view, R.id.rl_lady, "field 'rlLady'", RelativeLayout.class);
    viewLady = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutChoosesex = finder.findRequiredViewAsType(source, R.id.layout_choosesex, "field 'layoutChoosesex'", RelativeLayout.class);
    // etInvieationcode and tvUseagreement2 are used as spelled; they must match the dialog's field
    // names exactly.
    target.etInvieationcode = finder.findRequiredViewAsType(source, R.id.et_invieationcode, "field 'etInvieationcode'", EditText.class);
    // The agreement link is the fifth clickable view; onViewClicked receives it like the others.
    view = finder.findRequiredView(source, R.id.tv_useagreement2, "field 'tvUseagreement2' and method 'onViewClicked'");
    target.tvUseagreement2 = finder.castView(view, R.id.tv_useagreement2, "field 'tvUseagreement2'", TextView.class);
    viewUseagreement2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutUseagreement = finder.findRequiredViewAsType(source, R.id.layout_useagreement, "field 'layoutUseagreement'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ChooseSexDialog target = this.target;
    // Throws on a second call, because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.rbCommit = null;
    target.cbHint = null;
    target.progress = null;
    target.rlTitle = null;
    target.llChoosesex = null;
    target.rlMan = null;
    target.rlLady = null;
    target.layoutChoosesex = null;
    target.etInvieationcode = null;
    target.tvUseagreement2 = null;
    target.layoutUseagreement = null;

    // The listeners are removed through the kept views, since the fields were already nulled; this
    // releases the listeners' hold on the dialog.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
    viewMan.setOnClickListener(null);
    viewMan = null;
    viewLady.setOnClickListener(null);
    viewLady = null;
    viewUseagreement2.setOnClickListener(null);
    viewUseagreement2 = null;

    this.target = null;
  }
}
