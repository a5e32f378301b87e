/*
 * Reports per-position task and process statistics from history views using native SQL. The logic
 * matches the department report, but it groups by assignee_position_ in BPM_HIST_TASK_ANALYS_V and
 * by positionid_ in BPM_HIST_PROCINST_V. Each query sorts its aggregate in descending order and
 * adds a date window from appendCondition. Each id and number row is resolved to a Position
 * through the organisation adapter and becomes a BpmPositionAnalysis; ids whose position is
 * missing or has a null or empty name are skipped. The querySign value "all" keeps every row, and
 * anything else, null included, scans at most the first ten.
 */
package ixrano.platform6.bpm.admin.console.service.impl;

import ixrano.platform6.bpm.admin.console.service.ProcessPositionAnalysisService;
import ixrano.platform6.bpm.admin.console.vo.BpmPositionAnalysis;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 流程中心-服务方法实现
 *
 */
@Service
public class ProcessPositionAnalysisServiceImpl implements ProcessPositionAnalysisService {

  @Autowired(required = true)
  private CommonHibernateDao2 commonHibernateDao;

  /**
   * Used only to turn position ids from the query rows into display names.
   */
  @Autowired(required = true)
  private OrganAdapter organAdapter;

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public List<BpmPositionAnalysis> getTodoCompleteTop10(String querySign, String startDate, String endDate) {

    List<BpmPositionAnalysis> analysisList = new ArrayList<BpmPositionAnalysis>();
    StringBuffer sb = new StringBuffer();
    // Counts rows per assignee_position_ with take_state_ 'done', windowed on end_.
    sb.append(" select t.assignee_position_, count(t.dbid_) as num from BPM_HIST_TASK_ANALYS_V t ");
    sb.append(" where t.take_state_ = 'done' ");
    sb.append(appendCondition(startDate, endDate, "t.end_"));
    sb.append(" group by t.assignee_position_ order by num desc ");
    List list = this.commonHibernateDao.findBySQL(sb.toString());
    if (null != list && list.size() > 0) {
      // "all".equals is null-safe, so a null querySign takes the capped branch rather than
      // failing.
      if ("all".equals(querySign)) {
        for (int i = 0; i < list.size(); i++) {
          Object[] rows = (Object[]) list.get(i);
          Position position = organAdapter.getPositionById(rows[0] + "");
          if (null != position && position.getName() != null && !"".equals(position.getName())) {
            analysisList.add(new BpmPositionAnalysis(rows[0] + "", position.getName(), rows[1] + ""));
          }
        }
      } else {
        // The cap of ten applies to rows scanned, so positions skipped for lacking a name shrink
        // the result instead of letting the eleventh row in.
        for (int i = 0; i < list.size() && i < 10; i++) {
          Object[] rows = (Object[]) list.get(i);
          // rows[0] + "" gives the id as text, and a null id is looked up as "null".
          Position position = organAdapter.getPositionById(rows[0] + "");
          if (null != position && position.getName() != null && !"".equals(position.getName())) {
            analysisList.add(new BpmPositionAnalysis(rows[0] + "", position.getName(), rows[1] + ""));
          }
        }
      }
    }
    return analysisList;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public List<BpmPositionAnalysis> getTodoStockTop10(String querySign, String startDate, String endDate) {

    List<BpmPositionAnalysis> analysisList = new ArrayList<BpmPositionAnalysis>();
    StringBuffer sb = new StringBuffer();
    sb.append(" select t.assignee_position_, count(t.dbid_) as num from BPM_HIST_TASK_ANALYS_V t  ");
    // Counts rows with task_state_ 1 and task_finished_ 0, windowed on create_ rather than end_.
    sb.append(" where t.task_state_ = 1 and t.task_finished_ = 0 ");
    sb.append(appendCondition(startDate, endDate, "t.create_"));
    sb.append(" group by t.assignee_position_ order by num desc ");
    List list = this.commonHibernateDao.findBySQL(sb.toString());
    if (null != list && list.size() > 0) {
      if ("all".equals(querySign)) {
        for (int i = 0; i < list.size(); i++) {
          Object[] rows = (Object[]) list.get(i);
          Position position = organAdapter.getPositionById(rows[0] + "");
          if (null != position && position.getName() != null && !"".equals(position.getName())) {
            analysisList.add(new BpmPositionAnalysis(rows[0] + "", position.getName(), rows[1] + ""));
          }
        }
      } else {
        for (int i = 0; i < list.size() && i < 10; i++) {
          Object[] rows = (Object[]) list.get(i);
          Position position = organAdapter.getPositionById(rows[0] + "");
          if (null != position && position.getName() != null && !"".equals(position.getName())) {
            analysisList.add(new BpmPositionAnalysis(rows[0] + "", position.getName(), rows[1] + ""));
          }
        }
      }
    }
    return analysisList;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public List<BpmPositionAnalysis> getTodoCompleteAverageTimeTop10(String querySign, String startDate, String endDate) {

    List<BpmPositionAnalysis> analysisList = new ArrayList<BpmPositionAnalysis>();
    StringBuffer sb = new StringBuffer();
    // The per-position average of duration_ is divided by 60000 and rounded to a whole number, so
    // 135000 becomes 2.25 and then 2; rows are sorted by that rounded value.
    sb.append(" select t.assignee_position_,  ROUND(avg(t.duration_)/60000, 0) as num from BPM_HIST_TASK_ANALYS_V t ");
    sb.append(" where t.take_state_ = 'done' ");
    sb.append(appendCondition(startDate, endDate, "t.end_"));
    sb.append(" group by t.assignee_position_ order by num desc ");
    List list = this.commonHibernateDao.findBySQL(sb.toString());
    if (null != list && list.size() > 0) {
      if ("all".equals(querySign)) {
        for (int i = 0; i < list.size(); i++) {
          Object[] rows = (Object[]) list.get(i);
          Position position = organAdapter.getPositionById(rows[0] + "");
          if (null != position && position.getName() != null && !"".equals(position.getName())) {
            analysisList.add(new BpmPositionAnalysis(rows[0] + "", position.getName(), rows[1] + ""));
          }
        }
      } else {
        // Rows arrive highest average first, so the first ten scanned are the slowest positions.
        for (int i = 0; i < list.size() && i < 10; i++) {
          Object[] rows = (Object[]) list.get(i);
          Position position = organAdapter.getPositionById(rows[0] + "");
          if (null != position && position.getName() != null && !"".equals(position.getName())) {
            analysisList.add(new BpmPositionAnalysis(rows[0] + "", position.getName(), rows[1] + ""));
          }
        }
      }
    }
    return analysisList;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public List<BpmPositionAnalysis> getStartNumTop10(String querySign, String startDate, String endDate) {

    List<BpmPositionAnalysis> analysisList = new ArrayList<BpmPositionAnalysis>();
    StringBuffer sb = new StringBuffer();
    // Counts process instances per positionid_ from BPM_HIST_PROCINST_V, windowed on start_; "1 =
    // 1" lets the appended conditions start with " and".
    sb.append(" select t.positionid_, count(t.dbid_) as num from BPM_HIST_PROCINST_V t  ");
    sb.append(" where 1 = 1 ");
    sb.append(appendCondition(startDate, endDate, "t.start_"));
    sb.append(" group by t.positionid_ order by num desc ");
    List list = this.commonHibernateDao.findBySQL(sb.toString());
    if (null != list && list.size() > 0) {
      if ("all".equals(querySign)) {
        for (int i = 0; i < list.size(); i++) {
          Object[] rows = (Object[]) list.get(i);
          Position position = organAdapter.getPositionById(rows[0] + "");
          if (null != position && position.getName() != null && !"".equals(position.getName())) {
            analysisList.add(new BpmPositionAnalysis(rows[0] + "", position.getName(), rows[1] + ""));
          }
        }
      } else {
        for (int i = 0; i < list.size() && i < 10; i++) {
          Object[] rows = (Object[]) list.get(i);
          Position position = organAdapter.getPositionById(rows[0] + "");
          if (null != position && position.getName() != null && !"".equals(position.getName())) {
            analysisList.add(new BpmPositionAnalysis(rows[0] + "", position.getName(), rows[1] + ""));
          }
        }
      }
    }
    return analysisList;
  }

  /**
   * Builds an " and ..." fragment for the given column from day-only text: " 00:00:00" is added to
   * the start and " 23:59:59" to the end before conversion.
   */
  public String appendCondition(String startDate, String endDate, String column) {
    // 去除引号与反斜杠，防止日期参数注入SQL
    if (startDate != null) startDate = startDate.replaceAll("['\\\\]", "");
    if (endDate != null) endDate = endDate.replaceAll("['\\\\]", "");
    String condtion = "";
    // A null, empty or literal "null" start date adds no lower bound; the end date is checked
    // separately, so either bound may appear alone.
    if (null != startDate && !"".equals(startDate) && !"null".equals(startDate)) {
      // The database type is checked on each call: MySQL uses str_to_date, SQL Server uses convert
      // with style 120, and any other database uses to_date with an hh24 pattern.
      if (DbUtils.isMySql()) {
        condtion += " and " + column + " > str_to_date('" + startDate + " 00:00:00', '%Y-%m-%d %H:%i:%s') ";
      } else if (DbUtils.isSqlServer()) {
        condtion += " and " + column + " > convert(date,'" + startDate + " 00:00:00', 120) ";
      } else {
        // The strict ">" leaves out a row stamped exactly midnight at the start of the start day.
        condtion += " and " + column + " > to_date('" + startDate + " 00:00:00', 'yyyy-mm-dd hh24:mi:ss') ";

      }
    }
    if (null != endDate && !"".equals(endDate) && !"null".equals(endDate)) {
      if (DbUtils.isMySql()) {
        condtion += " and " + column + " < str_to_date('" + endDate + " 23:59:59', '%Y-%m-%d %H:%i:%s') ";
      } else if (DbUtils.isSqlServer()) {
        condtion += " and " + column + " < convert(datetime,'" + endDate + " 23:59:59', 120) ";
      } else {
        // The strict "<" leaves out a row stamped 23:59:59 or later on the end day.
        condtion += " and " + column + " < to_date('" + endDate + " 23:59:59', 'yyyy-mm-dd hh24:mi:ss') ";
      }
    }
    return condtion;
  }
}
