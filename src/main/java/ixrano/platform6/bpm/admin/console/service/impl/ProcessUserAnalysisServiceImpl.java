/*
 * Builds the admin console's workflow statistics by assembling native SQL and HQL strings and
 * running them through the shared DAO, and keeps the warning settings records. The four ranking
 * methods each group one history view by user, add their filters through appendCondition, and turn
 * the rows into BpmUserAnalysis entries named through organAdapter. getProcessTodoListByPage
 * filters and sorts task history for a paged grid and returns a map holding the total and the
 * converted rows. escapeSql is applied to every filter value before it goes inside quotes, and the
 * sort field and direction are checked by pattern because they go in unquoted.
 */
package ixrano.platform6.bpm.admin.console.service.impl;

import ixrano.platform6.bpm.admin.console.service.ProcessUserAnalysisService;
import ixrano.platform6.bpm.admin.console.vo.BpmUserAnalysis;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.ext.domain.BpmHistTaskV;
import ixrano.platform6.bpm.ext.domain.BpmWaring;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessUserAnalysisServiceImpl implements ProcessUserAnalysisService {

	/**
	 * Runs every native SQL and HQL string this class builds, and saves, updates and deletes the
	 * warning records.
	 */
	@Autowired(required = true)
	private CommonHibernateDao2 commonHibernateDao;

	/**
	 * Looks up users and departments by id; a ranking row is kept only when this yields a user
	 * with a non-empty name.
	 */
	@Autowired(required = true)
	private OrganAdapter organAdapter;

	/**
	 * Ranks assignees by how many tasks they finished, counting rows whose take_state_ is 'done'
	 * and whose end_ time falls in the date range.
	 */
	@Override
	public List<BpmUserAnalysis> getTodoCompleteTop10(String querySign, String startDate, String endDate, String deptId, String positionId) {
		List<BpmUserAnalysis> analysisList = new ArrayList<BpmUserAnalysis>();
		StringBuffer sb = new StringBuffer();
		sb.append(" select t.assignee_, count(t.dbid_) as num from BPM_HIST_TASK_ANALYS_V t ");
		sb.append(" where t.take_state_ = 'done' ");
		sb.append(appendCondition(startDate, endDate, deptId, positionId,
				"t.end_", "t.assignee_dept_", "t.assignee_position_"));
		sb.append(" group by t.assignee_ order by num desc ");

		// Each row is an Object[] of {assignee id, count}, already sorted with the largest count
		// first.
		List list = commonHibernateDao.findBySQL(sb.toString());
		if (list != null && list.size() > 0){
			// "all" returns every ranked user; any other querySign, including null, keeps the
			// first ten users that resolve to a name.
			if ("all".equals(querySign)){
				for (int i=0; i<list.size(); i++){
					Object[] rows = (Object[]) list.get(i);

					User user = organAdapter.getUserById(rows[0]+"");
					if(user == null || user.getName() == null || "".equals(user.getName())){
						continue;
					}
					// rows[0]+"" and rows[1]+"" turn the id and count into strings; a null column
					// becomes the text "null".
					analysisList.add(new BpmUserAnalysis(rows[0]+"", user.getName(), rows[1]+""));
				}
			}else{
				// The limit checks the output list, not i, so skipped rows don't use up a slot: if
				// the third row has no named user, rows one, two and four through eleven are
				// returned.
				for (int i=0; i<list.size() && analysisList.size()<10; i++){
					Object[] rows = (Object[]) list.get(i);

					User user = organAdapter.getUserById(rows[0]+"");
					if(user == null || user.getName() == null || "".equals(user.getName())){
						continue;
					}
					analysisList.add(new BpmUserAnalysis(rows[0]+"", user.getName(), rows[1]+""));
				}
			}
		}

		return analysisList;
	}

	/**
	 * Ranks assignees by tasks still waiting, meaning task_state_ 1 and task_finished_ 0, with the
	 * date range applied to the task's create_ time instead of its end.
	 */
	@Override
	public List<BpmUserAnalysis> getTodoStockTop10(String querySign, String startDate, String endDate, String deptId, String positionId) {
		List<BpmUserAnalysis> analysisList = new ArrayList<BpmUserAnalysis>();
		StringBuffer sb = new StringBuffer();
		sb.append(" select t.assignee_, count(t.dbid_) as num from BPM_HIST_TASK_ANALYS_V t  ");
		sb.append(" where t.task_state_ = 1 and t.task_finished_ = 0 ");
		sb.append(appendCondition(startDate, endDate, deptId, positionId,
				"t.create_", "t.assignee_dept_", "t.assignee_position_"));
		sb.append(" group by t.assignee_ order by num desc ");

		List list = commonHibernateDao.findBySQL(sb.toString());
		if (list != null && list.size() > 0){
			if ("all".equals(querySign)) {
				for (int i = 0; i < list.size(); i++) {
					Object[] rows = (Object[]) list.get(i);

					// Same name lookup and skip rule as in getTodoCompleteTop10.
					User user = organAdapter.getUserById(rows[0] + "");
					if (user == null || user.getName() == null || "".equals(user.getName())) {
						continue;
					}
					analysisList.add(new BpmUserAnalysis(rows[0] + "", user.getName(), rows[1] + ""));

				}
			}else{
				for (int i = 0; i < list.size() && analysisList.size() < 10; i++) {
					Object[] rows = (Object[]) list.get(i);

					User user = organAdapter.getUserById(rows[0] + "");
					if (user == null || user.getName() == null || "".equals(user.getName())) {
						continue;
					}
					analysisList.add(new BpmUserAnalysis(rows[0] + "", user.getName(), rows[1] + ""));

				}
			}
		}

		return analysisList;
	}

	/**
	 * Ranks assignees by their average time to finish done tasks; duration_ is in milliseconds, so
	 * dividing by 60000 and rounding to zero places gives whole minutes, e.g. an average of 180000
	 * ms yields 3.
	 */
	@Override
	public List<BpmUserAnalysis> getTodoCompleteAverageTimeTop10(String querySign, String startDate, String endDate, String deptId,
			String positionId) {
		List<BpmUserAnalysis> analysisList = new ArrayList<BpmUserAnalysis>();
		StringBuffer sb = new StringBuffer();
		sb.append(" select t.assignee_,  ROUND(avg(t.duration_)/60000, 0) as num from BPM_HIST_TASK_ANALYS_V t ");
		sb.append(" where t.take_state_ = 'done' ");
		sb.append(appendCondition(startDate, endDate, deptId, positionId,
				"t.end_", "t.assignee_dept_", "t.assignee_position_"));
		// Ordering by num descending puts the slowest averages first, so the top ten are the ten
		// users who take longest.
		sb.append(" group by t.assignee_ order by num desc ");

		List list = commonHibernateDao.findBySQL(sb.toString());
		if (list != null && list.size() > 0){
			if ("all".equals(querySign)) {
				for (int i = 0; i < list.size(); i++) {
					Object[] rows = (Object[]) list.get(i);
					User user = organAdapter.getUserById(rows[0] + "");
					if (user == null || user.getName() == null || "".equals(user.getName())) {
						continue;
					}
					analysisList.add(new BpmUserAnalysis(rows[0] + "", user.getName(), rows[1] + ""));
				}
			}else{
				for (int i = 0; i < list.size() && analysisList.size() < 10; i++) {
					Object[] rows = (Object[]) list.get(i);
					User user = organAdapter.getUserById(rows[0] + "");
					if (user == null || user.getName() == null || "".equals(user.getName())) {
						continue;
					}
					analysisList.add(new BpmUserAnalysis(rows[0] + "", user.getName(), rows[1] + ""));
				}
			}

		}

		return analysisList;
	}

	/**
	 * Ranks users by how many process instances they started, read from the process-instance view,
	 * whose user, department, position and date columns differ from the task view's.
	 */
	@Override
	public List<BpmUserAnalysis> getStartNumTop10(String querySign, String startDate, String endDate, String deptId, String positionId) {
		List<BpmUserAnalysis> analysisList = new ArrayList<BpmUserAnalysis>();
		StringBuffer sb = new StringBuffer();
		sb.append(" select t.userid_, count(t.dbid_) as num from BPM_HIST_PROCINST_V t  ");
		// where 1 = 1 gives the " and " clauses from appendCondition a WHERE to attach to when
		// there is no other condition.
		sb.append(" where 1 = 1 ");
		sb.append(appendCondition(startDate, endDate, deptId, positionId,
				"t.start_", "t.deptid_", "t.positionid_"));
		sb.append(" group by t.userid_ order by num desc ");

		List list = commonHibernateDao.findBySQL(sb.toString());
		if (list != null && list.size() > 0){
			if ("all".equals(querySign)) {
				for (int i = 0; i < list.size(); i++) {
					Object[] rows = (Object[]) list.get(i);
					User user = organAdapter.getUserById(rows[0] + "");
					if (user == null || user.getName() == null || "".equals(user.getName())) {
						continue;
					}
					analysisList.add(new BpmUserAnalysis(rows[0] + "", user.getName(), rows[1] + ""));
				}
			}else{
				for (int i = 0; i < list.size() && analysisList.size() < 10; i++) {
					Object[] rows = (Object[]) list.get(i);
					User user = organAdapter.getUserById(rows[0] + "");
					if (user == null || user.getName() == null || "".equals(user.getName())) {
						continue;
					}
					analysisList.add(new BpmUserAnalysis(rows[0] + "", user.getName(), rows[1] + ""));
				}
			}
		}

		return analysisList;
	}



	/**
	 * Builds the extra WHERE clauses shared by the ranking queries; column01 is the date column,
	 * column02 the department column and column03 the position column. Each clause starts with "
	 * and ", so the caller's SQL must already have a WHERE; with no usable filter the result is an
	 * empty string. Values that are null, empty or the text "null" are ignored, and all four are
	 * escaped here, so callers pass them unescaped.
	 */
	public String appendCondition(String startDate, String endDate, String deptId, String positionId,
			String column01, String column02, String column03){
		String condtion = "";
		startDate = escapeSql(startDate);
		endDate = escapeSql(endDate);
		deptId = escapeSql(deptId);
		positionId = escapeSql(positionId);

		// Dates are expected as yyyy-mm-dd, matching the format masks; the start bound is that
		// day's 00:00:00 and the end bound 23:59:59, both strict comparisons. The database type
		// picks the function: str_to_date on MySQL, convert with style 120 on SQL Server, and
		// to_date on any other database.
		if (startDate != null && !"".equals(startDate) && !"null".equals(startDate)){
			if(DbUtils.isMySql()) { //mysql
				condtion = condtion + " and " + column01 + " > str_to_date('" + startDate + " 00:00:00', '%Y-%m-%d %H:%i:%s') ";
			}
			else if(DbUtils.isSqlServer())
			{
				condtion = condtion + " and " + column01 + " > convert(date,'" + startDate + " 00:00:00', 120) ";
			}
			else{
				condtion = condtion + " and " + column01 + " > to_date('" + startDate + " 00:00:00', 'yyyy-mm-dd hh24:mi:ss') ";
			}
		}

		if (endDate != null && !"".equals(endDate) && !"null".equals(endDate)){

			if(DbUtils.isMySql()) { //mysql
				condtion = condtion + " and " + column01 + " < str_to_date('" + endDate + " 23:59:59', '%Y-%m-%d %H:%i:%s') ";
			}
			else if(DbUtils.isSqlServer())
			{
				condtion = condtion + " and " + column01 + " < convert(datetime,'" + endDate + " 23:59:59', 120) ";
			}
			else{
				condtion = condtion + " and " +
						column01 + " < to_date('" + endDate + " 23:59:59', 'yyyy-mm-dd hh24:mi:ss') ";
			}
		}


		// Department and position are compared as quoted string literals.
		if (deptId != null && !"".equals(deptId) && !"null".equals(deptId)){
			condtion = condtion +" and " + column02 + " = '" + deptId + "'";
		}

		if (positionId != null && !"".equals(positionId) && !"null".equals(positionId)){
			condtion = condtion + " and " + column03 + " = '" + positionId + "'";
		}

		return condtion;
	}

	/**
	 * Prepares a value for a single-quoted SQL literal by doubling each single quote, so a'b
	 * becomes a''b and the quote stays inside the literal; on MySQL backslashes are doubled as
	 * well because MySQL reads a backslash in a literal as an escape. null passes through as null,
	 * which the callers treat as no filter.
	 */
	private static String escapeSql(String value){
		if (value == null) {
			return null;
		}
		if (DbUtils.isMySql()) {
			value = value.replace("\\", "\\\\");
		}
		return value.replace("'", "''");
	}


	/**
	 * Returns one page of task history as a map with "total" and "dataList"; the parameter keys
	 * state, deptId, positionId, userId, startDate and endDate are each optional, and a null map
	 * means no filters.
	 */
	@Override
	public Map<String, Object> getProcessTodoListByPage(Paging<BpmHistTaskV> page,
			Map<String, String> parameter) throws Exception {
		if(parameter == null){
			parameter = new HashMap<String, String>();
		}

		String state = parameter.get("state");
		String deptId = parameter.get("deptId");
		String positionId = parameter.get("positionId");
		String userId = parameter.get("userId");
		String startDate = parameter.get("startDate");
		String endDate = parameter.get("endDate");
		state = escapeSql(state);
		deptId = escapeSql(deptId);
		positionId = escapeSql(positionId);
		userId = escapeSql(userId);
		startDate = escapeSql(startDate);
		endDate = escapeSql(endDate);
		// Sort field and direction are placed into the HQL without quotes, so escaping cannot
		// cover them; the field must be word characters only and the direction asc or desc in any
		// case with optional spaces, else IllegalArgumentException.
		if (page.getOrderBy() != null && !"".equals(page.getOrderBy()) && !page.getOrderBy().matches("\\w+")) {
			throw new IllegalArgumentException("Invalid sort field");
		}
		if (page.getOrder() != null && !"".equals(page.getOrder().trim()) && !page.getOrder().matches("(?i)\\s*(asc|desc)\\s*")) {
			throw new IllegalArgumentException("Invalid sort direction");
		}


		// The dates filter the sort column when it is a date column, else the time the task came.
		String dateColumn = page.getOrderBy() != null && page.getOrderBy().matches("create_|end_|open_") ? page.getOrderBy() : "create_";
		StringBuffer sb = new StringBuffer();
		sb.append("from BpmHistTaskV b where 1=1 ");
		// The state "receive" selects open tasks (task_state_ 1, task_finished_ 0); any other
		// non-empty state is matched against take_state_, as 'done' is in the rankings.
		if(state != null && !"".equals(state) && !"null".equals(state)){
			if("receive".equals(state)){
				sb.append(" and b.task_state_ = 1 and b.task_finished_ = 0 ");
			}else{
				sb.append(" and b.take_state_= '" + state + "' ");
			}
		}

		if(userId != null && !"".equals(userId) && !"null".equals(userId)){
			sb.append(" and b.assignee_ = '" + userId + "'");
		}

		if(deptId != null && !"".equals(deptId) && !"null".equals(deptId)){
			sb.append(" and b.assignee_dept_ = '" + deptId + "'");

		}

		if(positionId != null && !"".equals(positionId) && !"null".equals(positionId)){
			sb.append(" and b.assignee_position_ = '" + positionId + "'");
		}


		// Same day bounds and per-database date functions as in appendCondition, applied to
		// dateColumn.
		if (startDate != null && !"".equals(startDate) && !"null".equals(startDate)){
			if(DbUtils.isMySql()) { //mysql
				sb.append(" and b." + dateColumn + " > str_to_date('" + startDate + " 00:00:00', '%Y-%m-%d %H:%i:%s') ");
			}
			else if(DbUtils.isSqlServer())
			{
				sb.append(" and b." + dateColumn + " > convert(date,'" + startDate + " 00:00:00', 120) ");
			}
			else{
				sb.append(" and b." + dateColumn + " > to_date('" + startDate + " 00:00:00', 'yyyy-mm-dd hh24:mi:ss') ");
			}
		}

		if (endDate != null && !"".equals(endDate) && !"null".equals(endDate)){

			if(DbUtils.isMySql()) { //mysql
				sb.append(" and b." + dateColumn + " < str_to_date('" + endDate + " 23:59:59', '%Y-%m-%d %H:%i:%s') ");
			}
			else if(DbUtils.isSqlServer())
			{
				sb.append(" and b." + dateColumn + " < convert(datetime,'" + endDate + " 23:59:59', 120) ");
			}
			else{
				sb.append(" and b." + dateColumn + " < to_date('" + endDate + " 23:59:59', 'yyyy-mm-dd hh24:mi:ss') ");
			}
		}



		// Sorting happens only when a sort field is given; the direction string is appended as
		// passed.
		if (page.getOrderBy() != null && !page.getOrderBy().equals("")) {
			sb.append(" order by b." + page.getOrderBy() + " " + page.getOrder());
		}

		Paging<BpmHistTaskV> paging = commonHibernateDao.findByHQLForPage(page, sb.toString());

		Map<String, Object> retMap = new HashMap<String, Object>();
		List<BpmHistTaskV> resultList = new ArrayList<BpmHistTaskV>();

		if (paging != null && paging.getTotalCount() > 0) {

			BpmHistTaskV bpmHistTaskVo = null;
			for (BpmHistTaskV bpmHistTaskV : paging.getResult()) {
				try {
					// Each row is copied into a new BpmHistTaskV and the minutes and names are set
					// on the copy, so these setters never touch the loaded row object.
					bpmHistTaskVo = new BpmHistTaskV();
					PojoUtil.copyProperties(bpmHistTaskVo, bpmHistTaskV);

					// duration is stored in milliseconds, shown in minutes
					BigDecimal duration = bpmHistTaskV.getDuration_();
					if (duration != null) {
						// Two divisions with scale 2 and rounding mode 4 (half up): 90500 ms gives
						// 90.50 s, then 90.50 / 60 = 1.508..., which rounds to 1.51 minutes.
						BigDecimal second = duration.divide(new BigDecimal(1000),2,4);
						BigDecimal minute = second.divide(new BigDecimal(60),2,4);
						bpmHistTaskVo.setDuration_(minute);
					}
					// Names are set only when the user or department is found; otherwise the copy
					// keeps whatever value it carried.
					if(organAdapter.getUserById(bpmHistTaskV.getAssignee_()) != null){
						bpmHistTaskVo.setAssigneeName(organAdapter.getUserById(bpmHistTaskV.getAssignee_()).getName());
					}
					if(organAdapter.getDeptById(bpmHistTaskV.getAssignee_dept_()) != null){
						bpmHistTaskVo.setAssigneeDeptName(organAdapter.getDeptById(bpmHistTaskV.getAssignee_dept_()).getName());
					}
					resultList.add(bpmHistTaskVo);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			retMap.put("total", paging.getTotalCount());
			retMap.put("dataList", resultList);

		} else {
			// With no matches dataList is null rather than an empty list.
			retMap.put("total", 0);
			retMap.put("dataList", null);
		}

		return retMap;
	}

	/**
	 * Saves the warning and returns the dbid the entity holds after the save.
	 */
	@Override
	public String insertProcessWaring(BpmWaring bpmWaring) throws Exception {
		commonHibernateDao.save(bpmWaring);
		return bpmWaring.getDbid();
	}

	@Override
	public String updateProcessWaring(BpmWaring bpmWaring) throws Exception {
		commonHibernateDao.update(bpmWaring);
		return bpmWaring.getDbid();
	}

	@Override
	public void deleteProcessWaring(BpmWaring bpmWaring) throws Exception {
		commonHibernateDao.delete(bpmWaring);
	}

	/**
	 * Loads the warning settings for bpmWaring's waringType; a blank or null type, no match, or
	 * more than one match all return a new empty BpmWaring rather than null.
	 */
	@Override
	public BpmWaring getProcessWaring(BpmWaring bpmWaring) throws Exception {
		String waringType = bpmWaring.getWaringType();
		BpmWaring bwn = new BpmWaring();

		if(waringType == null || "".equals(waringType)){
			return bwn;
		}
		StringBuffer sb = new StringBuffer();
		// select * is read by position below, so indices 0 to 7 depend on BPM_WARING's column
		// order: dbid, type, value, two send types, other mails, job rule and job class.
		sb.append(" select * from BPM_WARING t ");
		sb.append(" where t.waring_type_ = '" + escapeSql(waringType) + "' ");

		List list = commonHibernateDao.findBySQL(sb.toString());
		if (list != null && list.size() == 1){
			Object[] rows = (Object[]) list.get(0);
			// rows[i]+"" turns a null column into the text "null" before it reaches
			// ComUtil.replaceNull2Space.
			bwn.setDbid(ComUtil.replaceNull2Space(rows[0]+""));
			bwn.setWaringType(ComUtil.replaceNull2Space(rows[1]+""));
			bwn.setValue(ComUtil.replaceNull2Space(rows[2]+""));
			bwn.setSendType01(ComUtil.replaceNull2Space(rows[3]+""));
			bwn.setSendType02(ComUtil.replaceNull2Space(rows[4]+""));
			bwn.setOtherMails(ComUtil.replaceNull2Space(rows[5]+""));
			bwn.setJobRule(ComUtil.replaceNull2Space(rows[6]+""));
			bwn.setJobClass(ComUtil.replaceNull2Space(rows[7]+""));
		}

		return bwn;
	}
}
