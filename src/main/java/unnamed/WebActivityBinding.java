/*
 * Looks up the in-app browser's views in source and casts them into the target's fields. The back,
 * close, right-title and reload views get debounced listeners that all call target.onViewClicked,
 * which tells them apart by view. A missing or wrongly typed view throws during construction.
 * unbind may run once; it nulls the eight fields, removes the four listeners and clears target.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import com.mm.michat.R;
import com.mm.michat.common.activity.WebActivity;

/**
 * Binds the in-app browser's views into its fields and wires back, reload, close and the right
 * title to onViewClicked; unbind reverses this once.
 */
public class WebActivityBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are kept here only so unbind can detach their listeners; the order of
   * detaching has no effect.
   */
  private View viewGoback;

  private View viewReload;

  private View viewClose;

  private View viewReghttitle;

  public WebActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Fetched once untyped so the same instance fills ivTitleGoback and takes the listener.
    view = finder.findRequiredView(source, R.id.iv_title_goback, "field 'ivTitleGoback' and method 'onViewClicked'");
    target.ivTitleGoback = finder.castView(view, R.id.iv_title_goback, "field 'ivTitleGoback'", ImageView.class);
    viewGoback = view;
    // Repeat clicks are ignored until the first is handled. Each anonymous listener holds target
    // until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_title_close, "field 'ivTitleClose' and method 'onViewClicked'");
    target.ivTitleClose = finder.castView(view, R.id.iv_title_close, "field 'ivTitleClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The right-title view is bound with the other clickable views, so its clicks reach the same
    // onViewClicked.
    view = finder.findRequiredView(source, R.id.tv_reghttitle, "field 'tvReghttitle' and method 'onViewClicked'");
    target.tvReghttitle = finder.castView(view, R.id.tv_reghttitle, "field 'tvReghttitle'", TextView.class);
    viewReghttitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.webView = finder.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.webviewprogress = finder.findRequiredViewAsType(source, R.id.webview_progress, "field 'webviewprogress'", ProgressBar.class);
    target.rlWebviewTitle = finder.findRequiredViewAsType(source, R.id.rl_webview_title, "field 'rlWebviewTitle'", RelativeLayout.class);
    // The reload view is looked up last but is kept in viewReload like the other clickable views.
    view = finder.findRequiredView(source, R.id.iv_reload, "field 'ivReload' and method 'onViewClicked'");
    target.ivReload = finder.castView(view, R.id.iv_reload, "field 'ivReload'", ImageView.class);
    viewReload = view;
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
    // target is the bound flag, so a second call throws here and touches nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTitleGoback = null;
    target.ivTitleClose = null;
    target.tvTitle = null;
    target.tvReghttitle = null;
    target.webView = null;
    target.webviewprogress = null;
    target.rlWebviewTitle = null;
    target.ivReload = null;

    // Detaching the listeners drops the views' references to target through the anonymous classes.
    viewGoback.setOnClickListener(null);
    viewGoback = null;
    viewReload.setOnClickListener(null);
    viewReload = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewReghttitle.setOnClickListener(null);
    viewReghttitle = null;

    // Clearing target last makes any later unbind fail at the check above.
    this.target = null;
  }
}
