/*
 * Lazily creates one instance around a single-thread executor, so tasks enqueued from any thread
 * run one at a time in submission order.
 */
package solvato;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread.
 */
public final class BackgroundTaskQueue {

    private static BackgroundTaskQueue instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BackgroundTaskQueue() {
    }

    public static synchronized BackgroundTaskQueue getInstance() {
        if (instance == null) {
            instance = new BackgroundTaskQueue();
        }
        return instance;
    }

    /**
     * Returns at once; a task that throws ends only itself, and the executor goes on with the
     * next.
     */
    public void enqueue(Runnable task) {
        executor.execute(task);
    }
}
