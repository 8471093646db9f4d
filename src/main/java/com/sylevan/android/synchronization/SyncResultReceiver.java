/*
 * Wraps a platform ResultReceiver so commands can report failure, success or progress through a
 * Parcel, each result tagged with a callback ID. The Handler constructor builds the receiving end,
 * whose onReceiveResult dispatches through handleResult to the three overridable handle methods.
 * The Parcel constructor builds a sending proxy whose sends reach that original object. sendResult
 * stores the ID in the Bundle under one key, and handleResult reads it back from there.
 */
package com.sylevan.android.synchronization;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

public class SyncResultReceiver implements Parcelable {

    private static final String CALLBACK_ID_PARAM = "CallbackID";

    private static final int RESULT_FAILED = 0;
    private static final int RESULT_OK = 1;
    private static final int RESULT_PROGRESS = 2;

    private final ResultReceiver resultReceiver;

    public SyncResultReceiver(Handler handler) {
        resultReceiver = new ResultReceiver(handler) {
            @Override
            protected final void onReceiveResult(int resultCode, Bundle resultData) {
                handleResult(resultCode, resultData);
            }
        };
    }

    /**
     * An instance built this way only forwards results; its own handle methods are not called,
     * because results arrive at the object that was parceled.
     */
    public SyncResultReceiver(Parcel parcel) {
        resultReceiver = ResultReceiver.CREATOR.createFromParcel(parcel);
    }

    public void failure(final String actionID, final Bundle data) {
        sendResult(RESULT_FAILED, actionID, data);
    }

    public void success(final String actionID, final Bundle data) {
        sendResult(RESULT_OK, actionID, data);
    }

    public void progress(final String actionID, final Bundle data) {
        sendResult(RESULT_PROGRESS, actionID, data);
    }

    protected void handleFailResult(String actionID, Bundle data) {
    }

    protected void handleSuccessResult(String actionID, Bundle data) {
    }

    protected void handleProgressResult(String actionID, Bundle data) {
    }

    private void sendResult(int resultCode, final String actionID, final Bundle data) {
        // Null data becomes an empty Bundle. A Bundle that is passed in is changed in place, and
        // any CallbackID entry already in it is overwritten.
        final Bundle result = data == null ? new Bundle() : data;
        result.putString(CALLBACK_ID_PARAM, actionID);
        resultReceiver.send(resultCode, result);
    }

    private void handleResult(int resultCode, Bundle resultData) {
        final String callbackID = resultData.getString(CALLBACK_ID_PARAM);
        switch (resultCode) {
            case RESULT_FAILED:
                handleFailResult(callbackID, resultData);
                break;
            case RESULT_OK:
                handleSuccessResult(callbackID, resultData);
                break;
            case RESULT_PROGRESS:
                handleProgressResult(callbackID, resultData);
                break;
            // This class only sends the three codes above, so any other code stops with an Error.
            default:
                throw new Error("Unsupported result code");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        resultReceiver.writeToParcel(parcel, i);
    }

    public static final Creator<SyncResultReceiver> CREATOR = new Creator<SyncResultReceiver>() {
        @Override
        public SyncResultReceiver[] newArray(int size) {
            return new SyncResultReceiver[size];
        }

        @Override
        public SyncResultReceiver createFromParcel(Parcel parcel) {
            return new SyncResultReceiver(parcel);
        }
    };
}
