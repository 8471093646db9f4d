/*
 * DAO for the Report table, which is treated as holding at most one report at a time.
 */
package com.sylevan.android.data.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.sylevan.android.data.entity.Report;

import java.sql.SQLException;
import java.util.List;

public class ReportDao extends BaseDaoImpl<Report, Integer> {

    private static final String TAG = ReportDao.class.getSimpleName();
    private static final int REPORTS_ALLOWED = 1;

    public ReportDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Report.class);
    }

    /**
     * Null when there is no row or the query fails; otherwise returns the one stored report.
     */
    public Report getReport() {
        Report report = null;
        try {
            List<Report> reports = queryForAll();
            if (reports != null && !reports.isEmpty()) {
                if (reports.size() > REPORTS_ALLOWED) {
                    // Thrown as an Error, so the SQLException handler below does not catch it and
                    // more than one row reaches the caller.
                    throw new Error("This case is invalid, only one login at the time allowed");
                }
                report = reports.get(0);
            }
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return report;
    }

    public void clearReport() {
        try {
            // Removes the row that getReport finds, so the one-row check runs before the delete.
            delete(getReport());
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }
}
