/*
 * Builds the navigation menu: it shows the saved login's title, name and login, and turns each
 * option into an action. The online map, history and settings options swap the main fragment
 * through FragmentNavigatorHelper. The save row asks the current online map to store its position,
 * and logout logs out through LoginDataManager and finishes the activity. Every option calls
 * itemPressed, which notifies the optional listener and hides the save row. Only the online map
 * and save options show the row again afterwards.
 */
package com.sylevan.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sylevan.android.R;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.data.entity.LoginInfo;
import com.sylevan.android.data.services.LoginDataManager;

public class NavigationFragment extends Fragment {
	
	private LoginDataManager loginDataManager;
	private FragmentNavigatorHelper navigatorHelper;
	private View onlineOption;
	private View historyOption;
	private View settingsOption;
	/**
	 * The save row is set visible only by the online map and save handlers and is hidden by
	 * itemPressed.
	 */
	private View saveMapPoitionRow;
	private View logoutOption;
	private OnNavigationItemClickListener navigationItemClickListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation, container, false);
		
		WayMapApplication wayMapApplication = (WayMapApplication) getActivity().getApplication();
		loginDataManager = wayMapApplication.getLoginDataManager();
		// The cast requires the host activity to be a SherlockFragmentActivity.
		navigatorHelper = wayMapApplication.getFragmentNavigatorHelper((SherlockFragmentActivity) getActivity());
		
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView userView = (TextView) view.findViewById(R.id.user);
		TextView loginView = (TextView) view.findViewById(R.id.login_value);
		
		LoginInfo loginInfo = loginDataManager.getLoginInfo();
		titleView.setText(loginInfo.getDisplayTitle());
		userView.setText(loginInfo.getDisplayName());
		loginView.setText(loginInfo.getDisplayLogin());
		
		onlineOption = view.findViewById(R.id.online);
		historyOption = view.findViewById(R.id.history);
		settingsOption = view.findViewById(R.id.settings);
		logoutOption = view.findViewById(R.id.logout);
		saveMapPoitionRow = view.findViewById(R.id.save_map_row);
 		setupCalls();
		
		return view;
	}
	
	/**
	 * Optional; while it is null, options still work but no one is told that an item was pressed.
	 */
	public void setNavigationItemClickListener (OnNavigationItemClickListener navigationItemClickListener) {
		this.navigationItemClickListener = navigationItemClickListener;
	}
	
	private void setupCalls () {
		onlineOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoOnlineMap();
				itemPressed();
				// Must come after itemPressed, which hides the row; in the reverse order the row
				// would stay hidden.
				saveMapPoitionRow.setVisibility(View.VISIBLE);
			}
		});
		
		historyOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openHistory();
				itemPressed();
			}
		});
		
		settingsOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSettings();
				itemPressed();
			}
		});
		
		logoutOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemPressed();
				logout();
			}
		});
		
		saveMapPoitionRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemPressed();
				saveMapPosition();
				saveMapPoitionRow.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void saveMapPosition () {
		// Does nothing unless the container currently holds an OnlineMapFragment.
		if (navigatorHelper.getCurrentFragment() instanceof OnlineMapFragment) {
			OnlineMapFragment fragment = (OnlineMapFragment) navigatorHelper.getCurrentFragment();
			fragment.saveMapPosition();
		}
	}
	
	private void gotoOnlineMap () {
		// Skips the switch when the online map is already shown, so the fragment is not recreated;
		// openHistory and openSettings use the same check.
		if (!(navigatorHelper.getCurrentFragment() instanceof OnlineMapFragment)) {
			Fragment fragment = new OnlineMapFragment();
			// The one-argument form never adds a back stack entry.
			navigatorHelper.switchToFragment(fragment);
		}
	}
	
	private void openHistory () {
		if (!(navigatorHelper.getCurrentFragment() instanceof HistoryFragment)) {
			Fragment fragment = new HistoryFragment();
			navigatorHelper.switchToFragment(fragment);
		}
	}
	
	private void openSettings () {
		if (!(navigatorHelper.getCurrentFragment() instanceof SettingsFragment)) {
			Fragment fragment = new SettingsFragment();
			navigatorHelper.switchToFragment(fragment);
		}
	}
	
	/**
	 * Notifies the listener, if any, and hides the save row on every press. Handlers that want the
	 * row back set it visible after calling this.
	 */
	private void itemPressed () {
		if (navigationItemClickListener != null) {
			navigationItemClickListener.onNavigationItemClicked();
		}
		saveMapPoitionRow.setVisibility(View.GONE);
	}

	private void logout() {
		loginDataManager.logout();
		getActivity().finish();
	}
	
	public static interface OnNavigationItemClickListener {
		public void onNavigationItemClicked ();
	}
}
