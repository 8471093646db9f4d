/*
 * Builds an intent that opens MasterActivity with no extras, or wraps a received intent so it can
 * be handled as this type.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.MasterActivity;
import com.sylevan.android.intents.BaseIntent;

public class MasterActivityIntent extends BaseIntent {

    public MasterActivityIntent(Context context){
        super(context, MasterActivity.class);
    }

    public MasterActivityIntent(Intent original) {
        super(original);
    }
}
