package ixrano.platform6.bpm.api;

import ixrano.platform6.bpm.bpmreform.service.BpmReformCmdService;

/**
 * Entry point of the workflow engine: hands out its services.
 */
public interface ProcessEngine
{
    ExecutionService getExecutionService();

    RepositoryService getRepositoryService();

    HistoryService getHistoryService();

    TaskService getTaskService();

    AdvanceService getAdvanceService();

    BpmToolService getBpmToolService();

    BpmReformCmdService getBpmReformCmdService();

    /** releases the engine's resources; the engine is not used afterwards */
    void close();
}
