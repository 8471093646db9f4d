/*
 * Builds an intent that opens MapActivity from the old_activities package with no extras, or wraps
 * a received intent as this type.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.intents.BaseIntent;
import com.sylevan.android.old_activities.MapActivity;

public class MapActivityIntent extends BaseIntent {

    public MapActivityIntent(Context context){
        super(context, MapActivity.class);
    }

    public MapActivityIntent(Intent original) {
        super(original);
    }
}
