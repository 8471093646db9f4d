/*
 * Builds an intent that opens HistoryActivity from the old_activities package with no extras, or
 * wraps a received intent as this type.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.intents.BaseIntent;
import com.sylevan.android.old_activities.HistoryActivity;

public class HistoryActivityIntent extends BaseIntent {

    public HistoryActivityIntent(Context context) {
        super(context, HistoryActivity.class);
    }

    public HistoryActivityIntent(Intent original) {
        super(original);
    }
}
