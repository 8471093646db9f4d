/*
 * Fetches the firms that sit under the logged-in user's firm from the API, replaces the local Firm
 * table with them, and tells registered observers the outcome. loadFirms wraps the work in a
 * LoadFirmsCommand bound to the inherited receiver and hands it to runCommand. Later, the command
 * reads the firm ID from stored login info, requests and parses the firm list, clears the table
 * and inserts the new rows. Results come back through onSuccess or onFailure, which fan out to
 * every observer. getAllFirms reads the local table directly.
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
import com.sylevan.android.data.dao.FirmDao;
import com.sylevan.android.data.entity.Firm;
import com.sylevan.android.data.entity.LoginInfo;
import com.sylevan.android.net.SyleVanApiClient;
import com.sylevan.android.parser.FirmParser;
import com.sylevan.android.synchronization.SyncResultReceiver;

import java.util.List;

public class FirmsDataManager extends DataManager<FirmsDataManager.FirmsDataObserver> {

    public FirmsDataManager(final Context context, DatabaseHelper databaseHelper) {
        super(context, databaseHelper);
    }

    public void loadFirms() {
        // The command carries no arguments. The firm ID is read when the command executes, so a
        // login must have stored login info before then.
        LoadFirmsCommand command = new LoadFirmsCommand(receiver);
        runCommand(command);
    }

    public List<Firm> getAllFirms() {
        FirmDao firmDao = databaseHelper.getFirmDao();
        return firmDao.getAllFirms();
    }

    @Override
    protected void onSuccess(String callbackID, Bundle resultData) {
        // The callbackID is not checked, so any success reported to this manager notifies every
        // observer with firmsLoaded.
        for (FirmsDataObserver observer : observers) {
            observer.firmsLoaded();
        }
    }

    @Override
    protected void onFailure(String callbackID, Bundle resultData) {
        for (FirmsDataObserver observer : observers) {
            observer.firmsLoadingFailed();
        }
    }

    public interface FirmsDataObserver {

        void firmsLoaded();

        void firmsLoadingFailed();
    }


    private static class LoadFirmsCommand extends SyleVanCommand {

        private static final String CALLBACK_ID = LoadFirmsCommand.class.getSimpleName();

        public LoadFirmsCommand(SyncResultReceiver resultReceiver) {
            super(resultReceiver);
        }

        public LoadFirmsCommand(Parcel parcel) {
            super(parcel);
        }

        @Override
        protected void doExecuteInTransaction(Context context) throws Exception {
            // get login info
            LoginInfo loginInfo = getDatabaseHelper(context).getLoginInfoDao().getLoginInfo();
            // Precondition: login info must already be stored, because its firm ID is read without
            // a null check.
            int firmID = loginInfo.getFirmID();

            // request firms
            SyleVanApiClient apiClient = new SyleVanApiClient();
            String response = apiClient.getFirmsUnderMe(firmID);
            FirmParser parser = new FirmParser();

            FirmParser.FirmsResponse firmsResponse = parser.parseResponse(response);
            List<Firm> firms = firmsResponse.getFirms();

            // The table is cleared only after the response has been fetched and parsed. A request
            // or parse exception therefore happens before any stored firm is removed.
            TableUtils.clearTable(getDatabaseHelper(context).getConnectionSource(), Firm.class);

            // save firms
            FirmDao firmDao = getDatabaseHelper(context).getFirmDao();
            firmDao.insertAll(firms);
        }

        @Override
        public String getActionCallbackID() {
            return CALLBACK_ID;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The command adds no fields, so the parcel holds only what the superclass writes. The
            // Parcel constructor reads nothing further to match.
            super.writeToParcel(parcel, i);
        }

        /**
         * Android looks up this CREATOR to rebuild the command from a Parcel, for example after it
         * has been passed across a process or component boundary.
         */
        public static final Parcelable.Creator<LoadFirmsCommand> CREATOR = new Parcelable.Creator<LoadFirmsCommand>() {
            @Override
            public LoadFirmsCommand[] newArray(int size) {
                return new LoadFirmsCommand[size];
            }

            @Override
            public LoadFirmsCommand createFromParcel(Parcel source) {
                return new LoadFirmsCommand(source);
            }
        };
    }
}
