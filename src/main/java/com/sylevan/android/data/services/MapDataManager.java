/*
 * Keeps a local copy of tracked map objects (MapInfo) and their groups, refreshes it from the API
 * through two commands, and answers filtered and selection queries from it. getMapInfo queues
 * GetMapInfoCommand, which rebuilds both the MapInfo and Group tables using the user and firm IDs
 * from stored login info. loadMarkers queues LoadMarkersCommand, which overlays position and
 * status details onto existing MapInfo rows and hides rows the response does not cover.
 * requestUpdate schedules a single loadMarkers call on a Timer thread, so a caller wanting
 * repeated refreshes must call it again. Selection is read from the isChecked flags on stored
 * rows.
 */
package com.sylevan.android.data.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sylevan.android.data.DataManager;
import com.sylevan.android.data.DatabaseHelper;
import com.sylevan.android.data.SyleVanCommand;
import com.sylevan.android.data.dao.GroupsDao;
import com.sylevan.android.data.dao.MapInfoDao;
import com.sylevan.android.data.entity.Group;
import com.sylevan.android.data.entity.LoginInfo;
import com.sylevan.android.data.entity.MapInfo;
import com.sylevan.android.data.entity.MapInfoDetails;
import com.sylevan.android.net.SyleVanApiClient;
import com.sylevan.android.parser.GroupParser;
import com.sylevan.android.parser.MapInfoDetailsParser;
import com.sylevan.android.parser.MapInfoParser;
import com.sylevan.android.synchronization.SyncResultReceiver;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MapDataManager extends DataManager<MapDataManager.MapInfoObserver> {
    /**
     * Delay before the one-shot marker reload scheduled by requestUpdate.
     */
    private static final long TIMER_DELAY = 3000; // in milliseconds

    private final MapInfoDao mapInfoDao;
    private final GroupsDao groupsDao;
    /**
     * A java.util.Timer runs all its tasks on one background thread. Reloads scheduled by this
     * manager therefore execute one after another, off the calling thread.
     */
    private final Timer timer;

    public MapDataManager(final Context context, DatabaseHelper databaseHelper) {
        super(context, databaseHelper);
        mapInfoDao = databaseHelper.getMapInfoDao();
        groupsDao = databaseHelper.getGroupsDao();
        timer = new Timer();
    }

    public void getMapInfo() {
        // Unlike loadMarkers, this dereferences login info without a check, so a login must have
        // been stored first.
        LoginInfo loginInfo = databaseHelper.getLoginInfoDao().getLoginInfo();
        int userID = loginInfo.getUserID();
        int firmID = loginInfo.getFirmID();

        GetMapInfoCommand command = new GetMapInfoCommand(receiver, userID, firmID);
        runCommand(command);
    }

    public void loadMarkers() {
        LoginInfo loginInfo = databaseHelper.getLoginInfoDao().getLoginInfo();
        // With no stored login, loadMarkers does nothing. This also covers timer-triggered calls
        // that fire after logout.
        if (loginInfo != null) {
            int userID = loginInfo.getUserID();

            LoadMarkersCommand command = new LoadMarkersCommand(receiver, userID);
            runCommand(command);
        }
    }

    /**
     * Returns null both when no row has this id and when the query throws SQLException, which is
     * swallowed. Callers cannot tell the two cases apart.
     */
    public MapInfo getMapInfoByID(int id) {
        MapInfo mapInfo = null;
        try {
            mapInfo = mapInfoDao.queryForId(id);
        } catch (SQLException e) {
        }
        return mapInfo;
    }

    public List<MapInfo> getMapInfoList() {
        return mapInfoDao.getMapInfoList();
    }

    /**
     * A null group turns the group check off. Example: with group id 5 and showOffline false, an
     * online, visible object in group 5 is kept. An offline object in group 5, or an online one in
     * group 7, is dropped. Objects marked invisible by the last marker load are dropped regardless
     * of the arguments.
     */
    public List<MapInfo> getMapInfoListByGroup(Group group, boolean showOffline) {
        List<MapInfo> mapInfos = new ArrayList<>();
        List<MapInfo> allMapInfos = getMapInfoList();

        for (MapInfo mi : allMapInfos) {
            boolean offlineStatusCorrect = true;
            boolean groupsCorrect = true;
            boolean visibilityCorrect = true;

            // Check online status
            if (!showOffline && !mi.isOnline()) {
                offlineStatusCorrect = false;
            }

            // Check groups
            if (group != null && mi.getGroupID() != group.getId()) {
                groupsCorrect = false;
            }

            // Check visibility
            if (!mi.getVisible()) {
                visibilityCorrect = false;
            }

            if (groupsCorrect && offlineStatusCorrect && visibilityCorrect) {
                mapInfos.add(mi);
            }
        }

        return mapInfos;
    }

    public List<Group> getAllGroups() {
        return groupsDao.getAllGroups();
    }

    /**
     * Writes through insertAll without clearing the table first, unlike GetMapInfoCommand, which
     * clears the Group table before inserting.
     */
    public void updateAllGroups(List<Group> groups) {
        groupsDao.insertAll(groups);
    }

    public void requestUpdate() {
        // Each call schedules a separate one-shot task. Two calls within 3000 ms lead to two
        // marker loads.
        timer.schedule(new TimerTask() {
            public void run() {
                loadMarkers();
            }
        }, TIMER_DELAY);
    }

    /**
     * Returns the first checked group, or null when none is checked. getMapInfoListByGroup treats
     * null as "no group filter".
     */
    public Group getSelectedGroup() {
        List<Group> groups = getAllGroups();
        for (Group g : groups) {
            if (g.isChecked()) {
                return g;
            }
        }
        return null;
    }

    /**
     * Returns the first checked object in DAO order, or null. If several rows are checked, only
     * the first one counts.
     */
    public MapInfo getSelectedObject() {
        List<MapInfo> mapInfos = getMapInfoList();
        for (MapInfo mi : mapInfos) {
            if (mi.isChecked()) {
                return mi;
            }
        }
        return null;
    }

    public void updateObject(MapInfo mapInfo) {
        mapInfoDao.updateMapInfo(mapInfo);
    }

    public void updateAllObjects(List<MapInfo> mapInfos) {
        mapInfoDao.insertAll(mapInfos);
    }

    @Override
    protected void onSuccess(String callbackID, Bundle resultData) {
        // Success notifications are split by command: map and group reloads fire mapInfoLoaded,
        // while marker reloads fire objectsLoaded.
        if (callbackID.equals(GetMapInfoCommand.CALLBACK_ID)) {
            for (MapInfoObserver observer : observers) {
                observer.mapInfoLoaded();
            }
        } else if (callbackID.equals(LoadMarkersCommand.CALLBACK_ID)) {
            for (MapInfoObserver observer : observers) {
                observer.objectsLoaded();
            }
        }
    }

    @Override
    protected void onFailure(String callbackID, Bundle resultData) {
        // A failure from either command fires loadingFailed without the callback ID, so observers
        // cannot tell which load failed.
        for (MapInfoObserver observer : observers) {
            observer.loadingFailed();
        }
    }

    public interface MapInfoObserver {
        void mapInfoLoaded();

        void objectsLoaded();

        void loadingFailed();
    }


    private static class GetMapInfoCommand extends SyleVanCommand {

        private static final String CALLBACK_ID = GetMapInfoCommand.class.getSimpleName();

        private final int userID;
        private final int firmID;

        public GetMapInfoCommand(SyncResultReceiver resultReceiver, int userID, int firmID) {
            super(resultReceiver);
            this.userID = userID;
            this.firmID = firmID;
        }

        public GetMapInfoCommand(Parcel parcel) {
            super(parcel);
            this.userID = parcel.readInt();
            this.firmID = parcel.readInt();
        }

        @Override
        protected void doExecuteInTransaction(Context context) throws Exception {
            SyleVanApiClient apiClient = new SyleVanApiClient();
            // One connection source serves both table clears below.
            ConnectionSource connectionSource = getDatabaseHelper(context).getConnectionSource();

            // request info
            MapInfoDao mapInfoDao = getDatabaseHelper(context).getMapInfoDao();
            String infoResponse = apiClient.getInfo(userID);
            MapInfoParser infoParser = new MapInfoParser();
            MapInfoParser.MapInfoResponse infoResponseParsed =
                    infoParser.parseResponse(infoResponse);
            List<MapInfo> mapInfos = infoResponseParsed.getMapInfos();
            // The MapInfo table is cleared only after its response is parsed. Clearing removes
            // every old row, including checked or visibility flags set locally, and the new rows
            // carry only what the parser produced.
            TableUtils.clearTable(connectionSource, MapInfo.class);
            mapInfoDao.insertAll(mapInfos);

            // request groups
            GroupsDao groupsDao = getDatabaseHelper(context).getGroupsDao();
            // The groups request starts after the MapInfo rows have already been rewritten.
            String groupResponse = apiClient.getGroups(firmID);
            GroupParser groupParser = new GroupParser();
            GroupParser.GroupsResponse groupsResponseParsed =
                    groupParser.parseResponse(groupResponse);
            List<Group> groups = groupsResponseParsed.getGroupList();
            TableUtils.clearTable(connectionSource, Group.class);
            groupsDao.insertAll(groups);
        }

        @Override
        public String getActionCallbackID() {
            return CALLBACK_ID;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            // The write order (userID, then firmID) must match the reads in the Parcel
            // constructor.
            parcel.writeInt(this.userID);
            parcel.writeInt(this.firmID);
        }

        public static final Parcelable.Creator<GetMapInfoCommand> CREATOR = new Parcelable.Creator<GetMapInfoCommand>() {
            @Override
            public GetMapInfoCommand[] newArray(int size) {
                return new GetMapInfoCommand[size];
            }

            @Override
            public GetMapInfoCommand createFromParcel(Parcel source) {
                return new GetMapInfoCommand(source);
            }
        };
    }


    private static class LoadMarkersCommand extends SyleVanCommand {

        private static final String CALLBACK_ID = LoadMarkersCommand.class.getSimpleName();

        private final int userID;

        public LoadMarkersCommand(SyncResultReceiver resultReceiver, int userID) {
            super(resultReceiver);
            this.userID = userID;
        }

        public LoadMarkersCommand(Parcel parcel) {
            super(parcel);
            this.userID = parcel.readInt();
        }

        @Override
        protected void doExecuteInTransaction(Context context) throws Exception {
            // request objects
            SyleVanApiClient apiClient = new SyleVanApiClient();
            String response = apiClient.loadObjects(userID);
            MapInfoDetailsParser parser = new MapInfoDetailsParser();
            MapInfoDetailsParser.MapDetailsResponse responseParsed =
                    parser.parseResponse(response);
            // Details are keyed by object ID and matched below against each stored MapInfo's
            // getId.
            HashMap<Integer, MapInfoDetails> mapInfoDetails = responseParsed.getMapInfoDetails();

            // update mapInfo objects
            MapInfoDao mapInfoDao = getDatabaseHelper(context).getMapInfoDao();
            List<MapInfo> mapInfoList = mapInfoDao.getMapInfoList();

            // Only rows already stored are touched. Details for IDs with no local MapInfo row are
            // ignored, and no rows are added or removed.
            for (MapInfo m : mapInfoList) {
                // get details object
                MapInfoDetails details = mapInfoDetails.get(m.getId());

                // if there is no such details object for this mapInfo object, then set
                // visibility to false and go to the next object
                if (details == null) {
                    // A row missing from the response is hidden but keeps its last coordinates and
                    // status, and is saved so getMapInfoListByGroup filters it out.
                    m.setVisible(false);
                    mapInfoDao.createOrUpdate(m);
                    continue;
                }

                // set visibility
                m.setVisible(true);

                // update with details info
                m.setLongitude(details.getLongitude());
                m.setLatitude(details.getLatitude());
                m.setOnline(details.isOnline());
                m.setEngineOn(details.isEngineOn());
                m.setDate(details.getDate());
                m.setSpeed(details.getSpeed());
                m.setSatellites(details.getSatellites());
                m.setGsmSignal(details.getGsmSignal());
                m.setPower(details.getPower());
                m.setVoltage(details.getVoltage());
                m.setVector(details.getVector());
                m.setFuel(details.getFuel());
                m.setFuelConsumption(details.getFuelConsumption());

                // save object
                mapInfoDao.createOrUpdate(m);
            }
        }

        @Override
        public String getActionCallbackID() {
            return CALLBACK_ID;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            // Only userID follows the superclass data; the Parcel constructor reads it back in the
            // same place.
            parcel.writeInt(this.userID);
        }

        public static final Parcelable.Creator<LoadMarkersCommand> CREATOR = new Parcelable.Creator<LoadMarkersCommand>() {
            @Override
            public LoadMarkersCommand[] newArray(int size) {
                return new LoadMarkersCommand[size];
            }

            @Override
            public LoadMarkersCommand createFromParcel(Parcel source) {
                return new LoadMarkersCommand(source);
            }
        };
    }
}
