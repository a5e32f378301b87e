/*
 * Runs DbSession lookups inside engine commands and checks their results against freshly started
 * instances: the to-do page and count under a date-bounded filter, tracks of a task filtered by
 * time, and an execution and its history instance found by id. Each lookup is wrapped in an
 * anonymous Command run through ProcessEngineImpl.execute, because the DbSession is only reachable
 * from the Environment handed to the command. startInstance, taskOf and processDefinitionId come
 * from ProcessRunSupport; instances are assigned to jt-owner at task1.
 */
package ixrano.platform6.bpm.pvm.internal.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ixrano.platform6.bpm.ProcessRunSupport;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The DbSession lookups that the scheduled jobs rest on: the to-do page and count (the delegation
 * transfer reads a user's open to-dos with them), the execution and history instance by id, and the
 * tracks of a task (the hand-over command reads the first).
 */
public class DbSessionQueriesTest extends ProcessRunSupport {

  /**
   * The engine's execute supplies the Environment; the command's return value is passed back
   * unchanged.
   */
  private static <T> T inCommand(Command<T> command) throws Exception {
    return ((ProcessEngineImpl) engine()).execute(command);
  }

  /** the filter of the delegation transfer: jt-owner's open to-dos created up to the given day */
  private static Map<String, String> openTodosUpTo(Date day) {
    // All values are strings. startDateEnd is a yyyy-MM-dd date with no time, so rows created at
    // any hour of that day pass.
    Map<String, String> filter = new HashMap<String, String>();
    filter.put("userId", "jt-owner");
    filter.put("taskFinished", "0");
    filter.put("taskState", "1");
    filter.put("taskType", "0");
    filter.put("startDateEnd", new SimpleDateFormat("yyyy-MM-dd").format(day));
    return filter;
  }

  @Test
  public void todosAreFilteredCountedAndPagedNewestFirst() throws Exception {
    final String first = startInstance();
    // Started after the first instance, this one heads the newest-first page.
    final String second = startInstance();
    final Map<String, String> today = openTodosUpTo(new Date());
    // Exactly 24 hours back yields yesterday's date, which excludes both instances started above.
    final Map<String, String> yesterday = openTodosUpTo(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
    @SuppressWarnings("unchecked")
    List<Object>[] pages = inCommand(new Command<List<Object>[]>() {
      private static final long serialVersionUID = 1L;

      public List<Object>[] execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        // getTodos is called as (page, size, filter): (1,1) and (2,1) give the newest and the next
        // row. The size-0 calls are compared with the totals further down.
        return new List[] { dbSession.createHistoryTaskQuery().getTodos(1, 1, today),
            dbSession.createHistoryTaskQuery().getTodos(2, 1, today), dbSession.createHistoryTaskQuery().getTodos(1, 0, today),
            dbSession.createHistoryTaskQuery().getTodos(1, 0, yesterday) };
      }
    });
    // Each row is an Object[] read by column position; index 15 holds the instance id.
    Object[] newest = (Object[]) pages[0].get(0);
    Object[] next = (Object[]) pages[1].get(0);
    // the columns the to-do list reads by position
    assertEquals(taskOf(second), newest[0]);
    assertEquals("jt-owner", newest[4]);
    assertEquals("receive", newest[14]);
    assertEquals(second, newest[15]);
    assertEquals("Job test", newest[23]);
    assertEquals("task1", newest[26]);
    assertEquals(first, next[15]);
    // Rows from earlier runs may appear in yesterday's list; only the two new instances must be
    // absent.
    for (Object row : pages[3]) {
      assertNotEquals("created today, so not up to yesterday", first, ((Object[]) row)[15]);
      assertNotEquals(second, ((Object[]) row)[15]);
    }
    int[] counts = inCommand(new Command<int[]>() {
      private static final long serialVersionUID = 1L;

      public int[] execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        return new int[] { dbSession.createHistoryTaskQuery().getTodoTotalCount(today),
            dbSession.createHistoryTaskQuery().getTodoTotalCount(yesterday) };
      }
    });
    // A total and its list must agree for both bounds, so the count applies the same filter as the
    // page.
    assertEquals(pages[2].size(), counts[0]);
    assertEquals(pages[3].size(), counts[1]);
  }

  @Test
  public void tracksAreFilteredByDateAndTime() throws Exception {
    final String task = taskOf(startInstance());
    // a bound a day away but an hour off the time of day: its date decides the filter
    final long now = System.currentTimeMillis();
    // With a bound of 23 hours, the single new track is inside both one-sided windows (sizes 1 and
    // 1) and is not after tomorrow's date (size 0).
    final Date dayBefore = new Date(now - 23L * 3600 * 1000);
    final Date dayAfter = new Date(now + 23L * 3600 * 1000);
    int[] sizes = inCommand(new Command<int[]>() {
      private static final long serialVersionUID = 1L;

      public int[] execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        return new int[] { dbSession.createTrackQuery().taskId(task).timeAfter(dayBefore).tracks().list().size(),
            dbSession.createTrackQuery().taskId(task).timeBefore(dayAfter).tracks().list().size(),
            dbSession.createTrackQuery().taskId(task).timeAfter(dayAfter).tracks().list().size() };
      }
    });
    assertEquals(1, sizes[0]);
    assertEquals(1, sizes[1]);
    assertEquals(0, sizes[2]);
  }

  @Test
  public void anInstanceIsFoundByItsIdsWithItsHistoryAndTracks() throws Exception {
    final String instance = startInstance();
    final String task = taskOf(instance);
    Object[] found = inCommand(new Command<Object[]>() {
      private static final long serialVersionUID = 1L;

      public Object[] execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        // Cast to ExecutionImpl to reach the activity and definition ids.
        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(instance);
        List<Track> tracks = dbSession.createTrackQuery().taskId(task).tracks().list();
        return new Object[] { execution.getActivityName(), execution.getProcessDefinitionId(),
            dbSession.findExecutionById("jt-no-such-execution"),
            dbSession.findHistoryProcessInstanceById(instance).getProcessDefinitionId(),
            dbSession.createHistoryProcessInstanceQuery().dbid(instance).uniqueResult(), tracks.size(),
            tracks.get(0).getAssigneeId(), tracks.get(0).getCurrentActiveName() };
      }
    });
    // Right after start the instance waits at task1, and its one track names jt-owner and task1.
    assertEquals("task1", found[0]);
    assertEquals(processDefinitionId(), found[1]);
    assertNull(found[2]);
    assertEquals(processDefinitionId(), found[3]);
    assertNotNull(found[4]);
    assertEquals(1, found[5]);
    assertEquals("jt-owner", found[6]);
    assertEquals("task1", found[7]);
  }
}
