/*
 * Uses the same activity_fragment layout and content_frame container as HistoryMapActivity.
 */
package com.sylevan.android.activities;

import android.os.Bundle;

import com.sylevan.android.R;
import com.sylevan.android.fragments.FragmentNavigatorHelper;
import com.sylevan.android.fragments.SettingsFragment;

/**
 * The map source screen as an activity of its own: it shows SettingsFragment.
 */
public class MapOptionsActivity extends BaseActivity {

  @Override
  protected int getLayoutResID() {
    return R.layout.activity_fragment;
  }

  @Override
  protected void doCreate(Bundle savedInstanceState) {
    // A fresh fragment is put in the frame each time doCreate runs.
    new FragmentNavigatorHelper(this, R.id.content_frame).switchToFragment(new SettingsFragment());
  }
}
