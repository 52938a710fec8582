/*
 * Fills TrendsActivity's list field from its view tree and empties it again on unbind.
 */
package unnamed;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.framework.easyrecyclerview.EasyRecyclerView;
import com.mm.michat.R;
import com.mm.michat.personal.ui.activity.TrendsActivity;

/**
 * Binds the trends list into its field; unbind clears it once.
 */
public class TrendsActivityViewBinding<T extends TrendsActivity> implements Unbinder {
  protected T target;

  public TrendsActivityViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Throws when the layout has no view with this id or the view is not an EasyRecyclerView.
    target.easyrecyclerview = finder.findRequiredViewAsType(source, R.id.easyrecyclerview, "field 'easyrecyclerview'", EasyRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.easyrecyclerview = null;

    this.target = null;
  }
}
