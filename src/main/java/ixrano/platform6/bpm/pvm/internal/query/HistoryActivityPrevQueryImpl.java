/*
 * Builds and runs HQL queries over HistoryActInstPrevioImpl records. They can be filtered by any
 * mix of dbid, previous id, execution id, history process instance and type. Each filter has a
 * getter and a setter that returns this for chaining. hql() adds one condition for each non-null
 * field, and applyParameters binds the matching named parameter. dbid and previousid are matched
 * as parts of the entity's id property, not as plain columns.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.history.HistoryActInstPrevio;
import ixrano.platform6.bpm.api.history.HistoryActivityPrevQuery;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActInstPrevioImpl;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.List;

import org.hibernate.Query;

public class HistoryActivityPrevQueryImpl extends AbstractQuery implements HistoryActivityPrevQuery {
  
  protected String dbid;
  protected String previousid;
  protected String executionId;
  protected String historyProcessInstance;
  protected String type;

  @Override
  public List<HistoryActInstPrevio> list() {
    // The untyped result list is checked against HistoryActInstPrevio before it is returned as a
    // typed list.
    return CollectionUtil.checkList(untypedList(), HistoryActInstPrevio.class);
  }

  @Override
  public HistoryActInstPrevio uniqueResult() {
    // The result is cast to the implementation class and returned as the interface type. A row of
    // another class would throw a ClassCastException.
    return (HistoryActInstPrevioImpl) untypedUniqueResult();
  }

  @Override
  protected void applyParameters(Query query) {
    // Bind names mirror the placeholders in hql() one for one. Each bind happens only under the
    // same null check that added its condition.
    if (dbid!=null) {
      query.setString("dbid", dbid);
    }
    if (previousid!=null) {
      query.setString("previousid", previousid);
    }
    if (executionId!=null) {
      query.setString("executionId", executionId);
    }
    if (historyProcessInstance!=null) {
      query.setString("historyProcessInstance", historyProcessInstance);
    }
    if (type!=null) {
      // Type binds to typeValue, not type, because that is the placeholder name hql() writes.
      query.setString("typeValue", type);
    }
  }

  @Override
  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");  

    // With count set, the query returns the number of matching records instead of the records.
    if (count) {
      hql.append("count(hist) ");
    } else {
      hql.append("hist ");
    }

    hql.append("from ");
    hql.append(HistoryActInstPrevioImpl.class.getName());
    hql.append(" as hist ");
    // 查询条件以命名参数绑定
    if (dbid!=null) {
      // Addresses a field inside the id property. For example, setDbid("7") adds hist.id.dbid =
      // :dbid, which is then bound to 7.
      appendWhereClause(" hist.id.dbid = :dbid", hql);
    }
    if (previousid!=null) {
      appendWhereClause(" hist.id.previousid = :previousid", hql);
    }
    if (executionId!=null) {
      appendWhereClause(" hist.executionId = :executionId", hql);
    }
    if (historyProcessInstance!=null) {
      appendWhereClause(" hist.historyProcessInstance = :historyProcessInstance", hql);
    }
    if (type!=null) {
      appendWhereClause(" hist.type = :typeValue", hql);
    }
    appendOrderByClause(hql);
    return hql.toString();
  }

  
  public String getDbid() {
    return dbid;
  }

  /**
   * Returns this, so filters chain, as in setExecutionId(e).setType(t).list(). Passing null
   * removes that filter.
   */
  public HistoryActivityPrevQueryImpl setDbid(String dbid) {
    this.dbid = dbid;
    return this;
  }

  public String getPreviousid() {
    return previousid;
  }

  public HistoryActivityPrevQueryImpl setPreviousid(String previousid) {
    this.previousid = previousid;
    return this;
  }

  public String getExecutionId() {
    return executionId;
  }

  public HistoryActivityPrevQueryImpl setExecutionId(String executionId) {
    this.executionId = executionId;
    return this;
  }

  public String getHistoryProcessInstance() {
    return historyProcessInstance;
  }

  public HistoryActivityPrevQueryImpl setHistoryProcessInstance(
      String historyProcessInstance) {
    this.historyProcessInstance = historyProcessInstance;
    return this;
  }

  public String getType() {
    return type;
  }

  public HistoryActivityPrevQueryImpl setType(String type) {
    this.type = type;
    return this;
  }

 

}
