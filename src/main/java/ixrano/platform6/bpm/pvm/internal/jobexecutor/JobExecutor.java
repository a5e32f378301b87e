package ixrano.platform6.bpm.pvm.internal.jobexecutor;

import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;

import java.lang.management.ManagementFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * The job executor of the running program: every second it takes the due jobs (asynchronous
 * messages, timers) one by one from BPM_JOB and runs each in its own transaction through the
 * process engine. A failing job is rolled back and its failure recorded (retries, exception) in a
 * new transaction; it is tried again in a later cycle while it has retries left.
 */
@Component("jobExecutor")
public class JobExecutor implements ApplicationContextAware {

  private static final Logger log = LoggerFactory.getLogger(JobExecutor.class);

  /** how long an acquired job stays locked to this executor */
  private static final long LOCK_MILLIS = 5L * 60L * 1000L;

  /** jobs run at most in one cycle, so one cycle does not hold the scheduler thread forever */
  private static final int MAX_JOBS_PER_CYCLE = 100;

  private final String lockOwner = ManagementFactory.getRuntimeMXBean().getName() + "/" + Integer.toHexString(System.identityHashCode(this));

  private ApplicationContext applicationContext;

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = applicationContext;
  }

  /** one cycle: acquires and runs due jobs until none is left (or the cycle's maximum) */
  @Scheduled(initialDelay = 2000, fixedDelay = 1000)
  public void executeDueJobs() {
    ProcessEngineImpl processEngine = getProcessEngine();
    if (processEngine == null) {
      return;
    }
    for (int i = 0; i < MAX_JOBS_PER_CYCLE; i++) {
      String jobDbid;
      try {
        jobDbid = processEngine.execute(new AcquireJobCmd(lockOwner, LOCK_MILLIS));
      } catch (RuntimeException e) {
        log.error("acquiring jobs failed", e);
        return;
      }
      if (jobDbid == null) {
        return;
      }
      executeJob(processEngine, jobDbid);
    }
  }

  private void executeJob(ProcessEngineImpl processEngine, String jobDbid) {
    try {
      processEngine.execute(new ExecuteJobCmd(jobDbid));
    } catch (RuntimeException e) {
      log.error("job " + jobDbid + " failed", e);
      try {
        processEngine.execute(new JobExceptionCmd(jobDbid, e));
      } catch (RuntimeException e2) {
        log.error("recording the failure of job " + jobDbid + " failed", e2);
      }
    }
  }

  /** the started process engine, or null while there is none (or it is closed) */
  private ProcessEngineImpl getProcessEngine() {
    if (applicationContext == null || !applicationContext.containsBean(ProcessEngineImpl.NAME)) {
      return null;
    }
    Object processEngine = applicationContext.getBean(ProcessEngineImpl.NAME);
    if (!(processEngine instanceof ProcessEngineImpl) || ((ProcessEngineImpl) processEngine).isClosed()) {
      return null;
    }
    return (ProcessEngineImpl) processEngine;
  }
}
