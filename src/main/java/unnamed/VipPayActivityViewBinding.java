/*
 * Fills the pay screen's nine view fields from source through required typed lookups, which throw
 * during construction if a view is missing or of another type. No listeners are set here, so
 * unbind only nulls the fields and the target reference. After unbind the screen must not touch
 * those views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.framework.widget.SuperTextView;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.VipPayActivity;

/**
 * Binds the VIP pay screen's views into its fields (the screen sets its own click listeners);
 * unbind clears them once.
 */
public class VipPayActivityViewBinding<T extends VipPayActivity> implements Unbinder {
  /**
   * Null after unbind; it also serves as the flag that makes a second unbind fail.
   */
  protected T target;

  public VipPayActivityViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.ivVipimg = finder.findRequiredViewAsType(source, R.id.iv_vipimg, "field 'ivVipimg'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNamenext = finder.findRequiredViewAsType(source, R.id.tv_namenext, "field 'tvNamenext'", TextView.class);
    // divider is bound as a plain View, so a view of any type under that id passes the cast.
    target.divider = finder.findRequiredViewAsType(source, R.id.divider, "field 'divider'", View.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.stvZhifubao = finder.findRequiredViewAsType(source, R.id.stv_zhifubao, "field 'stvZhifubao'", SuperTextView.class);
    target.stvWeixin = finder.findRequiredViewAsType(source, R.id.stv_weixin, "field 'stvWeixin'", SuperTextView.class);
    target.stvYinhangka = finder.findRequiredViewAsType(source, R.id.stv_yinhangka, "field 'stvYinhangka'", SuperTextView.class);
    target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here and leaves the target's fields as they are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivVipimg = null;
    target.tvName = null;
    target.tvNamenext = null;
    target.divider = null;
    target.tvTitle = null;
    target.stvZhifubao = null;
    target.stvWeixin = null;
    target.stvYinhangka = null;
    target.tvHint = null;

    this.target = null;
  }
}
