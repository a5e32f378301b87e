package ixrano.platform6.bpm.pvm.internal.svc;

import ixrano.platform6.bpm.api.JobQuery;
import ixrano.platform6.bpm.api.ManagementService;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateJobQueryCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.DeleteJobCmd;
import ixrano.platform6.bpm.pvm.internal.jobexecutor.ExecuteJobCmd;

import java.io.Serializable;

/**
 * Jobs (asynchronous messages and timers): each method runs one command through commandService.
 */
public class ManagementServiceImpl extends AbstractServiceImpl implements ManagementService, Serializable {

  private static final long serialVersionUID = 1L;

  /** runs the job now, in the caller's thread; a failing job throws and its transaction rolls back */
  @Override
  public void executeJob(String jobId) {
    commandService.execute(new ExecuteJobCmd(jobId));
  }

  @Override
  public JobQuery createJobQuery() {
    return commandService.execute(new CreateJobQueryCmd());
  }

  @Override
  public boolean deleteJob(String jobId) {
    return commandService.execute(new DeleteJobCmd(jobId));
  }
}
