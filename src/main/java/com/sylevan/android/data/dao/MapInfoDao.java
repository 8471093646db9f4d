/*
 * DAO for the MapInfo table with an Integer key. It supports bulk and single upserts and a read
 * sorted by owner, and each method logs SQL errors instead of throwing them.
 */
package com.sylevan.android.data.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.sylevan.android.data.entity.MapInfo;

import java.sql.SQLException;
import java.util.List;

public class MapInfoDao extends BaseDaoImpl<MapInfo, Integer> {

    private static final String TAG = MapInfoDao.class.getSimpleName();

    public MapInfoDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, MapInfo.class);
    }

    public void insertAll(List<MapInfo> mapInfoList) {
        try {
            for (MapInfo mapInfo : mapInfoList) {
                // Upserts by id; the first failure stops the loop, and the items before it stay
                // written.
                createOrUpdate(mapInfo);
            }
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns objects, ordered by `owner` field ascending
     * @return
     */
    public List<MapInfo> getMapInfoList() {
        List<MapInfo> mapInfoList = null;
        try {
            // The column name is a plain string, so renaming that column in the entity fails only
            // at run time, with the error logged and null returned.
            mapInfoList = queryBuilder().orderBy("owner", true).query();
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return mapInfoList;
    }

    public void updateMapInfo(MapInfo mapInfo) {
        try {
            // Also inserts the row when its id is not yet stored.
            createOrUpdate(mapInfo);
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }
}
