package com.sylevan.android.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.sylevan.android.intents.synchronization.SyncIntent;
import com.sylevan.android.synchronization.SyncCommand;
import com.sylevan.android.synchronization.SyncResultReceiver;

import java.util.LinkedList;

/**
 * Base class for components which can be observed to get data.
 *
 */
public abstract class DataManager<T> {

    protected final Context context;
    protected final LinkedList<String> runningCommandIDs;
    protected final DatabaseHelper databaseHelper;
    /**
     * Each observer appears at most once; subscribe() enforces this.
     */
    protected final LinkedList<T> observers = new LinkedList<T>();

    public DataManager(Context context, DatabaseHelper databaseHelper) {
        runningCommandIDs = new LinkedList<String>();
        this.context = context;
        this.databaseHelper = databaseHelper;
    }

    /**
     * Register component which is interesting in the data.
     *
     * @param observer
     */
    public void subscribe(T observer) {
        // A repeat subscription moves the observer to the end of the list instead of adding it
        // twice.
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
        observers.add(observer);
    }

    /**
     * Unregister component. Remove previously registered component.
     *
     * @param observer
     */
    public void unscribe(T observer) {
        observers.remove(observer);
    }

    /**
     * Start service. For every command ID must be only one running command.
     * If more command have same IDs, only first will be performed and other
     * will be ignored.
     *
     * @param command
     */
    protected void runCommand(SyncCommand command) {
        // The callback ID is the key for deduplication. While a command with this ID is running,
        // later ones are dropped without starting the service. The ID is released only by a
        // success or failure result.
        if (!runningCommandIDs.contains(command.getActionCallbackID())) {
            runningCommandIDs.add(command.getActionCallbackID());
            context.startService(new SyncIntent(context, command));
        }
    }

    /**
     * Callback called when service was successfully finished work.
     *
     * @param commandId
     * @param data
     */
    protected abstract void onSuccess(String commandId, Bundle data);

    /**
     * Callback called when service finished with errors.
     *
     * @param commandId
     * @param data
     */
    protected abstract void onFailure(String commandId, Bundle data);

    /**
     * Callback called when service notifies about progress update.
     *
     * @param commandId
     * @param bundle
     */
    protected void onProgressUpdate(String commandId, Bundle bundle) { }

    private void commandCompleted(String commandCallbackID) {
        runningCommandIDs.remove(commandCallbackID);
    }

    /**
     * new Handler() binds to the Looper of the constructing thread, so a manager must be created
     * on a thread that has one. Results are delivered on that thread.
     */
    protected final SyncResultReceiver receiver = new SyncResultReceiver(new Handler()) {
        @Override
        protected void handleSuccessResult(String commandId, Bundle data) {
            // The ID is released before the subclass callback, so onSuccess can start the same
            // command again.
            commandCompleted(commandId);
            onSuccess(commandId, data);
        }

        @Override
        protected void handleFailResult(String commandId, Bundle data) {
            commandCompleted(commandId);
            onFailure(commandId, data);
        }

        @Override
        protected void handleProgressResult(String commandId, Bundle bundle) {
            // Progress does not release the ID. The command still counts as running.
            onProgressUpdate(commandId, bundle);
        }
    };

}
