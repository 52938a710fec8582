package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, adapter.getCount());
        assertSame(fragments.get(2), adapter.getItem(2));
        assertTrue(fragments.get(0).isAdded());
        assertTrue(fragments.get(1).isAdded());
        assertFalse(fragments.get(2).isAdded());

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
        assertEquals(2, fragments.size());
        adapter.clearFragments();
        assertEquals(0, fragments.size());
        assertEquals(0, adapter.getCount());
    }
}
