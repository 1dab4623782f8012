package oracle.iam.platform.async.impl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.platform.async.AsyncService;
import oracle.iam.platform.async.AsyncTask;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.logging.SuperLogger;

/**
 * Runs submitted tasks one after another on a background thread, each under the context of the
 * thread that submitted it (the work a message queue and its listener did in the application
 * server).
 */
public class AsyncServiceImpl implements AsyncService {

    private static final Logger LOGGER = SuperLogger.getLogger();

    /**
     * A single worker runs the tasks in submission order, never two at once. As a daemon, it does
     * not keep the JVM alive while tasks are still queued.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "oim-async");
        t.setDaemon(true);
        return t;
    });

    @Override
    public void submit(final AsyncTask task) {
        // Captured on the submitting thread, because the worker has no context of its own to pass
        // on.
        final String context = ContextManager.wrapContext();
        EXECUTOR.execute(() -> {
            ContextManager.loadWrappedContext(context);
            try {
                task.execute();
            } catch (Throwable t) {
                LOGGER.log(Level.SEVERE, "Asynchronous task " + task.getClass().getName() + " failed", t);
            } finally {
                // the worker starts without a context; drop everything the task left on it
                while (null != ContextManager.getContext()) {
                    ContextManager.popContext();
                }
            }
        });
    }
}
