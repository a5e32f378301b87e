/*
 * Answers whether an execution's current activity has the description "OutfromAsyGroup". It
 * returns false for a missing execution, a null or "suspended" state, or a BpmException.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

public class IsAsyExecuted extends AbstractCommand<Boolean> {

  protected String executionId;

  public IsAsyExecuted(String exeId) {
    executionId = exeId;
  }

  public Boolean execute(Environment environment) throws Exception {
    try {
      DbSession dbSession = environment.get(DbSession.class);
      ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
      if (null == execution) return false;
       // The state is read from the execution returned by getExecution(), not from the looked-up
       // object itself.
       String state = execution.getExecution().getState();
      if (null == state || state.equals("suspended")) return false;
      
      Activity activity = execution.getActivity();
      ActivityImpl actImpl=null;
      actImpl=(ActivityImpl) activity;
      // The match is exact and case-sensitive; a null description gives false.
      if("OutfromAsyGroup".equals(actImpl.getDescription())){
    	  return true;
      }
      return false;
    } catch (BpmException e) {
      return false;
    }
  }
}
