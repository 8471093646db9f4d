/*
 * Loads a track and its parking points for an id and date range from the server into the local
 * database, and serves the stored data to the UI. getTrack wraps its arguments in a
 * GetTrackCommand and hands it to runCommand. The command can be written to and rebuilt from a
 * Parcel; it fetches and parses both lists and replaces the stored rows. When a result comes back
 * under the command's callback ID, onSuccess or onFailure tells every subscribed TrackObserver.
 * Observers can then read the stored data through getTrackPoints, getParkingPoints and
 * getTotalTrack.
 */
package com.sylevan.android.data.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.TableUtils;
import com.sylevan.android.data.DataManager;
import com.sylevan.android.data.DatabaseHelper;
import com.sylevan.android.data.SyleVanCommand;
import com.sylevan.android.data.dao.ParkingPointDao;
import com.sylevan.android.data.dao.TrackPointDao;
import com.sylevan.android.data.entity.ParkingPoint;
import com.sylevan.android.data.entity.TrackPoint;
import com.sylevan.android.net.SyleVanApiClient;
import com.sylevan.android.parser.ParkingPointParser;
import com.sylevan.android.parser.TrackPointParser;
import com.sylevan.android.synchronization.SyncResultReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackDataManager extends DataManager<TrackDataManager.TrackObserver> {
	
	/**
	 * Threshold for thinning in getTrackPoints: lists with fewer points are returned whole, and
	 * longer ones are cut to about this many plus the final point.
	 */
	private static final int MAX_TRACK_POINTS = 1000;
	
	private final TrackPointDao trackPointDao;
	private final ParkingPointDao parkingPointDao;
	
	
	public TrackDataManager(Context context, DatabaseHelper databaseHelper) {
		super(context, databaseHelper);
		trackPointDao = databaseHelper.getTrackPointDao();
		parkingPointDao = databaseHelper.getParkingPointDao();
	}

	/**
	 * Only starts the load; the outcome arrives later through onSuccess or onFailure, not as a
	 * return value.
	 */
	public void getTrack (int id, Date dateFrom, Date dateTo) {
		GetTrackCommand command = new GetTrackCommand(receiver, id, dateFrom, dateTo);
		runCommand(command);
	}

	/**
	 * Reads every stored point. From MAX_TRACK_POINTS points on, it returns a thinned copy that
	 * keeps the stored order and always ends on the last stored point.
	 */
	public List<TrackPoint> getTrackPoints() {
		List<TrackPoint> dbData = trackPointDao.getAllTrackPoints();
		if (dbData.size() < MAX_TRACK_POINTS) {
			return dbData;
		}
		
		// Thin out the track: from every block of refinedStep points keep the first "length" ones, plus the last point
		List<TrackPoint> trackPoints = new ArrayList<TrackPoint>();
		int refinedStep = 10;
		int count = dbData.size();
		// Integer division. For 5000 points, 5000/10 = 500 and 1000/500 = 2, so 2 of every 10 are
		// kept: 1000 points plus the last one. For 1500 points the result is 6 per block of 10. From
		// 10010 points on the division gives 0, and each block still keeps its first point.
		int length = Math.max(1, MAX_TRACK_POINTS / (count / refinedStep));
		int stepCounter = 0;
		int lengthCounter = 0;
		for (int i=0; i<count; i++) {
			// The last point is kept whatever its place in its block, and the else-if makes sure
			// it is added only once.
			if (i == count - 1) {
				trackPoints.add(dbData.get(i));
			}
			else if (lengthCounter < length) {
				trackPoints.add(dbData.get(i));
			}
			stepCounter++;
			lengthCounter++;
			// stepCounter counts every point seen, so this reset fires once every refinedStep
			// points and starts the next block.
			if (stepCounter % refinedStep == 0) {
				lengthCounter = 0;
			}
		}
		return trackPoints;
	}
	
	public List<ParkingPoint> getParkingPoints() {
		return parkingPointDao.getAllParkingPoints();
	}
	
	/**
	 * The length is taken from the last stored point's odometry, truncated to int, rather than
	 * summed over the points. A null or empty list gives a length and count of zero.
	 */
	public TrackMetaData getTotalTrack () {
		TrackMetaData data;
		List<TrackPoint> trackPoints = trackPointDao.getAllTrackPoints();
		if (trackPoints == null || trackPoints.isEmpty()) {
			data = new TrackMetaData();
		} else {
			int numberOfPoints = trackPoints.size();
			int length = (int) trackPoints.get(trackPoints.size() - 1).getOdometry();
			data = new TrackMetaData(length, numberOfPoints);
		}
		return data;
	}

	@Override
	protected void onSuccess(String callbackID, Bundle resultData) {
		// Results from other commands run by this manager are ignored here.
		if (callbackID.equals(GetTrackCommand.CALLBACK_ID)) {
			for (TrackObserver observer : observers) {
				observer.trackLoaded();
			}
		}
	}

	@Override
	protected void onFailure(String callbackID, Bundle resultData) {
		if (callbackID.equals(GetTrackCommand.CALLBACK_ID)) {
			for (TrackObserver observer : observers) {
				observer.trackLoadingFailed();
			}
		}
	}


	private static class GetTrackCommand extends SyleVanCommand {

		/**
		 * Tags this command's results so that onSuccess and onFailure can recognise them.
		 */
		private static final String CALLBACK_ID = GetTrackCommand.class.getSimpleName();

		/**
		 * Lets Android rebuild the command from a Parcel through the Parcel constructor.
		 */
		public static final Parcelable.Creator<GetTrackCommand> CREATOR = new Parcelable.Creator<GetTrackCommand>() {

			@Override
			public GetTrackCommand[] newArray(int size) {
				return new GetTrackCommand[size];
			}

			@Override
			public GetTrackCommand createFromParcel(Parcel in) {
				return new GetTrackCommand(in);
			}
		};

		private final int id;
		private final Date dateFrom;
		private final Date dateTo;

		public GetTrackCommand(SyncResultReceiver resultReceiver, int id, Date dateFrom, Date dateTo) {
			super(resultReceiver);
			this.id = id;
			this.dateFrom = dateFrom;
			this.dateTo = dateTo;
		}

		/**
		 * Fields must be read in the order writeToParcel writes them: base class data first, then
		 * id, then dateFrom and dateTo as epoch milliseconds.
		 */
		public GetTrackCommand(Parcel in) {
			super(in);
			id = in.readInt();
			dateFrom = new Date(in.readLong());
			dateTo = new Date(in.readLong());
		}

		@Override
		protected void doExecuteInTransaction(Context context) throws Exception {
			SyleVanApiClient apiClient = new SyleVanApiClient();

			String response = apiClient.getTrack(id, dateFrom, dateTo);
			TrackPointParser parser = new TrackPointParser();
			TrackPointParser.TrackPointsResponse trackPointsResponse = parser.parseResponse(response);
			List<TrackPoint> trackPoints = trackPointsResponse.getTrackPoints();
			TableUtils.clearTable(getDatabaseHelper(context).getConnectionSource(), TrackPoint.class);
			TrackPointDao trackPointDao = getDatabaseHelper(context).getTrackPointDao();
			trackPointDao.insertAll(trackPoints);

			String parkingResponse = apiClient.getParkingPoints(id, dateFrom, dateTo);
			ParkingPointParser parkingPointParser = new ParkingPointParser();
			ParkingPointParser.ParkingPointResponse parkingPointsResponse = parkingPointParser.parseResponse(parkingResponse );
			List<ParkingPoint> parkingPoints = parkingPointsResponse.getParkingPoints();
			TableUtils.clearTable(getDatabaseHelper(context).getConnectionSource(), ParkingPoint.class);
			ParkingPointDao parkingPointDao = getDatabaseHelper(context).getParkingPointDao();
			parkingPointDao.insertAll(parkingPoints);
		}

		@Override
		public String getActionCallbackID() {
			return CALLBACK_ID;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(id);
			dest.writeLong(dateFrom.getTime());
			dest.writeLong(dateTo.getTime());
		}
	}
	
	/**
	 * Callbacks fired from onSuccess and onFailure for GetTrackCommand results.
	 */
	public static interface TrackObserver {
		
		public void trackLoaded ();
		
		public void trackLoadingFailed();
	}
	
	/**
	 * Summary of the stored track built by getTotalTrack; both fields are zero when nothing is
	 * stored.
	 */
	public static class TrackMetaData {
		private final int length;
		private final int numberOfPoints;
		
		private TrackMetaData () {
			this.length = 0;
			this.numberOfPoints = 0;
		}
		
		private TrackMetaData (int length, int numberOfPoints) {
			this.length = length;
			this.numberOfPoints = numberOfPoints;
		}
		
		public int getLength () {
			return length;
		}
		
		public int getNumberOfPoints() {
			return numberOfPoints;
		}
	}
}
