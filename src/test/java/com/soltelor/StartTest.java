package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainScreenOpensWithItsPagesAndDrawer() {
        assertNotNull(Robolectric.buildActivity(SplashScreen.class).setup().get());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(5, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((ListView) main.findViewById(R.id.drawer_list)).getCount());
    }
}
