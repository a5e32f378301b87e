/*
 * Builds and runs HQL queries over process definition records, filtered by id, name, state and
 * key. Fluent methods store each filter. hql() writes one condition for each non-null filter, and
 * applyParameters binds the same named parameters, so the two lists must stay aligned.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.ProcessDef;
import ixrano.platform6.bpm.api.ProcessDefQuery;
import ixrano.platform6.bpm.pvm.internal.moudle.ProcessDefImpl;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.List;

import org.hibernate.Query;

public class ProcessDefQueryImpl extends AbstractQuery implements ProcessDefQuery {

  protected String dbid;
  protected String name;
  protected String state;
  protected String key; 
  
  @Override
  public String hql() {
    StringBuilder hql = new StringBuilder();
    hql.append("select ");  

    // With count set, the query yields the number of matching definitions instead of the
    // definitions.
    if (count) {
      hql.append("count(m) ");
    } else {
      hql.append(" m ");
    }

    hql.append("from ");
    hql.append(ProcessDefImpl.class.getName());
    hql.append(" as m ");
    
    // 查询条件以命名参数绑定
    if(dbid!=null){
      appendWhereClause(" m.dbid = :dbid", hql);
    }
    if(name!=null){
      // Name, state and key placeholders carry a Value suffix, so name binds to :nameValue.
      // applyParameters uses exactly these names.
      appendWhereClause(" m.name = :nameValue", hql);
    } 
    if(state!=null){
      appendWhereClause(" m.state = :stateValue", hql);
    } 
    if(key!=null){
      appendWhereClause(" m.key = :keyValue", hql);
    }
    
    appendOrderByClause(hql);
    return hql.toString();
  }
  
  @Override
  public List<ProcessDef> list() {
    return CollectionUtil.checkList(untypedList(), ProcessDef.class);
  }

  @Override
  public ProcessDef uniqueResult() {
    return (ProcessDef) untypedUniqueResult();
  }

  @Override
  public ProcessDefQuery name(String name) {
    this.name = name;
    return this;
  }

  @Override
  public ProcessDefQuery state(String state) {
    this.state = state;
    return this;
  }

  @Override
  public ProcessDefQuery processDefId(String processDefId) {
    // The process definition id filters on the dbid column.
    this.dbid = processDefId;
    return this;
  }

  @Override
  public ProcessDefQuery key(String key) {
    this.key = key;
    return this;
  }

  @Override
  protected void applyParameters(Query query) {
    // Each bind runs under the same null check as its condition in hql(), so no parameter is bound
    // without a placeholder.
    if(dbid!=null){
      query.setString("dbid", dbid);
    }
    if(name!=null){
      query.setString("nameValue", name);
    }
    if(state!=null){
      query.setString("stateValue", state);
    }
    if(key!=null){
      query.setString("keyValue", key);
    }
  }

}
