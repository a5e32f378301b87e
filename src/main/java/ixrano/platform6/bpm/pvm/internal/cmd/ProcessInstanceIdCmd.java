/*
 * Maps a task id to the id of the process instance that owns the task. A null or empty id, or a
 * task that cannot be found, throws BpmException.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;

/**
 * 通过TaskId获取ProcessInstanceId
 */
public class ProcessInstanceIdCmd extends AbstractCommand<String> {
    private static final long serialVersionUID = 1L;

    private String taskId;

    public ProcessInstanceIdCmd(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        if (taskId == null || "".equals(taskId)) {
            throw new BpmException("Cannot complete a task with a null or empty taskId");
        }

        TaskImpl task = dbSession.get(TaskImpl.class, taskId);
        if (task == null) {
            throw new BpmException("No task with id " + taskId + " was found");
        }
        // The id is read through the task's process instance object rather than from a field on
        // the task itself.
        return  task.getProcessInstance().getProcessInstanceId();
    }

}
