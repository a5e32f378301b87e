/*
 * Serves flow-monitoring statistics over process instances and tasks, filtered by a list of
 * process, user, department or position IDs and a start and end date. Most statistics come in two
 * forms. One is an aggregate query on bpmProcTaskAnalyzeDao that returns rows as column-to-value
 * maps. The other is a paged detail query on sysBpaProcTaskDetailDao that returns a Page of DTOs
 * wrapped in a QueryRespBean. Where rows carry a user, department or position ID, many methods
 * then turn each ID into a display name through the system user, department or position API and
 * write the name into the row before returning it. Department and position names use the session's
 * language code. The class holds no state of its own beyond its injected DAOs and APIs.
 */
package ixrano.platform6.bpm.bpmreform.service.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.bpmreform.dao.SysBpaProcTaskDao;
import ixrano.platform6.bpm.bpmreform.dao.SysBpaProcTaskDetailDao;
import ixrano.platform6.bpm.bpmreform.domain.DetailByBpmDTO;
import ixrano.platform6.bpm.bpmreform.domain.TimeAndPutDetailDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByDeptDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByPosDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByUserDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailDTO;
import ixrano.platform6.bpm.bpmreform.service.FlowMonitoringRestService;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.GrantBpmengine;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryRespBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@GrantBpmengine
public class FlowMonitoringRestServiceImpl implements FlowMonitoringRestService {

	/**
	 * Source of the aggregate statistics: every method here without a PageParameter reads from
	 * this DAO and gets back a list of maps keyed by column name.
	 */
	@Autowired
	private SysBpaProcTaskDao bpmProcTaskAnalyzeDao;
	
	/**
	 * Source of the paged detail rows: every method here that takes a PageParameter queries this
	 * DAO and gets back a Page of DTOs.
	 */
	@Autowired
	private SysBpaProcTaskDetailDao sysBpaProcTaskDetailDao;
	
	/**
	 * Turns department IDs into names for a given language code; the department-grouped methods
	 * call it once per row.
	 */
	@Autowired
    private SysDeptAPI sysDeptAPI;

    /**
     * Turns position IDs into names for a given language code; the position-grouped methods call
     * it once per row.
     */
    @Autowired
    private SysPositionAPI sysPositionAPI;
    
    /**
     * Turns user IDs into names. It is called with the ID alone, so user names do not follow the
     * session language the way department and position names do.
     */
    @Autowired
    private SysUserAPI sysUserAPI;
	// 1.根据流程的种类,统计流程实例个数
   	/*
   	 * 1.根据流程种类，统计流程实例个数
   	 */
   	@Override
   	public List<Map<String, Object>> getInstCountByProcS(List<String> procIdList, Date startDate, Date endDate) throws Exception {
   		// The ID list and dates go straight to the aggregate DAO, and its rows come back exactly
   		// as built, with no name lookup.
   		return bpmProcTaskAnalyzeDao.getInstCountByProc(procIdList, startDate, endDate);
   	}

   	/**
   	 * Paged detail counterpart of getInstCountByProcS. The ID list is passed through unchanged as
   	 * the detail query's filter, and the resulting page is wrapped for the caller.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getInstCountByProcSByPage(List<String> posIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set up from pageParameter directly before the query whose result arrives as a
   		// Page. Keep the detail query as the next call when editing this method.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getInstCountByProcByPage(posIdList, startDate, endDate);
   		// The response bean takes the Page as its result; no row is altered in this method.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------2. 根据流程种类，统计任务个数
   	// --------------------------------------------------
   	/*
   	 * 2. 根据流程种类，统计任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getTaskCountByProcS(List<String> procIdList, Date startDate, Date endDate) throws Exception {
   		// 调用查询业务方法
   		return bpmProcTaskAnalyzeDao.getTaskCountByProc(procIdList, startDate, endDate);
   	}

   	/**
   	 * Same shape as the instance-count pager, but for task counts: paging is set up, the detail
   	 * query runs, and the Page is returned unchanged inside a QueryRespBean.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getTaskCountByProcSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging state from pageParameter is set before the query that returns the Page.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getTaskCountByProcByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------3.根据流程种类统计提交部门--------------------------------------------------
   	/*
   	 * 根据流程种类统计提交部门
   	 */
   	@Override
   	public List<Map<String, Object>> getToDeptCountByProcS(List<String> procIdList, Date startDate, Date endDate) throws Exception {
   		// 调用查询业务方法
   		return bpmProcTaskAnalyzeDao.getToDeptCountByProc(procIdList, startDate, endDate);
   	}

   	/**
   	 * Detail page of departments per process kind. Unlike the two pagers above, it rewrites each
   	 * row's instID from a department ID to a department name before returning.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getToDeptCountByProcSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set up ahead of the query. The name lookups below run after it and act only on
   		// the rows already fetched.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getToDeptCountByProcSByPage(posIdList, startDate, endDate);
   		// 不显示部门ID,显示部门名称
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// The language code is read once from the session, so every name on this page comes in the
   		// same language. Each row costs one department API call, so a page of 20 rows makes 20
   		// calls.
   		for (DetailByBpmDTO element : dataList) {
   			// In these rows the department ID sits in instID, and the same field later receives
   			// the name, so a resolved row no longer carries the ID.
   			String deptId = element.getInstID();
   			// 根据部门ID获取部门名称
   			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   			// Only an empty string keeps the ID in place; any other return value, null included,
   			// overwrites it. For example, instID "D01" that resolves to "Sales" becomes "Sales",
   			// while a result of "" leaves it as "D01".
   			if (!"".equals(deptName)) {
   				element.setInstID(deptName);
   			}
   		}
   		// The rows were changed in place, so the Page wrapped here is the same object the loop
   		// walked.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/*
   	 * 根据流程种类统计提交岗位
   	 */
   	@Override
   	public List<Map<String, Object>> getToPosCountByProcS(List<String> procIdList, Date startDate, Date endDate) throws Exception {
   		// 调用查询业务方法
   		return bpmProcTaskAnalyzeDao.getToPosCountByProc(procIdList, startDate, endDate);
   	}

   	/**
   	 * Position counterpart of getToDeptCountByProcSByPage: the detail page is fetched, then each
   	 * row's instID is swapped from a position ID to a position name.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getToPosCountByProcSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set from pageParameter before the query; the lookups below do not affect which
   		// rows are fetched.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getToPosCountByProcSByPage(posIdList, startDate, endDate);
   		// 不显示岗位ID,显示岗位名称
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One position lookup per row, all in the session language read just above.
   		for (DetailByBpmDTO element : dataList) {
   			// instID holds the position ID on input, and it holds the position name on output when
   			// a name is found.
   			String posId = element.getInstID();
   			// 根据岗位ID获取岗位名称
   			String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   			// An empty name leaves the ID visible; a null or non-empty value replaces it.
   			if (!"".equals(posName)) {
   				element.setInstID(posName);
   			}
   		}
   		// The Page now carries names in place of IDs wherever a lookup returned something other
   		// than "".
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------5.根据用户统计实例个数
   	// ------------------------------------------------------------
   	/*
   	 * 根据用户统计实例个数
   	 */
   	@Override
   	public List<Map<String, Object>> getInstCountByUserS(List<String> usrIdList, Date startDate, Date endDate) throws Exception {
   		// 调用查询业务方法
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getInstCountByUser(usrIdList, startDate, endDate);
   		// Rows are maps keyed by column name, and the user ID is read under the upper-case key
   		// "ID", so a row keyed any other way gets no name. The list is changed in place, and the
   		// same list object is returned.
   		for (Map<String, Object> element : list) {
   			// 根据用户ID获取用户名称
   			Object obj = element.get("ID");
   			// A row whose ID value is missing or null is skipped rather than looked up.
   			if (obj != null) {
   				// toString lets numeric and text IDs both work: an ID held as the number 1001 is
   				// looked up as "1001".
   				String uesrId = obj.toString();
   				String userName = sysUserAPI.getSysUserNameById(uesrId);
   				// The name goes into a new EMP_NAME entry, so ID stays in the row. An empty name
   				// adds no EMP_NAME at all.
   				if (!"".equals(userName)) {
   					element.put("EMP_NAME", userName);
   				}
   			}
   		}
   		// The returned list has the same rows in the same order as the DAO gave them, some with
   		// EMP_NAME added.
   		return list;
   	}

   	/**
   	 * Paged user detail for instance counts. No user-name lookup is done here, so rows reach the
   	 * caller as the detail DAO built them.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getInstCountByUserSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging from pageParameter is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getInstCountByUserSByPage(posIdList, startDate, endDate);
   		// The Page is wrapped without any change to its rows.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/*
   	 * 根据统计部门提交实例个数
   	 */
   	@Override
   	public List<Map<String, Object>> getInstCountByDeptS(List<String> deptIdList, Date startDate, Date endDate) throws Exception {
   		// 调用查询业务方法
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getInstCountByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		for (Map<String, Object> element : list) {
   			// 根据部门ID获取部门名称
   			Object obj = element.get("ID");
   			if (obj != null) {
   				String deptId = obj.toString();
   				String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   				if (!"".equals(deptName)) {
   					element.put("DEPT_NAME", deptName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged department detail for instance counts. The department ID is read from id, but the name
   	 * is written into instID, so id still holds the raw ID after the loop.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getInstCountByDeptSByPage(List<String> posIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the query; the department lookups follow it.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getInstCountByDeptSByPage(posIdList, startDate, endDate);
   		// 不显示部门ID,显示部门名称
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// The language code is fixed for the whole page before any lookup.
   		for (DetailByBpmDTO element : dataList) {
   			// Here the ID comes from id, not from instID as in getToDeptCountByProcSByPage.
   			String deptId = element.getId();
   			// 根据部门ID获取部门名称
   			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   			// For example, id "D01" that resolves to "Sales" sets instID to "Sales" and leaves id
   			// as "D01". An empty name leaves instID as the DAO returned it.
   			if (!"".equals(deptName)) {
   				element.setInstID(deptName);
   			}
   		}
   		// Rows are wrapped after all lookups, so a lookup that throws abandons the whole response.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------6.根据用户统计任务个数--------------------------------------------------
   	/*
   	 * 根据用户统计任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getTaskCountByUserS(List<String> usrIdList, Date startDate, Date endDate) throws Exception {
   		// 调用查询业务方法
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getTaskCountByUser(usrIdList, startDate, endDate);
   		// Same enrichment as getInstCountByUserS: each map row with an ID gains an EMP_NAME entry
   		// when the user API returns a non-empty name.
   		for (Map<String, Object> element : list) {
   			// 根据用户ID获取用户名称
   			Object obj = element.get("ID");
   			// Rows whose ID is null stay as they are.
   			if (obj != null) {
   				String uesrId = obj.toString();
   				String userName = sysUserAPI.getSysUserNameById(uesrId);
   				// A null name passes this test and is stored under EMP_NAME as null.
   				if (!"".equals(userName)) {
   					element.put("EMP_NAME", userName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged user detail for task counts, returned without any name lookup.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getTaskCountByUserSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging from pageParameter is set before the query that returns the Page.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getTaskCountByUserSByPage(posIdList, startDate, endDate);
   		// The Page is wrapped as fetched.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/*
   	 * 根据部门统计任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getTaskCountByDeptS(List<String> deptIdList, Date startDate, Date endDate) throws Exception {
   		// 调用查询业务方法
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getTaskCountByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// Each department row that has an ID gets a DEPT_NAME entry in the session language read
   		// above, and the ID itself stays.
   		for (Map<String, Object> element : list) {
   			// 根据部门ID获取部门名称
   			Object obj = element.get("ID");
   			// No lookup is made for a row without an ID value.
   			if (obj != null) {
   				String deptId = obj.toString();
   				String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   				// Only a non-empty name is skipped from the check's negative side: "" adds
   				// nothing, while any other value, null included, is stored.
   				if (!"".equals(deptName)) {
   					element.put("DEPT_NAME", deptName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged department detail for task counts, enriched the same way as getInstCountByDeptSByPage:
   	 * the ID is read from id and the name is written into instID.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getTaskCountByDeptSByPage(List<String> posIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getTaskCountByDeptSByPage(posIdList, startDate, endDate);
   		// 不显示部门ID,显示部门名称
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One department API call per row of the returned Page, all in one language.
   		for (DetailByBpmDTO element : dataList) {
   			// The department ID is taken from id, which the loop never changes.
   			String deptId = element.getId();
   			// 根据部门ID获取部门名称
   			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   			// A non-empty name goes into instID. For example, id "D07" with name "Audit" gives
   			// instID "Audit", and id stays "D07".
   			if (!"".equals(deptName)) {
   				element.setInstID(deptName);
   			}
   		}
   		// The Page is wrapped after enrichment.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------7.根据岗位统计实例个数-------------------------------------------------------
   	/*
   	 * 根据岗位统计实例个数
   	 */
   	@Override
   	public List<Map<String, Object>> getInstCountByPosS(List<String> posIdList, Date startDate, Date endDate) throws Exception {
   		// 调用查询业务方法
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getInstCountByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// Position rows: the value under key "ID" is looked up with the language code read once
   		// above, and a name that is found is added as POS_NAME.
   		for (Map<String, Object> element : list) {
   			// 根据岗位ID获取岗位名称
   			Object obj = element.get("ID");
   			// Rows without an ID value are skipped.
   			if (obj != null) {
   				String posId = obj.toString();
   				String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   				// An empty name adds no POS_NAME entry; the ID entry is never removed.
   				if (!"".equals(posName)) {
   					element.put("POS_NAME", posName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged position detail for instance counts, with no position-name lookup; the Page goes back
   	 * as the DAO built it.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getInstCountByPosSByPage(List<String> posIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getInstCountByPosSByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}
   	// --------------------------------------------------8.根据岗位统计任务个数--------------------------------------------------
   	/*
   	 * 根据岗位统计任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getTaskCountByPosS(List<String> posIdList, Date startDate, Date endDate) throws Exception {
   		// 调用查询业务方法
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getTaskCountByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// Same POS_NAME enrichment as getInstCountByPosS, applied to the task-count rows.
   		for (Map<String, Object> element : list) {
   			// 根据岗位ID获取岗位名称
   			Object obj = element.get("ID");
   			// A null ID means no lookup for that row.
   			if (obj != null) {
   				String posId = obj.toString();
   				String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   				// Only a non-empty result is added; the list keeps its order and its original
   				// entries.
   				if (!"".equals(posName)) {
   					element.put("POS_NAME", posName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged position detail for task counts, returned without name lookup.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getTaskCountByPosSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getTaskCountByPosSByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------9.根据节点名称、流程种类统计任务个数--------------------------------------------------
   	/*
   	 * 9.根据节点名称、流程种类统计任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getTaskCountByActivityS(List<String> procIdList, List<String> activityNameList, Date startDate, Date endDate)
   			throws Exception {
   		// A second filter, activityNameList, travels with the process IDs. Both are passed
   		// unchanged to the aggregate DAO, and the rows come back with no lookup.
   		return bpmProcTaskAnalyzeDao.getTaskCountByActivity(procIdList, activityNameList, startDate, endDate);
   	}

   	/**
   	 * Paged detail for task counts by activity. Both filter lists go to the detail DAO, and the
   	 * page is returned unaltered.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getTaskCountByActivitySByPage(List<String> posIdList, List<String> activityNameList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the query that takes both filter lists.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getTaskCountByActivitySByPage(posIdList, activityNameList, startDate, endDate);
   		// The Page is wrapped as fetched.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}
   	// --------------------------------------------------10.根据节点名称、流程种类统计部门--------------------------------------------------
   	/*
   	 * 10.根据节点名称、流程种类统计部门
   	 */
   	@Override
   	public List<Map<String, Object>> getToDeptCountByActivityS(List<String> procIdList, List<String> activityNameList, Date startDate, Date endDate)
   			throws Exception {
   		// Department counts by process kind and activity, returned exactly as the aggregate DAO
   		// gives them. Unlike getToDeptCountByActivitySByPage, no department name is resolved here.
   		return bpmProcTaskAnalyzeDao.getToDeptCountByActivity(procIdList, activityNameList, startDate, endDate);
   	}

   	/**
   	 * Paged version that does resolve names: after the query, each row's instID is turned from a
   	 * department ID into a department name.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getToDeptCountByActivitySByPage(List<String> posIdList, List<String> activityNameList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the query; lookups follow.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getToDeptCountByActivitySByPage(posIdList, activityNameList, startDate, endDate);
   		// 不显示部门ID,显示部门名称
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// The session language code read above applies to every lookup in this page.
   		for (DetailByBpmDTO element : dataList) {
   			// instID is both the source of the department ID and the target of its name.
   			String deptId = element.getInstID();
   			// 根据部门ID获取部门名称
   			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   			// An empty name keeps the ID; any other result replaces it.
   			if (!"".equals(deptName)) {
   				element.setInstID(deptName);
   			}
   		}
   		// The Page is wrapped with names in place of IDs where resolved.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------11.根据节点名称、流程种类统计岗位--------------------------------------------------
   	/*
   	 * 11.根据节点名称、流程种类统计岗位
   	 */
   	@Override
   	public List<Map<String, Object>> getToPosCountByActivityS(List<String> procIdList, List<String> activityNameList, Date startDate, Date endDate)
   			throws Exception {
   		// Position counts by process kind and activity; the aggregate rows are returned without
   		// any name lookup.
   		return bpmProcTaskAnalyzeDao.getToPosCountByActivity(procIdList, activityNameList, startDate, endDate);
   	}

   	/**
   	 * Paged version that swaps each row's instID from a position ID to a position name in the
   	 * session language.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getToPosCountByActivitySByPage(List<String> posIdList, List<String> activityNameList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getToPosCountByActivitySByPage(posIdList, activityNameList, startDate, endDate);
   		// 不显示岗位ID,显示岗位名称
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One position API call per row of the page.
   		for (DetailByBpmDTO element : dataList) {
   			// instID carries the position ID in and the name out.
   			String posId = element.getInstID();
   			// 根据岗位ID获取岗位名称
   			String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   			// For example, instID "P03" with name "Clerk" becomes "Clerk", and a result of ""
   			// keeps "P03".
   			if (!"".equals(posName)) {
   				element.setInstID(posName);
   			}
   		}
   		// The Page is wrapped after the swaps.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------12.根据流程种类统计等待任务个数*--------------------------------------------------
   	/*
   	 * 12.根据流程种类统计等待任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getWaitForTaskCountByProc(List<String> procIdList, Date startDate, Date endDate) throws Exception {
   		// Waiting-task counts per process kind come straight from the DAO's sorted query, with no
   		// processing here.
   		return bpmProcTaskAnalyzeDao.getWaitForTaskCountSortedByProc(procIdList, startDate, endDate);
   	}
   	// --------------------------------------------------13.根据流程种类查询该种类下实例最大时长*--------------------------------------------------
   	/*
   	 * 13.根据流程种类查询该种类下实例最大时长
   	 */
   	@Override
   	public List<Map<String, Object>> getMaxTimeByProc(List<String> procIdList, Date startDate, Date endDate) throws Exception {

   		// Maximum instance duration per process kind, taken from the DAO and returned as is; any
   		// unit or rounding is decided in that query.
   		return bpmProcTaskAnalyzeDao.getMaxTimeSortedByProc(procIdList, startDate, endDate);
   	}
   	// --------------------------------------------------14.根据流程种类查询各种类下任务数*--------------------------------------------------
   	/*
   	 * 14.根据流程种类查询各种类下任务数
   	 */
   	@Override
   	public List<Map<String, Object>> getTaskCountByProc(List<String> procIdList, Date startDate, Date endDate) throws Exception {
   		// Task counts per process kind from getTaskCountSortedByProc, a different DAO query from
   		// the getTaskCountByProc used by getTaskCountByProcS.
   		return bpmProcTaskAnalyzeDao.getTaskCountSortedByProc(procIdList, startDate, endDate);
   	}

   	// --------------------------------------------------15.根据用户统计等待任务个数*--------------------------------------------------
   	/*
   	 * 15.根据用户统计等待任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getWaitForTaskCountByUser(List<String> usrIdList, Date startDate, Date endDate) throws Exception {
   		// Waiting-task counts per user. The loop below only adds entries, so whatever row order
   		// the query returns is kept.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getWaitForTaskCountSortedByUser(usrIdList, startDate, endDate);
   		// Each row with an ID is looked up once through the user API.
   		for (Map<String, Object> element : list) {
   			// 根据用户ID获取用户名称
   			Object obj = element.get("ID");
   			// A row without an ID value keeps no name and is not looked up.
   			if (obj != null) {
   				String uesrId = obj.toString();
   				String userName = sysUserAPI.getSysUserNameById(uesrId);
   				// A non-empty name is added under EMP_NAME beside the untouched ID.
   				if (!"".equals(userName)) {
   					element.put("EMP_NAME", userName);
   				}
   			}
   		}
   		return list;
   	}
   	// --------------------------------------------------16.根据用户统计占用平均时间*--------------------------------------------------
   	/*
   	 * 16.根据用户统计占用平均时间
   	 */
   	@Override
   	public List<Map<String, Object>> getAvgTaskTimeByUser(List<String> usrIdList, Date startDate, Date endDate) throws Exception {
   		// Average task time per user. As with the other user lists, rows keep their order and
   		// values and may gain EMP_NAME.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getAvgTaskTimeSortedByUser(usrIdList, startDate, endDate);
   		// The user lookups take no language code.
   		for (Map<String, Object> element : list) {
   			// 根据用户ID获取用户名称
   			Object obj = element.get("ID");
   			// Only rows with a non-null ID are looked up.
   			if (obj != null) {
   				String uesrId = obj.toString();
   				String userName = sysUserAPI.getSysUserNameById(uesrId);
   				// An empty name adds nothing; for example, ID 1001 with name "Li" gains EMP_NAME
   				// "Li".
   				if (!"".equals(userName)) {
   					element.put("EMP_NAME", userName);
   				}
   			}
   		}
   		return list;
   	}
   	// --------------------------------------------------17.根据用户统计任务个数*--------------------------------------------------
   	/*
   	 * 17.根据用户统计任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getTaskCountByUser(List<String> usrIdList, Date startDate, Date endDate) throws Exception {
   		// Task counts per user from the sorted DAO query, enriched with user names below.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getTaskCountSortedByUser(usrIdList, startDate, endDate);
   		// The same list is walked and changed in place.
   		for (Map<String, Object> element : list) {
   			// 根据用户ID获取用户名称
   			Object obj = element.get("ID");
   			// Rows without an ID value are left as they are.
   			if (obj != null) {
   				String uesrId = obj.toString();
   				String userName = sysUserAPI.getSysUserNameById(uesrId);
   				// EMP_NAME is added only when the name is not the empty string.
   				if (!"".equals(userName)) {
   					element.put("EMP_NAME", userName);
   				}
   			}
   		}
   		return list;
   	}
   	// --------------------------------------------------18.根据部门统计等待任务个数*-------------------------------------------------------
   	/*
   	 * 18.根据部门统计等待任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getWaitForTaskCountByDept(List<String> deptIdList, Date startDate, Date endDate) throws Exception {
   		// Waiting-task counts per department; the language code read below governs every DEPT_NAME
   		// added to this list.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getWaitForTaskCountSortedByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One department lookup per row that has an ID.
   		for (Map<String, Object> element : list) {
   			// 根据部门ID获取部门名称
   			Object obj = element.get("ID");
   			// A missing or null ID skips the row.
   			if (obj != null) {
   				String deptId = obj.toString();
   				String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   				// The name is stored beside the ID under DEPT_NAME, so both remain available to
   				// the caller.
   				if (!"".equals(deptName)) {
   					element.put("DEPT_NAME", deptName);
   				}
   			}
   		}
   		return list;
   	}
   	// --------------------------------------------------19.根据部门统计占用平均时间*--------------------------------------------------
   	/*
   	 * 19.根据部门统计占用平均时间
   	 */
   	@Override
   	public List<Map<String, Object>> getAvgTaskTimeByDept(List<String> deptIdList, Date startDate, Date endDate) throws Exception {
   		// Average task time per department, with the same DEPT_NAME enrichment.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getAvgTaskTimeSortedByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// Rows are changed in place; order and existing values are kept.
   		for (Map<String, Object> element : list) {
   			// 根据部门ID获取部门名称
   			Object obj = element.get("ID");
   			// Only rows with an ID are looked up.
   			if (obj != null) {
   				String deptId = obj.toString();
   				String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   				// An empty department name adds no entry.
   				if (!"".equals(deptName)) {
   					element.put("DEPT_NAME", deptName);
   				}
   			}
   		}
   		return list;
   	}
   	// --------------------------------------------------20.根据部门统计任务个数*--------------------------------------------------
   	/*
   	 * 20.根据部门统计任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getTaskCountByDept(List<String> deptIdList, Date startDate, Date endDate) throws Exception {

   		// Task counts per department from the sorted DAO query.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getTaskCountSortedByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// Each row gets at most one DEPT_NAME entry, in the session language.
   		for (Map<String, Object> element : list) {
   			// 根据部门ID获取部门名称
   			Object obj = element.get("ID");
   			// No lookup for a row without an ID value.
   			if (obj != null) {
   				String deptId = obj.toString();
   				String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   				// For example, ID "D01" resolving to "Sales" adds DEPT_NAME "Sales"; a result of
   				// "" adds nothing.
   				if (!"".equals(deptName)) {
   					element.put("DEPT_NAME", deptName);
   				}
   			}
   		}
   		return list;
   	}
   	// --------------------------------------------------21.根据岗位统计等待任务*--------------------------------------------------
   	/*
   	 * 21.根据岗位统计等待任务
   	 */
   	@Override
   	public List<Map<String, Object>> getWaitForTaskCountByPos(List<String> posIdList, Date startDate, Date endDate) throws Exception {
   		// Waiting-task counts per position, with POS_NAME added from the position API.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getWaitForTaskCountSortedByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// The language code read above applies to all rows.
   		for (Map<String, Object> element : list) {
   			// 根据岗位ID获取岗位名称
   			Object obj = element.get("ID");
   			// Rows with a null ID are skipped.
   			if (obj != null) {
   				String posId = obj.toString();
   				String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   				// Only a non-empty position name is added.
   				if (!"".equals(posName)) {
   					element.put("POS_NAME", posName);
   				}
   			}
   		}
   		return list;
   	}
   	// --------------------------------------------------22.根据岗位统计占用平均时间*--------------------------------------------------
   	/*
   	 * 22.根据岗位统计占用平均时间
   	 */
   	@Override
   	public List<Map<String, Object>> getAvgTaskTimeByPos(List<String> posIdList, Date startDate, Date endDate) throws Exception {
   		// Average task time per position, with the same POS_NAME enrichment as the other position
   		// lists.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getAvgTaskTimeSortedByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One lookup per row that has an ID.
   		for (Map<String, Object> element : list) {
   			// 根据岗位ID获取岗位名称
   			Object obj = element.get("ID");
   			// A row without an ID value keeps its original entries only.
   			if (obj != null) {
   				String posId = obj.toString();
   				String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   				// The ID stays, and the name is added beside it.
   				if (!"".equals(posName)) {
   					element.put("POS_NAME", posName);
   				}
   			}
   		}
   		return list;
   	}
   	// --------------------------------------------------23.根据岗位统计任务个数--------------------------------------------------
   	/*
   	 * 23.根据岗位统计任务个数
   	 */
   	@Override
   	public List<Map<String, Object>> getTaskCountByPos(List<String> posIdList, Date startDate, Date endDate) throws Exception {
   		// Task counts per position from the sorted DAO query.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getTaskCountSortedByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// The list is changed in place and returned as the same object.
   		for (Map<String, Object> element : list) {
   			// 根据岗位ID获取岗位名称
   			Object obj = element.get("ID");
   			// A null ID skips the lookup.
   			if (obj != null) {
   				String posId = obj.toString();
   				String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   				// An empty name adds no POS_NAME.
   				if (!"".equals(posName)) {
   					element.put("POS_NAME", posName);
   				}
   			}
   		}
   		return list;
   	}
   	// -----24.绩效分析
   	/*
   	 * 24.绩效分析：根据流程的种类统计实例
   	 */
   	@Override
   	public List<Map<String, Object>> getKPIAnalyzeForProcS(List<String> procIdList, Date startDate, Date endDate) throws Exception {
   		// KPI figures per process kind for instances, straight from the DAO.
   		return bpmProcTaskAnalyzeDao.getKPIAnalyzeForProc(procIdList, startDate, endDate);
   	}

   	/**
   	 * Paged KPI instance detail per process kind, wrapped without changes.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForProcSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getKPIAnalyzeForProcSyPage(posIdList, startDate, endDate);
   		// No lookup is applied before wrapping.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}
   	// --------------------------------------------------25.绩效分析--------------------------------------------------
   	/*
   	 * 25.绩效分析：根据流程的种类统计任务
   	 */
   	@Override
   	public List<Map<String, Object>> getKPIAnalyzeForTaskS(List<String> procIdList, Date startDate, Date endDate) throws Exception {
   		// KPI figures per process kind for tasks, returned as the DAO builds them.
   		return bpmProcTaskAnalyzeDao.getKPIAnalyzeForTask(procIdList, startDate, endDate);
   	}
   	/**
   	 * Paged KPI task detail: paging is set up first, and the Page is wrapped unchanged.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForTaskSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the query that returns the Page.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList =sysBpaProcTaskDetailDao.getKPIAnalyzeForTaskByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}
   	// --------------------------------------------------25.效能分析--------------------------------------------------
   	/*
   	 * 25.效能分析：根据流程的种类统计实例
   	 */
   	@Override
   	public List<Map<String, Object>> getEffAnalyzeForProcS(List<String> procIdList, Date startDate, Date endDate) throws Exception {
   		// Efficiency figures per process kind for instances, with no post-processing.
   		return bpmProcTaskAnalyzeDao.getEffAnalyzeForProc(procIdList, startDate, endDate);
   	}

   	/**
   	 * Paged efficiency instance detail, returned without name lookup.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getEffAnalyzeForProcSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getEffAnalyzeForProcByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}
   	// --------------------------------------------------26.效能分析--------------------------------------------------
   	/*
   	 * 26.效能分析：根据流程的种类统计任务
   	 */
   	@Override
   	public List<Map<String, Object>> getEffAnalyzeForTaskS(List<String> procIdList, Date startDate, Date endDate) throws Exception {
   		// Efficiency figures per process kind for tasks, passed straight through from the DAO.
   		return bpmProcTaskAnalyzeDao.getEffAnalyzeForTask(procIdList, startDate, endDate);
   	}
   	/**
   	 * Paged efficiency task detail, wrapped as fetched.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getEffAnalyzeForTaskSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getEffAnalyzeForTaskByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}
   	// --------------------------------------------------27.绩效分析--------------------------------------------------
   	/*
   	 * 27.绩效分析：根据用户统计流程
   	 */
   	@Override
   	public List<Map<String, Object>> getKPIAnalyzeForProcByOrgS(List<String> usrIdList, Date startDate, Date endDate) throws Exception {

   		// KPI process figures per user, enriched with user names below.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getKPIAnalyzeForProcByOrg(usrIdList, startDate, endDate);
   		// Each row's ID is read under the key "ID".
   		for (Map<String, Object> element : list) {
   			// 根据用户ID获取用户名称
   			Object obj = element.get("ID");
   			// A row without an ID value is skipped.
   			if (obj != null) {
   				String uesrId = obj.toString();
   				String userName = sysUserAPI.getSysUserNameById(uesrId);
   				// EMP_NAME is added only for a non-empty name, and ID is kept.
   				if (!"".equals(userName)) {
   					element.put("EMP_NAME", userName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged KPI process detail per user, returned without user-name lookup.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForProcByOrgSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getKPIAnalyzeForProcByOrgSByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------28.绩效分析--------------------------------------------------
   	/*
   	 * 28.绩效分析：根据用户统计任务
   	 */
   	@Override
   	public List<Map<String, Object>> getKPIAnalyzeForTaskByOrgS(List<String> usrIdList, Date startDate, Date endDate) throws Exception {
   		// KPI task figures per user, enriched with user names.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getKPIAnalyzeForTaskByOrg(usrIdList, startDate, endDate);
   		// One user API call per row that has an ID.
   		for (Map<String, Object> element : list) {
   			// 根据用户ID获取用户名称
   			Object obj = element.get("ID");
   			// A missing or null ID means no lookup.
   			if (obj != null) {
   				String uesrId = obj.toString();
   				String userName = sysUserAPI.getSysUserNameById(uesrId);
   				// An empty name adds nothing to the row.
   				if (!"".equals(userName)) {
   					element.put("EMP_NAME", userName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged KPI task detail per user, wrapped as fetched.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForTaskByOrgSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getKPIAnalyzeForTaskByOrgSByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------29.效能分析--------------------------------------------------
   	/*
   	 * 29.效能分析：根据用户统计流程
   	 */
   	@Override
   	public List<Map<String, Object>> getEffAnalyzeForProcByOrgS(List<String> usrIdList, Date startDate, Date endDate) throws Exception {
   		// 调用查询业务方法
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getEffAnalyzeForProcByOrg(usrIdList, startDate, endDate);
   		// Efficiency process rows per user; each row with an ID gains EMP_NAME when a non-empty
   		// name comes back.
   		for (Map<String, Object> element : list) {
   			// 根据用户ID获取用户名称
   			Object obj = element.get("ID");
   			// Rows whose ID is null stay as they are.
   			if (obj != null) {
   				String uesrId = obj.toString();
   				String userName = sysUserAPI.getSysUserNameById(uesrId);
   				// The name sits beside the ID rather than replacing it.
   				if (!"".equals(userName)) {
   					element.put("EMP_NAME", userName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged efficiency process detail per user, with no name lookup.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getEffAnalyzeForProcByOrgSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getEffAnalyzeForProcByOrgSByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------30.效能分析--------------------------------------------------
   	/*
   	 * 30.效能分析：根据用户统计任务
   	 */
   	@Override
   	public List<Map<String, Object>> getEffAnalyzeForTaskByOrgS(List<String> usrIdList, Date startDate, Date endDate) throws Exception {

   		// Efficiency task rows per user, enriched with user names below.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getEffAnalyzeForTaskByOrg(usrIdList, startDate, endDate);
   		// The list is changed in place and its order is kept.
   		for (Map<String, Object> element : list) {
   			// 根据用户ID获取用户名称
   			Object obj = element.get("ID");
   			// Only rows with an ID value are looked up.
   			if (obj != null) {
   				String uesrId = obj.toString();
   				String userName = sysUserAPI.getSysUserNameById(uesrId);
   				// An empty name leaves the row without EMP_NAME.
   				if (!"".equals(userName)) {
   					element.put("EMP_NAME", userName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged efficiency task detail per user, wrapped unchanged.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getEffAnalyzeForTaskByOrgSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getEffAnalyzeForTaskByOrgSByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------31.绩效分析--------------------------------------------------
   	/*
   	 * 31.绩效分析：根据部门统计流程
   	 */
   	@Override
   	public List<Map<String, Object>> getKPIAnalyzeForProcByDeptS(List<String> deptIdList, Date startDate, Date endDate) throws Exception {
   		// KPI process figures per department, with DEPT_NAME added in the session language.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getKPIAnalyzeForProcByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One department lookup per row that has an ID.
   		for (Map<String, Object> element : list) {
   			// 根据部门ID获取部门名称
   			Object obj = element.get("ID");
   			// A null ID skips the row.
   			if (obj != null) {
   				String deptId = obj.toString();
   				String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   				// For example, ID "D02" named "Legal" gains DEPT_NAME "Legal", and ID stays "D02".
   				if (!"".equals(deptName)) {
   					element.put("DEPT_NAME", deptName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged KPI process detail per department. Unlike the other department pagers, a found name
   	 * replaces id itself.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForProcByDeptSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the query; lookups follow.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getKPIAnalyzeForProcByDeptSByPage(posIdList, startDate, endDate);
   		// 不显示部门ID,显示部门名称
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// The language code read above is used for every row.
   		for (DetailByBpmDTO element : dataList) {
   			// id supplies the department ID and, below, also receives the name.
   			String deptId = element.getId();
   			// 根据部门ID获取部门名称
   			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   			// An empty name keeps the ID in id; any other result replaces it.
   			if (!"".equals(deptName)) {
   				element.setId(deptName);
   			}
   		}
   		// The Page is wrapped after the replacements.
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------32.绩效分析--------------------------------------------------
   	/*
   	 * 32.绩效分析：根据部门统计任务
   	 */
   	@Override
   	public List<Map<String, Object>> getKPIAnalyzeForTaskByDeptS(List<String> deptIdList, Date startDate, Date endDate) throws Exception {
   		// KPI task figures per department, with DEPT_NAME added per row.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getKPIAnalyzeForTaskByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// Rows are changed in place.
   		for (Map<String, Object> element : list) {
   			// 根据部门ID获取部门名称
   			Object obj = element.get("ID");
   			// No lookup for rows without an ID value.
   			if (obj != null) {
   				String deptId = obj.toString();
   				String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   				// Only a non-empty name is stored.
   				if (!"".equals(deptName)) {
   					element.put("DEPT_NAME", deptName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged KPI task detail per department. The name goes into instID, and id keeps the raw ID.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForTaskByDeptSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getKPIAnalyzeForTaskByDeptSByPage(posIdList, startDate, endDate);
   		// 不显示部门ID,显示部门名称
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One department API call per row of the page.
   		for (DetailByBpmDTO element : dataList) {
   			// The ID is read from id, which stays unchanged.
   			String deptId = element.getId();
   			// 根据部门ID获取部门名称
   			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   			// A non-empty or null result lands in instID; "" leaves instID as fetched.
   			if (!"".equals(deptName)) {
   				element.setInstID(deptName);
   			}
   		}
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Efficiency process figures per department, with the same DEPT_NAME enrichment as the other
   	 * department list methods.
   	 */
   	@Override
   	public List<Map<String, Object>> getEffAnalyzeForProcByDeptS(List<String> deptIdList, Date startDate, Date endDate) throws Exception {
   		// The rows come from the aggregate DAO and are enriched below.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getEffAnalyzeForProcByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// Each row is looked up once in the session language.
   		for (Map<String, Object> element : list) {
   			// 根据部门ID获取部门名称
   			Object obj = element.get("ID");
   			// Rows with a null ID are skipped.
   			if (obj != null) {
   				String deptId = obj.toString();
   				String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   				// The name is added beside the ID under DEPT_NAME.
   				if (!"".equals(deptName)) {
   					element.put("DEPT_NAME", deptName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged efficiency process detail per department. The ID is read from id, and the name is
   	 * written into instID.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getEffAnalyzeForProcByDeptSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getEffAnalyzeForProcByDeptSByPage(posIdList, startDate, endDate);
   		// 不显示部门ID,显示部门名称
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// Lookups all use the language code read just above.
   		for (DetailByBpmDTO element : dataList) {
   			// id is the source of the department ID and is not overwritten here.
   			String deptId = element.getId();
   			// 根据部门ID获取部门名称
   			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   			// An empty name leaves instID untouched.
   			if (!"".equals(deptName)) {
   				element.setInstID(deptName);
   			}
   		}
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Efficiency task figures per department, enriched with department names.
   	 */
   	@Override
   	public List<Map<String, Object>> getEffAnalyzeForTaskByDeptS(List<String> deptIdList, Date startDate, Date endDate) throws Exception {

   		// The rows come from the aggregate DAO.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getEffAnalyzeForTaskByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One lookup per row that has an ID, all in the same language.
   		for (Map<String, Object> element : list) {
   			// 根据部门ID获取部门名称
   			Object obj = element.get("ID");
   			// A missing or null ID means no lookup.
   			if (obj != null) {
   				String deptId = obj.toString();
   				String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   				// DEPT_NAME is added only for a non-empty name.
   				if (!"".equals(deptName)) {
   					element.put("DEPT_NAME", deptName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged efficiency task detail per department. Here the resolved name is written into
   	 * procName, while id keeps the raw ID.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getEffAnalyzeForTaskByDeptSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getEffAnalyzeForTaskByDeptSByPage(posIdList, startDate, endDate);
   		// 不显示部门ID,显示部门名称
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One department API call per row on the page.
   		for (DetailByBpmDTO element : dataList) {
   			// The department ID comes from id.
   			String deptId = element.getId();
   			// 根据部门ID获取部门名称
   			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   			// For example, id "D05" resolving to "Finance" sets procName to "Finance"; a result of
   			// "" leaves procName as fetched.
   			if (!"".equals(deptName)) {
   				element.setProcName(deptName);
   			}
   		}
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------33.绩效分析--------------------------------------------------

   	/*
   	 * 33.绩效分析：根据岗位统计流程
   	 */
   	@Override
   	public List<Map<String, Object>> getKPIAnalyzeForProcByPosS(List<String> posIdList, Date startDate, Date endDate) throws Exception {
   		// KPI process figures per position, with POS_NAME added in the session language.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getKPIAnalyzeForProcByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// Each row with an ID is looked up once.
   		for (Map<String, Object> element : list) {
   			// 根据岗位ID获取岗位名称
   			Object obj = element.get("ID");
   			// Rows with a null ID are skipped.
   			if (obj != null) {
   				String posId = obj.toString();
   				String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   				// The name is added beside the ID only when it is not empty.
   				if (!"".equals(posName)) {
   					element.put("POS_NAME", posName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged KPI process detail per position, returned without name lookup.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForProcByPosSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getKPIAnalyzeForProcByPosSByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------34.绩效分析*--------------------------------------------------
   	/*
   	 * 34.绩效分析：根据岗位统计任务
   	 */
   	@Override
   	public List<Map<String, Object>> getKPIAnalyzeForTaskByPosS(List<String> posIdList, Date startDate, Date endDate) throws Exception {
   		// KPI task figures per position, enriched with position names.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getKPIAnalyzeForTaskByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// The list is changed in place and keeps its order.
   		for (Map<String, Object> element : list) {
   			// 根据岗位ID获取岗位名称
   			Object obj = element.get("ID");
   			// No lookup for a row without an ID value.
   			if (obj != null) {
   				String posId = obj.toString();
   				String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   				// An empty name adds no POS_NAME.
   				if (!"".equals(posName)) {
   					element.put("POS_NAME", posName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged KPI task detail per position, wrapped unchanged.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForTaskByPosSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getKPIAnalyzeForTaskByPosSByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------35.效能分析*--------------------------------------------------
   	/*
   	 * 35.效能分析：根据岗位统计流程
   	 */
   	@Override
   	public List<Map<String, Object>> getEffAnalyzeForProcByPosS(List<String> posIdList, Date startDate, Date endDate) throws Exception {
   		// Efficiency process figures per position, with POS_NAME enrichment.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getEffAnalyzeForProcByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One position lookup per row that has an ID.
   		for (Map<String, Object> element : list) {
   			// 根据岗位ID获取岗位名称
   			Object obj = element.get("ID");
   			// A null ID skips the row.
   			if (obj != null) {
   				String posId = obj.toString();
   				String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   				// Only a non-empty name is stored, and the ID stays.
   				if (!"".equals(posName)) {
   					element.put("POS_NAME", posName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged efficiency process detail per position, with no name lookup.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getEffAnalyzeForProcByPosSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getEffAnalyzeForProcByPosSByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}
   	// --------------------------------------------------36.效能分析--------------------------------------------------
   	/*
   	 * 36.效能分析：根据岗位统计任务
   	 */
   	@Override
   	public List<Map<String, Object>> getEffAnalyzeForTaskByPosS(List<String> posIdList, Date startDate, Date endDate) throws Exception {
   		// Efficiency task figures per position, enriched with position names.
   		List<Map<String, Object>> list = bpmProcTaskAnalyzeDao.getEffAnalyzeForTaskByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// All lookups share the language code read above.
   		for (Map<String, Object> element : list) {
   			// 根据岗位ID获取岗位名称
   			Object obj = element.get("ID");
   			// Rows without an ID value keep only their original entries.
   			if (obj != null) {
   				String posId = obj.toString();
   				String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   				// For example, ID "P03" named "Clerk" gains POS_NAME "Clerk".
   				if (!"".equals(posName)) {
   					element.put("POS_NAME", posName);
   				}
   			}
   		}
   		return list;
   	}

   	/**
   	 * Paged efficiency task detail per position, wrapped as fetched.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getEffAnalyzeForTaskByPosSByPage(List<String> posIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getEffAnalyzeForTaskByPosSByPage(posIdList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}
   	// --------------------------------------------------37.绩效分析--------------------------------------------------
   	/*
   	 * 绩效分析：根据流程种类及节点统计
   	 */
   	@Override
   	public List<Map<String, Object>> getKPIAnalyzeForActivityS(List<String> procIdList, List<String> activityNameList, Date startDate, Date endDate)
   			throws Exception {
   		// KPI figures by process kind and activity name; both filter lists go to the DAO
   		// unchanged, and rows return as built.
   		return bpmProcTaskAnalyzeDao.getKPIAnalyzeForActivity(procIdList, activityNameList, startDate, endDate);
   	}

   	/**
   	 * Paged KPI activity detail. Both filter lists are passed through, and the Page is wrapped
   	 * without lookup.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForActivitySByPage(List<String> posIdList, List<String> activityNameList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the query that takes both filter lists.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getKPIAnalyzeForActivityByPage(posIdList, activityNameList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	// --------------------------------------------------38.效能分析--------------------------------------------------
   	/*
   	 * 效能分析：根据流程种类及节点统计
   	 */
   	@Override
   	public List<Map<String, Object>> getEffAnalyzeForActivityS(List<String> procIdList, List<String> activityNameList, Date startDate, Date endDate)
   			throws Exception {
   		// Efficiency figures by process kind and activity name, passed straight through.
   		return bpmProcTaskAnalyzeDao.getEffAnalyzeForActivity(procIdList, activityNameList, startDate, endDate);
   	}

   	/**
   	 * Paged efficiency activity detail, wrapped without changes.
   	 */
   	@Override
   	public QueryRespBean<DetailByBpmDTO> getEffAnalyzeForActivitySByPage(List<String> posIdList, List<String> activityNameList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<DetailByBpmDTO> dataList = sysBpaProcTaskDetailDao.getEffAnalyzeForActivityByPage(posIdList, activityNameList, startDate, endDate);
   		QueryRespBean<DetailByBpmDTO> queryRespBean = new QueryRespBean<DetailByBpmDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged waiting detail per process kind, using WaitForDetailDTO rows that are returned without
   	 * lookup.
   	 */
   	@Override
   	public QueryRespBean<WaitForDetailDTO> getWaitForDetaiForProc(List<String> procIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the query that returns the Page.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<WaitForDetailDTO> dataList = sysBpaProcTaskDetailDao.getWaitForDetailDTOByProc(procIdList, startDate, endDate);
   		QueryRespBean<WaitForDetailDTO> queryRespBean = new QueryRespBean<WaitForDetailDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged TimeAndPutDetailDTO rows per process kind, passed through unchanged.
   	 */
   	@Override
   	public QueryRespBean<TimeAndPutDetailDTO> getTimeAndPutDetailForProc(List<String> procIdList, Date startDate, Date endDate,
   			PageParameter pageParameter) throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<TimeAndPutDetailDTO> dataList = sysBpaProcTaskDetailDao.getTimeAndPutDetailDTOByProc(procIdList, startDate, endDate);
   		QueryRespBean<TimeAndPutDetailDTO> queryRespBean = new QueryRespBean<TimeAndPutDetailDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged waiting detail per user, where each row's empName is filled from its id through the
   	 * user API.
   	 */
   	@Override
   	public QueryRespBean<WaitForDetailByUserDTO> getWaitForDetailForUser(List<String> usrIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the query; the user lookups run on the fetched rows.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<WaitForDetailByUserDTO> dataList = sysBpaProcTaskDetailDao.getWaitForDetailDTOByUser(usrIdList, startDate, endDate);
   		// Unlike the map-based user methods, there is no null check on the ID: whatever getId
   		// returns is passed to the user API.
   		for (WaitForDetailByUserDTO element : dataList) {
   			// 根据用户ID获取用户名称
   			String uesrId = element.getId();
   			// One user API call per row, with no language code.
   			String userName = sysUserAPI.getSysUserNameById(uesrId);
   			// An empty name leaves empName as the DAO set it; a non-empty or null name overwrites
   			// it.
   			if (!"".equals(userName)) {
   				element.setEmpName(userName);
   			}
   		}
   		QueryRespBean<WaitForDetailByUserDTO> queryRespBean = new QueryRespBean<WaitForDetailByUserDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged time detail per user, with empName filled the same way as in getWaitForDetailForUser.
   	 */
   	@Override
   	public QueryRespBean<WaitForDetailByUserDTO> getTimeDetailForUser(List<String> usrIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<WaitForDetailByUserDTO> dataList = sysBpaProcTaskDetailDao.getTimeDetailDTOByUser(usrIdList, startDate, endDate);
   		// Each row of the page is looked up once.
   		for (WaitForDetailByUserDTO element : dataList) {
   			// 根据用户ID获取用户名称
   			String uesrId = element.getId();
   			// The user ID is read from id, which is not changed.
   			String userName = sysUserAPI.getSysUserNameById(uesrId);
   			// Only "" is skipped; any other result goes into empName.
   			if (!"".equals(userName)) {
   				element.setEmpName(userName);
   			}
   		}
   		QueryRespBean<WaitForDetailByUserDTO> queryRespBean = new QueryRespBean<WaitForDetailByUserDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged put detail per user, enriched with user names like the other user pagers.
   	 */
   	@Override
   	public QueryRespBean<WaitForDetailByUserDTO> getPutDetailForUser(List<String> usrIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<WaitForDetailByUserDTO> dataList = sysBpaProcTaskDetailDao.getPutDetailDTOByUser(usrIdList, startDate, endDate);
   		// The rows are changed in place before wrapping.
   		for (WaitForDetailByUserDTO element : dataList) {
   			// 根据用户ID获取用户名称
   			String uesrId = element.getId();
   			// The ID comes from id without a null check.
   			String userName = sysUserAPI.getSysUserNameById(uesrId);
   			// For example, id "1001" named "Li" sets empName to "Li".
   			if (!"".equals(userName)) {
   				element.setEmpName(userName);
   			}
   		}
   		QueryRespBean<WaitForDetailByUserDTO> queryRespBean = new QueryRespBean<WaitForDetailByUserDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged waiting detail per department. Unlike getTimeDetailForDept and getPutDetailForDept, it
   	 * fills no deptName.
   	 */
   	@Override
   	public QueryRespBean<WaitForDetailByDeptDTO> getWaitForDetailForDept(List<String> deptIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<WaitForDetailByDeptDTO> dataList = sysBpaProcTaskDetailDao.getWaitForDetailDTOByDept(deptIdList, startDate, endDate);
   		QueryRespBean<WaitForDetailByDeptDTO> queryRespBean = new QueryRespBean<WaitForDetailByDeptDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged time detail per department, where each row's deptName is filled from its id in the
   	 * session language.
   	 */
   	@Override
   	public QueryRespBean<WaitForDetailByDeptDTO> getTimeDetailForDept(List<String> deptIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the query; lookups follow.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<WaitForDetailByDeptDTO> dataList = sysBpaProcTaskDetailDao.getTimeDetailDTOByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// The language code read above applies to every row on the page.
   		for (WaitForDetailByDeptDTO element : dataList) {
   			// 根据部门ID获取部门名称
   			String deptId = element.getId();
   			// id is passed to the department API without a null check.
   			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   			// An empty name leaves deptName as fetched; any other result replaces it.
   			if (!"".equals(deptName)) {
   				element.setDeptName(deptName);
   			}
   		}
   		QueryRespBean<WaitForDetailByDeptDTO> queryRespBean = new QueryRespBean<WaitForDetailByDeptDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged put detail per department, with deptName filled like in getTimeDetailForDept.
   	 */
   	@Override
   	public QueryRespBean<WaitForDetailByDeptDTO> getPutDetailForDept(List<String> deptIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<WaitForDetailByDeptDTO> dataList = sysBpaProcTaskDetailDao.getPutDetailDTOByDept(deptIdList, startDate, endDate);
   		//处理机构ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One department API call per row.
   		for (WaitForDetailByDeptDTO element : dataList) {
   			// 根据部门ID获取部门名称
   			String deptId = element.getId();
   			// For example, id "D01" resolving to "Sales" sets deptName to "Sales".
   			String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, lCode);
   			if (!"".equals(deptName)) {
   				element.setDeptName(deptName);
   			}
   		}
   		QueryRespBean<WaitForDetailByDeptDTO> queryRespBean = new QueryRespBean<WaitForDetailByDeptDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged waiting detail per position, where posName is filled from id for each row.
   	 */
   	@Override
   	public QueryRespBean<WaitForDetailByPosDTO> getWaitForDetailForPos(List<String> posIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<WaitForDetailByPosDTO> dataList = sysBpaProcTaskDetailDao.getWaitForDetailDTOByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// All position lookups use the language code read above.
   		for (WaitForDetailByPosDTO element : dataList) {
   			// 根据岗位ID获取岗位名称
   			String posId = element.getId();
   			// id is looked up without a null check and stays unchanged.
   			String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   			// Only an empty name leaves posName as fetched.
   			if (!"".equals(posName)) {
   				element.setPosName(posName);
   			}
   		}
   		QueryRespBean<WaitForDetailByPosDTO> queryRespBean = new QueryRespBean<WaitForDetailByPosDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged time detail per position, with posName filled the same way.
   	 */
   	@Override
   	public QueryRespBean<WaitForDetailByPosDTO> getTimeDetailForPos(List<String> posIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the detail query.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<WaitForDetailByPosDTO> dataList = sysBpaProcTaskDetailDao.getTimeDetailDTOByPos(posIdList, startDate, endDate);
   		//处理岗位ID
   		String lCode = SessionHelper.getCurrentLanguageCode();
   		// One position API call per row of the page.
   		for (WaitForDetailByPosDTO element : dataList) {
   			// 根据岗位ID获取岗位名称
   			String posId = element.getId();
   			// The position ID is taken from id.
   			String posName = sysPositionAPI.getSysPositionNameBySysPositionId(posId, lCode);
   			if (!"".equals(posName)) {
   				element.setPosName(posName);
   			}
   		}
   		QueryRespBean<WaitForDetailByPosDTO> queryRespBean = new QueryRespBean<WaitForDetailByPosDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

   	/**
   	 * Paged getPutDetailDTOByPos rows. Unlike the waiting and time pagers for positions, it does
   	 * no posName lookup.
   	 */
   	@Override
   	public QueryRespBean<WaitForDetailByPosDTO> getPutDetailForPos(List<String> posIdList, Date startDate, Date endDate, PageParameter pageParameter)
   			throws Exception {
   		// Paging is set before the query, and the Page is wrapped as fetched.
   		PageHelper.startPage(pageParameter);
   		// 调用查询业务方法
   		Page<WaitForDetailByPosDTO> dataList = sysBpaProcTaskDetailDao.getPutDetailDTOByPos(posIdList, startDate, endDate);
   		QueryRespBean<WaitForDetailByPosDTO> queryRespBean = new QueryRespBean<WaitForDetailByPosDTO>();
   		queryRespBean.setResult(dataList);
   		return queryRespBean;
   	}

}
