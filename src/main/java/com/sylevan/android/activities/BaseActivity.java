/*
 * Base for the app's screens that fixes the order of setup steps, so subclasses supply only a
 * layout id and their own startup work. Theme and icon are applied before super.onCreate. The
 * layout is set before initActionBar and doCreate, so subclasses can look up their views in
 * doCreate. The home button closes the screen.
 */
package com.sylevan.android.activities;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.sylevan.android.R;

public abstract class BaseActivity extends SherlockFragmentActivity {

  /**
   * Final so subclasses cannot change this order; they hook in through getLayoutResID,
   * initActionBar and doCreate instead.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // setTheme has to run before super.onCreate for the theme to apply to the window.
    setTheme(R.style.Theme_Sherlock);
    getSupportActionBar().setIcon(R.drawable.ic_launcher);
    super.onCreate(savedInstanceState);
    setContentView(getLayoutResID());
    initActionBar();
    doCreate(savedInstanceState);
  }

  protected abstract int getLayoutResID();

  protected abstract void doCreate(Bundle savedInstanceState);

  /**
   * Override this method to customize the action bar.
   */
  protected void initActionBar() {
    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_background));
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      // Home simply finishes this activity, returning to whichever screen lies beneath it on the
      // back stack.
      case android.R.id.home:
        finish();
        result = true;
        break;
      default:
        result = super.onOptionsItemSelected(item);
    }
    return result;
  }
}
