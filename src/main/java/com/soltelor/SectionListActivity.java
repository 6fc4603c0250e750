/*
 * Shows a toolbar with an Up arrow above a vertical list, and Up simply closes the screen.
 */
package com.soltelor;

import AppConstants.AppConstants;

import adapter.BriefViewAdapter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Lists the section news last loaded into AppConstants.sectionNewsJsonDatas, scrolled to the
 * position given in the "sectionTypeId" extra.
 */
public class SectionListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.khabar_din_bhar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed the shared list itself, so the rows come from whatever the last
        // load left there; an empty list gives an empty screen.
        recyclerView.setAdapter(new BriefViewAdapter(this, AppConstants.sectionNewsJsonDatas));
        // Without the extra the position is 0, which is the top of the list.
        recyclerView.scrollToPosition(getIntent().getIntExtra(AppConstants.SECTION_TYPE_KEY, 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to whichever screen started this one, and returning true marks the
            // Up press as handled.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
