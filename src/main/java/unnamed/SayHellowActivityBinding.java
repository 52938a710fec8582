/*
 * Binds the greeting screen's views into the activity's fields and clears them again. The
 * constructor looks up each required view by id through the Finder, which fails if a view is
 * missing or has the wrong type. unbind nulls the same nine fields and drops the target, so a
 * second unbind throws.
 */
package unnamed;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.framework.widget.CircleImageView;
import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.common.activity.SayHellowActivity;

/** Binds the greeting screen's views into its fields; unbind clears them once. */
public class SayHellowActivityBinding<T extends SayHellowActivity> implements Unbinder {
  /**
   * Becomes null after unbind; the guard in unbind depends on that.
   */
  protected T target;

  /**
   * Every field is required, so a layout missing one of these ids, or holding a view of another
   * type, fails here rather than later with a null field. The quoted strings only name the field
   * in that failure's message.
   */
  public SayHellowActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.etSayhellow = finder.findRequiredViewAsType(source, R.id.et_sayhellow, "field 'etSayhellow'", EditText.class);
    target.rbSendmessage = finder.findRequiredViewAsType(source, R.id.rb_sendmessage, "field 'rbSendmessage'", RoundButton.class);
    target.ivClose = finder.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivHeadpho = finder.findRequiredViewAsType(source, R.id.iv_headpho, "field 'ivHeadpho'", CircleImageView.class);
    target.tvNickname = finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.rbOftenone = finder.findRequiredViewAsType(source, R.id.rb_oftenone, "field 'rbOftenone'", RoundButton.class);
    target.rbOftentwo = finder.findRequiredViewAsType(source, R.id.rb_oftentwo, "field 'rbOftentwo'", RoundButton.class);
    target.rbOftenthree = finder.findRequiredViewAsType(source, R.id.rb_oftenthree, "field 'rbOftenthree'", RoundButton.class);
    target.rbSendCard = finder.findRequiredViewAsType(source, R.id.rb_send_card, "field 'rbSendCard'", RoundButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call stops here, so the bindings are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSayhellow = null;
    target.rbSendmessage = null;
    target.ivClose = null;
    target.ivHeadpho = null;
    target.tvNickname = null;
    target.rbOftenone = null;
    target.rbOftentwo = null;
    target.rbOftenthree = null;
    target.rbSendCard = null;

    // Dropping the reference lets the activity be collected and marks this binding as already
    // used.
    this.target = null;
  }
}
