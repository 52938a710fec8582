/*
 * Looks up the photo view, progress bar and back image for a single-photo preview and assigns them
 * to the activity; no click listeners are set, so unbind() only nulls the three fields and the
 * target.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.SingleHeadPhoPreviewActivity;

import uk.co.senab.photoview.PhotoView;

public class SingleHeadPhoPreviewActivityBinding<T extends SingleHeadPhoPreviewActivity> implements Unbinder {
  protected T target;

  public SingleHeadPhoPreviewActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Throws if R.id.pv is missing or the view found is not a PhotoView.
    target.pv = finder.findRequiredViewAsType(source, R.id.pv, "field 'pv'", PhotoView.class);
    target.pb = finder.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.ivTopback = finder.findRequiredViewAsType(source, R.id.iv_topback, "field 'ivTopback'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind() fails here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pv = null;
    target.pb = null;
    target.ivTopback = null;

    this.target = null;
  }
}
