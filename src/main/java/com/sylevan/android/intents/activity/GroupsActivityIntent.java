/*
 * Builds an intent that opens GroupActivity with no extras, or wraps a received intent so it can
 * be handled as this type.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.GroupActivity;
import com.sylevan.android.intents.BaseIntent;

public class GroupsActivityIntent extends BaseIntent {

    public GroupsActivityIntent(Context context){
        super(context, GroupActivity.class);
    }

    public GroupsActivityIntent(Intent original) {
        super(original);
    }
}
