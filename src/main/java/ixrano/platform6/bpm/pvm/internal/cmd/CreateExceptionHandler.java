/*
 * Stores an execution failure, with its full stack trace, as a new ExceptionImpl row when a
 * transaction is about to complete. As a transaction Synchronization, beforeCompletion passes this
 * same object to the CommandService to run as a command, and afterCompletion does nothing. execute
 * then copies the execution's activity, definition and instance data and its USER and DEPT
 * variables into the row and saves it through the DbSession.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.model.ExceptionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.transaction.Synchronization;

public class CreateExceptionHandler implements Synchronization, Command<Object> {

  private static final long serialVersionUID = 1L;
  
  protected ExecutionImpl execution;
  
  protected Exception exception;
  
  protected CommandService commandService;
  
  public CreateExceptionHandler(ExecutionImpl execution, Exception exception, CommandService commandService) {
    this.execution = execution;
    this.exception = exception;
    this.commandService = commandService;
  }

  
  @Override
  public void afterCompletion(int status) {
  }
  
  @Override
  public void beforeCompletion() {
    // With no exception there is nothing to record, so the command service is never called.
    if(exception==null) {
      return;
    }    
    commandService.execute(this);
  }
  

  @Override
  public Object execute(Environment environment) throws Exception {
    // A missing DbSession is reported as a BpmException, before the execution and exception
    // checks.
    DbSession dbSession = environment.get(DbSession.class);    
    if (dbSession == null) {
      throw new BpmException("no session configured to  CreateExceptionHandler");
    }
    
    // A null execution or exception ends without writing a row. beforeCompletion already filters a
    // null exception, but execute can also be run on its own.
    if(execution==null|| exception==null)
      return null;
      ExceptionImpl exceptionImpl = new ExceptionImpl();
      String activityId = execution.getActivityName();
      String activityName = execution.getActivityAlias();
      String pdName  = execution.getProcessDefinition().getName();
      String pdId    = execution.getProcessDefinitionId();
      String instanceId = execution.getProcessInstanceId();
      String executionId = execution.getId();
      // 记录完整的异常堆栈
      StringWriter sw = new StringWriter();
      exception.printStackTrace(new PrintWriter(sw));
      // Each run gets a fresh key from ComUtil.getId.
      exceptionImpl.setDbId(ComUtil.getId());
      exceptionImpl.setActivityId(activityId);
      exceptionImpl.setActivityName(activityName);
      exceptionImpl.setException(sw.toString());
      exceptionImpl.setExecutionId(executionId);
      exceptionImpl.setInstanceId(instanceId);
      exceptionImpl.setPdId(pdId);
      exceptionImpl.setPdName(pdName);
      exceptionImpl.setState("0");
      exceptionImpl.setTime(new Date());
      //增加用户信息，BPM引擎扩展
      User user = (User) execution.getVariable(BpmVariableKey.USER);
      Dept dept = (Dept) execution.getVariable(BpmVariableKey.DEPT);
      if(user != null) {
        String userId = user.getId();
        String userName = user.getName();
        exceptionImpl.setUserId(userId);
        exceptionImpl.setUserName(userName);
      }
      if(dept != null) {
        String deptId = dept.getId();
        String deptName = dept.getName();
        exceptionImpl.setDeptId(deptId);
        exceptionImpl.setDeptName(deptName);
      }
      dbSession.save(exceptionImpl);
    return null;
    
    
  }
}
