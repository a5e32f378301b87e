package ixrano.platform6.bpm.pvm.internal.session;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.job.Timer;

import java.util.List;

/**
 * The timer session provides schedule/cancel of timers.
 */
public interface TimerSession
{

    /**
     * schedules a timer for execution.
     */
    void schedule(Timer timer);

    /**
     * cancels a timer.
     */
    void cancel(Timer timer);

    /**
     * Returns a list, so one execution may have several timers at the same time.
     */
    List<Timer> findTimersByExecution(Execution execution);

}
