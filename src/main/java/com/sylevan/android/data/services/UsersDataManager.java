/*
 * Downloads the users the server lists for a firm, stores them locally and chooses the login
 * details shown for the session. loadUsers sends a LoadUsersCommand through runCommand. The
 * command replaces the User table and copies the first manager or writer into the saved LoginInfo.
 * Any result reaching this manager is passed to every UsersDataObserver, which can then read the
 * stored list with getAllUsers.
 */
package com.sylevan.android.data.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.TableUtils;
import com.sylevan.android.data.DataManager;
import com.sylevan.android.data.DatabaseHelper;
import com.sylevan.android.data.SyleVanCommand;
import com.sylevan.android.data.dao.LoginInfoDao;
import com.sylevan.android.data.dao.UserDao;
import com.sylevan.android.data.entity.LoginInfo;
import com.sylevan.android.data.entity.User;
import com.sylevan.android.net.SyleVanApiClient;
import com.sylevan.android.parser.UserParser;
import com.sylevan.android.synchronization.SyncResultReceiver;

import java.util.List;

public class UsersDataManager extends DataManager<UsersDataManager.UsersDataObserver> {
	
	public interface UsersDataObserver {
		public void usersLoaded();
		public void usersLoadingFailed();
	}

	public UsersDataManager(Context context, DatabaseHelper databaseHelper) {
		super(context, databaseHelper);
	}

	/**
	 * Asynchronous: observers learn the outcome through usersLoaded or usersLoadingFailed.
	 */
	public void loadUsers(int firmID) {
		LoadUsersCommand command = new LoadUsersCommand(receiver, firmID);
		runCommand(command);
	}

	public List<User> getAllUsers() {
		UserDao userDao = databaseHelper.getUserDao();
		return userDao.getAllUsers();
	}
	
	/**
	 * callbackID is not checked, so any success reaching this manager notifies every observer;
	 * onFailure does the same for failures.
	 */
	@Override
	protected void onSuccess(String callbackID, Bundle resultData) {
		for (UsersDataObserver observer : observers) {
			observer.usersLoaded();
		}
	}

	@Override
	protected void onFailure(String callbackID, Bundle resultData) {
		for (UsersDataObserver observer : observers) {
			observer.usersLoadingFailed();
		}
	}

	private static class LoadUsersCommand extends SyleVanCommand {

		private static final String CALLBACK_ID = LoadUsersCommand.class.getSimpleName();

		public static final Parcelable.Creator<LoadUsersCommand> CREATOR = new Parcelable.Creator<LoadUsersCommand>() {

			@Override
			public LoadUsersCommand[] newArray(int size) {
				return new LoadUsersCommand[size];
			}

			@Override
			public LoadUsersCommand createFromParcel(Parcel in) {
				return new LoadUsersCommand(in);
			}
		};

		private final int firmID;


		public LoadUsersCommand(SyncResultReceiver resultReceiver,
				int firmID) {
			super(resultReceiver);
			this.firmID = firmID;
		}

		/**
		 * Reads fields in the order writeToParcel writes them: base class data first, then firmID.
		 */
		public LoadUsersCommand(Parcel in) {
			super(in);
			firmID = in.readInt();
		}


		@Override
		protected void doExecuteInTransaction(Context context) throws Exception {
			SyleVanApiClient apiClient = new SyleVanApiClient();

			String response = apiClient.getUsersUnderMe(firmID);
			UserParser userParser = new UserParser();
			UserParser.UsersResponse usersResponse = userParser.parseResponse(response);
			List<User> users = usersResponse.getUsers();
			// The table is cleared only after the response has been parsed, so a failed request or
			// parse keeps the old users.
			TableUtils.clearTable(getDatabaseHelper(context).getConnectionSource(), User.class);
			UserDao userDao = getDatabaseHelper(context).getUserDao();
			userDao.insertAll(users);
			LoginInfoDao loginInfoDao = getDatabaseHelper(context).getLoginInfoDao();
			LoginInfo loginInfo = loginInfoDao.getLoginInfo();
			// The first manager or writer becomes the displayed login
			for (User user : users) {
				if (user.isManager() || user.isWriter()) {
					loginInfo.setUserID(user.getId());
					loginInfo.setFirmID(user.getFirmID());
					loginInfo.setDisplayName(user.getName());
					loginInfo.setDisplayLogin(user.getLogin());
					loginInfo.setDisplayTitle(user.getTitle());
					break;
				}
			}
			// Saved even when no user is a manager or writer; in that case the login info is
			// written back as it was read.
			loginInfoDao.createOrUpdate(loginInfo);
		}

		@Override
		public String getActionCallbackID() {
			return CALLBACK_ID;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(firmID);
		}
	}
	
	
}
