/*
 * Intent addressed to SyncService that carries a single SyncCommand under the SYNC_COMMAND key.
 * The copy constructor wraps the intent the service receives, so getSyncCommand can read the
 * command back.
 */
package com.sylevan.android.intents.synchronization;

import android.content.Context;
import android.content.Intent;

import com.sylevan.android.intents.BaseIntent;
import com.sylevan.android.synchronization.SyncCommand;
import com.sylevan.android.synchronization.SyncService;

public class SyncIntent extends BaseIntent {
    private static final String SYNC_COMMAND                 = "SYNC_COMMAND";

    public SyncIntent(Context packageContext, SyncCommand command) {
        super(packageContext, SyncService.class);
        // A null command is still stored under the key. It passes the presence check later, but
        // then fails as a required parameter.
        putExtra(SYNC_COMMAND, command);
    }

    public SyncIntent(Intent original) {
        super(original);
    }

    /**
     * Casts the stored object back to SyncCommand through retrieveValue. A missing, null or
     * differently typed value ends in onFatalIntent, which always throws.
     */
    public SyncCommand getSyncCommand(){
        try {
            return retrieveValue(SYNC_COMMAND, SyncCommand.class);
        } catch (IntentParameterNotExistException | IllegalIntentParameterException e) {
            BaseIntent.onFatalIntent(this);
        }
        throw new Error("This case is impossible, should already return something or throw error");
    }
}
