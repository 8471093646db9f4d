/*
 * Runs each SyncCommand delivered by a start intent on a fixed pool of four worker threads, so up
 * to four commands execute at once and the rest wait in the queue. onStartCommand unpacks the
 * command through SyncIntent and hands it to the pool, returning whatever the base Service
 * returns. The service offers no binding.
 */
package com.sylevan.android.synchronization;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sylevan.android.intents.synchronization.SyncIntent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SyncService extends Service {

    private static final int THREAD_POOL_SIZE = 4;

    private final ExecutorService executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        final int result = super.onStartCommand(intent, flags, startId);

        // A null intent carries no command, so nothing is queued for it.
        if (intent != null) {
            final SyncIntent syncIntent = new SyncIntent(intent);
            final SyncCommand syncCommand = syncIntent.getSyncCommand();

            executor.execute(new ExecutorTask(this, syncCommand));
        }

        return result;

    }

    @Override
    public void onDestroy() {
        // Commands already handed over still finish.
        executor.shutdown();
        super.onDestroy();
    }

    private static class ExecutorTask implements Runnable {

        /**
         * The service itself is passed in as this context, so commands run against it.
         */
        private final Context context;
        private final SyncCommand syncCommand;

        private ExecutorTask(Context c, SyncCommand sc) {
            context = c;
            syncCommand = sc;
        }

        @Override
        public void run() {
            syncCommand.execute(context);
        }

    }
}
