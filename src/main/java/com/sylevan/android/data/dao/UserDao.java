/*
 * DAO for the User table with an Integer key. It adds a bulk upsert and a read-all, and both log
 * SQL errors instead of throwing them.
 */
package com.sylevan.android.data.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.sylevan.android.data.entity.User;

import java.sql.SQLException;
import java.util.List;

public class UserDao extends BaseDaoImpl<User, Integer> {

    private static final String TAG = UserDao.class.getSimpleName();

    public UserDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, User.class);
    }

    public void insertAll(List<User> users) {
        try {
            for (User user : users) {
                // Inserts or updates by id; the first SQLException ends the loop, and earlier
                // users stay saved.
                createOrUpdate(user);
            }
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    public List<User> getAllUsers() {
        List<User> users = null;

        try {
            users = queryForAll();
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }

        // Null when the query fails, otherwise all stored users.
        return users;
    }
}
