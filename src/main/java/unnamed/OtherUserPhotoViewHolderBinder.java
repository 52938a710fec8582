/*
 * Binds the single photo ImageView of an OtherUserPhotoActivity.OtherPhotoViewHolder by id, and
 * unbind clears it once.
 */
package unnamed;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mm.michat.R;
import com.mm.michat.home.ui.activity.OtherUserPhotoActivity;

public class OtherUserPhotoViewHolderBinder<T extends OtherUserPhotoActivity.OtherPhotoViewHolder> implements Unbinder {
    protected T target;

    public OtherUserPhotoViewHolderBinder(T target, Finder finder, Object source) {
        this.target = target;

        target.ivPhoto = finder.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A repeated unbind finds target already null and throws instead of clearing again.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.ivPhoto = null;

        this.target = null;
    }
}
