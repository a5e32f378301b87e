package ixrano.platform6.bpm;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.aop.support.AopUtils;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.support.ScheduledMethodRunnable;

/** The started program schedules every job: bean class and method to cron expression. */
public class JobScheduleTest extends ProgramTestSupport {

  @Test
  public void everyJobIsScheduled() throws Exception {
    Map<String, String> crons = new HashMap<String, String>();
    for (ScheduledTaskHolder holder : program().getContext().getBeansOfType(ScheduledTaskHolder.class).values()) {
      for (ScheduledTask task : holder.getScheduledTasks()) {
        if (task.getTask() instanceof CronTask && task.getTask().getRunnable() instanceof ScheduledMethodRunnable) {
          ScheduledMethodRunnable job = (ScheduledMethodRunnable) task.getTask().getRunnable();
          crons.put(AopUtils.getTargetClass(job.getTarget()).getSimpleName() + "." + job.getMethod().getName(),
              ((CronTask) task.getTask()).getExpression());
        }
      }
    }
    assertEquals("0 0 1 * * ?", crons.get("WorkHandJob.autoCompleteSysWorkHand"));
    assertEquals("0 0 2 * * ?", crons.get("WorkHandJob.autoTransferWorkHand"));
    assertEquals("0 0 * * * ?", crons.get("synbpmJob.synbpm"));
    assertEquals("0 0 8 * * ?", crons.get("ProcessWaringJob.executeUserAnalysisWaring"));
    assertEquals("0 10 8 * * ?", crons.get("TaskActDurationWaringJob.executeWaring"));
    assertEquals("0 20 8 * * ?", crons.get("AutoActDurationWaringJob.executeWaring"));
    assertEquals("0 30 8 * * ?", crons.get("InstanceExceptionWaringJob.executeWaring"));
  }
}
