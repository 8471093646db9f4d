/*
 * Builds an intent that opens FirmsActivity with no extras, or wraps a received intent so it can
 * be handled as this type.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.FirmsActivity;
import com.sylevan.android.intents.BaseIntent;

public class FirmsActivityIntent extends BaseIntent {

    public FirmsActivityIntent(Context context){
        super(context, FirmsActivity.class);
    }

    public FirmsActivityIntent(Intent original) {
        super(original);
    }
}
