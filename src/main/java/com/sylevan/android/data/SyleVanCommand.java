/*
 * Base for sync commands that need the network client and the local database together. doExecute
 * looks up the shared DatabaseHelper through the application object and runs
 * doExecuteInTransaction inside one OrmLite transaction. If the subclass throws, its writes roll
 * back and the exception leaves doExecute; otherwise they commit. doExecute always returns a null
 * Bundle.
 */
package com.sylevan.android.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;
import com.sylevan.android.WayMapApplication;
import com.sylevan.android.net.SyleVanApiClient;
import com.sylevan.android.synchronization.SyncCommand;
import com.sylevan.android.synchronization.SyncResultReceiver;

import java.util.concurrent.Callable;

public abstract class SyleVanCommand extends SyncCommand {

    protected final SyleVanApiClient apiClient;

    public SyleVanCommand(SyncResultReceiver resultReceiver) {
        super(resultReceiver);
        apiClient = new SyleVanApiClient();
    }

    /**
     * The API client is not read from the parcel; a command rebuilt from a parcel gets a new one.
     */
    public SyleVanCommand(Parcel parcel) {
        super(parcel);
        apiClient = new SyleVanApiClient();
    }

    @Override
    protected Bundle doExecute(final Context context) throws Exception {
        ConnectionSource connectionSource = getDatabaseHelper(context).getConnectionSource();

        TransactionManager.callInTransaction(connectionSource, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                doExecuteInTransaction(context);
                return null;
            }
        });

        return null;
    }

    protected DatabaseHelper getDatabaseHelper(Context context) {
        // Casts the application context, so it must be a WayMapApplication or a ClassCastException
        // results.
        WayMapApplication app = (WayMapApplication) context.getApplicationContext();
        return app.getDatabaseHelper();
    }

    protected abstract void doExecuteInTransaction(Context context) throws Exception;
}
