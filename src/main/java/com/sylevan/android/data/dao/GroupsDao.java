/*
 * DAO for the Group table with an Integer key. It adds a bulk upsert and a read-all, and both log
 * SQL errors instead of passing them to the caller.
 */
package com.sylevan.android.data.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.sylevan.android.data.entity.Group;

import java.sql.SQLException;
import java.util.List;

public class GroupsDao extends BaseDaoImpl<Group, Integer> {

    private static final String TAG = GroupsDao.class.getSimpleName();

    public GroupsDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Group.class);
    }

    public void insertAll(List<Group> groups) {
        try {
            for (Group group : groups) {
                // Upserts by id; if one group fails, the loop stops and the groups already saved
                // are kept.
                createOrUpdate(group);
            }
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    public List<Group> getAllGroups() {
        List<Group> groups = null;

        try {
            groups = queryForAll();
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }

        // Null on a failed query, so callers must tell this apart from an empty list.
        return groups;
    }
}
