/*
 * Base for background work that reports its outcome through a SyncResultReceiver and can be passed
 * between components as a Parcelable. execute runs the subclass's doExecute, then reports success
 * with the returned Bundle, or failure with no data if any exception is thrown. Every report
 * carries getActionCallbackID so the receiving side can tell commands apart.
 */
package com.sylevan.android.synchronization;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public abstract class SyncCommand implements Parcelable {

    private static final String TAG = SyncCommand.class.getSimpleName();

    private final SyncResultReceiver syncResultReceiver;

    public SyncCommand(SyncResultReceiver syncResultReceiver) {
        this.syncResultReceiver = syncResultReceiver;
    }

    /**
     * Reads the receiver that writeToParcel wrote. A subclass that parcels extra fields must read
     * them after this call, in the same order it writes them after super.writeToParcel.
     */
    public SyncCommand(Parcel parcel) {
        syncResultReceiver = SyncResultReceiver.CREATOR.createFromParcel(parcel);
    }

    public abstract String getActionCallbackID();

    protected abstract Bundle doExecute(Context context) throws Exception;

    public void execute(Context context) {
        try {
            final Bundle resultData = doExecute(context);
            onExecutionSuccess(resultData);
        } catch (Exception e) {
            onExecutionFailed(e, null);
        }
    }

    protected void onExecutionFailed(Exception e, Bundle data) {
        Log.w(TAG, "exception: " + e, e);
        syncResultReceiver.failure(getActionCallbackID(), data);
    }

    public void onExecutionSuccess(Bundle data) {
        syncResultReceiver.success(getActionCallbackID(), data);
    }

    protected void onExecutionProgress(Bundle data) {
        syncResultReceiver.progress(getActionCallbackID(), data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        syncResultReceiver.writeToParcel(parcel, i);
    }
}
