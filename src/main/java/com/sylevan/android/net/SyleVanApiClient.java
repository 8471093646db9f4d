/*
 * Builds form requests for one server endpoint that runs named database procedures, and returns
 * the raw reply text from ApiClient for callers to parse. Every request starts with the action and
 * rettype fields from createDefaultValuePairs, then adds a procedure name and a single params
 * string. The methods differ only in the procedure name and in how params is formatted. A lone
 * integer id is sent bare, while the login, track, parking and report calls send a comma-separated
 * list of single-quoted values. Each call is independent and blocks until a reply arrives or a
 * SyncException is thrown.
 */
package com.sylevan.android.net;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SyleVanApiClient extends ApiClient {

	/**
	 * Read once, when the class loads, from the system property sylevan.load_url, with a built-in
	 * default otherwise. Setting the property later has no effect.
	 */
	private final static String LOAD_URL = System.getProperty("sylevan.load_url", "http://tracker.example/maps/datamanager.php");
	
	private final static String RETURN_TYPE = "rettype";
	private final static String ACTION = "action";
	private final static String ACTION_NAME = "name";
	private final static String ACTION_PARAMS = "params";
	
	private final static String XML_RETURN_TYPE = "xml";
	
	private final static String CALL_MYSQL_ACTION = "call_mysql_proc";
	private final static String LOGIN_ACTION = "user_login";				// params = 'login','passwrd'
	private final static String GET_INFO_ACTION = "imei_get_by_user";		// params = id_user (int)
	private final static String LOAD_OBJECTS_COMMAND = "get_current_2";		// params = id_user (int)
	private final static String GET_GROUPS_ACTION = "tr_groups_get_by_firm";// params = id_firm (int)
	private final static String GET_FIRMS_UNDER_ME = "firms_under_me";		// params = id_firm (int)
	private final static String GET_USERS_UNDER_ME = "users_under_me";		// params = id_firm (int)
	private final static String GET_TRACK_ACTION = "get_track";				// params = id_tr, date_from, date_to
	private final static String GET_REPORT_ACTION = "report_zvit";			// params = id_tr, date_from, date_to, max_speed
	private final static String GET_PARK_ACTION = "get_park";				// params = id_tr, date_from, date_to
	
	public String loginUser(String username, String password) throws SyncException {
		// Both values pass through quote, so an apostrophe cannot close the quoted value early.
		// For example, the username it's is sent as 'it''s'.
		String params = "'" + quote(username) + "','" + quote(password) + "'";
		
		ArrayList<NameValuePair> valuePairs = createDefaultValuePairs();
		valuePairs.add(new BasicNameValuePair(ACTION_NAME, LOGIN_ACTION));
		valuePairs.add(new BasicNameValuePair(ACTION_PARAMS, params));
		
		return proceedPost(LOAD_URL, valuePairs);
	}
	
	public String getInfo(int userID) throws SyncException {
		// A single id is sent without quotes, so user 42 gives params 42.
		String params = String.valueOf(userID);
		
		ArrayList<NameValuePair> valuePairs = createDefaultValuePairs();
		valuePairs.add(new BasicNameValuePair(ACTION_NAME, GET_INFO_ACTION));
		valuePairs.add(new BasicNameValuePair(ACTION_PARAMS, params));
		
		return proceedPost(LOAD_URL, valuePairs);
	}
	
	public String loadObjects(int userID) throws SyncException {
		String params = String.valueOf(userID);
		
		ArrayList<NameValuePair> valuePairs = createDefaultValuePairs();
		valuePairs.add(new BasicNameValuePair(ACTION_NAME, LOAD_OBJECTS_COMMAND));
		valuePairs.add(new BasicNameValuePair(ACTION_PARAMS, params));
		
		return proceedPost(LOAD_URL, valuePairs);
	}

	/**
	 * getGroups, getFirmsUnderMe and getUsersUnderMe take a firm id rather than a user id, but
	 * they build the request the same way.
	 */
	public String getGroups(int firmID) throws SyncException {
		String params = String.valueOf(firmID);
		
		ArrayList<NameValuePair> valuePairs = createDefaultValuePairs();
		valuePairs.add(new BasicNameValuePair(ACTION_NAME, GET_GROUPS_ACTION));
		valuePairs.add(new BasicNameValuePair(ACTION_PARAMS, params));
		
		return proceedPost(LOAD_URL, valuePairs);
	}
	
	public String getFirmsUnderMe(int firmID) throws SyncException {
		String params = String.valueOf(firmID);
		
		ArrayList<NameValuePair> valuePairs = createDefaultValuePairs();
		valuePairs.add(new BasicNameValuePair(ACTION_NAME, GET_FIRMS_UNDER_ME));
		valuePairs.add(new BasicNameValuePair(ACTION_PARAMS, params));
		
		return proceedPost(LOAD_URL, valuePairs);
	}

	public String getUsersUnderMe(int firmID) throws SyncException {
		String params = String.valueOf(firmID);
		
		ArrayList<NameValuePair> valuePairs = createDefaultValuePairs();
		valuePairs.add(new BasicNameValuePair(ACTION_NAME, GET_USERS_UNDER_ME));
		valuePairs.add(new BasicNameValuePair(ACTION_PARAMS, params));
		
		return proceedPost(LOAD_URL, valuePairs);
	}

	public String getTrack(int id, Date dateFrom, Date dateTo) throws SyncException {
		return getPoint(GET_TRACK_ACTION, id, dateFrom, dateTo);
	}
	
	public String getParkingPoints(int id, Date dateFrom, Date dateTo) throws SyncException {
		return getPoint(GET_PARK_ACTION, id, dateFrom, dateTo);
	}
	
	private String getPoint(String action, int id, Date dateFrom, Date dateTo) throws SyncException {
		// A new formatter is created for each call, so concurrent calls share no formatter state
		// (SimpleDateFormat is not thread-safe). It formats in the device's default time zone on a
		// 24-hour clock.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// All three values are single-quoted. For id 5 this gives '5','<from>','<to>', with each
		// date written as yyyy-MM-dd HH:mm:ss.
		String params = "'" + id + "','" + dateFormat.format(dateFrom) + "','" + dateFormat.format(dateTo) + "'";
		
		ArrayList<NameValuePair> valuePairs = createDefaultValuePairs();
		valuePairs.add(new BasicNameValuePair(ACTION_NAME, action));
		valuePairs.add(new BasicNameValuePair(ACTION_PARAMS, params));
		
		return proceedPost(LOAD_URL, valuePairs);
	}
	
	public String getReport(int id, Date dateFrom, Date dateTo, int maxSpeed) throws SyncException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Uses the same layout as getPoint with the speed limit as a fourth quoted value, so id 5
		// and speed 90 give '5','<from>','<to>','90'.
		String params = "'" + id + "','" + dateFormat.format(dateFrom) + "','" + dateFormat.format(dateTo) + "','" + maxSpeed + "'";
		
		ArrayList<NameValuePair> valuePairs = createDefaultValuePairs();
		valuePairs.add(new BasicNameValuePair(ACTION_NAME, GET_REPORT_ACTION));
		valuePairs.add(new BasicNameValuePair(ACTION_PARAMS, params));
		
		return proceedPost(LOAD_URL, valuePairs);
	}	
		
	// Escapes a value for its place between single quotes in the procedure's parameter list
	private static String quote(String value) {
		// Backslashes are doubled first and then each apostrophe becomes two. For example, a\b
		// becomes a\\b and it's becomes it''s. A null value throws NullPointerException.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Returns a fresh list on each call, so appending a request's name and params never affects
	 * another request. These two fields come first in every form body.
	 */
	private ArrayList<NameValuePair> createDefaultValuePairs() {
		ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair(ACTION, CALL_MYSQL_ACTION));
		valuePairs.add(new BasicNameValuePair(RETURN_TYPE, XML_RETURN_TYPE));
		
		return valuePairs;
	}
}
