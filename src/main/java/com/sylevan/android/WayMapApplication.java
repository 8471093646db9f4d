/*
 * Creates one database helper and six data managers when the process starts, and hands them to
 * activities. Every screen that casts getApplication() therefore shares the same instances and
 * whatever state they hold. Each manager gets the same DatabaseHelper, which is built first
 * because every manager constructor takes it. Navigation helpers are not shared: a new one is made
 * on each request.
 */
package com.sylevan.android;

import android.app.Application;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sylevan.android.data.DatabaseHelper;
import com.sylevan.android.data.services.FirmsDataManager;
import com.sylevan.android.data.services.LoginDataManager;
import com.sylevan.android.data.services.MapDataManager;
import com.sylevan.android.data.services.ReportDataManager;
import com.sylevan.android.data.services.TrackDataManager;
import com.sylevan.android.data.services.UsersDataManager;
import com.sylevan.android.fragments.FragmentNavigatorHelper;

public class WayMapApplication extends Application {

    private DatabaseHelper databaseHelper;
    private LoginDataManager loginDataManager;
    private MapDataManager mapDataManager;
    private TrackDataManager trackDataManager;
    private FirmsDataManager firmsDataManager;
    private UsersDataManager usersDataManager;
    private ReportDataManager reportDataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper must be assigned before the managers are built, since each constructor
        // receives it and would otherwise get null.
        databaseHelper = new DatabaseHelper(this);
        loginDataManager = new LoginDataManager(this, databaseHelper);
        mapDataManager = new MapDataManager(this, databaseHelper);
        trackDataManager = new TrackDataManager(this, databaseHelper);
        firmsDataManager = new FirmsDataManager(this, databaseHelper);
        usersDataManager = new UsersDataManager(this, databaseHelper);
        reportDataManager = new ReportDataManager(this, databaseHelper);
    }

    /**
     * These getters return null if called before onCreate has run, because the fields are set only
     * there.
     */
    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public LoginDataManager getLoginDataManager() {
        return loginDataManager;
    }

    public MapDataManager getMapDataManager() {
        return mapDataManager;
    }

    public TrackDataManager getTrackDataManager() {
        return trackDataManager;
    }

    public FirmsDataManager getFirmsDataManager() {
        return firmsDataManager;
    }

    public UsersDataManager getUsersDataManager() {
        return usersDataManager;
    }

    public ReportDataManager getReportDataManager() {
        return reportDataManager;
    }

    /**
     * Nothing is cached here: each call builds a new helper for the given activity, targeting the
     * content_frame container.
     */
    public FragmentNavigatorHelper getFragmentNavigatorHelper(SherlockFragmentActivity activity) {
        return new FragmentNavigatorHelper(activity, R.id.content_frame);
    }
}
