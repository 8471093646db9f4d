package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.MapConfigActivity;
import com.sylevan.android.intents.BaseIntent;

/**
 * Starts MapConfigActivity. The Intent constructor wraps a received intent.
 */
public class MapConfigActivityIntent extends BaseIntent {

    public MapConfigActivityIntent(Context context){
        super(context, MapConfigActivity.class);
    }
    public MapConfigActivityIntent(Context context, double lat, double lng, float zoom){
        super(context, MapConfigActivity.class);
    }

    public MapConfigActivityIntent(Intent original) {
        super(original);
    }
}
