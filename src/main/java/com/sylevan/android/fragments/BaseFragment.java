/*
 * Does the three steps every content fragment repeats: it asks for an options menu in onCreate,
 * inflates its layout in onCreateView, and sets up the action bar in onActivityCreated. Subclasses
 * supply a layout id and may override initActionBar. The helpers reach the view, application and
 * action bar through the host, so they work only while the fragment is attached.
 */
package com.sylevan.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.sylevan.android.WayMapApplication;

/**
 * Base of the master screen's content fragments. The view is inflated from getLayoutResID, and
 * initActionBar runs once the activity exists. Every content fragment takes part in the options
 * menu.
 */
public abstract class BaseFragment extends SherlockFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's options menu callbacks are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResID(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here and not in onCreate because the action bar belongs to the activity, which is
        // fully created only at this point.
        initActionBar();
    }

    protected abstract int getLayoutResID();

    /**
     * Looks the view up in this fragment's own view, so it works only once the view exists.
     */
    protected View findViewById(int id) {
        // getView() is null before onCreateView returns and after the view is destroyed.
        return getView().findViewById(id);
    }

    /**
     * The cast requires the app's Application class to be WayMapApplication, and getActivity() is
     * null while detached.
     */
    protected WayMapApplication getApplication() {
        return (WayMapApplication) getActivity().getApplication();
    }

    /**
     * getSherlockActivity requires the host to be a SherlockFragmentActivity.
     */
    protected ActionBar getSupportActionBar() {
        return getSherlockActivity().getSupportActionBar();
    }

    /**
     * Override this method to customize the action bar.
     */
    protected void initActionBar() {
    }
}
