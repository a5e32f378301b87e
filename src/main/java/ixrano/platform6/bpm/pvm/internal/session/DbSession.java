/*
 * Declares the persistence contract the engine works through: generic entity calls (save, update,
 * get, delete, flush, clear), direct access to the Hibernate Session, factories for query objects,
 * and named finders and deletes keyed by process definition, process instance, execution, task and
 * activity ids. The interface fixes no call order; flush and clear act on whatever the earlier
 * calls left pending in memory. How each method maps to tables and statements is left to the
 * implementation.
 */
package ixrano.platform6.bpm.pvm.internal.session;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.history.HistoryTrack;
import ixrano.platform6.bpm.ext.domain.BpmSelectPerson;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.pvm.internal.client.ClientExecution;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.job.JobImpl;
import ixrano.platform6.bpm.pvm.internal.job.StartProcessTimer;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.query.DeploymentQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.ExecutionQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityPrevQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryProcessInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryTaskQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.JobQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.ProcessDefQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.ProcessInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.TaskQueryImpl;
import ixrano.platform6.bpm.pvm.internal.query.TrackQueryImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;

import java.util.List;

import org.hibernate.Session;

/**
 * Database session giving access to entities, queries and lookups.
 */
public interface DbSession
{

    /**
     * Inserts a new entity into the database.
     */
    void save(Object entity);

    /**
     * Updates an entity in the database.
     */
    void update(Object entity);

    /**
     * Gets an entity from the database.
     */
    <T> T get(Class<T> entityClass, Object id);

    /**
     * Removes an entity from the database.
     */
    void delete(Object entity);

    /**
     * Synchronizes the database with the entity state in memory.
     */
    void flush();

    /**
     * clear Session
     */
    void clear();

    /**
     * Exposes the Hibernate Session itself, for work the methods of this interface do not cover.
     */
    Session getSession();

    // query /////////////////////////////////////////////////////////////////////////////////////////////

    ProcessInstanceQueryImpl createProcessInstanceQuery();

    /**
     * Each create…Query factory returns a concrete query implementation type rather than an API
     * interface, so callers see the implementation's full surface.
     */
    TaskQueryImpl createTaskQuery();

    DeploymentQueryImpl createDeploymentQuery();

    HistoryProcessInstanceQueryImpl createHistoryProcessInstanceQuery();

    HistoryActivityInstanceQueryImpl createHistoryActivityInstanceQuery();

    HistoryActivityPrevQueryImpl createHistoryActivityPrevQuery();

    TrackQueryImpl createTrackQuery();

    JobQueryImpl createJobQuery();

    ExecutionQueryImpl createExecutionQuery();

    List<HistoryTrack> findTracksByTaskId(String taskId);

    List<HistoryTaskImpl> findHistoryTasks(String taskId);

    ClientExecution findExecutionById(String executionId);

    /**
     * One of three lookups by process instance id returning ClientExecution, with
     * findAllStateProcessInstanceById and findProcessInstanceByIdIgnoreSuspended; the interface
     * does not define how their results differ, so check the implementation before swapping one
     * for another.
     */
    ClientExecution findProcessInstanceById(String processInstanceId);
    ClientExecution findAllStateProcessInstanceById(String processInstanceId);

    List<String> findProcessInstanceIds(String processDefinitionId);

    void deleteProcessDefinitionHistory(String processDefinitionId);

    /**
     * Both flags go to the implementation unchanged; what they skip or cascade is decided there.
     */
    void deleteProcessInstance(String processInstanceId, boolean bIgnoreSuspended, boolean bCascadeDeleteTasks);

    void deleteProcessDef(String processDefinitionId);

    void deleteProcessAttr(String processInstanceId);

    /**
     * Narrower than deleteProcessAttr: takes an attribute name alongside the instance id.
     */
    void deleteProcessDefinedAttr(String processInstanceId, String attrName);

    void cascadeExecutionSuspend(ExecutionImpl subProcessInstance);

    void cascadeExecutionResume(ExecutionImpl execution);

    TaskImpl createTask();

    HistoryTaskQueryImpl createHistoryTaskQuery();

    /**
     * Takes the API Execution type, unlike the cascade methods above, which take ExecutionImpl.
     */
    List<TaskImpl> findTaskListByExecution(Execution execution);

    JobImpl findFirstAcquirableJob();

    List<JobImpl> findExclusiveJobs(Execution execution);

    JobImpl findFirstDueJob();

    List<StartProcessTimer> findStartProcessTimers(String key);

    /**
     * Takes a complete HQL string and returns a raw List, so callers build the query text and cast
     * the elements themselves.
     */
    List findCommontListByHql(String hql);

    /**
     * Same shape as the HQL variant but takes native SQL text; element types depend on the
     * statement.
     */
    List findCommontListBySql(String sql);

    ProcessDefQueryImpl createProcessDefQuery();

    HistoryProcessInstanceImpl findHistoryProcessInstanceById(String processInstanceId);

    List<FormSecurity> findFormSecurityByProcessDefIdAndActName(String processDefId, String activityName);

    ClientExecution findProcessInstanceByIdIgnoreSuspended(String processInstanceId);

    List<BpmSelectPerson> findBpmStepPerson(String processInstanceId, String activityName);

    /**
     * Returns a single task id for an activity id, while getHistoryTaskByActivityId returns a list
     * for the same key.
     */
    String getTaskIdByActivityId(String activityId);

    List<HistoryTaskImpl> getHistoryTaskByActivityId(String activityId);

    void deleteSelectPerson(String processInstanceId, String activityId);
}
