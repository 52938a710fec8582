/*
 * Serves pager pages from a fragment list. getItem and getCount read the list, while addFragment
 * and clearFragments change it and then notify the pager.
 */
package unnamed;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Same list handling as FragmentTabAdapter, but it also holds a scroll listener and lets
 * exceptions from super.finishUpdate propagate.
 */
public class FragmentScrollAdapter<T> extends FragmentPagerAdapter {
    private RecyclerView.OnScrollListener scrollListener;
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    FragmentManager fragmentManager;

    public FragmentScrollAdapter(FragmentManager fm, List<Fragment> fragments, RecyclerView.OnScrollListener listener) {
        super(fm);
        this.fragmentManager = fm;
        // The caller's list is stored as is. Changes made through this adapter show up in that
        // list, and direct changes to it also change the pages, though the pager only learns of
        // them after notifyDataSetChanged.
        this.fragments = fragments;
        this.scrollListener = listener;
    }

    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
        this.notifyDataSetChanged();
    }

    public void clearFragments() {
        this.fragments.clear();
        this.notifyDataSetChanged();
    }

    /**
     * position must be between 0 and getCount() - 1; List.get throws otherwise.
     */
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    public int getCount() {
        return this.fragments.size();
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
