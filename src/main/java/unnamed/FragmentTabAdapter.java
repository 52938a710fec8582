package unnamed;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a fragment list owned by the caller. addFragment and clearFragments change
 * that same list.
 */
public class FragmentTabAdapter<T> extends bj {
    private List<Fragment> fragments = new ArrayList<>();
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    bf fragmentManager;

    public FragmentTabAdapter(bf fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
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

    public void b(ViewGroup container) {
        // Any exception from super.b is logged and swallowed instead of reaching the pager.
        try {
            super.b(container);
        } catch (NullPointerException npe) {
            Logger.d(npe.getMessage());
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        } catch (Exception e) {
            Logger.d(e.getMessage());
            System.out.println(e.getMessage());
        }
    }

    /**
     * position must be a valid index into fragments.
     */
    public Fragment b_4(int position) {
        return this.fragments.get(position);
    }

    public int getCount() {
        return this.fragments.size();
    }

    public void a(ViewGroup container, int position, Object object) {
        super.a(container, position, object);
    }
}
