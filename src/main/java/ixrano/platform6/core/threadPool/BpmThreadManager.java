package ixrano.platform6.core.threadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The shared pool for the engine's fire-and-forget work (write-back to the business systems,
 * listener notifications, mirrored work-hand records). Tasks queue without bound and run on a
 * fixed number of daemon threads; a task that throws is logged.
 */
public final class BpmThreadManager {

    private static final Logger log = LoggerFactory.getLogger(BpmThreadManager.class);

    private static final int THREADS = Math.max(4, Runtime.getRuntime().availableProcessors());

    private static final ExecutorService EXECUTOR = newPool("bpm-async-", THREADS, log);

    private BpmThreadManager() {
    }

    public static ExecutorService getExecutorService() {
        return EXECUTOR;
    }

    /** A fixed pool of daemon threads named prefix + n, with an unbounded queue. */
    static ExecutorService newPool(final String prefix, int threads, final Logger logger) {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, prefix + count.incrementAndGet());
                t.setDaemon(true);
                t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable e) {
                        logger.error("Task failed on " + thread.getName(), e);
                    }
                });
                return t;
            }
        };
        return new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
    }
}
