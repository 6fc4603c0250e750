package com.soltelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import AppConstants.AppConstants_2;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void splashLoadsTheNewsThenOpensTheMainScreen() {
        MainActivity main = launch();
        assertEquals(12, AppConstants_2.recentNewsJsonDatas.size());
        assertEquals("Ward committees to meet every month", AppConstants_2.recentNewsJsonDatas.get(0).title);
        assertEquals(8, AppConstants_2.localNewsJsonDatas.size());
        assertEquals(3, AppConstants_2.advertisement.size());
        assertEquals(5, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        waitUntil(() -> drawer.getCount() == 4 + 2 + 2);
        assertTrue(drawer.getItemAtPosition(0).equals("Politics"));
    }
}
