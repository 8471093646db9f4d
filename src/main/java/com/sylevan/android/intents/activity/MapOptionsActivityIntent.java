/*
 * Builds an intent that opens MapOptionsActivity with no extras, or wraps a received intent so it
 * can be handled as this type.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.MapOptionsActivity;
import com.sylevan.android.intents.BaseIntent;

public class MapOptionsActivityIntent extends BaseIntent {

    public MapOptionsActivityIntent(Context context){
        super(context, MapOptionsActivity.class);
    }

    public MapOptionsActivityIntent(Intent original) {
        super(original);
    }
}
