/*
 * Checks whether the transition named by outcome leads from the execution's current activity
 * straight into a "fork" activity. The execution is loaded through FindExecutionCmd. A null or
 * empty outcome, or no matching transition, gives false. Any exception is printed and rethrown.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.FindExecutionCmd;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.List;

public class IsNextSplitActivityCmd extends AbstractCommand<Boolean> {

  private static final long serialVersionUID = 1L;

  protected String processInstanceId;

  protected String executionId;
  
  protected String outcome;

  public IsNextSplitActivityCmd(String processInstanceId, String executionId ,String outcome) {
    // Only executionId is checked for null at construction.
    if (null == executionId) {
      throw new BpmException("executionId is null");
    }
    this.processInstanceId = processInstanceId;
    this.executionId = executionId;
    this.outcome = outcome;
  }

  public Boolean execute(Environment environment) throws Exception {
    try {
      ExecutionImpl execution = (ExecutionImpl) new FindExecutionCmd(executionId).execute(environment);
      ActivityImpl activity = execution.getActivity();
      List<TransitionImpl> transList = (List<TransitionImpl>) activity.getOutgoingTransitions();
      if (transList != null && transList.size() > 0) {
          //获得每条路由的下一个节点类型
          for (TransitionImpl transition : transList) {
              // The transition name must equal outcome exactly; if several transitions share that
              // name, each is checked and the first that reaches a fork returns true.
              if(outcome != null && !outcome.equals("") && outcome.equals(transition.getName())){//匹配路由名
                  ActivityImpl destActivity = transition.getDestination();
                  // The type goes through replaceNull2Space before it is compared with "fork".
                  String type = ComUtil.replaceNull2Space(destActivity.getType());
                  if ("fork".equals(type)) {
                      return true;
                  }
              }
          }
      }
    } catch (Exception e) {
        // Any exception is logged and passed on to the caller.
        e.printStackTrace();
      throw e;
    }
      return false;
  }

}
