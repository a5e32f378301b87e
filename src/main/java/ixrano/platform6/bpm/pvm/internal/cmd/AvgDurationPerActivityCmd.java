/*
 * It runs one HQL query on the Hibernate session of the command's environment. The query groups
 * the definition's ended history activity instances by activity name and averages their duration.
 * The rows are copied into a map keyed by activity name.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * The average duration (ms) of the ended activity instances of a process definition, by activity
 * name.
 */
public class AvgDurationPerActivityCmd extends AbstractCommand<Map<String, Number>> {

  private static final long serialVersionUID = 1L;

  protected String processDefinitionId;

  public AvgDurationPerActivityCmd(String processDefinitionId) {
    this.processDefinitionId = processDefinitionId;
  }

  @Override
  public Map<String, Number> execute(Environment environment) throws Exception {
    Session session = environment.get(Session.class);
    // Only ended instances count, so running instances don't lower the average, and an activity
    // with none ended has no entry.
    List<?> rows = session.createQuery(
        "select hai.activityName, avg(hai.duration) from HistoryActivityInstanceImpl hai "
            + "where hai.historyProcessInstance.processDefinitionId = :processDefinitionId "
            + "and hai.endTime is not null group by hai.activityName")
        .setParameter("processDefinitionId", processDefinitionId)
        .list();
    Map<String, Number> result = new HashMap<String, Number>();
    for (Object row : rows) {
      // Each row is an Object[] in select order: the activity name, then the average.
      Object[] columns = (Object[]) row;
      result.put((String) columns[0], (Number) columns[1]);
    }
    return result;
  }
}
