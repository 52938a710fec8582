/*
 * Checks three pager adapters in a bare FragmentActivity. FragmentTabAdapter shows, and shares,
 * the caller's fragment list; it differs from FragmentScrollAdapter in whether a failed
 * finishUpdate reaches the caller; and UserHeadPagerAdapter replaces the pager's views when its
 * list is cleared and refilled. The plain Robolectric runner is used, without the backend or the
 * debounce reset, so each test drains the main looper itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.mm.michat.home.ui.widget.UserHeadPreviewView;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FragmentTabAdapterTest {

    @Test
    public void pagerShowsTheFragmentsOfTheList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(0x7f0f0001);
        activity.setContentView(pager);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        FragmentTabAdapter<Object> adapter = new FragmentTabAdapter<>(activity.getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // Lets the pager lay out and the fragment manager run its pending work before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, adapter.getCount());
        assertSame(fragments.get(2), adapter.getItem(2));
        // With ViewPager's default offscreen limit of one, only page 0 and its neighbour, page 1,
        // are added; page 2 is not built yet.
        assertTrue(fragments.get(0).isAdded());
        assertTrue(fragments.get(1).isAdded());
        assertFalse(fragments.get(2).isAdded());

        // Jumping to page 2 without a smooth scroll brings it into the window, so its fragment is
        // added after the next drain.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.get(2).isAdded());
    }

    @Test
    public void clearFragmentsEmptiesTheCallersList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment());
        FragmentTabAdapter<Object> adapter = new FragmentTabAdapter<>(activity.getSupportFragmentManager(), fragments);
        adapter.addFragment(new Fragment());
        // The adapter writes into the same list the caller passed, so the caller's list grows from
        // 1 to 2, and clearFragments leaves both it and getCount at 0.
        assertEquals(2, fragments.size());
        adapter.clearFragments();
        assertEquals(0, fragments.size());
        assertEquals(0, adapter.getCount());
    }

    // U6: a failed finishUpdate (here: off the main thread) is swallowed by the tab pager and reaches
    // the caller of the scroll pager
    @Test
    public void onlyTheTabPagerSwallowsAFailedUpdate() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(0x7f0f0002);
        List<Fragment> tabs = new ArrayList<>();
        tabs.add(new Fragment());
        FragmentTabAdapter<Object> tab = new FragmentTabAdapter<>(activity.getSupportFragmentManager(), tabs);
        List<Fragment> pages = new ArrayList<>();
        pages.add(new Fragment());
        FragmentScrollAdapter<Object> scroll = new FragmentScrollAdapter<>(activity.getSupportFragmentManager(), pages, null);
        // instantiateItem runs on the main thread, so only finishUpdate happens off it.
        tab.instantiateItem(pager, 0);
        scroll.instantiateItem(pager, 0);

        Throwable[] thrown = new Throwable[2];
        // Each call has its own try, so a throw from the tab adapter can't skip the scroll
        // adapter; results go into an array because a lambda can't assign local variables.
        Thread other = new Thread(() -> {
            try {
                tab.finishUpdate(pager);
            } catch (Throwable t) {
                thrown[0] = t;
            }
            try {
                scroll.finishUpdate(pager);
            } catch (Throwable t) {
                thrown[1] = t;
            }
        });
        other.start();
        // join makes the other thread's writes to thrown visible on this thread.
        other.join();
        assertNull(thrown[0]);
        // The tab adapter returns normally, while the scroll adapter lets the
        // IllegalStateException through.
        assertTrue(thrown[1] instanceof IllegalStateException);
    }

    // U6: the head banner's pager shows only the views it holds now
    @Test
    public void headPagerDropsTheOldPagesWhenItsViewsAreReplaced() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        UserHeadPagerAdapter adapter = new UserHeadPagerAdapter(new ArrayList<UserHeadPreviewView>(), activity);
        adapter.addView(new UserHeadPreviewView(activity, "head.png", null));
        adapter.addView(new UserHeadPreviewView(activity, "photo.png", null));
        // Both views are in the list before the adapter is set, so the first layout gives the
        // pager two children.
        pager.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getChildCount());

        // No notifyDataSetChanged is called here, so clearViews and addView alone must make the
        // pager drop its two old children and show the new one.
        adapter.clearViews();
        UserHeadPreviewView other = new UserHeadPreviewView(activity, "other.png", "other.mp4");
        adapter.addView(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getChildCount());
        assertSame(other, pager.getChildAt(0));
    }
}
