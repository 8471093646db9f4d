/*
 * Swaps fragments inside one container view of an activity. The first fragment is added to the
 * empty container and later ones replace whatever it holds. getCurrentFragment reports what the
 * container holds at the moment.
 */
package com.sylevan.android.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentNavigatorHelper {

	private final FragmentActivity activity;
	private final int containerID;
	
	public FragmentNavigatorHelper (FragmentActivity activity, int containerID) {
		this.activity = activity;
		this.containerID = containerID;
	}
	
	public void switchToFragment (Fragment fragment, boolean addToBackStack) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager(); 
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// An empty container gets a plain add with no back stack entry, so there is no earlier
		// state to pop back to.
		if (fragmentManager.findFragmentById(containerID) == null) {
			fragmentTransaction.add(containerID, fragment);
		}
		else {
			fragmentTransaction.replace(containerID, fragment);
			if (addToBackStack) {
				fragmentTransaction.addToBackStack(null);
			}
		}
		fragmentTransaction.commit();
	}
	
	/**
	 * Convenience form that never adds to the back stack.
	 */
	public void switchToFragment (Fragment fragment) {
		switchToFragment(fragment, false);
	}
	
	public Fragment getCurrentFragment () {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentById(containerID);
		return fragment;
	}
}
