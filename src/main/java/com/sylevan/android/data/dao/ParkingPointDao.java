/*
 * DAO for the ParkingPoint table with an Integer key. It adds a bulk upsert and a read-all, and
 * both log SQL errors instead of throwing them.
 */
package com.sylevan.android.data.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.sylevan.android.data.entity.ParkingPoint;

import java.sql.SQLException;
import java.util.List;

public class ParkingPointDao extends BaseDaoImpl<ParkingPoint, Integer> {

    private static final String TAG = ParkingPointDao.class.getSimpleName();

    public ParkingPointDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ParkingPoint.class);
    }

    public void insertAll(List<ParkingPoint> parkingPoints) {
        try {
            for (ParkingPoint point : parkingPoints) {
                // Each point is inserted or updated by id; an SQLException ends the loop and
                // leaves the points already handled in place.
                createOrUpdate(point);
            }
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    public List<ParkingPoint> getAllParkingPoints() {
        List<ParkingPoint> points = null;

        try {
            points = queryForAll();
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }

        // Null when the query fails, otherwise every stored point, possibly none.
        return points;
    }
}
