/*
 * Builds and runs HQL queries over track records. Optional filters cover track id, task, process
 * instance, activity instance, an entry time range, current activity name and operating user, and
 * the query also supports ordering and paging. Fluent methods store each filter. hql() adds one
 * condition for each non-null filter, and applyParameters binds the same names, with dates bound
 * as timestamps. Sort property names are checked before they are joined into the order-by text.
 */
package ixrano.platform6.bpm.pvm.internal.query;

import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.history.TrackQuery;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.util.CollectionUtil;

import java.util.Date;
import java.util.List;

import org.hibernate.Query;

public class TrackQueryImpl extends AbstractQuery implements TrackQuery {
  protected Class< ? > type = TrackImpl.class;
  
  protected String dbid;
  protected Date timeBefore;
  protected Date timeAfter;
  protected String processInstanceId;
  protected String activityInstanceId;
  protected String taskId;
  protected String currentActiveName;
  protected String operateUserId;
  
  @Override
  public String hql() {
    StringBuilder hql = new StringBuilder();
    // The select always returns track entities.
    hql.append("select hd ");
    hql.append("from ");
    hql.append(TrackImpl.class.getName());
    hql.append(" as hd ");
    
    // 查询条件以命名参数绑定
    if (dbid!=null) {
      appendWhereClause(" hd.dbid = :dbid ", hql);
    }
    
    if (taskId!=null) {
      // The task id is matched against historyTaskDbid, and the activity instance id against
      // historyActivityInstanceId.
      appendWhereClause(" hd.historyTaskDbid = :taskId ", hql);
    }
    
    if(processInstanceId!=null){
      appendWhereClause(" hd.processInstanceId = :processInstanceId ", hql);
    }
    
    if(activityInstanceId!=null){
      appendWhereClause(" hd.historyActivityInstanceId = :activityInstanceId ", hql);
    }
    
    if(timeBefore!=null){
      // Both time bounds are strict. With timeAfter 09:00 and timeBefore 10:00, a track entered at
      // 09:30 matches, while one entered at exactly 09:00 or 10:00 does not.
      appendWhereClause(" hd.intoTime < :timeBefore ", hql);
    }
    
    if(timeAfter!=null){
      appendWhereClause(" hd.intoTime > :timeAfter ", hql);
    }
    
    if(currentActiveName!=null){
      appendWhereClause(" hd.currentActiveName = :currentActiveName ", hql);
    }
    
    if(operateUserId!=null){
      appendWhereClause(" hd.operateUserId = :operateUserId ", hql);
    }
    
    appendOrderByClause(hql);
    return hql.toString();
  }

  @Override
  protected void applyParameters(Query query) {
    if (timeAfter!=null) {
      // setTimestamp keeps the time of day as well as the date.
      query.setTimestamp("timeAfter", timeAfter);
    }
    if (timeBefore!=null) {
      query.setTimestamp("timeBefore", timeBefore);
    }
    // The remaining binds follow the same null checks as the conditions in hql(), under the same
    // names.
    if (dbid!=null) {
      query.setString("dbid", dbid);
    }
    if (taskId!=null) {
      query.setString("taskId", taskId);
    }
    if (processInstanceId!=null) {
      query.setString("processInstanceId", processInstanceId);
    }
    if (activityInstanceId!=null) {
      query.setString("activityInstanceId", activityInstanceId);
    }
    if (currentActiveName!=null) {
      query.setString("currentActiveName", currentActiveName);
    }
    if (operateUserId!=null) {
      query.setString("operateUserId", operateUserId);
    }
  }

  /**
   * Accepts only dotted Java identifiers such as name or a.b1 and returns the input unchanged.
   * Anything else throws an IllegalArgumentException.
   */
  private static String checkPropertyName(String property) {
    // null and the empty string fail here, without entering the loop.
    boolean valid = property != null && property.length() > 0;
    boolean segmentStart = true;
    for (int i = 0; valid && i < property.length(); i++) {
      char c = property.charAt(i);
      if (c == '.') {
        // A dot is only valid after a segment has started. For example, a..b fails at the second
        // dot because segmentStart is still true from the first.
        valid = !segmentStart;
        segmentStart = true;
      } else {
        // The first character of each segment must be an identifier start and later characters
        // identifier parts, so 1a and a-b are rejected.
        valid = segmentStart ? Character.isJavaIdentifierStart(c) : Character.isJavaIdentifierPart(c);
        segmentStart = false;
      }
    }
    // A trailing dot leaves segmentStart true after the loop, so a. is rejected here.
    if (!valid || segmentStart) {
      throw new IllegalArgumentException("invalid property name: " + property);
    }
    return property;
  }

  @Override
  public List<Track> list() {
    return CollectionUtil.checkList(untypedList(), Track.class);
  }

  @Override
  public Track uniqueResult() {
    return (Track) untypedUniqueResult();
  }

  @Override
  public TrackQuery trackId(String trackId) {
    this.dbid = trackId;
    return this;
  }

  @Override
  public TrackQuery taskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  @Override
  public TrackQuery orderAsc(String property) {
    // Only the checked name is joined into the order text, behind the hd alias. For example,
    // orderAsc("intoTime") adds hd.intoTime asc.
    addOrderByClause("hd."+checkPropertyName(property)+" asc");
    return this;
  }

  @Override
  public TrackQuery orderDesc(String property) {
    addOrderByClause("hd."+checkPropertyName(property)+" desc");
    return this;
  }

  @Override
  public TrackQuery page(int firstResult, int maxResults) {
    // Replaces any page set earlier on this query.
    this.page = new Page(firstResult, maxResults);
    return this;
  }

  @Override
  public TrackQuery activityInstanceId(String activityInstanceId) {
    this.activityInstanceId = activityInstanceId;
    return this;
  }

  @Override
  public TrackQuery processInstanceId(String processInstanceId) {
    this.processInstanceId = processInstanceId;
    return this;
  }

  @Override
  public TrackQuery tracks() {
    type = TrackImpl.class;
    return this;
  }

  @Override
  public TrackQuery timeAfter(Date timeAfter) {
    this.timeAfter = timeAfter;
    return this;
  }

  @Override
  public TrackQuery timeBefore(Date timeBefore) {
    this.timeBefore = timeBefore;
    return this;
  }

  @Override
  public TrackQuery currentActiveName(String currentActiveName) {
    this.currentActiveName = currentActiveName;
    return this;
  }

  @Override
  public TrackQuery operateUserId(String operateUserId) {
   this.operateUserId = operateUserId;
    return this;
  }

}
