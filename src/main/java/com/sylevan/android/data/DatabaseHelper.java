/*
 * Builds the app's SQLite database through OrmLite and hands out one DAO for each of eight entity
 * tables. The constructor opens the helper with a fixed file name and version, then creates every
 * DAO up front over the helper's single connection source, so all of them read and write the same
 * database. Android calls onCreate to make the eight tables when the file is new, and onUpgrade
 * when the stored version is older; upgrading drops all eight tables and rebuilds them through
 * onCreate, so stored rows are discarded rather than migrated. The getters return the same DAO
 * instances on every call.
 */
package com.sylevan.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sylevan.android.data.dao.FirmDao;
import com.sylevan.android.data.dao.GroupsDao;
import com.sylevan.android.data.dao.LoginInfoDao;
import com.sylevan.android.data.dao.MapInfoDao;
import com.sylevan.android.data.dao.ParkingPointDao;
import com.sylevan.android.data.dao.ReportDao;
import com.sylevan.android.data.dao.TrackPointDao;
import com.sylevan.android.data.dao.UserDao;
import com.sylevan.android.data.entity.Firm;
import com.sylevan.android.data.entity.Group;
import com.sylevan.android.data.entity.LoginInfo;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.entity.ParkingPoint;
import com.sylevan.android.data.entity.Report;
import com.sylevan.android.data.entity.TrackPoint;
import com.sylevan.android.data.entity.User;

import java.sql.SQLException;

/**
 * Owns the "SyleVan" SQLite database and one DAO per entity table. All DAOs share this helper's
 * connection source.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    //name of the database file
    private static final String DB_NAME = "SyleVan";

    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 18;

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    // DAOs
    private final LoginInfoDao loginInfoDao;
    private final MapInfoDao mapInfoDao;
    private final TrackPointDao trackPointDao;
    private final GroupsDao groupsDao;
    private final ParkingPointDao parkingPointDao;
    private final FirmDao firmDao;
    private final UserDao userDao;
    private final ReportDao reportDao;

    /**
     * Passing null as the cursor factory makes SQLite use its default cursor.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);

        // Comes from the OrmLite parent, which is already set up by the super call, so the DAOs
        // can be built here.
        ConnectionSource connectionSource = getConnectionSource();
        try {
            loginInfoDao = new LoginInfoDao(connectionSource);
            mapInfoDao = new MapInfoDao(connectionSource);
            trackPointDao = new TrackPointDao(connectionSource);
            groupsDao = new GroupsDao(connectionSource);
            parkingPointDao = new ParkingPointDao(connectionSource);
            firmDao = new FirmDao(connectionSource);
            userDao = new UserDao(connectionSource);
            reportDao = new ReportDao(connectionSource);
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
            // Rethrowing is required because the DAO fields are final: the constructor must either
            // assign all of them or end abruptly, and an unchecked Error lets it do so without
            // declaring SQLException.
            throw new Error("Couldn't create dao");
        }
    }

    /**
     * Runs only when the database file does not exist yet; a failure here throws an Error, so the
     * app never continues with half its tables.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, LoginInfo.class);
            TableUtils.createTable(connectionSource, MapInfo.class);
            TableUtils.createTable(connectionSource, TrackPoint.class);
            TableUtils.createTable(connectionSource, Group.class);
            TableUtils.createTable(connectionSource, ParkingPoint.class);
            TableUtils.createTable(connectionSource, Firm.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Report.class);
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
            throw new Error("Couldn't create db");
        }
    }

    /**
     * Triggered when the version on the device is below DATABASE_VERSION, for example 17 on disk
     * against 18 here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource , int oldVersion, int newVersion) {
        try {
            // Passing true ignores a failed drop, such as of a table the older version did not
            // have, so onCreate still runs. Any other failure here is only logged.
            TableUtils.dropTable(connectionSource, LoginInfo.class, true);
            TableUtils.dropTable(connectionSource, MapInfo.class, true);
            TableUtils.dropTable(connectionSource, TrackPoint.class, true);
            TableUtils.dropTable(connectionSource, Group.class, true);
            TableUtils.dropTable(connectionSource, ParkingPoint.class, true);
            TableUtils.dropTable(connectionSource, Firm.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, Report.class, true);
            // Reuses onCreate so the rebuilt schema matches a fresh install; a new entity has to
            // be added to both the drop list and onCreate.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    // DAO getters

    public LoginInfoDao getLoginInfoDao() {
        return loginInfoDao;
    }

    public MapInfoDao getMapInfoDao() {
        return mapInfoDao;
    }

    public TrackPointDao getTrackPointDao() {
        return trackPointDao;
    }

    public GroupsDao getGroupsDao() {
        return groupsDao;
    }

    public ParkingPointDao getParkingPointDao() {
        return parkingPointDao;
    }

    public FirmDao getFirmDao() {
        return firmDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ReportDao getReportDao() {
        return reportDao;
    }
}
