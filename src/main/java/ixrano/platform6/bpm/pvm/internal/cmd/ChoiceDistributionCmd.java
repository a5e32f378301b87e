/*
 * Counts how many times each transition leaving a named activity was taken, across the activity
 * history of one process definition, and returns the counts keyed by transition name. A single HQL
 * query does the grouping and counting. The command only copies each (name, count) row into a new
 * map.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;

/**
 * How often each outgoing transition of an activity (a decision) was taken in the process
 * instances of a process definition, by transition name.
 */
public class ChoiceDistributionCmd extends AbstractCommand<Map<String, Number>> {

  private static final long serialVersionUID = 1L;

  protected String processDefinitionId;
  protected String activityName;

  public ChoiceDistributionCmd(String processDefinitionId, String activityName) {
    this.processDefinitionId = processDefinitionId;
    this.activityName = activityName;
  }

  @Override
  public Map<String, Number> execute(Environment environment) throws Exception {
    Session session = environment.get(Session.class);
    // Only history rows with a transition name are counted. An unknown definition id or activity
    // name gives an empty map, not an error.
    List<?> rows = session.createQuery(
        "select hai.transitionName, count(hai) from HistoryActivityInstanceImpl hai "
            + "where hai.historyProcessInstance.processDefinitionId = :processDefinitionId "
            + "and hai.activityName = :activityName and hai.transitionName is not null "
            + "group by hai.transitionName")
        .setParameter("processDefinitionId", processDefinitionId)
        .setParameter("activityName", activityName)
        .list();
    Map<String, Number> result = new HashMap<String, Number>();
    for (Object row : rows) {
      // Each row of this two-column select is an Object array holding the transition name, then
      // the count.
      Object[] columns = (Object[]) row;
      result.put((String) columns[0], (Number) columns[1]);
    }
    return result;
  }
}
