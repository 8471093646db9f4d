/*
 * Intent that opens HistoryMapActivity with one int object ID stored under the selectedObjectID
 * key, the same key ReportActivityIntent uses. The copy constructor wraps a received intent so the
 * ID can be read back.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.HistoryMapActivity;
import com.sylevan.android.intents.BaseIntent;

public class HistoryMapActivityIntent extends BaseIntent {
    private static final String SELECTED_OBJECT_ID = "selectedObjectID";

    public HistoryMapActivityIntent(Context context, int objectID){
        super(context, HistoryMapActivity.class);
        putExtra(SELECTED_OBJECT_ID, objectID);
    }

    public HistoryMapActivityIntent(Intent original) {
        super(original);
    }

    /**
     * A missing ID or one not stored as an Integer ends in onFatalIntent, which always throws. The
     * trailing throw is unreachable in practice.
     */
    public int getObjectID(){
        try {
            return retrieveIntExtra(SELECTED_OBJECT_ID);
        } catch (IntentParameterNotExistException | IllegalIntentParameterException e) {
            onFatalIntent(this);
        }
        throw new Error("This case is impossible, should already return something or throw error");
    }
}
