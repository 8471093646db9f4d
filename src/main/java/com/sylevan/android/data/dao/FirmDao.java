/*
 * DAO for the Firm table with an Integer key. It adds a bulk upsert and a read-all, and both log
 * any SQLException instead of throwing it.
 */
package com.sylevan.android.data.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.sylevan.android.data.entity.Firm;

import java.sql.SQLException;
import java.util.List;

public class FirmDao extends BaseDaoImpl<Firm, Integer> {

    private static final String TAG = FirmDao.class.getSimpleName();

    public FirmDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Firm.class);
    }

    public void insertAll(List<Firm> firms) {
        try {
            for (Firm firm : firms) {
                // Inserts when the id is not yet stored and updates it otherwise; the first
                // SQLException ends the loop, and earlier firms stay written.
                createOrUpdate(firm);
            }
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    public List<Firm> getAllFirms() {
        List<Firm> firms = null;

        try {
            firms = queryForAll();
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }

        // Null when the query failed, an empty list when the table has no rows.
        return firms;
    }
}
