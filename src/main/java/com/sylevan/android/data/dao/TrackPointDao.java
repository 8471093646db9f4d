/*
 * DAO for the TrackPoint table with an Integer key. It adds a bulk upsert and a read-all, and both
 * log SQL errors instead of throwing them.
 */
package com.sylevan.android.data.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.sylevan.android.data.entity.TrackPoint;

import java.sql.SQLException;
import java.util.List;

public class TrackPointDao extends BaseDaoImpl<TrackPoint, Integer> {

    private static final String TAG = TrackPointDao.class.getSimpleName();

    public TrackPointDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, TrackPoint.class);
    }

    public void insertAll(List<TrackPoint> trackPoints) {
        try {
            for (TrackPoint point : trackPoints) {
                // Upserts each point by id; a failure stops the loop and keeps the points written
                // before it.
                createOrUpdate(point);
            }
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    public List<TrackPoint> getAllTrackPoints() {
        List<TrackPoint> points = null;

        try {
            points = queryForAll();
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }

        // Null if the query failed; an empty list means no stored points.
        return points;
    }
}
