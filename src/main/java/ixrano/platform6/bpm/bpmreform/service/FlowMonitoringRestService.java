/*
 * Declares the query contract for flow monitoring statistics over a window bounded by startTime
 * and endTime. Results are grouped by one selector list: procS, userS, deptS, posS or orgS, or
 * procS together with activityS. Most methods come in pairs. The unpaged form returns rows as
 * List<Map<String, Object>>. The ByPage form takes the same arguments plus a PageParameter and
 * returns a QueryRespBean of DetailByBpmDTO. A final group of paged-only queries returns a detail
 * bean typed per dimension. Every method declares throws Exception, so callers must catch or
 * propagate a checked Exception.
 */
package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.bpm.bpmreform.domain.DetailByBpmDTO;
import ixrano.platform6.bpm.bpmreform.domain.TimeAndPutDetailDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByDeptDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByPosDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByUserDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailDTO;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryRespBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The map-row methods fix no key names in this interface, so callers and implementations must
 * agree on the keys each row carries.
 */
public interface FlowMonitoringRestService
{
	
	/**
	 * 
	 * @Title  getInstCountByProcS
	 * @param procS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getInstCountByProcS(List<String> procS, Date startTime, Date endTime) throws Exception;


	/**
	 * Paged partner of getInstCountByProcS. It takes the same procS list and window, plus a
	 * PageParameter, and wraps each row as DetailByBpmDTO inside a QueryRespBean.
	 */
	QueryRespBean<DetailByBpmDTO> getInstCountByProcSByPage(List<String> procS, Date startTime, Date endTime,
	                                                                            PageParameter pageParameter) throws Exception;

	/**
	 * 
	 * @Title  getTaskCountByProcS
	 * @param procS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getTaskCountByProcS(List<String> procS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getTaskCountByProcS. It shares DetailByBpmDTO as its row type with every
	 * other ByPage count query, whatever the grouping.
	 */
	QueryRespBean<DetailByBpmDTO> getTaskCountByProcSByPage(List<String> procS, Date startTime, Date endTime,
	                                                                                PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getToDeptCountByProcS
	 * @param procS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getToDeptCountByProcS(List<String> procS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getToDeptCountByProcS, taking the same procS list and window before the
	 * PageParameter.
	 */
	QueryRespBean<DetailByBpmDTO> getToDeptCountByProcSByPage(List<String> procS, Date startTime, Date endTime,
	                                                                                  PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getToPosCountByProcS
	 * @param procS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getToPosCountByProcS(List<String> procS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getToPosCountByProcS. As in every paged method here, the argument order is
	 * the selector list or lists, then startTime, endTime and finally PageParameter.
	 */
	QueryRespBean<DetailByBpmDTO> getToPosCountByProcSByPage(List<String> procS, Date startTime, Date endTime,
	                                                                                 PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getInstCountByUserS
	 * @param userS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getInstCountByUserS(List<String> userS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getInstCountByUserS. The grouping switches from procS to a userS list.
	 */
	QueryRespBean<DetailByBpmDTO> getInstCountByUserSByPage(List<String> userS, Date startTime, Date endTime,
	                                                                                PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getInstCountByDeptS
	 * @param deptS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getInstCountByDeptS(List<String> deptS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getInstCountByDeptS, selecting by the deptS list.
	 */
	QueryRespBean<DetailByBpmDTO> getInstCountByDeptSByPage(List<String> deptS, Date startTime, Date endTime,
	                                                                                PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getTaskCountByUserS
	 * @param userS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getTaskCountByUserS(List<String> userS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getTaskCountByUserS. It counts tasks rather than instances for the same
	 * userS selection.
	 */
	QueryRespBean<DetailByBpmDTO> getTaskCountByUserSByPage(List<String> userS, Date startTime, Date endTime,
	                                                                                PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getTaskCountByDeptS
	 * @param deptS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getTaskCountByDeptS(List<String> deptS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getTaskCountByDeptS, keyed on deptS.
	 */
	QueryRespBean<DetailByBpmDTO> getTaskCountByDeptSByPage(List<String> deptS, Date startTime, Date endTime,
	                                                                                PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getInstCountByPosS
	 * @param posS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getInstCountByPosS(List<String> posS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getInstCountByPosS, keyed on posS.
	 */
	QueryRespBean<DetailByBpmDTO> getInstCountByPosSByPage(List<String> posS, Date startTime, Date endTime,
	                                                                               PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getTaskCountByPosS
	 * @param posS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getTaskCountByPosS(List<String> posS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getTaskCountByPosS. With it, the user, dept and pos dimensions each have
	 * both paged Inst and paged Task counts.
	 */
	QueryRespBean<DetailByBpmDTO> getTaskCountByPosSByPage(List<String> posS, Date startTime, Date endTime,
	                                                                               PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getTaskCountByActivityS
	 * @param procS
	 * @param activityS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getTaskCountByActivityS(List<String> procS, List<String> activityS, Date startTime,
	                                                  Date endTime) throws Exception;

	
	/**
	 * Paged partner of getTaskCountByActivityS. Both procS and activityS are passed, in that
	 * order, ahead of the time window.
	 */
	QueryRespBean<DetailByBpmDTO> getTaskCountByActivitySByPage(List<String> procS, List<String> activityS,
	                                                                                    Date startTime, Date endTime,
	                                                                                    PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getToDeptCountByActivityS
	 * @param procS
	 * @param activityS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getToDeptCountByActivityS(List<String> procS, List<String> activityS, Date startTime,
	                                                    Date endTime) throws Exception;

	
	/**
	 * Paged partner of getToDeptCountByActivityS, with the same two-list selection.
	 */
	QueryRespBean<DetailByBpmDTO> getToDeptCountByActivitySByPage(List<String> procS, List<String> activityS,
	                                                                                      Date startTime, Date endTime,
	                                                                                      PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getToPosCountByActivityS
	 * @param procS
	 * @param activityS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getToPosCountByActivityS(List<String> procS, List<String> activityS, Date startTime,
	                                                   Date endTime) throws Exception;

	
	/**
	 * Paged partner of getToPosCountByActivityS. The ToDept and ToPos counts are declared only for
	 * the procS and activity selections, not for user, dept or pos.
	 */
	QueryRespBean<DetailByBpmDTO> getToPosCountByActivitySByPage(List<String> procS, List<String> activityS,
	                                                                                     Date startTime, Date endTime,
	                                                                                     PageParameter pageParameter) throws Exception;
	
	/**
	 * 
	 * @Title  getWaitForTaskCountByProc
	 * @param procS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getWaitForTaskCountByProc(List<String> procS, Date startTime, Date endTime) throws Exception;
	/**
	 * 
	 * @Title  getMaxTimeByProc
	 * @param procS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getMaxTimeByProc(List<String> procS, Date startTime, Date endTime) throws Exception;

	/**
	 * 
	 * @Title  getTaskCountByProc
	 * @param procS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getTaskCountByProc(List<String> procS, Date startTime, Date endTime) throws Exception;
	
	/**
	 * 
	 * @Title  getWaitForTaskCountByUser
	 * @param userS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getWaitForTaskCountByUser(List<String> userS, Date startTime, Date endTime) throws Exception;
	
	/**
	 * No ByPage partner is declared for this query. The same holds for every WaitFor, AvgTaskTime,
	 * MaxTime and singular TaskCountBy query, so callers always receive the full row list.
	 */
	List<Map<String, Object>> getAvgTaskTimeByUser(List<String> userS, Date startTime, Date endTime) throws Exception;
	
	/**
	 * This is a separate method from getTaskCountByUserS despite the similar name. Both take userS
	 * and a window, but this one has no paged variant.
	 */
	List<Map<String, Object>> getTaskCountByUser(List<String> userS, Date startTime, Date endTime) throws Exception;
	
	/**
	 * 
	 * @Title  getWaitForTaskCountByDept
	 * @param deptS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getWaitForTaskCountByDept(List<String> deptS, Date startTime, Date endTime) throws Exception;
	
	/**
	 * Average task time per dept. The proc group declares getMaxTimeByProc in this slot, while the
	 * user, dept and pos groups each declare an AvgTaskTime query.
	 */
	List<Map<String, Object>> getAvgTaskTimeByDept(List<String> deptS, Date startTime, Date endTime) throws Exception;
	
	/**
	 * Singular-named counterpart of getTaskCountByDeptS, returned unpaged only.
	 */
	List<Map<String, Object>> getTaskCountByDept(List<String> deptS, Date startTime, Date endTime) throws Exception;
	
	/**
	 * 
	 * @Title  getWaitForTaskCountByPos
	 * @param posS
	 * @param startTime
	 * @param endTime
	 * @return  返回类型 List<Map<String,Object>> 
	 */
	List<Map<String, Object>> getWaitForTaskCountByPos(List<String> posS, Date startTime, Date endTime) throws Exception;
	
	/**
	 * Pos version of the AvgTaskTime query, with the same list, startTime, endTime shape as the
	 * user and dept versions.
	 */
	List<Map<String, Object>> getAvgTaskTimeByPos(List<String> posS, Date startTime, Date endTime) throws Exception;
	
	/**
	 * Completes the per-pos trio of wait count, average time and task count, all returned as map
	 * rows.
	 */
	List<Map<String, Object>> getTaskCountByPos(List<String> posS, Date startTime, Date endTime) throws Exception;

	/**
	 * Starts the KPI and Eff analyses. Each comes as a map-row query plus a ByPage query returning
	 * DetailByBpmDTO.
	 */
	List<Map<String, Object>> getKPIAnalyzeForProcS(List<String> procS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getKPIAnalyzeForProcS.
	 */
	QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForProcSByPage(List<String> procS, Date startTime, Date endTime,
	                                                                              PageParameter pageParameter) throws Exception;

	/**
	 * Despite the TaskS suffix, the selector is still the procS list, not a list of tasks.
	 */
	List<Map<String, Object>> getKPIAnalyzeForTaskS(List<String> procS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getKPIAnalyzeForTaskS, also selected by procS.
	 */
	QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForTaskSByPage(List<String> procS, Date startTime, Date endTime,
	                                                                              PageParameter pageParameter) throws Exception;

	/**
	 * Eff analysis per procS, mirroring the KPI pair above with identical parameters.
	 */
	List<Map<String, Object>> getEffAnalyzeForProcS(List<String> procS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getEffAnalyzeForProcS.
	 */
	QueryRespBean<DetailByBpmDTO> getEffAnalyzeForProcSByPage(List<String> procS, Date startTime, Date endTime,
	                                                                              PageParameter pageParameter) throws Exception;

	/**
	 * Like getKPIAnalyzeForTaskS, this takes procS as its only selector list.
	 */
	List<Map<String, Object>> getEffAnalyzeForTaskS(List<String> procS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getEffAnalyzeForTaskS.
	 */
	QueryRespBean<DetailByBpmDTO> getEffAnalyzeForTaskSByPage(List<String> procS, Date startTime, Date endTime,
	                                                                              PageParameter pageParameter) throws Exception;

	/**
	 * The orgS selector appears only in the KPI and Eff analyses; no count query groups by orgS.
	 */
	List<Map<String, Object>> getKPIAnalyzeForProcByOrgS(List<String> orgS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getKPIAnalyzeForProcByOrgS, with the PageParameter after endTime.
	 */
	QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForProcByOrgSByPage(List<String> orgS, Date startTime,
	                                                                                   Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Task-level KPI analysis selected by orgS.
	 */
	List<Map<String, Object>> getKPIAnalyzeForTaskByOrgS(List<String> orgS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getKPIAnalyzeForTaskByOrgS.
	 */
	QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForTaskByOrgSByPage(List<String> orgS, Date startTime,
	                                                                                   Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Process-level Eff analysis selected by orgS.
	 */
	List<Map<String, Object>> getEffAnalyzeForProcByOrgS(List<String> orgS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getEffAnalyzeForProcByOrgS.
	 */
	QueryRespBean<DetailByBpmDTO> getEffAnalyzeForProcByOrgSByPage(List<String> orgS, Date startTime,
	                                                                                   Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Task-level Eff analysis selected by orgS, closing the org block of eight methods.
	 */
	List<Map<String, Object>> getEffAnalyzeForTaskByOrgS(List<String> orgS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getEffAnalyzeForTaskByOrgS.
	 */
	QueryRespBean<DetailByBpmDTO> getEffAnalyzeForTaskByOrgSByPage(List<String> orgS, Date startTime,
	                                                                                   Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * The dept block repeats the org block method for method, with deptS in place of orgS.
	 */
	List<Map<String, Object>> getKPIAnalyzeForProcByDeptS(List<String> deptS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getKPIAnalyzeForProcByDeptS.
	 */
	QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForProcByDeptSByPage(List<String> deptS, Date startTime,
	                                                                                    Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Task-level KPI analysis for deptS.
	 */
	List<Map<String, Object>> getKPIAnalyzeForTaskByDeptS(List<String> deptS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getKPIAnalyzeForTaskByDeptS.
	 */
	QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForTaskByDeptSByPage(List<String> deptS, Date startTime,
	                                                                                    Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Process-level Eff analysis for deptS.
	 */
	List<Map<String, Object>> getEffAnalyzeForProcByDeptS(List<String> deptS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getEffAnalyzeForProcByDeptS.
	 */
	QueryRespBean<DetailByBpmDTO> getEffAnalyzeForProcByDeptSByPage(List<String> deptS, Date startTime,
	                                                                                    Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Task-level Eff analysis for deptS.
	 */
	List<Map<String, Object>> getEffAnalyzeForTaskByDeptS(List<String> deptS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getEffAnalyzeForTaskByDeptS.
	 */
	QueryRespBean<DetailByBpmDTO> getEffAnalyzeForTaskByDeptSByPage(List<String> deptS, Date startTime,
	                                                                                    Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * The pos block repeats the same eight methods again, this time with posS as the selector.
	 */
	List<Map<String, Object>> getKPIAnalyzeForProcByPosS(List<String> posS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getKPIAnalyzeForProcByPosS.
	 */
	QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForProcByPosSByPage(List<String> posS, Date startTime,
	                                                                                   Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Task-level KPI analysis for posS.
	 */
	List<Map<String, Object>> getKPIAnalyzeForTaskByPosS(List<String> posS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getKPIAnalyzeForTaskByPosS.
	 */
	QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForTaskByPosSByPage(List<String> posS, Date startTime,
	                                                                                   Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Process-level Eff analysis for posS.
	 */
	List<Map<String, Object>> getEffAnalyzeForProcByPosS(List<String> posS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getEffAnalyzeForProcByPosS.
	 */
	QueryRespBean<DetailByBpmDTO> getEffAnalyzeForProcByPosSByPage(List<String> posS, Date startTime,
	                                                                                   Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Task-level Eff analysis for posS.
	 */
	List<Map<String, Object>> getEffAnalyzeForTaskByPosS(List<String> posS, Date startTime, Date endTime) throws Exception;

	
	/**
	 * Paged partner of getEffAnalyzeForTaskByPosS.
	 */
	QueryRespBean<DetailByBpmDTO> getEffAnalyzeForTaskByPosSByPage(List<String> posS, Date startTime,
	                                                                                   Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Activity-level KPI takes both procS and activityS, in the same order as the activity count
	 * queries.
	 */
	List<Map<String, Object>> getKPIAnalyzeForActivityS(List<String> procS, List<String> activityS,
	                                                    Date startTime, Date endTime) throws Exception;

	/**
	 * Paged partner of getKPIAnalyzeForActivityS.
	 */
	QueryRespBean<DetailByBpmDTO> getKPIAnalyzeForActivitySByPage(List<String> procS,
	                                                                                      List<String> activityS, Date startTime,
	                                                                                      Date endTime, PageParameter pageParameter) throws Exception;

	/**
	 * Activity-level Eff analysis with the same two-list selection.
	 */
	List<Map<String, Object>> getEffAnalyzeForActivityS(List<String> procS, List<String> activityS,
	                                                    Date startTime, Date endTime) throws Exception;

	/**
	 * Paged partner of getEffAnalyzeForActivityS.
	 */
	QueryRespBean<DetailByBpmDTO> getEffAnalyzeForActivitySByPage(List<String> procS,
	                                                                                      List<String> activityS, Date startTime,
	                                                                                      Date endTime, PageParameter pageParameter) throws Exception;


	/**
	 * Each query from here on is paged only and returns a typed detail bean instead of
	 * DetailByBpmDTO. This one pages WaitForDetailDTO rows for procS.
	 */
	QueryRespBean<WaitForDetailDTO> getWaitForDetaiForProc(List<String> procS, Date startTime,
	                                                       Date endTime, PageParameter pageParameter) throws Exception;

	
	/**
	 * For procS, time and put details share one query and one TimeAndPutDetailDTO row type,
	 * whereas the user, dept and pos dimensions split them into separate queries.
	 */
	QueryRespBean<TimeAndPutDetailDTO> getTimeAndPutDetailForProc(List<String> procS, Date startTime,
	                                                              Date endTime, PageParameter pageParameter) throws Exception;

	
	/**
	 * The user wait, time and put queries all page WaitForDetailByUserDTO, so a single row type
	 * carries all three views.
	 */
	QueryRespBean<WaitForDetailByUserDTO> getWaitForDetailForUser(List<String> userS, Date startTime,
	                                                              Date endTime, PageParameter pageParameter) throws Exception;

	
	/**
	 * Time detail per user, paged with the same WaitForDetailByUserDTO rows as the wait query.
	 */
	QueryRespBean<WaitForDetailByUserDTO> getTimeDetailForUser(List<String> userS, Date startTime,
	                                                           Date endTime, PageParameter pageParameter) throws Exception;

	
	/**
	 * Put detail per user, again paging WaitForDetailByUserDTO.
	 */
	QueryRespBean<WaitForDetailByUserDTO> getPutDetailForUser(List<String> userS, Date startTime,
	                                                          Date endTime, PageParameter pageParameter) throws Exception;

	
	/**
	 * In the dept version, the wait, time and put queries all page WaitForDetailByDeptDTO.
	 */
	QueryRespBean<WaitForDetailByDeptDTO> getWaitForDetailForDept(List<String> deptS, Date startTime,
	                                                              Date endTime, PageParameter pageParameter) throws Exception;

	
	/**
	 * Time detail per dept, paging WaitForDetailByDeptDTO.
	 */
	QueryRespBean<WaitForDetailByDeptDTO> getTimeDetailForDept(List<String> deptS, Date startTime,
	                                                           Date endTime, PageParameter pageParameter) throws Exception;

	
	/**
	 * Put detail per dept, paging WaitForDetailByDeptDTO.
	 */
	QueryRespBean<WaitForDetailByDeptDTO> getPutDetailForDept(List<String> deptS, Date startTime,
	                                                          Date endTime, PageParameter pageParameter) throws Exception;

	
	/**
	 * In the pos version, the wait, time and put queries all page WaitForDetailByPosDTO.
	 */
	QueryRespBean<WaitForDetailByPosDTO> getWaitForDetailForPos(List<String> posS, Date startTime,
	                                                            Date endTime, PageParameter pageParameter) throws Exception;

	
	/**
	 * Time detail per pos, paging WaitForDetailByPosDTO.
	 */
	QueryRespBean<WaitForDetailByPosDTO> getTimeDetailForPos(List<String> posS, Date startTime,
	                                                         Date endTime, PageParameter pageParameter) throws Exception;

	
	/**
	 * Put detail per pos, paging WaitForDetailByPosDTO.
	 */
	QueryRespBean<WaitForDetailByPosDTO> getPutDetailForPos(List<String> posS, Date startTime,
	                                                        Date endTime, PageParameter pageParameter) throws Exception;

}
