/*
 * Hosts the main screen: a drawer layout with a map in the content area and a navigation menu in
 * the drawer. doCreate sets up the drawer and its toggle first, then places an online map fragment
 * through the application's navigator helper and a navigation fragment through a helper bound to
 * the drawer menu container. drawerLayout and drawerToggle are shared by the slide listener, the
 * home button handler, onPostCreate and configuration changes. The toggle is only valid after
 * doCreate has run initDrawerLayout.
 */
package com.sylevan.android.activities;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.fragments.FragmentNavigatorHelper;
import com.sylevan.android.fragments.NavigationFragment;
import com.sylevan.android.fragments.OnlineMapFragment;

public class MasterActivity extends BaseActivity {

    /**
     * Assigned in initDrawerLayout and read at event time by the slide listener, the navigation
     * item listener and onOptionsItemSelected.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    public MasterActivity() {
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void doCreate(final Bundle savedInstanceState) {
        // Drawer setup runs first so both drawer fields are set before any fragment listener or
        // later lifecycle callback reads them.
        initDrawerLayout();
        initOnlineMapFragment();
        initDrawerFragment();
    }

    private void initDrawerFragment() {
        // The drawer menu gets its own helper bound to the drawer_menu container, while the map
        // uses the helper supplied by the application.
        final FragmentNavigatorHelper navigatorHelper = new FragmentNavigatorHelper(this, R.id.drawer_menu);
        final NavigationFragment navigationFragment = new NavigationFragment();
        navigationFragment.setNavigationItemClickListener(new NavigationFragment.OnNavigationItemClickListener() {
            @Override
            public void onNavigationItemClicked() {
                // Any navigation item tap closes every open drawer.
                drawerLayout.closeDrawers();
            }
        });

        navigatorHelper.switchToFragment(navigationFragment);
    }

    private void initOnlineMapFragment() {
        final WayMapApplication wayMapApplication = (WayMapApplication) getApplication();
        final FragmentNavigatorHelper navigatorHelper = wayMapApplication.getFragmentNavigatorHelper(this);
        final OnlineMapFragment onlineMapFragment = new OnlineMapFragment();
        navigatorHelper.switchToFragment(onlineMapFragment);
    }

    private void initDrawerLayout() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The same app_name string is passed as both the open and the close description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_navigation_drawer, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Bringing the drawer to the front and relayouting on every slide step keeps it
                // drawn above the content while it moves.
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
                // set transparent color in order to disable fading
                drawerLayout.setScrimColor(Color.TRANSPARENT);
            }
        };
        // Registering the toggle as the drawer listener is what routes slide and open/close events
        // to the override above and to the toggle's own state tracking.
        drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home icon toggles the drawer_menu drawer, and returning true consumes the
        // event; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            final View drawerMenu = findViewById(R.id.drawer_menu);
            if (drawerLayout.isDrawerOpen(drawerMenu)) {
                drawerLayout.closeDrawer(drawerMenu);
            } else {
                drawerLayout.openDrawer(drawerMenu);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the state is restored so the toggle indicator matches whether the drawer is
        // open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told about the new configuration so it can update its indicator.
        drawerToggle.onConfigurationChanged(newConfig);
    }

}
