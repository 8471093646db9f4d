/*
 * Map fragment that requires its host to be a SherlockFragmentActivity, passes the platform
 * options-menu callbacks on to the library's menu types, and can lay a progress view over the map.
 * onAttach stores the host. onViewCreated keeps the root view, prepares the progress view and
 * notifies a registered listener. After that, showProgress and hideProgress add that view to the
 * root or remove it.
 */
package com.sylevan.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Watson;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.SupportMapFragment;
import com.sylevan.android.R;

public class MapFragment extends SupportMapFragment
        implements Watson.OnCreateOptionsMenuListener, Watson.OnOptionsItemSelectedListener {
    /**
     * Host saved by onAttach; the platform onCreateOptionsMenu takes its menu inflater from here.
     */
    protected SherlockFragmentActivity activity;

    private View progressView;
    private ViewGroup root;

    private OnMapReadyListener onMapReadyListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment's view is cast to a ViewGroup so the progress view can later be added to it
        // and removed from it.
        root = (ViewGroup) view;

        // Inflated against root for layout parameters but not attached (false), so it stays off
        // screen until showProgress adds it.
        progressView = getActivity().getLayoutInflater().inflate(R.layout.progress_view, root, false);

        // Only a listener registered before this point is notified; one set later gets no call.
        if (onMapReadyListener != null) {
            onMapReadyListener.onMapready();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing to do here.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass along to be handled.
        return false;
    }

    /**
     * Final bridge: wraps the platform menu and forwards it to the overload above, so subclasses
     * override the wrapped version instead.
     */
    @Override public final void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        onCreateOptionsMenu(new MenuWrapper(menu), activity.getSupportMenuInflater());
    }

    @Override public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(new MenuItemWrapper(item));
    }

    @Override public void onAttach(Activity activity) {
        // Checked before super.onAttach, so a wrong host fails at once and nothing is stored.
        if (!(activity instanceof SherlockFragmentActivity)) {
            throw new IllegalStateException(
                    MapFragment.class.getSimpleName() + " must be attached to a " + "SherlockFragmentActivity.");
        }
        this.activity = (SherlockFragmentActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Needs onViewCreated to have run, since root and progressView are null before it.
     */
    public void showProgress() {
        root.addView(progressView);
    }

    public void hideProgress() {
        root.removeView(progressView);
    }

    public void setOnMapReadyListener(OnMapReadyListener onMapReadyListener) {
        this.onMapReadyListener = onMapReadyListener;
    }

    public interface OnMapReadyListener {
        public void onMapready();
    }
}
