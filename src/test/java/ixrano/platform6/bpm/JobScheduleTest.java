/*
 * Collects from the running context every scheduled task, keying cron method jobs by bean class
 * and method and the other trigger tasks by their trigger text, and checks the expected set of
 * each.
 */
package ixrano.platform6.bpm;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.springframework.aop.support.AopUtils;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.config.TriggerTask;
import org.springframework.scheduling.support.ScheduledMethodRunnable;

/** The started program schedules every job: bean class and method to cron expression, or warning type to job. */
public class JobScheduleTest extends ProgramTestSupport {

  @Test
  public void everyJobIsScheduled() throws Exception {
    Map<String, String> crons = new HashMap<String, String>();
    Set<String> rules = new TreeSet<String>();
    // Each ScheduledTaskHolder bean is read, so tasks of every scheduler in the context are seen.
    for (ScheduledTaskHolder holder : program().getContext().getBeansOfType(ScheduledTaskHolder.class).values()) {
      for (ScheduledTask task : holder.getScheduledTasks()) {
        if (task.getTask() instanceof CronTask && task.getTask().getRunnable() instanceof ScheduledMethodRunnable) {
          ScheduledMethodRunnable job = (ScheduledMethodRunnable) task.getTask().getRunnable();
          // AopUtils.getTargetClass gives the bean class behind a proxy, so the key is e.g.
          // "WorkHandJob.autoCompleteSysWorkHand" and not the proxy class name.
          crons.put(AopUtils.getTargetClass(job.getTarget()).getSimpleName() + "." + job.getMethod().getName(),
              ((CronTask) task.getTask()).getExpression());
        } else if (task.getTask() instanceof TriggerTask && !(task.getTask() instanceof CronTask)) {
          rules.add(((TriggerTask) task.getTask()).getTrigger().toString());
        }
      }
    }
    assertEquals("0 0 1 * * ?", crons.get("WorkHandJob.autoCompleteSysWorkHand"));
    assertEquals("0 0 2 * * ?", crons.get("WorkHandJob.autoTransferWorkHand"));
    assertEquals("0 0 * * * ?", crons.get("synbpmJob.synbpm"));
    // the warning jobs by the rule of their type's row in BPM_WARING
    String job = "ixrano.platform6.bpm.admin.console.job.";
    assertEquals(new TreeSet<String>(Arrays.asList("AutoActDurationTop10 " + job + "AutoActDurationWaringJob.executeWaring",
        "ProcessException " + job + "InstanceExceptionWaringJob.executeWaring",
        "TaskActDurationTop10 " + job + "TaskActDurationWaringJob.executeWaring",
        "TodoStockTop10 " + job + "ProcessWaringJob.executeUserAnalysisWaring")), rules);
  }
}
