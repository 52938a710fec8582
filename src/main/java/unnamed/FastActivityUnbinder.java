/*
 * Binding for FastActivity. The constructor looks up each required view by id in source through
 * the Finder and stores it, with its expected type, in the activity's fields. unbind sets the same
 * fields back to null. Both halves must list the same fields, because a field that is bound but
 * not cleared keeps its view reachable after the screen is gone. Construct this once after the
 * layout is set, and unbind once when the screen is destroyed.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.framework.widget.RoundButton;
import com.mm.michat.R;
import com.mm.michat.home.ui.activity.FastActivity;
import com.mm.michat.home.ui.widget.MyRadioGroup;

/**
 * Binds the quick-pay sheet's views into its fields (the screen sets its own click listeners);
 * unbind clears them once.
 */
public class FastActivityUnbinder<T extends FastActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * source is the object to search for views. A missing id or a view of the wrong type makes the
   * required lookup throw during construction, so the layout must contain every id listed below.
   */
  public FastActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    // The quoted text names the field in the error raised when this lookup fails.
    target.ibClose = finder.findRequiredViewAsType(source, R.id.ib_close, "field 'ibClose'", ImageButton.class);
    target.rbWxpay = finder.findRequiredViewAsType(source, R.id.rb_wxpay, "field 'rbWxpay'", RadioButton.class);
    target.rbAlipay = finder.findRequiredViewAsType(source, R.id.rb_alipay, "field 'rbAlipay'", RadioButton.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTitle2 = finder.findRequiredViewAsType(source, R.id.tv_title2, "field 'tvTitle2'", TextView.class);
    target.more = finder.findRequiredViewAsType(source, R.id.more, "field 'more'", RoundButton.class);
    // rbCommitpay is looked up as a RoundButton, not a RadioButton.
    target.rbCommitpay = finder.findRequiredViewAsType(source, R.id.rb_commitpay, "field 'rbCommitpay'", RoundButton.class);
    // Each of the three plan rows contributes a radio button, a layout and name, price and
    // description texts. Rows 2 and 3 carry a number suffix and the first text set has none.
    target.rbVip1 = finder.findRequiredViewAsType(source, R.id.rb_vip1, "field 'rbVip1'", RadioButton.class);
    target.rbVip2 = finder.findRequiredViewAsType(source, R.id.rb_vip2, "field 'rbVip2'", RadioButton.class);
    target.rbVip3 = finder.findRequiredViewAsType(source, R.id.rb_vip3, "field 'rbVip3'", RadioButton.class);
    target.layoutVip1 = finder.findRequiredViewAsType(source, R.id.layout_vip1, "field 'layoutVip1'", RelativeLayout.class);
    target.layoutVip2 = finder.findRequiredViewAsType(source, R.id.layout_vip2, "field 'layoutVip2'", RelativeLayout.class);
    target.layoutVip3 = finder.findRequiredViewAsType(source, R.id.layout_vip3, "field 'layoutVip3'", RelativeLayout.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvDesc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvName2 = finder.findRequiredViewAsType(source, R.id.tv_name2, "field 'tvName2'", TextView.class);
    target.tvPrice2 = finder.findRequiredViewAsType(source, R.id.tv_price2, "field 'tvPrice2'", TextView.class);
    target.tvDesc2 = finder.findRequiredViewAsType(source, R.id.tv_desc2, "field 'tvDesc2'", TextView.class);
    target.tvName3 = finder.findRequiredViewAsType(source, R.id.tv_name3, "field 'tvName3'", TextView.class);
    target.tvPrice3 = finder.findRequiredViewAsType(source, R.id.tv_price3, "field 'tvPrice3'", TextView.class);
    target.tvDesc3 = finder.findRequiredViewAsType(source, R.id.tv_desc3, "field 'tvDesc3'", TextView.class);
    // The plan choices sit in MyRadioGroup, while the payment methods use the platform RadioGroup.
    target.rgChanpin = finder.findRequiredViewAsType(source, R.id.rg_chanpin, "field 'rgChanpin'", MyRadioGroup.class);
    target.rgZhifufangshi = finder.findRequiredViewAsType(source, R.id.rg_zhifufangshi, "field 'rgZhifufangshi'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field lets the views be collected even while the activity object is still
    // referenced.
    target.ibClose = null;
    target.rbWxpay = null;
    target.rbAlipay = null;
    target.tvTitle = null;
    target.tvTitle2 = null;
    target.more = null;
    target.rbCommitpay = null;
    target.rbVip1 = null;
    target.rbVip2 = null;
    target.rbVip3 = null;
    target.layoutVip1 = null;
    target.layoutVip2 = null;
    target.layoutVip3 = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvDesc = null;
    target.tvName2 = null;
    target.tvPrice2 = null;
    target.tvDesc2 = null;
    target.tvName3 = null;
    target.tvPrice3 = null;
    target.tvDesc3 = null;
    target.rgChanpin = null;
    target.rgZhifufangshi = null;

    // After this, the unbinder holds no reference to the activity.
    this.target = null;
  }
}
