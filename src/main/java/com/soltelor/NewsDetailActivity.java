/*
 * Opens the detail screen for one news item passed in the intent, and builds a pull-to-zoom layout
 * from three inflated views. The layout's header is sized to a 16:9 box across the full screen
 * width. The toolbar's home item closes the screen.
 */
package com.soltelor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

import data.RecentNewsJsonData;

public class NewsDetailActivity extends AppCompatActivity {
    RecentNewsJsonData dataSet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_layout);
        dataSet = new RecentNewsJsonData();
        Bundle bundle = getIntent().getExtras();
        // The item arrives as a Serializable under "rowItem". Its title is only logged here, and a
        // missing extra throws when the title is read.
        RecentNewsJsonData rowItem = (RecentNewsJsonData) bundle.getSerializable("rowItem");
        Log.d("bundle.toString","bundle.toString" +rowItem.title);
        loadViewForCode();
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth = displayMetrics.widthPixels;
        // The header height is 9/16 of the width: 1080 pixels wide gives 607.5, which the int cast
        // turns into 607.
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(mScreenWidth, (int) (9.0F * (mScreenWidth / 16.0F)));
        scrollView.setHeaderLayoutParams(headerLayoutParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The three layouts are inflated without a parent and handed to the scroll view as its header,
     * zoomable image area and scrolling body.
     */
    private void loadViewForCode() {
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        View headView = LayoutInflater.from(this).inflate(R.layout.profile_head_view, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.profile_content_view, null, false);


        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);
    }


}
