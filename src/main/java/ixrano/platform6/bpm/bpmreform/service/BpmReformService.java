/*
 * Declares the contract for flow models and catalogs, deployment, tracks, attached files, history
 * queries, statistics and form views. Paged searches take a QueryReqBean or Paging and return the
 * matching response type, while counts come back as int and statistics as lists of string-keyed
 * maps. Most methods declare throws Exception, but the catalog-process relation methods, the InBpm
 * form-view lookups, getFormByPdId, getIconType and getDefListById do not, so failures there can
 * only surface as unchecked exceptions.
 */
package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.api.bpmbusiness.vo.BpmButtonExt;
import ixrano.platform6.api.bpmbusiness.vo.BpmTabs;
import ixrano.platform6.api.bpmbusiness.vo.BpmTabsExt;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.vo.TrackVo;
import ixrano.platform6.bpm.api.vo.WorkHandVo;
import ixrano.platform6.bpm.bpmdesigner.dto.FlowDefineModel;
import ixrano.platform6.bpm.bpmreform.domain.BpmCatalogProcessRelation;
import ixrano.platform6.bpm.bpmreform.domain.BpmFiles;
import ixrano.platform6.bpm.bpmreform.domain.FlowFileModel;
import ixrano.platform6.bpm.bpmreform.domain.FlowTypeModel;
import ixrano.platform6.bpm.bpmreform.domain.ProcessInfo;
import ixrano.platform6.bpm.bpmreform.domain.ProcessInstanceInfo;
import ixrano.platform6.bpm.bpmreform.domain.StartResultBean;
import ixrano.platform6.bpm.bpmreform.domain.TaskInfo;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.List;
import java.util.Map;

public interface BpmReformService {

	/**
	 * Takes id before type, while getAllFlowModelTreeById takes type before id and
	 * getFlowModelTreeById returns to id first, so argument order must be checked per method.
	 */
	List<FlowFileModel> getFlowFileModels(String id, String type)
			throws Exception;
	
	List<FlowTypeModel> getAllFlowModelTreeById(String type, String id)
			throws Exception;

	QueryRespBean<FlowFileModel> searchFlowModelByPage(QueryReqBean<FlowFileModel> queryReqBean, String searchPerm)
			throws Exception;

	/**
	 * Returns a list even though it is selected by a single key string.
	 */
	List<FlowFileModel> getDeployedFlowFileLastVer(String key)
			throws Exception;

	/**
	 * isStartedProcess is passed as a String, not a boolean, here and in
	 * doReadStartInfoByDefineId.
	 */
	StartResultBean getStartResultBean(
			String processId, String isStartedProcess, String key)
			throws Exception;

	Map<String, String> doReadStartInfoByDefineId(String id, String isStartedProcess)
			throws Exception;

	Map<String, Object> doGettracks(String id) throws Exception;

	/**
	 * Accepts a Paging of Track and returns a Paging of TrackVo, so element types differ between
	 * request and result; doGettracksByPage, despite its name, returns a plain List.
	 */
	Paging<TrackVo> searchTracksByPage(Paging<Track> paging, TrackVo trackVo, String procInstId)
			throws Exception;

	List<TrackVo> searchTracksByProcInstIdAndActName(String procInstId,String tName)
			throws Exception;

	List<TrackVo> doGettracksByPage(String id) throws Exception;

	List<BpmFiles> getBpmFiles(BpmFiles file)
			throws Exception;

	List<BpmFiles> getBpmDesignerFiles(BpmFiles file)
			throws Exception;

	void saveBpmFiles(BpmFiles file)
			throws Exception;

	void deleteBpmFiles(String id)
			throws Exception;

	/**
	 * Takes a whole BpmFiles object, unlike deleteBpmFiles, which takes a single id.
	 */
	void deleteAllBpmFiles(BpmFiles file)
			throws Exception;

	BpmFiles getBpmFilesById(String id)
			throws Exception;

	String getDefineIdByEntryId(String entryId)
			throws Exception;

	List<ProcessInfo> getProcessStartList(String procName,String productId) throws Exception;

	/**
	 * Model ids arrive as one String, not a collection, with a boolean flag beside them; the
	 * result is a String.
	 */
	String doDeployFlow(String flowFileModel_ids, String type, boolean flowFileModel_singleType) throws Exception;

	/**
	 * Results are raw byte arrays keyed by string, so any character decoding is left to the
	 * caller.
	 */
	Map<String, byte[]> getXmlById(String id, String modelDefineId,
			String spare1, String spare2) throws Exception;

	void updateFlowDefineModelForDeployment(FlowDefineModel flowDefineModel, String id,
			String modelDefineId) throws Exception;

	FlowTypeModel getFlowTypeById(String id) throws Exception;

	void delUnDeployedFlowById(String id)
			throws Exception;

	/**
	 * The count is returned as a String, not an int.
	 */
	String getCountSubFlowTypeById(String model_ids) throws Exception;

	List<FlowTypeModel> getLocationById(String NewestCode) throws Exception;

	boolean startOrSuspendedProcessTemplate(String id, String startorsuspended)
			throws Exception;

	/**
	 * Insert and delete return String while update returns boolean, so success is signalled
	 * differently across the three catalog operations.
	 */
	String insertProcessCatalog(BpmCatalog model) throws Exception;

	String deleteProcessCatalogById(String catalogId) throws Exception;

	boolean updateProcessCatalog(BpmCatalog model) throws Exception;

	void saveGettracks(List<TrackVo> tracks, String paramMap, String processEngineName)
			throws Exception;

	/**
	 * Same as the three-argument overload minus processEngineName; paramMap is a String despite
	 * its name.
	 */
	void saveGettracks(List<TrackVo> tracks, String paramMap) throws Exception;

	List<SysWord> getWordTempletList(String id, String print_type,
			String entry_id, String procInstId) throws Exception;

	BpmFormView getBpmFormsViewById(String form_id) throws Exception;

	List<FlowTypeModel> getFlowModelTreeById(String id, String type) throws Exception;

	void deleteHistoryTask(String businesskey, String entryId)
			throws Exception;

	/**
	 * Paged history searches pair with int counts that take a single filter object instead of a
	 * request bean.
	 */
	QueryRespBean<TaskInfo> searchHistTaskByPage(QueryReqBean<TaskInfo> queryReqBean, String procUser)
			throws Exception;

	int getHistTaskCount(TaskInfo task)
			throws Exception;

	List<TaskInfo> searchHistTask(TaskInfo task)
			throws Exception;

	QueryRespBean<ProcessInstanceInfo> searchHistProcessByPage(QueryReqBean<ProcessInstanceInfo> queryReqBean, String procUser)
			throws Exception;

	int getHistProcessCount(ProcessInstanceInfo process)
			throws Exception;

	/**
	 * The year is a String, and results are lists of maps from String to Object.
	 */
	List<Map<String, Object>> getMonthStartProcCountByYear(String proc, String year)
			throws Exception;

	List<Map<String, Object>> getMonthEndProcCountByYear(String proc, String year)
			throws Exception;

	List<Map<String, Object>> getProcInstStateCount(String procUser)
			throws Exception;

	int getExceptionProcInstCount(String procUser)
			throws Exception;

	/**
	 * The day-based counts take a map of string filters and return a list of string-keyed maps.
	 */
	List<Map<String, Object>> getAcceptTaskCountByDay(Map<String, String> map)
			throws Exception;

	List<Map<String, Object>> getCompleteTaskCountByDay(Map<String, String> map)
			throws Exception;

	List<Map<String, Object>> getFinishedProcessCountByDay(Map<String, String> map)
			throws Exception;

	/**
	 * Uses TaskInfo and a procUser string, a different element type from the bpmFocusedTask used
	 * by BpmFocusedTaskService.searchFocusedTaskByPage.
	 */
	QueryRespBean<TaskInfo> searchFocusedTaskByPage(QueryReqBean<TaskInfo> queryReqBean, String procUser)
			throws Exception;


	/**
	 * 流程草图数据
	 * @param id
	 * @param type
	 * @return
	 * @throws Exception
	 */
	Map<String,Object> getSketchMap(String id, String type) throws Exception;

	/**
	 * 数据授权信息刷新
	 * @param id
	 * @param newNode
	 * @throws Exception
	 */
	void setFlowModelPermission(String id, String newNode) throws Exception;

	/**
	 * 更新流程目录中的节点序号新增节点
	 * @param defineId
	 * @param newNode
	 * @throws Exception
	 */
	void setFlowModelOrder(String defineId, String newNode) throws Exception;


	/**
	 * 跟据人员角色查询所有已启用的流程
	 * @param instanceIdentities
	 * @return
	 * @throws Exception
	 */
	List<String> getProDefIdByRoles(List<String> instanceIdentities) throws Exception;

	/**
	 * Returns the engine's HistoryActivityInstanceImpl implementation class rather than an
	 * interface type.
	 */
	HistoryActivityInstanceImpl getHistoryActivityInstance(String entryId, String procInstId) throws Exception;

	/**
	 * 跟据人员角色查询所有已启用的流程目录
	 * @param instanceIdentities
	 * @return
	 * @throws Exception
	 */
	List<String> getCatalogIdByRoles(List<String> instanceIdentities) throws Exception;

    /**
     * 获得所有已启用的流程目录
     * @return
     * @throws Exception
     */
	List<FlowTypeModel> getAllCatalog() throws Exception;


    boolean isAdminOfProcess(String userId, String procInstId, String activityId) throws Exception;

    List<String>  getDeployedPdKeyssByCatalogId(String catalogId) throws Exception;

	void autoCompleteSysWorkHand()throws Exception;

	List<WorkHandVo> getCanTransferWorkHandList() throws Exception;

	/**
	 * Declares no checked exception, unlike most neighbouring lookups.
	 */
	List<BpmFormView> getFormByPdId(String id);

    List<Actor> getTaskActors(String processInstanceId, String actId) throws Exception;

    ProcessInstanceInfo getHistProcessByProcInstId(String processInstanceId) throws Exception;

	/**
	 * 保存提交的目录和发起流程对应的集合
	 * @param bpmCatalogProcess
	 * @return
	 */
	BpmCatalogProcessRelation saveBpm(BpmCatalogProcessRelation bpmCatalogProcess);

	/**
	 * 获取提交保存的转换
	 * @param processId
	 * @param orgId
	 * @return
	 */
	QueryRespBean<BpmCatalogProcessRelation> findBpm(String processId,String orgId);
	QueryRespBean<BpmCatalogProcessRelation> findOrgIdbyKey(String processKey);

	/**
	 * Returns the relation object rather than a count or flag, and takes processId alongside id.
	 */
	BpmCatalogProcessRelation delBpm(String id,String processId);

    String getCatalogLastNumber() throws Exception;

	/**
	 * The parameter named form_spare1 is a whole BpmFormView object.
	 */
	List<BpmFormView> selectBpmFormViewListInBpm(BpmFormView form_spare1) ;

	BpmFormView getBpmFormViewByFormCodeInBpm(String form_code) ;

	/**
	 * Unlike getBpmFormsViewById, which declares throws Exception, this lookup by form id declares
	 * none.
	 */
	BpmFormView getBpmFormViewByIdInBpm(String form_id) ;

	/**
	 * 根据iconType，获取具体的值
	 * @param userId
	 * @param iconType
	 * @return
	 */
    String getIconType(String userId, String iconType);

    List<BpmButtonExt> getBpmButtonList() throws Exception;

	List<BpmTabs> getBpmTabs(String userId) throws Exception;

	void updateBpmTabsExts(List<BpmTabsExt> bpmTabsExts, String userId) throws Exception;

	Map<String, Object> getFormWF() throws Exception;

	/**
	 * 通过目录ID+流程标志去查询命名空间和流程key
	 * @return
	 */
	List<Map<String,String>> getDefListById(String name, String catalogId);

	/**
	 * uflow_persHand is a plain String passed beside the paged WorkHandVo request.
	 */
	QueryRespBean<WorkHandVo> searchWorkHandByPage(QueryReqBean<WorkHandVo> queryReqBean, String uflow_persHand) throws Exception;
}
