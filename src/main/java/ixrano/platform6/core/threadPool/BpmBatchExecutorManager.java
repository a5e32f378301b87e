package ixrano.platform6.core.threadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The shared pool for batch REST operations (batch start, buttons of many tasks), which submit
 * one Callable per item and wait for all results, and the semaphore those tasks release when they
 * finish, sized like the pool.
 */
public final class BpmBatchExecutorManager {

    private static final Logger log = LoggerFactory.getLogger(BpmBatchExecutorManager.class);

    private static final int THREADS = Math.max(4, Runtime.getRuntime().availableProcessors() * 2);

    private static final ExecutorService EXECUTOR = BpmThreadManager.newPool("bpm-batch-", THREADS, log);

    private static final Semaphore SEMAPHORE = new Semaphore(THREADS);

    private BpmBatchExecutorManager() {
    }

    public static ExecutorService getExecutorService() {
        return EXECUTOR;
    }

    public static Semaphore getSemaphore() {
        return SEMAPHORE;
    }
}
