package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.SearchActivity;
import com.sylevan.android.intents.BaseIntent;

/**
 * Starts SearchActivity, the screen once named MapConfigActivity. The Intent constructor wraps a received intent.
 */
public class MapConfigActivityIntent extends BaseIntent {

    public MapConfigActivityIntent(Context context){
        super(context, SearchActivity.class);
    }
    public MapConfigActivityIntent(Context context, double lat, double lng, float zoom){
        super(context, SearchActivity.class);
    }

    public MapConfigActivityIntent(Intent original) {
        super(original);
    }
}
