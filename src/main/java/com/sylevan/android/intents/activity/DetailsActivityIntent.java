/*
 * Intent that opens HistoryDetailsActivity with one int object ID stored under the objectID key.
 * The receiving side wraps the incoming intent and reads the ID back through getObjectID.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.HistoryDetailsActivity;
import com.sylevan.android.intents.BaseIntent;

public class DetailsActivityIntent extends BaseIntent {
    private static final String OBJECT_ID = "objectID";

    public DetailsActivityIntent(Context context, int objectID){
        super(context, HistoryDetailsActivity.class);
        putExtra(OBJECT_ID, objectID);
    }

    public DetailsActivityIntent(Intent original) {
        super(original);
    }

    /**
     * A missing or wrongly typed ID ends in onFatalIntent, which always throws. The final throw
     * only satisfies the compiler's check that the method returns.
     */
    public int getObjectID(){
        try {
            return retrieveIntExtra(OBJECT_ID);
        } catch (IntentParameterNotExistException | IllegalIntentParameterException e) {
            onFatalIntent(this);
        }
        throw new Error("This case is impossible, should already return something or throw error");
    }
}
