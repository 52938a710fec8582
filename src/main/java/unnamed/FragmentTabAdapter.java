/*
 * Serves pager pages from a fragment list held by reference, with the same add and clear handling
 * as the scroll variant. It also wraps finishUpdate so that a failure there does not end the pager
 * update with an exception.
 */
package unnamed;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter<T> extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    FragmentManager fragmentManager;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        // Stored without copying, so addFragment and clearFragments also change the caller's list.
        this.fragments = fragments;
    }

    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
        this.notifyDataSetChanged();
    }

    public void clearFragments() {
        this.fragments.clear();
        this.notifyDataSetChanged();
    }

    public void finishUpdate(ViewGroup container) {
        // Any exception from super.finishUpdate is logged and swallowed instead of reaching the pager.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException npe) {
            Logger.d(npe.getMessage());
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        } catch (Exception e) {
            Logger.d(e.getMessage());
            System.out.println(e.getMessage());
        }
    }

    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    public int getCount() {
        return this.fragments.size();
    }

    /**
     * This only delegates, so FragmentPagerAdapter detaches the fragment rather than removing it.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
