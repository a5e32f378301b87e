package ixrano.platform6.bpm.pvm.internal.job;

import ixrano.platform6.bpm.api.ExecutionService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;

/**
 * A timer that starts a new instance of a process (by process definition key) when it fires;
 * with a repeat expression it starts one every period.
 */
public class StartProcessTimer extends TimerImpl {

  private static final long serialVersionUID = 1L;

  protected String processDefinitionKey;

  public StartProcessTimer() {
  }

  @Override
  protected void fire(Environment environment) throws Exception {
    ExecutionService executionService = EnvironmentImpl.getFromCurrent(ExecutionService.class);
    executionService.startProcessInstanceByKey(processDefinitionKey);
  }

  public String getProcessDefinitionKey() {
    return processDefinitionKey;
  }

  public void setProcessDefinitionKey(String processDefinitionKey) {
    this.processDefinitionKey = processDefinitionKey;
  }
}
