/*
 * Intent that opens ReportActivity with an int object ID and a from and to date. The receiving
 * activity wraps the incoming intent and reads each value through its own getter. Any missing or
 * invalid value goes through onFatalIntent, so the getters either return a value or throw an
 * Error.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.ReportActivity;
import com.sylevan.android.intents.BaseIntent;

import java.util.Date;

public class ReportActivityIntent extends BaseIntent {
    private static final String SELECTED_OBJECT_ID = "selectedObjectID";
    private static final String DATE_FROM = "dateFrom";
    private static final String DATE_TO = "dateTo";

    public ReportActivityIntent(Context context, int objectID, Date dateFrom, Date dateTo){
        super(context, ReportActivity.class);
        putExtra(SELECTED_OBJECT_ID, objectID);
        // Date is Serializable, so both dates go through the Serializable putExtra overload and
        // come back as Date through the Date.class cast. A null date is still stored under its
        // key, and the matching getter then ends in onFatalIntent.
        putExtra(DATE_FROM, dateFrom);
        putExtra(DATE_TO, dateTo);
    }

    public ReportActivityIntent(Intent original) {
        super(original);
    }

    /**
     * Reads the same selectedObjectID key that HistoryMapActivityIntent uses, stored here as an
     * int by the constructor.
     */
    public int getObjectID(){
        try {
            return retrieveIntExtra(SELECTED_OBJECT_ID);
        } catch (IntentParameterNotExistException | IllegalIntentParameterException e) {
            onFatalIntent(this);
        }
        throw new Error("This case is impossible, should already return something or throw error");
    }

    /**
     * A date passed as null to the constructor passes the presence check and is then rejected as a
     * required parameter, which makes this getter throw.
     */
    public Date getDateFrom(){
        try {
            return retrieveDateExtra(DATE_FROM);
        } catch (IntentParameterNotExistException | IllegalIntentParameterException e) {
            onFatalIntent(this);
        }
        throw new Error("This case is impossible, should already return something or throw error");
    }

    public Date getDateTo(){
        try {
            return retrieveDateExtra(DATE_TO);
        } catch (IntentParameterNotExistException | IllegalIntentParameterException e) {
            onFatalIntent(this);
        }
        throw new Error("This case is impossible, should already return something or throw error");
    }

}
