/*
 * Runs callables on a supplied ExecutorService while a Semaphore caps at boundNumber how many are
 * submitted but not yet finished. submitTask blocks for a permit before submitting, and the
 * wrapped task gives that permit back when it ends.
 */
package ixrano.platform6.bpm.web.Executor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

/**
 * DESC:  批量操作执行器
 */
public class BpmBatchDealExecutor {

    private ExecutorService executor;
    public BpmBatchDealExecutor(ExecutorService executorService, int boundNumber){
        this.executor = executorService;
        this.semaphore = new Semaphore(boundNumber);
    }

    private Semaphore semaphore;

    public <T> Future<T> submitTask(Callable<T> task) throws InterruptedException{
        if(task==null){
            throw new NullPointerException();
        }
        this.semaphore.acquire();
        Future<T> future = null;
        try {

            future = this.executor.submit(() -> {
                try {
                    return task.call();
                } finally {
                    this.semaphore.release();
                }
            });

            return future;
        }catch (Exception e){

            throw e;
        }finally {
            // A null future here means submit threw, so the permit is returned now, since the task
            // that would release it was never queued.
            if(future==null){
                this.semaphore.release();
            }
        }

    }
}
