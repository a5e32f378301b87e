/*
 * Builds and runs HQL queries over executions. Each optional filter is a field set by a fluent
 * method that returns this. hql() adds one condition with a named parameter for each non-null
 * filter, and applyParameters binds the same names, so the two methods must test the same fields.
 * The count flag switches the select between the executions themselves and their number.
 * getExecutionByProcessInstanceId is a separate lookup that ignores these filters.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ExecutionQuery;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.List;

import org.hibernate.Query;

public class ExecutionQueryImpl extends AbstractQuery implements ExecutionQuery {
  
  protected String activityName;
  protected String executionId;
  protected String processInstanceId;
  protected String parent;
  
  @Override
  protected void applyParameters(Query query) {
    // Each bind here matches a placeholder that hql() writes under the same null check, for
    // example processInstanceId to :processInstanceId.
    if (processInstanceId!=null) {
      query.setString("processInstanceId", processInstanceId);
    }
    if (parent!=null) {
      query.setString("parentId", parent);
    }
    if (executionId!=null) {
      query.setString("executionId", executionId);
    }
    if (activityName!=null) {
      query.setString("activityName", activityName);
    }
  }

  @Override
  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");  

    // With count set, the query yields one number, as in select count(exe) from ... as exe plus
    // the filter conditions, instead of a list of executions.
    if (count) {
      hql.append("count(exe) ");
    } else {
      hql.append("exe ");
    }

    hql.append("from ");
    hql.append(ExecutionImpl.class.getName());
    hql.append(" as exe ");

    // 查询条件以命名参数绑定
    if (processInstanceId!=null) {
      // Filters combine. With processInstanceId and activityName both set, the query gets two
      // conditions, bound to :processInstanceId and :activityName.
      appendWhereClause(" exe.processInstance = :processInstanceId", hql);
    } 
    if (parent!=null) {
      appendWhereClause(" exe.parent = :parentId", hql);
    } 
    if (executionId!=null) {
      appendWhereClause(" exe.id = :executionId", hql);
    }     
    if (activityName!=null) {
      appendWhereClause(" exe.activityName = :activityName", hql);
    }

    // Ordering comes after every condition, so it sits at the end of the text.
    appendOrderByClause(hql);
    return hql.toString();
  }
  
  @Override
  public ExecutionQuery executionId(String executionId) {
    this.executionId = executionId;
    return this;
  }
  
  @Override
  public List<Execution> list() {
    return CollectionUtil.checkList(untypedList(), Execution.class);
  }

  @Override
  public Execution uniqueResult() {
    return (Execution) untypedUniqueResult();
  }
  
  
  /**
   * 方法描述：通过流程实例id获取处于活动节点上的执行对象
   * @param processInstanceId
   */
  public List<Execution> getExecutionByProcessInstanceId(String processInstanceId) {
    // Runs its own HQL through the DbSession of the current environment and ignores the fields set
    // on this query. Only executions with a non-null activity name are returned.
    DbSession dbsession = EnvironmentImpl.getFromCurrent(DbSession.class);
    StringBuilder hql = new StringBuilder();
    hql.append( " from ");   
    hql.append(ExecutionImpl.class.getName());
    hql.append(" as exe where exe.activityName is not null ");    
    // A null id drops the instance condition, so every execution that has an activity name is
    // returned. Otherwise the id is written as a quoted literal with each single quote doubled, so
    // a'b becomes 'a''b'.
    if(processInstanceId!=null){
      hql.append(" and exe.processInstance = '"+processInstanceId.replace("'", "''")+"' ");     
    } 
    return dbsession.findCommontListByHql(hql.toString());  
  }


  @Override
  public ExecutionQuery processInstanceId(String processInstanceId) {
    this.processInstanceId = processInstanceId;
    return this;
  }

  @Override
  public ExecutionQuery activityName(String activityName) {
    this.activityName = activityName;
    return this;
  }


  @Override
  public ExecutionQuery parent(String parent) {
    this.parent = parent;
    return this;
  }
}
