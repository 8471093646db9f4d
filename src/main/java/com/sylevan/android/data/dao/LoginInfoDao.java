/*
 * DAO for the table that holds the stored login, which is kept to at most one row.
 */
package com.sylevan.android.data.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.sylevan.android.data.entity.LoginInfo;

import java.sql.SQLException;
import java.util.List;

public class LoginInfoDao extends BaseDaoImpl<LoginInfo, Integer> {

    /**
     * Log tag uses the entity's simple name, not the DAO's.
     */
    private static final String TAG = LoginInfo.class.getSimpleName();
    private static final int LOGIN_INFO_ALLOWED = 1;

    public LoginInfoDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, LoginInfo.class);
    }

    /**
     * Returns null when the table is empty or the query fails, and the single row otherwise.
     */
    public LoginInfo getLoginInfo() {
        LoginInfo loginInfo = null;
        try {
            List<LoginInfo> loginInfoList = queryForAll();
            if (loginInfoList != null && !loginInfoList.isEmpty()) {
                if (loginInfoList.size() > LOGIN_INFO_ALLOWED) {
                    // An Error is not caught by the SQLException handler below, so two or more
                    // rows reach the caller as an unchecked failure.
                    throw new Error("This case is invalid, only one login at the time allowed");
                }
                loginInfo = loginInfoList.get(0);
            }
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }

        return loginInfo;
    }

    public void clearLoginInfo() {
        try {
            // Deletes whatever row getLoginInfo returns, so the table-size rule there also applies
            // here.
            delete(getLoginInfo());
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }
}
