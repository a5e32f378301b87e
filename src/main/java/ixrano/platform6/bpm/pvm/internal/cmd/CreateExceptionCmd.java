/*
 * Records a process execution failure as an ExceptionImpl row. The row holds the activity id and
 * alias, the definition name and id, the instance and execution ids, the exception message, and,
 * when the execution's variables carry them, the user and department. execute builds a new row and
 * saves it through the current DbSession, while process loads an already stored row through the
 * Hibernate Session, overwrites the same fields and updates it. Both read the execution and
 * exception given to the constructor and write nothing when either is null.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExceptionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.Date;

import org.hibernate.Session;

/**
 * 流程引擎层异常命令
 *
 */
public class CreateExceptionCmd extends AbstractCommand<Void> {

    private static final long serialVersionUID = 1L;

    ExecutionImpl execution;

    Exception exception;

    public CreateExceptionCmd(ExecutionImpl execution, Exception exception) { 
        this.execution = execution;
        this.exception = exception;
    }


    @Override
    public Void execute(Environment environment) throws Exception {
        // The DbSession comes from EnvironmentImpl's current environment, not from the environment
        // parameter.
        DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        String error = null;
        if (execution != null && exception != null) {
            ExceptionImpl exceptionImpl = new ExceptionImpl();
            // The activity name goes into the activity id column and the alias into the activity
            // name column.
            String activityId = execution.getActivityName();
            String activityName = execution.getActivityAlias();
            String pdName = execution.getProcessDefinition().getName();
            String pdId = execution.getProcessDefinitionId();
            String instanceId = execution.getProcessInstanceId();
            String executionId = execution.getId();
            // Only getMessage is stored, not the stack trace, so an exception without a message
            // leaves the exception column null; CreateExceptionHandler stores the full trace
            // instead.
            error = exception.getMessage();
            // Each execute draws a fresh key from ComUtil.getId, so running it twice stores two
            // rows.
            exceptionImpl.setDbId(ComUtil.getId());
            exceptionImpl.setActivityId(activityId);
            exceptionImpl.setActivityName(activityName);
            exceptionImpl.setException(error);
            exceptionImpl.setExecutionId(executionId);
            exceptionImpl.setInstanceId(instanceId);
            exceptionImpl.setPdId(pdId);
            exceptionImpl.setPdName(pdName);
            exceptionImpl.setState("0");
            exceptionImpl.setTime(new Date());
            //增加用户信息，BPM引擎扩展
            User user = (User) execution.getVariable(BpmVariableKey.USER);
            Dept dept = (Dept) execution.getVariable(BpmVariableKey.DEPT);
            if (user != null) {
                String userId = user.getId();
                String userName = user.getName();
                exceptionImpl.setUserId(userId);
                exceptionImpl.setUserName(userName);
            }
            if (dept != null) {
                String deptId = dept.getId();
                String deptName = dept.getName();
                exceptionImpl.setDeptId(deptId);
                exceptionImpl.setDeptName(deptName);
            }
            dbSession.save(exceptionImpl);
        }
        return null;
    }

    /**
     * Updates in place instead of inserting. It loads the ExceptionImpl stored under the literal
     * key shown through the current Hibernate Session, assigns no new DbId, and reads
     * getActivityId before checking execution and exception.
     */
    public void process() {

        Session session = EnvironmentImpl.getFromCurrent(Session.class);
        String error = null;
        ExceptionImpl exceptionImpl = (ExceptionImpl) session.get(ExceptionImpl.class, "1");
        exceptionImpl.getActivityId();

        if (execution != null && exception != null) {

            String activityId = execution.getActivityName();
            String activityName = execution.getActivityAlias();
            String pdName = execution.getProcessDefinition().getName();
            String pdId = execution.getProcessDefinitionId();
            String instanceId = execution.getProcessInstanceId();
            String executionId = execution.getId();
            error = exception.getMessage();
            exceptionImpl.setActivityId(activityId);
            exceptionImpl.setActivityName(activityName);
            exceptionImpl.setException(error);
            exceptionImpl.setExecutionId(executionId);
            exceptionImpl.setInstanceId(instanceId);
            exceptionImpl.setPdId(pdId);
            exceptionImpl.setPdName(pdName);
            exceptionImpl.setState("0");
            exceptionImpl.setTime(new Date());
            //增加用户信息，BPM引擎扩展
            User user = (User) execution.getVariable(BpmVariableKey.USER);
            Dept dept = (Dept) execution.getVariable(BpmVariableKey.DEPT);
            if (user != null) {
                String userId = user.getId();
                String userName = user.getName();
                exceptionImpl.setUserId(userId);
                exceptionImpl.setUserName(userName);
            }
            if (dept != null) {
                String deptId = dept.getId();
                String deptName = dept.getName();
                exceptionImpl.setDeptId(deptId);
                exceptionImpl.setDeptName(deptName);
            }
            // update rather than save, since the row was loaded from the session above.
            session.update(exceptionImpl);
        }
    }

}
