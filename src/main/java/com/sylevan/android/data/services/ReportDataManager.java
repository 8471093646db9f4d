/*
 * Requests a report for an id, a date range and a speed threshold, stores it as the local Report,
 * and notifies observers. loadReport builds a GetReportCommand with those arguments and hands it
 * to runCommand. The command fetches and parses the report, clears the stored one and saves the
 * new one. getReport reads the stored report back. Observers get reportLoaded on any success and
 * reportLoadingFailed on any failure, without a callback ID check.
 */
package com.sylevan.android.data.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sylevan.android.data.DataManager;
import com.sylevan.android.data.DatabaseHelper;
import com.sylevan.android.data.SyleVanCommand;
import com.sylevan.android.data.dao.ReportDao;
import com.sylevan.android.data.entity.Report;
import com.sylevan.android.net.SyleVanApiClient;
import com.sylevan.android.parser.ReportParser;
import com.sylevan.android.synchronization.SyncResultReceiver;

import java.util.Date;

public class ReportDataManager extends DataManager<ReportDataManager.ReportDataObserver> {

    public ReportDataManager(final Context context, DatabaseHelper databaseHelper) {
        super(context, databaseHelper);
    }

    public void loadReport(int id, Date dateFrom, Date dateTo, int maxSpeed) {
        // dateFrom and dateTo must be non-null, because writeToParcel calls getTime on both.
        GetReportCommand command = new GetReportCommand(receiver, id, dateFrom, dateTo, maxSpeed);
        runCommand(command);
    }

    /**
     * Reads whatever report the DAO holds from the last successful load. The call does not itself
     * wait for a pending loadReport.
     */
    public Report getReport() {
        return databaseHelper.getReportDao().getReport();
    }

    @Override
    protected void onSuccess(String callbackID, Bundle resultData) {
        for (ReportDataObserver observer : observers) {
            observer.reportLoaded();
        }
    }

    @Override
    protected void onFailure(String callbackID, Bundle resultData) {
        for (ReportDataObserver observer : observers) {
            observer.reportLoadingFailed();
        }
    }

    public interface ReportDataObserver {

        void reportLoaded();

        void reportLoadingFailed();
    }


    private static class GetReportCommand extends SyleVanCommand {

        private static final String CALLBACK_ID = GetReportCommand.class.getSimpleName();

        private final int id;

        private final Date dateFrom;

        private final Date dateTo;

        private final int maxSpeed;

        public GetReportCommand(SyncResultReceiver resultReceiver, int id, Date dateFrom, Date dateTo,
                                int maxSpeed) {
            super(resultReceiver);
            this.id = id;
            this.dateFrom = dateFrom;
            this.dateTo = dateTo;
            this.maxSpeed = maxSpeed;
        }

        public GetReportCommand(Parcel parcel) {
            super(parcel);
            this.id = parcel.readInt();
            // Dates travel as milliseconds since the epoch, read in the same order they are
            // written: superclass data, id, dateFrom, dateTo, maxSpeed.
            this.dateFrom = new Date(parcel.readLong());
            this.dateTo = new Date(parcel.readLong());
            this.maxSpeed = parcel.readInt();
        }

        @Override
        protected void doExecuteInTransaction(Context context) throws Exception {
            // request report
            SyleVanApiClient apiClient = new SyleVanApiClient();

            String response = apiClient.getReport(id, dateFrom, dateTo, maxSpeed);
            ReportParser parser = new ReportParser();
            // The report is parsed before anything is cleared, so a failed request or parse leaves
            // the previously stored report untouched.
            Report report = parser.parseResponse(response);

            // save report
            ReportDao reportDao = getDatabaseHelper(context).getReportDao();
            // The old report is removed before the new one is saved, so getReport afterwards finds
            // the fresh result rather than keeping an earlier one alongside it.
            reportDao.clearReport();
            reportDao.createOrUpdate(report);
        }

        @Override
        public String getActionCallbackID() {
            return CALLBACK_ID;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeInt(this.id);
            // Example: a Date 1.5 seconds after the epoch is written as 1500 and rebuilt by new
            // Date(1500) as the same instant.
            parcel.writeLong(this.dateFrom.getTime());
            parcel.writeLong(this.dateTo.getTime());
            parcel.writeInt(this.maxSpeed);

        }

        public static final Parcelable.Creator<GetReportCommand> CREATOR = new Parcelable.Creator<GetReportCommand>() {
            @Override
            public GetReportCommand[] newArray(int size) {
                return new GetReportCommand[size];
            }

            @Override
            public GetReportCommand createFromParcel(Parcel source) {
                return new GetReportCommand(source);
            }
        };
    }
}
