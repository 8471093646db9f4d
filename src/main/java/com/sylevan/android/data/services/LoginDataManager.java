/*
 * Logs a user in through the API, keeps the returned login info and the username and password
 * preferences, and reports the result to observers. login packs the credentials into a
 * LoginCommand and hands it to runCommand. The command fetches and parses the login response,
 * copies name, title and login into the display fields, replaces the stored login info, then
 * writes the preferences. onSuccess and onFailure react only to this command's callback ID. Other
 * managers read the stored LoginInfo for user and firm IDs, so they depend on a completed login.
 */
package com.sylevan.android.data.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sylevan.android.data.DataManager;
import com.sylevan.android.data.DatabaseHelper;
import com.sylevan.android.data.SyleVanCommand;
import com.sylevan.android.data.dao.LoginInfoDao;
import com.sylevan.android.data.entity.LoginInfo;
import com.sylevan.android.net.SyleVanApiClient;
import com.sylevan.android.parser.LoginParser;
import com.sylevan.android.synchronization.SyncResultReceiver;
import com.sylevan.android.utils.LocalPreferenceManager;

public class LoginDataManager extends DataManager<LoginDataManager.LoginObserver> {

    private final LoginInfoDao loginInfoDao;

    public LoginDataManager(final Context context, DatabaseHelper databaseHelper) {
        super(context, databaseHelper);
        this.loginInfoDao = databaseHelper.getLoginInfoDao();
    }

    public void login(String username, String password, boolean savePassword) {
        // The credentials travel inside the command and are written into its Parcel, including the
        // password.
        LoginCommand command = new LoginCommand(receiver, username, password, savePassword);
        runCommand(command);
    }

    public void logout() {
        // Removes the saved password and the stored login info but leaves the saved username and
        // the save-password flag in place.
        LocalPreferenceManager.clearPassword(context);
        loginInfoDao.clearLoginInfo();
    }

    /**
     * Precondition: login info must be stored, because the DAO result is dereferenced directly.
     */
    public boolean isDeptor() {
        return loginInfoDao.getLoginInfo().isDeptor();
    }

    public LoginInfo getLoginInfo() {
        return loginInfoDao.getLoginInfo();
    }

    @Override
    protected void onSuccess(String callbackID, Bundle resultData) {
        // Only the LoginCommand callback ID triggers notifications; any other ID reaching this
        // manager is ignored. onFailure follows the same rule.
        if (callbackID.equals(LoginCommand.CALLBACK_ID)) {
            for (LoginObserver observer : observers) {
                observer.loginSucceeded();
            }
        }
    }

    @Override
    protected void onFailure(String callbackID, Bundle resultData) {
        if (callbackID.equals(LoginCommand.CALLBACK_ID)) {
            for (LoginObserver observer : observers) {
                observer.loginFailed();
            }
        }
    }

    public interface LoginObserver {

        void loginSucceeded();

        void loginFailed();
    }


    private static class LoginCommand extends SyleVanCommand {

        private static final String CALLBACK_ID = LoginCommand.class.getSimpleName();

        private final String username;
        private final String password;
        private final boolean savePassword;

        public LoginCommand(final SyncResultReceiver resultReceiver, String username, String password, boolean savePassword) {
            super(resultReceiver);
            this.username = username;
            this.password = password;
            this.savePassword = savePassword;
        }

        public LoginCommand(Parcel parcel) {
            super(parcel);

            this.username = parcel.readString();
            this.password = parcel.readString();
            // Reads must follow writeToParcel's order: superclass data, username, password, then
            // an int. Any positive int decodes as true.
            this.savePassword = parcel.readInt() > 0 ? true : false;
        }

        @Override
        protected void doExecuteInTransaction(Context context) throws Exception {
            // request login with username and password
            SyleVanApiClient apiClient = new SyleVanApiClient();
            String response = apiClient.loginUser(username, password);

            // get login info DAO
            LoginInfoDao loginInfoDao = getDatabaseHelper(context).getLoginInfoDao();

            // parse login info
            LoginParser parser = new LoginParser();
            // Parsing happens before the old login info is cleared, so a failed request or parse
            // leaves the previous login stored.
            LoginInfo loginInfo = parser.parseResponse(response);
            // The display fields start as copies of the parsed name, title and login, so they
            // match the server values right after each login.
            loginInfo.setDisplayName(loginInfo.getName());
            loginInfo.setDisplayTitle(loginInfo.getTitle());
            loginInfo.setDisplayLogin(loginInfo.getLogin());

            // clear old login info
            loginInfoDao.clearLoginInfo();

            // save new login info
            loginInfoDao.createOrUpdate(loginInfo);

            // save username and save password status
            LocalPreferenceManager.saveUsername(context, username);
            // The flag is always stored, but the password is written only when the flag is true.
            // When it is false, this method does not remove a password saved earlier; logout does
            // that.
            LocalPreferenceManager.setSavePassword(context, savePassword);
            if (savePassword) {
                // save password only if requested
                LocalPreferenceManager.savePassword(context, password);
            }
        }

        @Override
        public String getActionCallbackID() {
            return CALLBACK_ID;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);

            parcel.writeString(this.username);
            parcel.writeString(this.password);
            // The 1/0 encoding pairs with the "> 0" test in the Parcel constructor.
            parcel.writeInt(this.savePassword ? 1 : 0);
        }

        public static final Parcelable.Creator<LoginCommand> CREATOR = new Parcelable.Creator<LoginCommand>() {
            @Override
            public LoginCommand[] newArray(int size) {
                return new LoginCommand[size];
            }

            @Override
            public LoginCommand createFromParcel(Parcel source) {
                return new LoginCommand(source);
            }
        };
    }
}
