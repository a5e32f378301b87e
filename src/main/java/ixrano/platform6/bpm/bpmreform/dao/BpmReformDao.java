/*
 * Declares MyBatis mapper methods for flow definitions and files, flow types, history task and
 * process queries, report counts, role-based lookups and work handover records. Every paged search
 * binds its filter as "bean" and its ordering as "P_OrderBy", and every method declares throws
 * Exception, so callers must handle a checked exception even for simple reads.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.api.vo.WorkHandVo;
import ixrano.platform6.bpm.bpmreform.domain.BpmFiles;
import ixrano.platform6.bpm.bpmreform.domain.FlowFileModel;
import ixrano.platform6.bpm.bpmreform.domain.FlowTypeModel;
import ixrano.platform6.bpm.bpmreform.domain.ProcessInfo;
import ixrano.platform6.bpm.bpmreform.domain.ProcessInstanceInfo;
import ixrano.platform6.bpm.bpmreform.domain.TaskInfo;
import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

@MyBatisRepository
public interface BpmReformDao {

	/**
	 * 通过流程类别Id获取流程定义
	 * 
	 */
	List<FlowFileModel> getFlowFileModels(@Param("typeId")String typeId,@Param("state")String state) throws Exception;

	/**
	 * 查询流程定义（分页）
	 * 
	 */
	Page<FlowFileModel> searchFlowModelByPage(@Param("bean")FlowFileModel bean,@Param("P_OrderBy")String pOrderBy) throws Exception;

	/**
	 * 通过流程定义ID获取已经部署流程定义
	 * @param defineId
	 * @return
	 */
	List<FlowFileModel> getDeployedFlowFileModels(String defineId) throws Exception;

	/**
	 * 获取已经部署流程定义
	 * @return
	 */
	List<FlowFileModel> getAllDeployedFlowFileModels() throws Exception;

	/**
	 * Filters by the fields of a BpmFiles argument; getBpmDesignerFiles has the same shape.
	 */
	List<BpmFiles> getBpmFiles(BpmFiles bpmFiles) throws Exception;

	void saveBpmFiles(BpmFiles bpmFiles) throws Exception;

	/**
	 * Deletes by one entry id, while deleteAllBpmFiles takes a whole BpmFiles whose fields the
	 * mapped statement reads.
	 */
	void deleteBpmFiles(String entryId) throws Exception;
	/**
	 * 删除
	 * @param bpmFiles
	 * @throws Exception
	 */
	void deleteAllBpmFiles(BpmFiles bpmFiles) throws Exception;

	/**
	 * MyBatis returns null when the query finds no row and throws when it finds more than one.
	 */
	BpmFiles getBpmFilesById(String id) throws Exception;

	String getDefineIdByEntryId(String entryId) throws Exception;

	List<ProcessInfo> getAllProcess(String orgIdentity) throws Exception;

	List<BpmFiles> getBpmDesignerFiles(BpmFiles files) throws Exception;

	/**
	 * Values arrive as a String-to-String map, so its keys must match the names the mapped update
	 * reads.
	 */
	void updateDeployBpmFiles(Map<String, String> map) throws Exception;

	void deleteProcessFormsByPdId(String pdId) throws Exception;


	void deleteFormSecurityByPdid(String pdid) throws Exception;

	FlowTypeModel getFlowTypeById(String id) throws Exception;

	List<FlowTypeModel> getFlowTypesByParentId(@Param("parentId")String parentId,@Param("orgIdentity")String orgIdentity) throws Exception;

	/**
	 * The count comes back as a String, so callers must parse it before doing arithmetic.
	 */
	String getCountSubFlowTypeById(String id) throws Exception;

	List<FlowTypeModel> getLocationById(String id) throws Exception;

	/* ***********************************查询历史任务begin*********************** */
	/**
	 * 分页查询历史任务列表
	 */
	Page<TaskInfo> searchHistTaskByPage(@Param("bean")TaskInfo bean, @Param("P_OrderBy")String pOrderBy) throws Exception;

	/**
	 * 获取数量
	 * @param taskInfo
	 * @return
	 * @throws Exception
     */
	int getHistTaskCount(@Param("bean")TaskInfo taskInfo) throws Exception;

	/**
	 * 查询历史任务列表
	 */
	List<TaskInfo> searchHistTask(@Param("bean")TaskInfo bean) throws Exception;

	/* ***********************************查询历史任务end*********************** */

	/* ***********************************查询历史流程begin*********************** */
	/**
	 * 分页查询历史流程列表
	 */
	Page<ProcessInstanceInfo> searchHistProcessByPage(@Param("bean")ProcessInstanceInfo bean, @Param("P_OrderBy")String pOrderBy) throws Exception;
	/**
	 * Uses the same "bean" binding as the paged history process search but takes no ordering.
	 */
	int getHistProcessCount(@Param("bean")ProcessInstanceInfo processInstanceInfo) throws Exception;
	/* ***********************************查询历史流程end*********************** */

	/* ***********************************报表begin*********************** */
	List<Map<String, Object>> getMonthStartProcCountByYear(@Param("year")String year,@Param("orgIdentity")String orgIdentity) throws Exception;

	/**
	 * Each map holds one result row keyed by column name or alias.
	 */
	List<Map<String, Object>> getMonthEndProcCountByYear(@Param("year")String year,@Param("orgIdentity")String orgIdentity) throws Exception;

	List<Map<String, Object>> getProcInstStateCount(@Param("orgIdentity")String orgIdentity) throws Exception;

	/**
	 * A primitive int return means MyBatis throws if the query yields null instead of a number.
	 */
	int getExceptionProcInstCount(@Param("orgIdentity")String orgIdentity) throws Exception;

	/**
	 * These daily counts take String maps whose keys must match the mapped queries' parameter
	 * names.
	 */
	List<Map<String, Object>> getAcceptTaskCountByDay(Map<String, String> param) throws Exception;

	List<Map<String, Object>> getCompleteTaskCountByDay(Map<String, String> param) throws Exception;

	List<Map<String, Object>> getFinishedProcessCountByDay(Map<String, String> param) throws Exception;


	Page<TaskInfo> searchFocusedTaskByPage(@Param("bean")TaskInfo bean, @Param("P_OrderBy")String pOrderBy) throws Exception;

	List<String> getProDefIdByRoles(Map<String, Object> map)  throws Exception;
	List<String> getCatalogIdByRoles(Map<String, Object> map)  throws Exception;
	List<FlowTypeModel> getAllCatalog()  throws Exception;;

	int isAdminOfProcess(Map<String, Object> map)  throws Exception;;

	List<String> getDeployedPdKeyssByCatalogId(Map<String, Object> map)  throws Exception;

	/**
	 * Takes no input and returns nothing, so it reports neither which rows it touched nor how
	 * many.
	 */
	void autoCompleteSysWorkHand()  throws Exception;

	List<WorkHandVo> getCanTransferWorkHandList()  throws Exception;

	ProcessInstanceInfo getHistProcessByProcInstId(String procInstId)  throws Exception;

	/**
	 * Returns a boxed Integer, unlike the int counts, so a null result reaches the caller; check
	 * before unboxing.
	 */
	Integer getCatalogLastNumber()  throws Exception;

	/**
	 * The ordering is still bound as "P_OrderBy", matching the other paged searches, despite the
	 * Java name orderBy.
	 */
	Page<WorkHandVo> searchWorkHandByPage(@Param("bean")WorkHandVo bean, @Param("P_OrderBy")String orderBy) throws Exception;


}
