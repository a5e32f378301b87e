package ixrano.platform6.bpm.pvm.internal.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ixrano.platform6.bpm.ProcessRunSupport;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.CommandService;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

import org.junit.Test;

/**
 * The engine's command service: a command runs in one transaction, which the commands it calls join
 * (here the start of a process instance: execution, history, task, track); it commits when the command
 * returns and rolls back, leaving nothing, when the command throws.
 */
public class CommandServiceTest extends ProcessRunSupport {
  private static final String[] TABLES = { "BPM_EXECUTION where INSTANCE_", "BPM_HIST_PROCINST where DBID_",
      "BPM_HIST_ACTINST where HPROCI_", "BPM_HIST_TASK where PROCINST_", "BPM_TASK where PROCINST_", "BPM_TRACK where HPROCI_" };

  private static CommandService commandService() throws Exception {
    return (CommandService) ((ProcessEngineImpl) engine()).get(CommandService.NAME_TX_REQUIRED_COMMAND_SERVICE);
  }

  /**
   * The number of tables holding rows of the instance, as the command sees them: what the Hibernate
   * session holds is flushed first (the rows are read through JDBC, in the command's transaction).
   */
  private static int tablesSeen(Environment environment, String instanceId) throws Exception {
    environment.get(DbSession.class).flush();
    int tables = 0;
    for (String table : TABLES) {
      tables += Math.min(1, jdbc().queryForObject("select count(*) from " + table + " = ?", Integer.class, instanceId));
    }
    return tables;
  }

  /** the number of tables holding committed rows of the instance, read on a connection of its own */
  private static int tablesCommitted(String instanceId) throws Exception {
    int tables = 0;
    try (Connection connection = program().getContext().getBean(DataSource.class).getConnection()) {
      for (String table : TABLES) {
        try (PreparedStatement statement = connection.prepareStatement("select count(*) from " + table + " = ?")) {
          statement.setString(1, instanceId);
          try (ResultSet result = statement.executeQuery()) {
            result.next();
            tables += Math.min(1, result.getInt(1));
          }
        }
      }
    }
    return tables;
  }

  @Test
  public void aCommandCommitsTheWritesOfTheCommandsItCallsWhenItReturns() throws Exception {
    processDefinitionId();
    final String[] instance = new String[1];
    final int[] seen = new int[2];
    String result = commandService().execute(new Command<String>() {
      private static final long serialVersionUID = 1L;

      public String execute(Environment environment) throws Exception {
        instance[0] = startInstance();
        seen[0] = tablesSeen(environment, instance[0]);
        seen[1] = tablesCommitted(instance[0]);
        return "done";
      }
    });
    assertEquals("done", result);
    assertEquals("every table has the instance's row inside the command", TABLES.length, seen[0]);
    assertEquals("nothing is committed before the command returns", 0, seen[1]);
    assertEquals(TABLES.length, tablesCommitted(instance[0]));
  }

  @Test
  public void aCommandThatThrowsAfterWritingLeavesNothingBehind() throws Exception {
    processDefinitionId();
    IllegalStateException failure = new IllegalStateException("fails after the start");
    String instance = startThenThrow(failure, failure);
    assertEquals(0, tablesCommitted(instance));
  }

  @Test
  public void aCheckedExceptionComesOutAsBpmExceptionAndRollsBackToo() throws Exception {
    processDefinitionId();
    Exception failure = new Exception("checked failure");
    String instance = startThenThrow(failure, null);
    assertEquals(0, tablesCommitted(instance));
  }

  /** starts an instance in a command that then throws; checks what comes out; returns the instance id */
  private static String startThenThrow(final Exception failure, Exception expected) throws Exception {
    final String[] instance = new String[1];
    try {
      commandService().execute(new Command<Void>() {
        private static final long serialVersionUID = 1L;

        public Void execute(Environment environment) throws Exception {
          instance[0] = startInstance();
          assertEquals(TABLES.length, tablesSeen(environment, instance[0]));
          throw failure;
        }
      });
      fail("the command's exception must reach the caller");
    } catch (Exception e) {
      if (expected != null) {
        assertSame(expected, e);
      } else {
        assertTrue(e instanceof BpmException);
        assertSame(failure, e.getCause());
      }
    }
    return instance[0];
  }
}
