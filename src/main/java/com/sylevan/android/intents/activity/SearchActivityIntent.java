/*
 * Builds an intent that starts SearchActivity with no extras, or wraps a received intent so it can
 * be handled as this type.
 */
package com.sylevan.android.intents.activity;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.activities.SearchActivity;
import com.sylevan.android.intents.BaseIntent;

public class SearchActivityIntent extends BaseIntent {

    public SearchActivityIntent(Context context){
        super(context, SearchActivity.class);
    }

    public SearchActivityIntent(Intent original) {
        super(original);
    }
}
