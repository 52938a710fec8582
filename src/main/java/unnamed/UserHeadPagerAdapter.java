/*
 * Serves a list of prebuilt UserHeadPreviewView pages to a ViewPager. instantiateItem adds the
 * list's own view to the container and destroyItem removes it, so each page is the very object the
 * list holds.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mm.michat.home.ui.widget.UserHeadPreviewView;

import java.util.List;

public class UserHeadPagerAdapter extends PagerAdapter {
    private List<UserHeadPreviewView> views;
    private Context mContext;

    public UserHeadPagerAdapter(List<UserHeadPreviewView> views, Context context) {
        this.views = views;
        this.mContext = context;
    }

    public void addView(UserHeadPreviewView view) {
        this.views.add(view);
        this.notifyDataSetChanged();
    }

    public void clearViews() {
        this.views.clear();
        this.notifyDataSetChanged();
    }

    public int getItemPosition(Object object) {
        // Views still in the list report their current index, and removed ones report
        // POSITION_NONE, so after clearViews and notifyDataSetChanged the pager destroys every old
        // page.
        return this.views.contains(object) ? this.views.indexOf(object) : POSITION_NONE;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View child = this.views.get(position);
        container.addView(child);
        return child;
    }

    public int getCount() {
        // A null list counts as zero pages.
        return this.views == null ? 0 : this.views.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
