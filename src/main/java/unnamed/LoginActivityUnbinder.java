/*
 * Butter Knife binding for LoginActivity: the constructor looks up seven required views through
 * the Finder and stores them in the activity's fields, and unbind nulls those same fields and then
 * drops the target. The constructor must run before the fields are read. unbind may run only once;
 * a second call throws IllegalStateException.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Finder;
import com.mm.michat.R;
import com.mm.michat.login.ui.activity.LoginActivity;

/**
 * Binds the login screen's views into its fields; the taps are wired by the screen and its sign-in
 * helpers. unbind reverses this once.
 */
public class LoginActivityUnbinder<T extends LoginActivity> implements Unbinder {
  protected T target;

  public LoginActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from the layout
    // or the view has another type; the quoted string names the field in that error.
    target.activityLogin = finder.findRequiredViewAsType(source, R.id.activity_login, "field 'activityLogin'", RelativeLayout.class);
    target.rlWxlogin = finder.findRequiredViewAsType(source, R.id.rl_wxlogin, "field 'rlWxlogin'", RelativeLayout.class);
    target.rlQqlogin = finder.findRequiredViewAsType(source, R.id.rl_qqlogin, "field 'rlQqlogin'", RelativeLayout.class);
    target.rlQuicklogin = finder.findRequiredViewAsType(source, R.id.rl_quicklogin, "field 'rlQuicklogin'", RelativeLayout.class);
    target.tvQuicklogin = finder.findRequiredViewAsType(source, R.id.tv_quicklogin, "field 'tvQuicklogin'", TextView.class);
    target.ivLoginbgtop = finder.findRequiredViewAsType(source, R.id.iv_loginbgtop, "field 'ivLoginbgtop'", ImageView.class);
    target.ivLoginbgdown = finder.findRequiredViewAsType(source, R.id.iv_loginbgdown, "field 'ivLoginbgdown'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityLogin = null;
    target.rlWxlogin = null;
    target.rlQqlogin = null;
    target.rlQuicklogin = null;
    target.tvQuicklogin = null;
    target.ivLoginbgtop = null;
    target.ivLoginbgdown = null;

    // Releasing the activity lets it be garbage collected and makes any repeated unbind fail fast.
    this.target = null;
  }
}
