/*
 * Places MyProfileFragment straight into the window's content view, with no layout of its own.
 */
package com.soltelor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import fragments.MyProfileFragment;

/**
 * Shows the user's profile page on its own.
 */
public class MyProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment, and adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyProfileFragment()).commit();
        }
    }
}
