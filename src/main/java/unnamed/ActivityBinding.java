/*
 * ButterKnife binder for AddIdentityVerifyActivity: the constructor finds each required view in
 * source through the Finder and stores it in the activity's fields, and gives seven clickable
 * views a debouncing listener that forwards to onViewClicked. Those seven are also kept here so
 * unbind can detach their listeners. unbind nulls the activity's fields, removes the listeners and
 * clears target, so it works once and only after the constructor has completed.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.AddIdentityVerifyActivity;

/**
 * Binds the identity-verification screen's views into its fields and wires its clickable views to
 * onViewClicked; unbind reverses this once.
 */
public class ActivityBinding<T extends AddIdentityVerifyActivity> implements Unbinder {
  /**
   * Null after unbind; a second unbind detects this and throws.
   */
  protected T target;

  /**
   * The clickable views are held as plain Views because unbind needs them only to clear their
   * listeners.
   */
  private View ivTopbackView;

  private View ivAddidentityfrontView;

  private View delidcardfontView;

  private View ivAddidentitybackView;

  private View delidcardbackView;

  private View rbBackView;

  private View rbCommitView;

  /**
   * Every view is required: findRequiredView throws when an id is missing from the layout, and
   * castView throws when the view has another type, naming the field in the message. A layout
   * change that drops or retypes one of these ids therefore fails at bind time.
   */
  public ActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Looked up and cast in two steps because the raw view is also needed for the click listener
    // and for unbind.
    view = finder.findRequiredView(source, R.id.iv_topback, "field 'ivTopback' and method 'onViewClicked'");
    target.ivTopback = finder.castView(view, R.id.iv_topback, "field 'ivTopback'", ImageView.class);
    ivTopbackView = view;
    // DebouncingOnClickListener drops a fast repeat click, so a double tap reaches onViewClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven clickable views share this one handler, so the activity has to tell them apart
        // by v's id.
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are looked up and cast in one step and are not kept in this
    // binder.
    target.tvCentertitle = finder.findRequiredViewAsType(source, R.id.tv_centertitle, "field 'tvCentertitle'", TextView.class);
    target.tvRight = finder.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rlTitlebar = finder.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitlebar'", RelativeLayout.class);
    target.tvVerifyhint = finder.findRequiredViewAsType(source, R.id.tv_verifyhint, "field 'tvVerifyhint'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_addidentityfront, "field 'ivAddidentityfront' and method 'onViewClicked'");
    target.ivAddidentityfront = finder.castView(view, R.id.iv_addidentityfront, "field 'ivAddidentityfront'", ImageView.class);
    ivAddidentityfrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.delidcardfont, "field 'delidcardfont' and method 'onViewClicked'");
    target.delidcardfont = finder.castView(view, R.id.delidcardfont, "field 'delidcardfont'", ImageView.class);
    delidcardfontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlFonthint = finder.findRequiredViewAsType(source, R.id.rl_fonthint, "field 'rlFonthint'", RelativeLayout.class);
    target.tvFonthint = finder.findRequiredViewAsType(source, R.id.tv_fonthint, "field 'tvFonthint'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_addidentityback, "field 'ivAddidentityback' and method 'onViewClicked'");
    target.ivAddidentityback = finder.castView(view, R.id.iv_addidentityback, "field 'ivAddidentityback'", ImageView.class);
    ivAddidentitybackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.delidcardback, "field 'delidcardback' and method 'onViewClicked'");
    target.delidcardback = finder.castView(view, R.id.delidcardback, "field 'delidcardback'", ImageView.class);
    delidcardbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlBackhint = finder.findRequiredViewAsType(source, R.id.rl_backhint, "field 'rlBackhint'", RelativeLayout.class);
    target.tvBackhint = finder.findRequiredViewAsType(source, R.id.tv_backhint, "field 'tvBackhint'", TextView.class);
    target.addverifylayout = finder.findRequiredViewAsType(source, R.id.addverifylayout, "field 'addverifylayout'", LinearLayout.class);
    target.tvVerifystatus = finder.findRequiredViewAsType(source, R.id.tv_verifystatus, "field 'tvVerifystatus'", TextView.class);
    view = finder.findRequiredView(source, R.id.rb_back, "field 'rbBack' and method 'onViewClicked'");
    // Cast to the framework's RoundButton rather than ImageView, so the layout must hold that
    // widget under this id.
    target.rbBack = finder.castView(view, R.id.rb_back, "field 'rbBack'", RoundButton.class);
    rbBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.addstatuslayout = finder.findRequiredViewAsType(source, R.id.addstatuslayout, "field 'addstatuslayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.rb_commit, "field 'rbCommit' and method 'onViewClicked'");
    // Bound as a TextView, so any TextView subclass in the layout, such as a Button, passes the
    // cast.
    target.rbCommit = finder.castView(view, R.id.rb_commit, "field 'rbCommit'", TextView.class);
    rbCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvFailcontent = finder.findRequiredViewAsType(source, R.id.tv_failcontent, "field 'tvFailcontent'", TextView.class);
    // The field failLayout is bound from the id faillayout; error messages name the field.
    target.failLayout = finder.findRequiredViewAsType(source, R.id.faillayout, "field 'failLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call because target was cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, code in the activity that reads these fields gets null.
    target.ivTopback = null;
    target.tvCentertitle = null;
    target.tvRight = null;
    target.rlTitlebar = null;
    target.tvVerifyhint = null;
    target.ivAddidentityfront = null;
    target.delidcardfont = null;
    target.rlFonthint = null;
    target.tvFonthint = null;
    target.ivAddidentityback = null;
    target.delidcardback = null;
    target.rlBackhint = null;
    target.tvBackhint = null;
    target.addverifylayout = null;
    target.tvVerifystatus = null;
    target.rbBack = null;
    target.addstatuslayout = null;
    target.rbCommit = null;
    target.tvFailcontent = null;
    target.failLayout = null;

    // Detaching the listeners stops the views from holding the listener objects, each of which
    // refers to target.
    ivTopbackView.setOnClickListener(null);
    ivTopbackView = null;
    ivAddidentityfrontView.setOnClickListener(null);
    ivAddidentityfrontView = null;
    delidcardfontView.setOnClickListener(null);
    delidcardfontView = null;
    ivAddidentitybackView.setOnClickListener(null);
    ivAddidentitybackView = null;
    delidcardbackView.setOnClickListener(null);
    delidcardbackView = null;
    rbBackView.setOnClickListener(null);
    rbBackView = null;
    rbCommitView.setOnClickListener(null);
    rbCommitView = null;

    // Cleared last; this is the value the null check above tests.
    this.target = null;
  }
}
