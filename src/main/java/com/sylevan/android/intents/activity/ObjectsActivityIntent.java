/*
 * Builds an intent that opens ObjectActivity with no extras, or wraps a received intent so it can
 * be handled as this type.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.ObjectActivity;
import com.sylevan.android.intents.BaseIntent;

public class ObjectsActivityIntent extends BaseIntent {

    public ObjectsActivityIntent(Context context){
        super(context, ObjectActivity.class);
    }

    public ObjectsActivityIntent(Intent original) {
        super(original);
    }
}
