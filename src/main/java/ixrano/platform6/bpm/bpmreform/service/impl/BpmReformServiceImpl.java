/*
 * Serves the process console and task pages by turning process engine data, DAO rows and platform
 * user, form and profile lookups into view objects: start checks, track timelines, catalog trees,
 * paged task and instance lists, and per-user tab settings. Deployment runs in two directions.
 * doDeployFlow and updateFlowDefineModelForDeployment check that the designer XML names a global
 * form and then hand it to the private deploy method. deploy replaces the stored form bindings,
 * idea styles, starter access and field security for the definition and then reloads the
 * deployment in the engine. getXmlById does the reverse, folding those stored rows back into the
 * designer XML. Engine queries for one process instance are wrapped in ShardRecorder calls keyed
 * by the instance id, and each is cleaned up in a finally block.
 */
package ixrano.platform6.bpm.bpmreform.service.impl;

import ixrano.platform6.api.bpmbusiness.vo.BpmButtonExt;
import ixrano.platform6.api.bpmbusiness.vo.BpmTabs;
import ixrano.platform6.api.bpmbusiness.vo.BpmTabsExt;
import ixrano.platform6.api.eform.EformAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.thirdinterface.GetSysWorkHandListByPageInterFace;
import ixrano.platform6.bpm.admin.console.service.IdeaStyleManagerService;
import ixrano.platform6.bpm.admin.console.service.ProcessAccessService;
import ixrano.platform6.bpm.admin.console.service.ProcessEntryConsoleService;
import ixrano.platform6.bpm.admin.console.service.ProcessPublishManageService;
import ixrano.platform6.bpm.admin.console.vo.ProcessForm;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.NewDeployment;
import ixrano.platform6.bpm.api.ProcessDef;
import ixrano.platform6.bpm.api.ProcessDefQuery;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.api.vo.TrackVo;
import ixrano.platform6.bpm.api.vo.WorkHandVo;
import ixrano.platform6.bpm.bpmdesigner.dto.FlowDefineModel;
import ixrano.platform6.bpm.bpmdesigner.service.BpmDesignerService;
import ixrano.platform6.bpm.bpmreform.dao.BpmCatalogProcessRelationDao;
import ixrano.platform6.bpm.bpmreform.dao.BpmFormViewInBpmDao;
import ixrano.platform6.bpm.bpmreform.dao.BpmReformDao;
import ixrano.platform6.bpm.bpmreform.dao.BpmTabsExtDao;
import ixrano.platform6.bpm.bpmreform.dao.BpmTrackDao;
import ixrano.platform6.bpm.bpmreform.domain.BpmCatalogProcessRelation;
import ixrano.platform6.bpm.bpmreform.domain.BpmFiles;
import ixrano.platform6.bpm.bpmreform.domain.FlowFileModel;
import ixrano.platform6.bpm.bpmreform.domain.FlowTypeModel;
import ixrano.platform6.bpm.bpmreform.domain.ProcessInfo;
import ixrano.platform6.bpm.bpmreform.domain.ProcessInstanceInfo;
import ixrano.platform6.bpm.bpmreform.domain.StartResultBean;
import ixrano.platform6.bpm.bpmreform.domain.TaskInfo;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.ext.domain.BpmAccess;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.bpm.ext.domain.BpmIdeaStyle;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.GrantBpmengine;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskConstants;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.web.service.BpmDisplayService;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.bpm.web.service.impl.ClientWriteBack;
import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.bpm.word.service.SysWordService;
import ixrano.platform6.bpm.workhand.dao.WorkHandExtDao;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.DateUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.PropertyFilter;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.BpmFormView;
import ixrano.platform6.eformbpms.dto.EformFormInfo;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;

import com.google.common.base.Preconditions;

import java.io.StringReader;
import java.sql.Blob;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DurationFormatUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.xml.sax.InputSource;

/**
 * Holds no mutable state besides injected collaborators and a static logger, so per-call data
 * lives in locals and in the ShardRecorder registrations each method opens and closes; the
 * unchecked suppression covers casts such as the idea style list and raw engine lists.
 */
@SuppressWarnings("unchecked")
@Service
@GrantBpmengine
public class BpmReformServiceImpl implements BpmReformService {

    /**
     * Engine entry point for the history, repository, execution, advance and tool services;
     * several methods cast its results to implementation classes such as HistoryTaskImpl or
     * ProcessDefinitionImpl to reach fields the interfaces do not expose here.
     */
    @Autowired
    private ProcessEngineImpl processEngine;
    @Autowired
    private BpmDisplayService bpmDisplayService;
    /**
     * Supplies forms per definition id, sub-catalog ids, buttons, tabs and definition ids per
     * form; clear() is called after each catalog insert, update or delete.
     */
    @Autowired
    private BpmLoader bpmLoader;
    @Autowired
    private BpmReformDao reformDao;
    @Autowired
    private BpmCatalogProcessRelationDao bpmCatalogProcessRelationDao;
    @Autowired
    private BpmDesignerService bpmDesignerService;
    @Autowired
    private ProcessPublishManageService processPublishManageService;
    @Autowired
    private IdeaStyleManagerService ideaStyleManagerService;
    @Autowired
    private ProcessAccessService processAccessService;
    @Autowired
    private SysUserAPI sysUserAPI;
    @Autowired
    private SysDeptAPI sysDeptAPI;
    @Autowired
    private SysRoleAPI sysRoleAPI;
    @Autowired
    private SysGroupAPI sysGroupAPI;
    @Autowired
    private SysPositionAPI sysPositionAPI;
    /**
     * Used for direct DeploymentImpl loads and saves (state, permission, order) and for the HQL
     * lookup of BpmAccess rows in getXmlById.
     */
    @Autowired
    private CommonHibernateDao2 commonHibernateDao;
    @Autowired
    private SysWordService sysWordService;
    @Autowired
    private ProcessEntryConsoleService processEntryConsoleService;
   
    @Autowired
    private EformAPI eformAPI;
    
    /**
     * Local form view table, consulted before eformAPI in both form lookup methods near the end of
     * the class.
     */
    @Autowired
    private BpmFormViewInBpmDao bpmFormViewInBpmDao;

    @Autowired
    private BpmOperateService bpmOperateService;
    @Autowired
    private SysProfileAPI sysProfileAPI;
    /**
     * Per-user overrides of tab display and order, read by getBpmTabs and replaced wholesale by
     * updateBpmTabsExts.
     */
    @Autowired
    private BpmTabsExtDao bpmTabsExtDao;
    @Autowired
    private BpmsCacheUtils bpmsCacheUtils;

	/**
	 * Only read in searchWorkHandByPage, as the fallback source for a row's attribute01 when no
	 * GetSysWorkHandListByPageInterFace bean exists.
	 */
	@Autowired(required = true)
	private WorkHandExtDao sysWorkHandExtDao;
	
	/**
	 * Property-filter paging DAO for tracks, used only by searchTracksByPage.
	 */
	@Autowired
	private BpmTrackDao bpmTrackDao;
	private static final Logger logger = LoggerFactory.getLogger(BpmReformServiceImpl.class);
    /**
     * 根据流程分类编号获取流程文档模版
     * @return
     */
    @Override
    public List<FlowFileModel> getFlowFileModels(String typeId,String state) throws Exception {

        // state is passed through as given; getAllFlowModelTreeById calls the same DAO method with
        // an empty state.
        return reformDao.getFlowFileModels(typeId,state);
    }

    /**
     * 流程模板分页查询
     * @return
     */
    @Override
    public QueryRespBean<FlowFileModel> searchFlowModelByPage(QueryReqBean<FlowFileModel> queryReqBean,String oderby) throws Exception {
    	
    	// startPage is called before the catalog expansion and the DAO query so the page
    	// parameters reach the query that returns the Page; any failure is rethrown as
    	// DaoException with the original message and cause.
    	try {
	    	// 参数初始化
	    	PageHelper.startPage(queryReqBean.getPageParameter());
	    	
	    	FlowFileModel searchParams = queryReqBean.getSearchParams();
	    	// The list starts with the selected catalog and getSubCatalogIds appends its
	    	// descendants into the same list, so the search covers the whole subtree.
	    	List<String> catalogList = new ArrayList<String>();
	    	catalogList.add(searchParams.getCatalogId());
	    	bpmLoader.getSubCatalogIds(searchParams.getCatalogId(), (List<String>) catalogList);
	    	String catalogIds = "";

	    	// Builds a quoted, comma-separated id list for the DAO, e.g. catalog "c1" with child
	    	// "c2" gives 'c1','c2'; the first entry takes no leading comma.
	    	for (int i = 0; i < catalogList.size(); i++) {
	    		String catalogId = catalogList.get(i);
	    		if (i == 0) {
	    			catalogIds = "'" + catalogId + "'";
	    		} else {
	    			catalogIds += (",'" + catalogId + "'");
	    		}
	    	}
	    	// The DAO reads catalogIds from the search bean, so it must be set before
	    	// searchFlowModelByPage runs.
	    	searchParams.setCatalogIds(catalogIds);
	    	
			Page<FlowFileModel> dataList = reformDao.searchFlowModelByPage(searchParams,oderby);
			QueryRespBean<FlowFileModel> queryRespBean = new QueryRespBean<FlowFileModel>();
	        queryRespBean.setResult(dataList);
	        return queryRespBean;
    	} catch (Exception e) {
    		throw new DaoException(e.getMessage(), e);
    	}
    }
    
    /**
     * <p>功能描述：根据流程分类编号获取流程文档模版</p>
     * @param typeId 流程分类编号
     * @return
     */
    @Override
    public List<FlowFileModel> getDeployedFlowFileLastVer(String typeId) throws Exception {
        //已发布的流程ID,一个pdKey只取一个版本，版本号最大的流程ID
        List<FlowFileModel> deployedListLastVer = new ArrayList<FlowFileModel>();

        // Keeps one entry per process key, the one with the highest version, compared as integers:
        // for versions "9" and "10" the entry with "10" wins, where a string compare would pick
        // "9". Versions must parse as int or NumberFormatException is thrown, and on equal
        // versions the first row seen stays.
        List<FlowFileModel> deployedList = reformDao.getDeployedFlowFileModels(typeId);
        Map<String,FlowFileModel> map = new HashMap<String,FlowFileModel>();
        for (FlowFileModel flowFileModel : deployedList) {
            String pdKey = flowFileModel.getKey();
            String version = flowFileModel.getVersion();
            if (map.containsKey(pdKey)) {
                String maxVersion = map.get(pdKey).getVersion();
                if (Integer.parseInt(maxVersion) < Integer.parseInt(version)) {
                    map.put(pdKey,flowFileModel);
                }
            } else {
                map.put(pdKey, flowFileModel);
            }
        }
        // Output order follows HashMap key iteration, not the order the DAO returned.
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String pdKey = it.next();
            FlowFileModel flowFileModel = map.get(pdKey);
            deployedListLastVer.add(flowFileModel);
        }
        return deployedListLastVer;
    }

    @Override
    @GrantMethod
    public StartResultBean getStartResultBean(final String entryId, String formId, final String userId) throws Exception {
        // Registers entryId with the shard recorder for the history queries below; the finally
        // block removes it even when a query throws.
        ShardRecorder.getInstance().setLocalVariable(entryId, "getStartResultBean", getClass().getName());
        try {
        // Looks for unfinished history tasks (taskFinished "0") of this instance assigned to
        // userId; only the first is used, and the method returns null when there is none.
        List<HistoryTask> taskList = processEngine.getHistoryService().createHistoryTaskQuery().processInstanceId(entryId).assignee(userId).taskFinished("0").list();
        StartResultBean result = null;
        if(taskList!=null&&taskList.size()>0){
            HistoryTaskImpl task = (HistoryTaskImpl) taskList.get(0);
            result = new StartResultBean();
            // The definition id comes from the history process instance whose dbid equals entryId;
            // uniqueResult is dereferenced directly, so the instance has to exist.
            result.setDefineId(processEngine.getHistoryService().createHistoryProcessInstanceQuery().dbid(entryId).uniqueResult().getProcessDefinitionId());
            result.setEntryId(entryId);
            result.setFormId(formId);
            result.setExecutionId(task.getExecutionId());
            result.setTaskId(task.getDbid());
            result.setTaskTitle(task.getTaskTitle());
            // The task URL is built by BpmOperateService from the form resource name, instance,
            // business id, execution id and task dbid of the found task.
            String taskUrl = bpmOperateService.getUrl(task.getFormResourceName(),task.getProcessInstance(),task.getBusinessId(),task.getExecutionId(),task.getDbid());
            result.setTaskUrl(taskUrl);
        }
        return result;
        } finally {
            ShardRecorder.getInstance().removeLocalVariable(getClass().getName());
        }
    }

    @Override
    @GrantMethod
    public Map<String, String> doReadStartInfoByDefineId(String defineId, String userId) throws Exception {
        // Returns "success" as "true" or "false", with "msg" on failure. Checks run in this order:
        // definition found in cache, not temporary, not suspended, user may start it, exactly one
        // linked form. The first failing check decides the message.
        Map<String,String> resultMap = new HashMap<String, String>();
        ProcessDefinition pd = processEngine.getRepositoryService().findProcessDefinitionFromCache(defineId);
        if (null != pd) {
            String type = pd.getType();
            if(type!=null&&type.equals("temporary")){
                resultMap.put("success", "false");
                resultMap.put("msg", "临时流程不能启动");
                return resultMap;
            }else if(pd.isSuspended()){
                resultMap.put("success", "false");
                resultMap.put("msg", "挂起流程不能启动");
                return resultMap;
            }
            else {
                if (!bpmDisplayService.checkStartProcessRight(pd.getDeploymentId(), userId)) {
                    resultMap.put("success", "false");
                    resultMap.put("msg", "您没有启动权限");
                    return resultMap;
                } else {
					// Both zero forms and more than one form stop the start; only a single global
					// form lets the start info be built.
					List<BpmFormView> formsImpls = bpmLoader.getFormByPdId(defineId);
					if (formsImpls == null || formsImpls.size() == 0) {
                            resultMap.put("success", "false");
                            resultMap.put("msg", "流程没有关联的表单");
                            return resultMap;
                        }
                        else if(formsImpls.size()>1)
                        {
                            resultMap.put("success", "false");
                            resultMap.put("msg", "一个流程只能关联一个全局表单，该流程关联了多个全局表单，不能启动流程。请联系管理员处理数据");
                            return resultMap;
                        }
                        else {
                            boolean isUflow = false;
                            // Only isUflow equal to "2" sets the flag, which appends "(自由流程)" to
                            // the first task alias shown to the user.
                            if (null != pd.getIsUflow() && pd.getIsUflow().equals("2")) {
                                isUflow = true;
                            }
                            ProcessDefinitionImpl pdImpl = (ProcessDefinitionImpl) pd;
                            // The first task is the target of the start activity's default
                            // outgoing transition; its name and alias come from that activity of
                            // the same definition.
                            String firstTaskName = pdImpl.getStartActivity().getDefaultOutgoingTransition().getTo();
                            String firstTaskAlias = pdImpl.getActivity(firstTaskName).getAlias();
                            resultMap.put("firstTaskName", firstTaskName);
                            resultMap.put("firstTaskAlias", firstTaskAlias + (isUflow ? "(自由流程)" : ""));
                            resultMap.put("success", "true");
                            resultMap.put("formUrl", formsImpls.get(0).getFormUrl());
                            resultMap.put("deploymentId", pd.getDeploymentId());
                            // The first task's definition supplies ideaCompelManner and, unless
                            // the process-level showTrackInForm is "yes", its own showTrackInForm:
                            // process "no" with task "yes" yields "yes", while process "yes"
                            // yields "yes" whatever the task says.
                            TaskDefinitionImpl taskDefinitionImpl = pdImpl.getTaskDefinition(firstTaskName);
                            resultMap.put("ideaCompelManner", (String) taskDefinitionImpl.getMetaMap().get("ideaCompelManner"));
                            String showTrackInForm = (String) pdImpl.getMetas().get("showTrackInForm");
                            if (!"yes".equals(showTrackInForm)) {
                                showTrackInForm = (String) taskDefinitionImpl.getMetaMap().get("showTrackInForm");
                            }
                            resultMap.put("showTrackInForm", showTrackInForm);

                        }
					
                }

            }
        } else {
            // Reached when findProcessDefinitionFromCache returns null for defineId.
            resultMap.put("success", "false");
            resultMap.put("msg", "流程模板不存在");
        }
        return resultMap;
    }

    @Override
    @GrantMethod
    public Map<String,Object> doGettracks(final String entryId) throws Exception {
        // Builds two groupings of the same tracks: "timelist" groups finished tracks by end day,
        // newest first, and "tracklist" groups all tracks by history activity instance in order of
        // entry time.
        Map<String,Object> result = new HashMap<String, Object>();
        List<List<TrackVo>> timelist = new ArrayList<List<TrackVo>>();
        List<List<TrackVo>> tracklist = new ArrayList<List<TrackVo>>();
        // tempId pairs this startRecord with the endRecord in finally, so the recording opened
        // here is the one closed there.
        String tempId = ComUtil.getId();
        ShardRecorder.getInstance().startRecord(entryId, "gettracks", getClass().getName(), tempId);
        try {
            // Sorted by endTime descending; tracks with no end time are skipped for this grouping
            // only, and still appear in the tracklist below.
            List<Track> timels = processEngine.getHistoryService().createHistoryTrackQuery().processInstanceId(entryId).orderDesc("endTime").list();
            if (timels != null) {
                Map<String, List<TrackVo>> tempMap = new HashMap<String, List<TrackVo>>();
                List<String> tempList = new ArrayList<String>();
                
                // Today and yesterday are computed once per call as yyyy-MM-dd strings; an end
                // date equal to today becomes "今天", equal to the previous day "昨天", and any other
                // day keeps its date string.
                Calendar now = Calendar.getInstance();
                String today = DateUtil.format(now.getTime(), "yyyy-MM-dd");
                now.add(Calendar.DATE, -1);
                String yesterday = DateUtil.format(now.getTime(), "yyyy-MM-dd");
                for (int i = 0; i < timels.size(); i++) {
                    Track t = timels.get(i);
                    if (t.getEndTime() == null) {
						continue;
					}
                    TrackVo vo = new TrackVo();
                    // Copies the matching bean properties of the engine track into the view
                    // object, then adds display strings for the entry, open and end times.
                    PropertyUtils.copyProperties(vo, t);
                    vo.setiTime(ComUtil.Time2String(vo.getIntoTime()));
                    vo.setoTime(ComUtil.Time2String(vo.getOpenTime()));
                    vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                    vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                    if (vo.getMessage() == null) {
                        vo.setMessage("");
                    }
                    // A compelManner of "yes" or "no" prefixes the message with the agreement or
                    // disagreement statement; any other value leaves it unchanged.
                    if ("yes".equals(vo.getCompelManner())){
                        vo.setMessage("表态：同意。" + vo.getMessage());
                    } else if ("no".equals(vo.getCompelManner())){
                        vo.setMessage("表态：不同意。" + vo.getMessage());
                    }
                    String endtime = DateUtil.format(vo.getEndTime(),"yyyy-MM-dd");
                    if(today.equals(endtime)){
                        endtime = "今天";
                    }else if(yesterday.equals(endtime)){
                        endtime = "昨天";
                    }
                    vo.setDayName(endtime);
                    vo.setTimeName(DateUtil.format(vo.getEndTime(), "HH:mm:ss"));
                    // tempMap collects tracks per day label and tempList records labels in
                    // first-seen order; since input is sorted newest first, tracks ending today
                    // 10:00, today 09:00 and yesterday give [[10:00, 09:00], [yesterday]].
                    if (tempMap.containsKey(endtime)) {
                        tempMap.get(endtime).add(vo);
                    } else {
                        List<TrackVo> list = new ArrayList<TrackVo>();
                        list.add(vo);
                        tempMap.put(endtime, list);
                        tempList.add(endtime);
                    }
                }
                for (String endtime : tempList) {
                    timelist.add(tempMap.get(endtime));
                }
            }

            // The second query is ordered by intoTime ascending and keeps unfinished tracks.
            List<Track> trackls = processEngine.getHistoryService().createHistoryTrackQuery().processInstanceId(entryId).orderAsc("intoTime").list();
            if (trackls != null) {
                Map<String, List<TrackVo>> tempMap = new HashMap<String, List<TrackVo>>();
                List<String> tempList = new ArrayList<String>();
                for (int i = 0; i < trackls.size(); i++) {
                    Track t = trackls.get(i);
                    TrackVo vo = new TrackVo();
                    PropertyUtils.copyProperties(vo, t);
                    vo.setiTime(ComUtil.Time2String(vo.getIntoTime()));
                    vo.setoTime(ComUtil.Time2String(vo.getOpenTime()));
                    vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                    // sendType is replaced by its display text from TaskConstants, which the
                    // timeline above does not do.
                    vo.setSendType(TaskConstants.convertCode2Chinese(vo.getSendType()));
                    if (vo.getMessage() == null) {
                        vo.setMessage("");
                    }
                    if ("yes".equals(vo.getCompelManner())){
                        vo.setMessage("表态：同意。" + vo.getMessage());
                    } else if ("no".equals(vo.getCompelManner())){
                        vo.setMessage("表态：不同意。" + vo.getMessage());
                    }
                    // Duration is end minus entry time formatted as hours, minutes and seconds,
                    // e.g. 3,725,000 ms gives "01小时02分钟05秒"; intoTime has to be set whenever
                    // endTime is.
                    if (vo.getEndTime() != null) {
                        String duration = DurationFormatUtils.formatDuration(
                                vo.getEndTime().getTime() - vo.getIntoTime().getTime(), "HH小时mm分钟ss秒");
                        vo.setUseTime(duration);
                        vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                    } else {
                        // An unfinished track gets an operation label only when its operation is
                        // dowithdrawassignee; every other open track shows a blank label and a
                        // blank duration.
                        if("dowithdrawassignee".equals(vo.getOperateType())){
                        	vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                        	
                        }else{
                        	  vo.setOpType("");
                        }
                        vo.setUseTime("");
                    }
                    // Tracks with no history activity instance id are left out of tracklist; the
                    // rest are grouped per instance id in first-seen order.
                    if(vo.getHistoryActivityInstanceId()!=null){
                        
                        if(tempMap.containsKey(vo.getHistoryActivityInstanceId())){
                            tempMap.get(vo.getHistoryActivityInstanceId()).add(vo);
                        }else{
                            List<TrackVo> list = new ArrayList<TrackVo>();
                            list.add(vo);
                            tempMap.put(vo.getHistoryActivityInstanceId(), list);
                            tempList.add(vo.getHistoryActivityInstanceId());
                        }
                        
                    }
                }
                for (String hacid : tempList) {
                    tracklist.add(tempMap.get(hacid));
                }
            }
        }
        catch (Exception e) {
            // Rethrown as is; the finally block still closes the shard recording before the
            // exception leaves.
            throw e;
        }
        finally {
        	// 取消分表事务开关
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId, tempId);
        }
        // The result map is filled only after the try block, so a failure returns neither list.
        result.put("timelist",timelist);
        result.put("tracklist",tracklist);
        return result;
    }
    
   
    @Override
    public List<TrackVo> searchTracksByProcInstIdAndActName(String procInstId, String actName) throws Exception {
    	
    	// Registers procInstId with the shard recorder; the finally block removes it whether or
    	// not the query succeeds.
    	ShardRecorder.getInstance().setLocalVariable(procInstId, "getHistoryActivityInstance", getClass().getName());
    	List<TrackVo> tracks = new ArrayList<TrackVo>();
    	
    	try {
    			
            // Restricts tracks to the instance and to the activity whose current active name
            // equals actName.
            List<Track> trackls = processEngine.getHistoryService().createHistoryTrackQuery().processInstanceId(procInstId).currentActiveName(actName).list();
            
            for (int i = 0; i < trackls.size(); i++) {
                Track t = trackls.get(i);
                // Unfinished tracks are skipped, so each returned entry has an end time and a
                // computed duration.
                if (t.getEndTime() == null) {
					continue;
				}
                TrackVo vo = new TrackVo();
                PropertyUtils.copyProperties(vo, t);
                vo.setiTime(ComUtil.Time2String(vo.getIntoTime()));
                vo.setoTime(ComUtil.Time2String(vo.getOpenTime()));
                vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                vo.setSendType(TaskConstants.convertCode2Chinese(vo.getSendType()));
                if (vo.getMessage() == null) {
                    vo.setMessage("");
                }
                if ("yes".equals(vo.getCompelManner())){
                    vo.setMessage("表态：同意。" + vo.getMessage());
                } else if ("no".equals(vo.getCompelManner())){
                    vo.setMessage("表态：不同意。" + vo.getMessage());
                }
                if (vo.getEndTime() != null) {
                    String duration = DurationFormatUtils.formatDuration(
                            vo.getEndTime().getTime() - vo.getIntoTime().getTime(), "HH小时mm分钟ss秒");
                    vo.setUseTime(duration);
                    vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                } else {
                	if("dowithdrawassignee".equals(vo.getOperateType())){
                    	vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                    	
                    }else{
                    	  vo.setOpType("");
                    }
                    vo.setUseTime("");
                }
                tracks.add(vo);
            }
            
        } finally {
            ShardRecorder.getInstance().removeLocalVariable(getClass().getName());
        }
        
        return tracks;
    }
    
    /**
	 * 查询跟踪历史
	 * @param paging 分页信息
	 * @param searchTrackVo 封装的查询条件
	 * @param entryId 流程实例ID
	 * @return 跟踪记录分页结果
	 * @throws Exception 
	 */
    @Override
	@GrantMethod
	public Paging<TrackVo> searchTracksByPage(Paging<Track> paging, TrackVo searchTrackVo,final String entryId) throws Exception {
		// tempId links this startRecord to the endRecord in finally; entryId serves only the shard
		// recording, while filtering by instance uses the search bean's processInstanceId.
		String tempId = ComUtil.getId();
		ShardRecorder.getInstance().startRecord(entryId, "searchTracksByPage", getClass().getName(), tempId);
		Paging<Track> paging1 = new Paging<>();
		//拼接参数
		Map<String,Object> parameter = new HashMap<String,Object>();
		// Each non-empty search field becomes a key of the form filter_<operator>_<property> for
		// PropertyFilter.buildFromParameterMap: EQ for ids and operation type, LIKE for names and
		// message, GE and LE for the open and end time ranges.
		if (null != searchTrackVo.getProcessInstanceId() && !"".equals(searchTrackVo.getProcessInstanceId())) {
			parameter.put("filter_EQ_processInstanceId", searchTrackVo.getProcessInstanceId());
		}
		if (null != searchTrackVo.getHistoryActivityInstanceId() && !"".equals(searchTrackVo.getHistoryActivityInstanceId())) {
			parameter.put("filter_EQ_historyActivityInstanceId", searchTrackVo.getHistoryActivityInstanceId());
		}
		if (null != searchTrackVo.getAssigneeName() && !"".equals(searchTrackVo.getAssigneeName())) {
			parameter.put("filter_LIKE_assigneeName", searchTrackVo.getAssigneeName());
		}
		if (null != searchTrackVo.getTargetuser() && !"".equals(searchTrackVo.getTargetuser())) {
			parameter.put("filter_LIKE_targetuser", searchTrackVo.getTargetuser());
		}
		if (null != searchTrackVo.getOperateType() && !"".equals(searchTrackVo.getOperateType())) {
			parameter.put("filter_EQ_operateType", searchTrackVo.getOperateType());
		}
		if (null != searchTrackVo.getMessage() && !"".equals(searchTrackVo.getMessage())) {
			parameter.put("filter_LIKE_message", searchTrackVo.getMessage());
		}
		if (null != searchTrackVo.getOpenTimeBegin() && !"".equals(searchTrackVo.getOpenTimeBegin())) {
			parameter.put("filter_GE_openTime", searchTrackVo.getOpenTimeBegin());
		}
		if (null != searchTrackVo.getOpenTimeEnd() && !"".equals(searchTrackVo.getOpenTimeEnd())) {
			parameter.put("filter_LE_openTime", searchTrackVo.getOpenTimeEnd());
		}
		if (null != searchTrackVo.getEndTimeBegin() && !"".equals(searchTrackVo.getEndTimeBegin())) {
			parameter.put("filter_GE_endTime", searchTrackVo.getEndTimeBegin());
		}
		if (null != searchTrackVo.getEndTimeEnd() && !"".equals(searchTrackVo.getEndTimeEnd())) {
			parameter.put("filter_LE_endTime", searchTrackVo.getEndTimeEnd());
		}
		// An all-empty search bean yields no filters, so the page covers every track the DAO can
		// reach.
		List<PropertyFilter> filters = PropertyFilter.buildFromParameterMap(parameter);
		Paging<TrackVo> result = new Paging<>();
		try {
				// The incoming paging carries the page request; the DAO returns a new Paging
				// holding the Track rows and page metadata.
				paging1 = bpmTrackDao.findPage(paging, filters);
				List<TrackVo> trackVoList = new ArrayList<TrackVo>();
				List<Track> trackList = paging1.getResult();
				for (int i = 0; i < trackList.size(); i++) {
                    Track t = trackList.get(i);
                    TrackVo vo = new TrackVo();
                    // Each row gets the same formatting as the tracklist in doGettracks: time
                    // strings, send type text, agreement prefix, duration and operation label.
                    PropertyUtils.copyProperties(vo, t);
                    vo.setiTime(ComUtil.Time2String(vo.getIntoTime()));
                    vo.setoTime(ComUtil.Time2String(vo.getOpenTime()));
                    vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                    vo.setSendType(TaskConstants.convertCode2Chinese(vo.getSendType()));
                    if (vo.getMessage() == null) {
                        vo.setMessage("");
                    }
                    if ("yes".equals(vo.getCompelManner())){
                        vo.setMessage("表态：同意。" + vo.getMessage());
                    } else if ("no".equals(vo.getCompelManner())){
                        vo.setMessage("表态：不同意。" + vo.getMessage());
                    }
                    if (vo.getEndTime() != null) {
                        String duration = DurationFormatUtils.formatDuration(
                                vo.getEndTime().getTime() - vo.getIntoTime().getTime(), "HH小时mm分钟ss秒");
                        vo.setUseTime(duration);
                        vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                    } else {
                    	if("dowithdrawassignee".equals(vo.getOperateType())){
                        	vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                        	
                        }else{
                        	  vo.setOpType("");
                        }
                        vo.setUseTime("");
                    }
					trackVoList.add(vo);
                }
				// Page metadata is copied from the DAO result first and the list is replaced
				// afterwards, so the returned page holds TrackVo rows rather than the raw tracks.
				PojoUtil.copyProperties(result, paging1);
				result.setResult(trackVoList);
		} catch (Exception e) {
			throw e;
		} finally {
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId, tempId);
		}
		return result;
	}
    @Override
    @GrantMethod
    public List<TrackVo> doGettracksByPage(final String entryId) throws Exception {
        List<TrackVo> tracklist = new ArrayList<TrackVo>();
        // Uses the two-argument startRecord and endRecord pair, without a temp id, unlike
        // doGettracks.
        ShardRecorder.getInstance().startRecord(entryId, "gettracks", getClass().getName());
        try {
            // Returns every track of the instance in entry-time order as one flat list; no paging
            // is applied here.
            List<Track> trackls = processEngine.getHistoryService().createHistoryTrackQuery().processInstanceId(entryId).orderAsc("intoTime").list();
            if (trackls != null) {
                for (int i = 0; i < trackls.size(); i++) {
                    Track t = trackls.get(i);
                    // Tracks with operation type doglobalidea are left out, and messages stay as
                    // copied, without the agreement prefix the other track methods add.
                    if(!"doglobalidea".equals(t.getOperateType())){
                    TrackVo vo = new TrackVo();
                    PropertyUtils.copyProperties(vo, t);
                    vo.setiTime(ComUtil.Time2String(vo.getIntoTime()));
                    vo.setoTime(ComUtil.Time2String(vo.getOpenTime()));
                    vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                    vo.setSendType(TaskConstants.convertCode2Chinese(vo.getSendType()));
                    if (vo.getEndTime() != null) {
                        String duration = DurationFormatUtils.formatDuration(
                                vo.getEndTime().getTime() - vo.getIntoTime().getTime(), "HH小时mm分钟ss秒");
                        vo.setUseTime(duration);
                        vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                    } else {
                    	if("dowithdrawassignee".equals(vo.getOperateType())){
                        	vo.setOpType(TaskConstants.getOpType(vo.getOperateType()));
                        	
                        }else{
                        	  vo.setOpType("");
                        }
                        vo.setUseTime("");
                    }
                    tracklist.add(vo);
                    }
                }
            } 
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId);
        }
        return tracklist;
    }
	@Override
	public List<BpmFiles> getBpmFiles(BpmFiles bpmFiles) throws Exception {
        // Assert.notNull throws IllegalArgumentException with the given message when the argument
        // is null.
        Assert.notNull(bpmFiles, "获取流程文件参数不能为空");
		return reformDao.getBpmFiles(bpmFiles);
	}
	@Override
	public List<BpmFiles> getBpmDesignerFiles(BpmFiles bpmFiles)
			throws Exception {
		// checkNotNull throws NullPointerException with the message on null and otherwise returns
		// its argument to the DAO.
		return reformDao.getBpmDesignerFiles(Preconditions.checkNotNull(bpmFiles, "获取流程文件参数不能为空"));
	}
	@Override
	public void saveBpmFiles(BpmFiles bpmFiles) throws Exception {
		reformDao.saveBpmFiles(bpmFiles);
	}
	@Override
	public void deleteBpmFiles(String id) throws Exception {
		reformDao.deleteBpmFiles(id);
	}
	
	@Override
	public void deleteAllBpmFiles(BpmFiles bpmFiles) throws Exception {
		// At least one of definition id or entry id must be non-empty, so the bulk delete always
		// runs with a criterion.
		if(StringUtils.isEmpty(bpmFiles.getProcessDefineid())&&StringUtils.isEmpty(bpmFiles.getProcessEntryid())){
			throw new Exception("参数错误");
		}
		reformDao.deleteAllBpmFiles(bpmFiles);
	}
	@Override
	public BpmFiles getBpmFilesById(String id) throws Exception {
		return reformDao.getBpmFilesById(id);
	}
	@Override
	public String getDefineIdByEntryId(String entryId) throws Exception {
		return reformDao.getDefineIdByEntryId(entryId);
	}

    @Override
    @GrantMethod
    public List<ProcessInfo> getProcessStartList(String userId ,String orgIdentity) throws Exception {
		List<ProcessInfo> result = new ArrayList<ProcessInfo>();
		// _temp maps a catalog id to its index in result, so processes are grouped under one
		// synthetic catalog node per catalog in first-seen order.
		Map<String, Integer> _temp = new HashMap<String, Integer>();
		List<ProcessInfo> processList = reformDao.getAllProcess(orgIdentity);
		for (ProcessInfo processInfo : processList) {
			String type = processInfo.getType();
			// A process is offered for start only if it is not temporary, not suspended, startable
			// by the user, not marked forbidManualStart "1", and has a form that is not a single
			// proxy page.
			if(type!=null&&type.equals("temporary")){
				continue;
			}else{
				// The || operators short-circuit, so the permission check runs only for processes
				// that are not suspended.
				if("suspended".equals(processInfo.getState())||!bpmDisplayService.checkStartProcessRight(processInfo.getDeploymentId(), userId)||"1".equals(processInfo.getForbidManualStart()))
				{
					continue;
				}else{
					List<BpmFormView> formsImpls = bpmLoader.getFormByPdId(processInfo.getPdId());
                    if (formsImpls == null || formsImpls.size() == 0){
                        continue;
                    }
					// A process whose only form is a proxy page is not offered for starting in the
					// user's own name.
					if(formsImpls != null && formsImpls.size() == 1 && "Y".equals(formsImpls.get(0).getIsProxy())){ //代理页面不提供以用户身份启动
						continue;
					}
					if (_temp.containsKey(processInfo.getCatalogId())) {
						result.get(_temp.get(processInfo.getCatalogId())).getChildren().add(processInfo);
					} else {
						ProcessInfo catalog = new ProcessInfo();
						catalog.setCatalogId(processInfo.getCatalogId());
						catalog.setCatalogName(processInfo.getCatalogName());
						List<ProcessInfo> children = new ArrayList<ProcessInfo>();
						children.add(processInfo);
						catalog.setChildren(children);
						result.add(catalog);
						// The index is recorded as size - 1 right after the add, which is the
						// position of the catalog node just appended.
						_temp.put(catalog.getCatalogId(), result.size() - 1);
					}
                }
            }
        }
        return result;
    }

    @Override
    @GrantMethod
	public String doDeployFlow(final String id, final String deployer, boolean temporary) throws Exception {
		//通过id查找 ProcessDef
		ProcessDefQuery processDefQuery = processEngine.getRepositoryService().createProcessDefQuery();
		// The definition is looked up by id and uniqueResult is used directly, so the id has to
		// match exactly one stored definition.
		processDefQuery.processDefId(id);
		ProcessDef processDef = processDefQuery.uniqueResult();
		//设置部署者
		processDef.setDeployer(deployer);
		//创建部署
		NewDeployment newDeployment = processEngine.getRepositoryService().createDeployment().addResourceFromProcessDef(processDef);
		//获取流程定义XML的blob
		Blob xmlBlob = newDeployment.getProcessDef().getXml();
		//获取流程定义的XML文件
		String content = new String(xmlBlob.getBytes(1, (int) xmlBlob.length()), "UTF-8");
		//是否临时流程
		if(temporary)
		{
			// Temporary deployments are typed "temporary", which doReadStartInfoByDefineId and
			// getProcessStartList refuse to start.
			newDeployment.setType("temporary");
        }
        //读取XML
		org.dom4j.Document tempProcessDocument = parseXml(content);
		//获取根部节点
		Element tempProcess = tempProcessDocument.getRootElement();
		//判断是否配置全局表单
        String globalformid = tempProcess.attributeValue("globalformid");
        // The XML was read with Blob.getBytes(1, length) because JDBC blob positions start at 1,
        // decoded as UTF-8 and parsed without external entities; a missing or empty globalformid
        // throws before deploy() runs, so nothing is deployed.
        if (null == globalformid || globalformid.equals("")) {
			throw new Exception("未配置全局表单，发布失败！");
        }
        // Deploys first, then casts to DeploymentImpl to read the ids the engine generated.
        newDeployment.deploy();
		DeploymentImpl newDeploymentImpl = (DeploymentImpl) newDeployment;
        //获取部署过后的流程定义 Id
        String pdid = (String) newDeploymentImpl.getProcessDefinitionIds().toArray()[0];
        // The first generated definition id is taken as the deployed one, together with the new
        // deployment's dbid.
        String deploymentId = newDeploymentImpl.getDbid();
        //更新表单和流程属性
		deploy(pdid,deploymentId,content);
		//更新流程文件ProcDef_ID
		Map<String,String> pdMap = new HashMap<String, String>();
		// Process files stored under the undeployed definition id are moved to the newly deployed
		// id.
		pdMap.put("oldId",id);
		pdMap.put("newId",pdid);
		reformDao.updateDeployBpmFiles(pdMap);
		return pdid;
	}
	
	@Override
	@GrantMethod
	public Map<String, byte[]> getXmlById(final String id, final String type,final String pdId,final String deployId)
			throws Exception {
		// Only type "2" with XML present and not from the new designer is enriched with the stored
		// forms, idea styles, starter access and field security; every other case returns the
		// designer's map unchanged.
		Map<String, byte[]> xmlMap = bpmDesignerService.getXmlById(id, type);
		if(type.equals("2")&&xmlMap.get("XML")!=null) {
            byte[] xml = xmlMap.get("XML");
            String xmlString = new String(xml,"UTF-8");
            org.dom4j.Document document = parseXml(xmlString);
            Element employees = document.getRootElement();
            // When the root says useNewDesigner="true" the stored XML is returned as is, since it
            // already carries this data.
            String useNewDesigner = employees.attributeValue("useNewDesigner");
            if(useNewDesigner != null && useNewDesigner.equals("true"))
            {//新设计器 接着用原有数据结构，旧版处理方式不变
                return  xmlMap;
            }else{
                // paramMap is cleared and reused for the activity form lookup further down.
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("pdId", pdId);
                paramMap.put("type", "global");
                //流程全局表单
                String globalformid = "";
                String globalformname = "";
                List<ProcessForm> processForms = processPublishManageService.getProcessDeployForms(paramMap);
                // More than one global form puts an "error" entry of UTF-8 bytes into the map and
                // returns with the XML unmodified; callers must check that key.
                if (processForms != null && processForms.size() != 0) {
                    if(processForms.size()>1){
                        xmlMap.put("error",
                                ("一个流程只能关联一个全局表单，该流程关联了多个全局表单，属于不兼容的历史数据。请联系管理员处理数据").getBytes("UTF-8"));
                        return xmlMap;
                    }else{
                        globalformid = processForms.get(0).getFormId();
                        globalformname = processForms.get(0).getFormName();
                        // globalformid and globalformname stay empty strings when no global form
                        // is stored, and later serve as the default task form.
                        employees.addAttribute("globalformid", processForms.get(0).getFormId());
                        employees.addAttribute("globalformname", processForms.get(0).getFormName());
                    }
                }

                //意见样式
                Object obj = ideaStyleManagerService.getBpmIdeaStyleList(pdId).get("dataList");
                if(obj != null) {
                    List<BpmIdeaStyle> ideaStyleList = (List<BpmIdeaStyle>) obj;
                    Element ideas = employees.addElement("ideas");
                    if (!CollectionUtils.isEmpty(ideaStyleList)) {
                        for (BpmIdeaStyle bpmIdeaStyle : ideaStyleList) {
                            // Each style field is written to a child whose name deploy() reads
                            // back with elementTextTrim, e.g. attribute01 goes to showPositionId
                            // and back; renaming one side breaks the round trip. Null fields
                            // become empty text.
                            Element ideaElement = ideas.addElement("idea");
                            ideaElement.addElement("opinionName")
                                    .addText((bpmIdeaStyle.getTitle()) == null ? "" : bpmIdeaStyle.getTitle());
                            ideaElement.addElement("opinionCode")
                                    .addText((bpmIdeaStyle.getCode()) == null ? "" : bpmIdeaStyle.getCode());
                            ideaElement.addElement("opinionOrder")
                                    .addText((bpmIdeaStyle.getOrderBy()) == null ? "" : bpmIdeaStyle.getOrderBy());
                            ideaElement.addElement("positionId")
                                    .addText((bpmIdeaStyle.getPosition()) == null ? "" : bpmIdeaStyle.getPosition());
                            ideaElement.addElement("positionText")
                                    .addText((bpmIdeaStyle.getPositionName()) == null ? "" : bpmIdeaStyle.getPositionName());
                            ideaElement.addElement("showPositionId")
                                    .addText((bpmIdeaStyle.getAttribute01()) == null ? "" : bpmIdeaStyle.getAttribute01());
                            ideaElement.addElement("showPositionText")
                                    .addText((bpmIdeaStyle.getAttribute01Name()) == null ? "" : bpmIdeaStyle.getAttribute01Name());
                            ideaElement.addElement("ideaStyle")
                                    .addText((bpmIdeaStyle.getStyleName()) == null ? "" : bpmIdeaStyle.getStyleName());
                            ideaElement.addElement("showIdeaStyle")
                                    .addText((bpmIdeaStyle.getStyleAlias()) == null ? "" : bpmIdeaStyle.getStyleAlias());
                            ideaElement.addElement("eSign")
                                    .addText(bpmIdeaStyle.getShowSign() == null ? "" : bpmIdeaStyle.getShowSign());
                            ideaElement.addElement("opinionNode")
                                    .addText(bpmIdeaStyle.getActivityName() == null ? "" : bpmIdeaStyle.getActivityName());
                            ideaElement.addElement("opinionNodeText")
                                    .addText(bpmIdeaStyle.getActivityAlias() == null ? "" : bpmIdeaStyle.getActivityAlias());
                            ideaElement.addElement("opinionType")
                                    .addText(bpmIdeaStyle.getType() == null ? "" : bpmIdeaStyle.getType());
                            ideaElement.addElement("subprocessDefId")
                                    .addText(bpmIdeaStyle.getAttribute02() == null ? "" : bpmIdeaStyle.getAttribute02());
                            ideaElement.addElement("subopinionCode")
                                    .addText(bpmIdeaStyle.getAttribute03() == null ? "" : bpmIdeaStyle.getAttribute03());
                            ideaElement.addElement("subopinionName")
                                    .addText(bpmIdeaStyle.getAttribute04() == null ? "" : bpmIdeaStyle.getAttribute04());

                        }
                    }
                }

                //发起人权限
                Element processAuthElement = employees.addElement("processAuth");
                // The processAuth element always gets its five group children, even when the
                // deployment has no access rows.
                Element users = processAuthElement.addElement("users");
                Element depts = processAuthElement.addElement("depts");
                Element roles = processAuthElement.addElement("roles");
                Element groups = processAuthElement.addElement("groups");
                Element positions = processAuthElement.addElement("positions");
                // HQL with a positional parameter fetches the access rows of deployId; target
                // types U, D, R, G and P are rendered and any other type is ignored.
                List<BpmAccess> processAuthList = commonHibernateDao.find("from BpmAccess t where  t.deployment_= ? ", deployId);
                if (!CollectionUtils.isEmpty(processAuthList)) {
                    for (BpmAccess bpmAccess : processAuthList) {
                        if (StringUtils.equals(bpmAccess.getTargettype_(), "U")) {
                            Element user = users.addElement("user");
                            String userid = bpmAccess.getTargetid_();
                            user.addAttribute("id", userid);
                            String nameString = sysUserAPI.getSysUserNameById(userid);
                            user.addElement("name").addText(nameString == null ? "" : nameString);
                            // The type text is written in lower case, and deploy() upper-cases its
                            // first letter to rebuild the target type, e.g. "dept" becomes "D".
                            user.addElement("type").addText("user");
                        }
                        else if (StringUtils.equals(bpmAccess.getTargettype_(), "D")) {
                            Element dept = depts.addElement("dept");
                            String deptId = bpmAccess.getTargetid_();
                            dept.addAttribute("id", deptId);
                            // Department, group and position names are resolved in the zh_CN
                            // locale; a null name becomes empty text.
                            String  nameString = sysDeptAPI.getSysDeptNameBySysDeptId(deptId,"zh_CN");
                            dept.addElement("name").addText(nameString == null ? "" : nameString);
                            dept.addElement("type").addText("dept");

                        }
                        else if (StringUtils.equals(bpmAccess.getTargettype_(), "R")) {
                            Element role = roles.addElement("role");
                            String roleid = bpmAccess.getTargetid_();
                            role.addAttribute("id", roleid);
                            String nameString = sysRoleAPI.getSysRoleNameById(roleid);
                            role.addElement("name").addText(nameString == null ? "" : nameString);
                            role.addElement("type").addText("role");
                        }
                        else if (StringUtils.equals(bpmAccess.getTargettype_(), "G")) {
                            Element group = groups.addElement("group");
                            String groupid = bpmAccess.getTargetid_();
                            group.addAttribute("id", groupid);
                            String nameString = sysGroupAPI.getSysGroupNameBySysGroupId(groupid,"zh_CN");
                            group.addElement("name").addText(nameString == null ? "" : nameString);
                            group.addElement("type").addText("group");
                        }
                        else if (StringUtils.equals(bpmAccess.getTargettype_(), "P")) {
                            Element position = positions.addElement("position");
                            String positionid = bpmAccess.getTargetid_();
                            position.addAttribute("id", positionid);
                            String nameString = sysPositionAPI.getSysPositionNameBySysPositionId(positionid,"zh_CN");
                            position.addElement("name").addText(nameString == null ? "" : nameString);
                            position.addElement("type").addText("position");
                        }
                    }
                }
                //任务表单
                paramMap.clear();
                paramMap.put("pdId", pdId);
                paramMap.put("type", "activity");
                paramMap.put("formCode", globalformid);

                List<ProcessForm> processTaskForms = processPublishManageService.getProcessDeployForms(paramMap);
                // Keyed by activity name; when two forms share a name the later one replaces the
                // earlier.
                Map<String, ProcessForm> map = new HashMap<String, ProcessForm>();
                if (!CollectionUtils.isEmpty(processTaskForms)) {
                    for (ProcessForm processForm : processTaskForms) {
                        map.put(processForm.getPdActivityName(), processForm);
                    }
                }


                // Only direct task children of the root are visited.
                List<Element> taskList = employees.elements("task");
                for (Element element : taskList) {
                    String name = element.attributeValue("name");
                    ProcessForm aProcessForm = map.get(name);
                    // A task with no stored form of its own is bound to the global form id and
                    // name, which may be empty.
                    if (aProcessForm != null) {
                        element.addAttribute("taskFormId", aProcessForm.getFormId());
                        element.addAttribute("taskFormName", aProcessForm.getFormName());
                    }
                    else
                    {
                        element.addAttribute("taskFormId", globalformid);
                        element.addAttribute("taskFormName", globalformname);
                    }
                    FormSecurity query = new FormSecurity();
                    query.setPdId(pdId);
                    query.setPdActivityName(name);
                    // Field security rows are looked up per definition and activity; fieldsAuth is
                    // added only when rows exist, tagged with the task form id or else the global
                    // one.
                    List<FormSecurity> formSecuritieList = processPublishManageService.getFormSecuritys(query);
                    if (!CollectionUtils.isEmpty(formSecuritieList)) {
                        Element fieldsAuth = element.addElement("fieldsAuth");
                        fieldsAuth.addAttribute("formId", aProcessForm!=null?aProcessForm.getFormId():globalformid );
                        for (FormSecurity formSecurity : formSecuritieList) {
                            Element fieldElement = fieldsAuth.addElement("field");
                            fieldElement.addAttribute("id", formSecurity.getTag());
                            fieldElement.addAttribute("name", formSecurity.getTagName());
                            fieldElement.addAttribute("type", formSecurity.getElementType());
                            // Stored integer flags map to "yes" only when equal to 1; a null
                            // required flag becomes "no".
                            fieldElement.addAttribute("isModified", formSecurity.getOperability() == 1 ? "yes" : "no");
                            fieldElement.addAttribute("accessibility", formSecurity.getAccessibility() == 1 ? "yes"
                                    : "no");
                            fieldElement.addAttribute("required", formSecurity.getRequired() != null&&formSecurity.getRequired()==1 ? "yes" : "no");
                        }
                    }
                }
                // The XML is serialised back only in this branch; the error and new-designer paths
                // return earlier with the original bytes.
                xmlMap.put("XML", document.asXML().getBytes("UTF-8"));
            }


		}
		
		return xmlMap;
	}
	
	/**
	 * @param model 流程定义模型
	 * @param pdId 流程定义ID
	 * @param deployId 部署ID
	 */
	@Override
	@GrantMethod
	public void updateFlowDefineModelForDeployment(FlowDefineModel model,String pdId,String deployId)
			throws Exception {
        // The model is saved only after the XML passes the global form check, so a failing check
        // leaves both the model and the stored bindings unchanged.
        byte[] xml = model.getXml();
        String xmlString = new String(xml,"UTF-8");
        org.dom4j.Document tempProcessDocument = parseXml(xmlString);
        //获取根部节点
        Element tempProcess = tempProcessDocument.getRootElement();

        String globalformid = tempProcess.attributeValue("globalformid");

        if (globalformid == null || globalformid.equals("")) {
            throw new Exception("未配置全局表单，发布失败！");
        }

		bpmDesignerService.updateFlowDefineModelForDeployment(model);
		// Rewrites the bindings for the existing definition and deployment ids instead of creating
		// a new deployment.
		deploy(pdId,deployId,xmlString);
	}

	// 解析XML，不加载外部实体和外部DTD
	private static Document parseXml(String xmlString) throws Exception {
		// Each setFeature is applied before reading; if the underlying parser rejects one, this
		// method throws rather than parsing with defaults.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Parsing from a StringReader treats the input as characters, so callers decode their
		// bytes as UTF-8 first and any encoding declared in the XML is not used to decode it.
		return reader.read(new InputSource(new StringReader(xmlString)));
	}

	/**
	 * Delete-then-insert for each kind of data (forms, idea styles, starter access, field
	 * security), so repeated calls with the same XML end in the same stored state; the last step
	 * reloads the deployment in the engine so its cache reflects the new data.
	 */
	private void deploy(String pdId,String deployId,String xmlString) throws Exception {
		org.dom4j.Document processDocument = parseXml(xmlString);
		// 获取根部节点
		Element process = processDocument.getRootElement();


        //删除流程表单
        reformDao.deleteProcessFormsByPdId(pdId);
		//全局表单

        String globalformid = process.attributeValue("globalformid");
        // The global form is resolved through the local table and then eform; if neither knows the
        // id, no global row is written and no error is raised.
        if (globalformid!=null&&!globalformid.equals("")) {
            BpmFormView bpmForms = getBpmFormViewByIdInBpm(globalformid);
			if (bpmForms != null) {
				// The global binding is a TaskAttribute with empty activity name, type "global",
				// proxy page "N" and empty remark.
				TaskAttribute savebeta = new TaskAttribute();
				PojoUtil.setSysProperties(savebeta, PlatformConstant.OpType.insert);
				savebeta.setUrl(bpmForms.getFormUrl());
				savebeta.setFormId(bpmForms.getId());
				savebeta.setFormCode(bpmForms.getFormCode());
				savebeta.setPdId(pdId);
				savebeta.setId(ComUtil.getId());
				savebeta.setPdActivityName("");
				savebeta.setProxyPage("N");
				savebeta.setType("global");
				savebeta.setRemark("");
				processPublishManageService.saveProcessDeployForm(savebeta);
			}
		}

		//意见样式
		Element ideas = process.element("ideas");
		//先删除所有的样式
        ideaStyleManagerService.deleteBpmIdeaStyleByPdId(pdId);
        // Without an ideas element the definition ends up with no idea styles, since all were
        // deleted just before.
        if (ideas != null) {
			List<Element> ideaList = ideas.elements("idea");
			for (Element ideaElement : ideaList) {
				BpmIdeaStyle bpmIdeaStyle = new BpmIdeaStyle();
				// elementTextTrim gives the trimmed text of the named child, or null when the
				// child is missing.
				bpmIdeaStyle.setTitle(ideaElement.elementTextTrim("opinionName"));
				bpmIdeaStyle.setCode(ideaElement.elementTextTrim("opinionCode"));
				bpmIdeaStyle.setOrderBy(ideaElement.elementTextTrim("opinionOrder"));
				bpmIdeaStyle.setPosition(ideaElement.elementTextTrim("positionId"));
				bpmIdeaStyle.setPositionName(ideaElement.elementTextTrim("positionText"));
				bpmIdeaStyle.setProcessDefinitionId(pdId);
				bpmIdeaStyle.setAttribute01(ideaElement.elementTextTrim("showPositionId"));
				bpmIdeaStyle.setAttribute01Name(ideaElement.elementTextTrim("showPositionText"));
				bpmIdeaStyle.setStyleName(ideaElement.elementTextTrim("ideaStyle"));
				bpmIdeaStyle.setStyleAlias(ideaElement.elementTextTrim("showIdeaStyle"));
				bpmIdeaStyle.setShowSign(ideaElement.elementTextTrim("eSign"));
				bpmIdeaStyle.setActivityAlias(ideaElement.elementTextTrim("opinionNodeText"));
				bpmIdeaStyle.setActivityName(ideaElement.elementTextTrim("opinionNode"));
				bpmIdeaStyle.setType(ideaElement.elementTextTrim("opinionType"));
				bpmIdeaStyle.setAttribute02(ideaElement.elementTextTrim("subprocessDefId"));
				bpmIdeaStyle.setAttribute03(ideaElement.elementTextTrim("subopinionCode"));
				bpmIdeaStyle.setAttribute04(ideaElement.elementTextTrim("subopinionName"));
				ideaStyleManagerService.insertBpmIdeaStyle(bpmIdeaStyle);
			}
		}
		//设置发起人权限
		Element processAuth = process.element("processAuth");
        // Access rows are keyed by deployment id rather than definition id, and are deleted even
        // when the XML carries no processAuth.
        processAccessService.deleteBpmAccessByDeployId(deployId);
        if(processAuth!=null){
        	 // Every child of processAuth is taken as a group and every grandchild as an entry,
        	 // without checking element names: <users><user
        	 // id="u1"><type>user</type></user></users> yields target u1, type "U", type_ "start"
        	 // and access "1".
        	 List<Element> nodeTypesElements = processAuth.elements();
 			for (Element nodeTypeElement : nodeTypesElements) {
 				List<Element> typeElement = nodeTypeElement.elements();
 				for(Element element : typeElement){
 					BpmAccess bpmAccess = new BpmAccess();
 					String id = element.attributeValue("id");
 					// Each entry needs a non-empty type child; its first character, upper-cased,
 					// becomes the target type.
 					String type = StringUtils.trim(element.elementText("type"));
 					bpmAccess.setTargetid_(id);
 					bpmAccess.setTargettype_(type.substring(0, 1).toUpperCase());
 					bpmAccess.setDeployment_(deployId);
 					bpmAccess.setType_("start");
 					bpmAccess.setAccess_("1");
 					processAccessService.insertBpmAccess(bpmAccess);
 				}
 			}
        }
		//设置任务节点表单和权限
        reformDao.deleteFormSecurityByPdid(pdId);

		List<Element> taskForms = process.elements("task");
		for (Element element : taskForms) {
		    String taskformid = element.attributeValue("taskFormId");
            // A task with a blank taskFormId, or whose form cannot be found, gets neither a form
            // binding nor field security rows.
            if (StringUtils.isNotBlank(taskformid)) {
                BpmFormView bpmForms = getBpmFormViewByIdInBpm(taskformid);
				if (bpmForms != null) {
					TaskAttribute savebeta = new TaskAttribute();
					PojoUtil.setSysProperties(savebeta, PlatformConstant.OpType.insert);
					savebeta.setPdId(pdId);
					savebeta.setPdActivityName(element.attributeValue("name"));
					savebeta.setUrl(bpmForms.getFormUrl());
					savebeta.setType("activity");
					// urlParam is kept in the remark column; a missing value or the literal "null"
					// is stored as an empty string.
					String urlParam = element.attributeValue("urlParam");
					if (null == urlParam || "null".equals(urlParam)) {
						urlParam = "";
					}
					savebeta.setRemark(urlParam);
					savebeta.setFormId(bpmForms.getId());
					savebeta.setFormCode(bpmForms.getFormCode());
					savebeta.setId(ComUtil.getId());
					// Unlike the global row, a task row takes its proxy flag from the form.
					savebeta.setProxyPage(bpmForms.getIsProxy());
					processPublishManageService.saveProcessDeployForm(savebeta);
					// 字段权限
					Element attrAuthElement = element.element("fieldsAuth");
					if (attrAuthElement != null) {
						// Every child of fieldsAuth is read as one field; "yes" flags are matched
						// case-insensitively and anything else, missing included, becomes 0.
						List<Element> attrs = attrAuthElement.elements();
						for (Element attrElement : attrs) {
							FormSecurity formSecurity = new FormSecurity();
							formSecurity.setId(ComUtil.getId());
							formSecurity.setPdId(pdId);
							formSecurity.setPdActivityName(element.attributeValue("name"));
							String id = attrElement.attributeValue("id");
							String name = attrElement.attributeValue("name");
							String modifyAuth = attrElement.attributeValue("isModified");
							String accessibility = attrElement.attributeValue("accessibility");
							String required = attrElement.attributeValue("required");
							formSecurity.setTag(id);
							formSecurity.setTagName(name);
							formSecurity.setAccessibility(StringUtils.equalsIgnoreCase(accessibility, "yes") ? 1 : 0);
							formSecurity.setOperability(StringUtils.equalsIgnoreCase(modifyAuth, "yes") ? 1 : 0);
							formSecurity.setRequired(StringUtils.equalsIgnoreCase(required, "yes") ? 1 : 0);
							formSecurity.setFormCode(bpmForms.getFormCode());
							formSecurity.setElementType(attrElement.attributeValue("type"));
							PojoUtil.setSysProperties(formSecurity, PlatformConstant.OpType.insert);
							processPublishManageService.saveOrUpdateObject(formSecurity);
						}
					}
				}
			}
		}

        // 重新加载每个流程定义，重新缓存。 
        processEngine.getAdvanceService().load(deployId);
	}
	
	/**
     * 根据流程分类ID，获取记录
     */
    @Override
	public FlowTypeModel getFlowTypeById(String id) throws Exception {

        return reformDao.getFlowTypeById(id);
    }

	@Override
	public void delUnDeployedFlowById(String id) throws Exception {
		// Removes the designer model, then every process file whose definition id is this id; an
		// empty id makes deleteAllBpmFiles throw after the model delete has already run.
		bpmDesignerService.deleteByKey(id);
		BpmFiles bpmFiles=new BpmFiles();
		bpmFiles.setProcessDefineid(id);
		deleteAllBpmFiles(bpmFiles);
	}

    /**
     * 根据流程分类ID，获取子分类记录数以及下级流程定义数
     */
	@Override
	public String getCountSubFlowTypeById(String id) throws Exception {

        return reformDao.getCountSubFlowTypeById(id);
    }

	@Override
	public List<FlowTypeModel> getLocationById(String id) throws Exception {

		return reformDao.getLocationById(id);
	}

    /**
     * <p>Description: 启动或者挂起流程</p>
     * @param flag 1为启动，0为挂起
     */
	@Override
	public boolean startOrSuspendedProcessTemplate(String deploymentId, String flag) throws Exception {
		// Flag "1" sets the deployment to "active" and "0" to "suspended"; any other flag changes
		// nothing and returns false. getProcessStartList reads the "suspended" state.
		if ("1".equals(flag)) {
			DeploymentImpl deployment = commonHibernateDao.get(DeploymentImpl.class, deploymentId);
			deployment.setState("active");
			commonHibernateDao.save(deployment);
			return true;
		} else if ("0".equals(flag)) {
			DeploymentImpl deployment = commonHibernateDao.get(DeploymentImpl.class, deploymentId);
			deployment.setState("suspended");
			commonHibernateDao.save(deployment);
			return true;
		}

		return false;
	}

    /**
     * <p>Description: 保存流程分类</p>
     */
	@Override
	public String insertProcessCatalog(BpmCatalog catalog) throws Exception {
		// The loader is cleared after every catalog change so later catalog reads go back to the
		// store.
		String result = processPublishManageService.insertProcessCatalog(catalog);
		bpmLoader.clear();
		return result;
	}

    /**
     * <p>Description: 删除流程分类</p>
     */
	@Override
	public String deleteProcessCatalogById(String dbId) throws Exception {
		String result = processPublishManageService.deleteProcessCatalogById(dbId);
		bpmLoader.clear();
		return result;
	}

    /**
     * <p>Description: 更新流程分类</p>
     */
	@Override
	public boolean updateProcessCatalog(BpmCatalog catalog) throws Exception {
		boolean result = processPublishManageService.updateProcessCatalog(catalog);
		bpmLoader.clear();
		return result;
	}

	@Override
	public void saveGettracks(List<TrackVo> trackVos,String processInstanceId,String userId) throws Exception {

		// Each view object is copied by bean properties into a new TrackImpl; a null input list
		// passes an empty list to the tool service.
		List<Track> list = new ArrayList<Track>();

		if (trackVos!=null)
		{
			for (TrackVo vo : trackVos) {
				TrackImpl t = new TrackImpl();
				PropertyUtils.copyProperties(t, vo);
				list.add(t);
			}
		}

		try {
			// The instance id is recorded for the shard recorder around the track update and
			// released in finally, even on failure.
			ShardRecorder.getInstance().startRecord(processInstanceId, "saveGettracks", getClass().getName());
			processEngine.getBpmToolService().TrackIdeaUpdate(list,userId);
			
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
		}
		
	
	}
	
	@Override
	public void saveGettracks(List<TrackVo> trackVos,String processInstanceId) throws Exception {
		
        // Same conversion and shard handling as the overload above, but calls the update without a
        // user id.
        List<Track> list = new ArrayList<Track>();

        if (trackVos!=null)
        {
			for (TrackVo vo : trackVos) {
				TrackImpl t = new TrackImpl();
				PropertyUtils.copyProperties(t, vo);
				list.add(t);
			}
		}

		try {
			ShardRecorder.getInstance().startRecord(processInstanceId, "saveGettracks", getClass().getName());
			processEngine.getBpmToolService().TrackIdeaUpdate(list);
			
		}
		catch (Exception e) {
			throw e;
		}
		finally {
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
		}
		
	
	}

    /**
     * <p>Description: 根据流程编号和当前节点名称返回打印正文套打模版</p>
     * @return List<SysWord>
     */
    @Override
	public List<SysWord> getWordTempletList(String processInstanceId, String executionId, String type, String id) throws Exception {
        return sysWordService.getWordTemplets(processInstanceId,executionId,type,id);
    }

    /**
     * 根据表单id获取流程表单视图，非流程表单返回null
     * @param id
     * @return
     */
	@Override
	public BpmFormView getBpmFormsViewById(String id) throws Exception {
		
		// Only forms flagged isBpm "Y" are returned; any other form, or an unknown id, yields
		// null.
		BpmFormView formView = getBpmFormViewByIdInBpm(id);
		if(formView != null && "Y".equals(formView.getIsBpm())) 
			return formView;
		return null;
	}

	/**
     * 根据分类ID获取分类树
     * @param nodeId
     * @return
     * @throws Exception
     */
    @Override
    @GrantMethod
    public List<FlowTypeModel> getFlowModelTreeById(String nodeId,String orgIdentity) throws Exception {
    	 // At the "root" node the catalog with id "-2" is left out; every catalog node is marked
    	 // nodeType "catalog" and isParent true.
    	 List<FlowTypeModel> treeList = new ArrayList<FlowTypeModel>();
    	 List<FlowTypeModel> list = reformDao.getFlowTypesByParentId(nodeId,orgIdentity);
             if ((nodeId != null) && ("root".equals(nodeId))) {
				for (FlowTypeModel flowTypeModel : list) {
					if("-2".equals(flowTypeModel.getId()))
					{
						continue;
					}
					else 
					{
						treeList.add(flowTypeModel);
					}
					
				}
            }	            
             else {
            	 treeList.addAll(list);
             }
         for (FlowTypeModel flowTypeModel : treeList) {
             flowTypeModel.setNodeType("catalog");
             flowTypeModel.setIsParent(true);
         }
         // 获取此分类下的流程
         List<FlowFileModel> flowFileList = reformDao.getDeployedFlowFileModels(nodeId);

         for (int i=0;i<flowFileList.size();i++){
        	FlowFileModel flowFileModel = flowFileList.get(i);
        	FlowTypeModel flowTypeModel = new FlowTypeModel();
        	flowTypeModel.setId(flowFileModel.getDeployId());
        	flowTypeModel.setName(flowFileModel.getName()+"(V"+flowFileModel.getVersion()+")");
        	flowTypeModel.setIsParent(false);
        	flowTypeModel.setParentId(nodeId);
        	String isUFlow = flowFileModel.getIsUflow();
        	// Nodes with isUflow "2" get nodeType "uFlow" and carry the process key as pdId; all
        	// others carry the definition id.
        	if("2".equals(isUFlow)){ //自由流程
        		flowTypeModel.setNodeType("uFlow");
        		Map<String ,String> attributes = new HashMap<String, String>();
        		attributes.put("pdId", flowFileModel.getKey());
        		flowTypeModel.setAttributes(attributes);
            }
            else{
        		flowTypeModel.setNodeType("process");
        		Map<String ,String> attributes = new HashMap<String, String>();
        		attributes.put("pdId", flowFileModel.getPdId());
        		flowTypeModel.setAttributes(attributes);
            }
        	// The permission attribute is added after either branch has created the attributes
        	// map.
        	flowTypeModel.getAttributes().put("permission", flowFileModel.getPermission());
        	treeList.add(flowTypeModel);
         }
          return treeList;
    }

	/**
	 * 根据流程分类ID获取目录树（包括未发布的）
	 * @param nodeId
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<FlowTypeModel> getAllFlowModelTreeById(String nodeId, String orgIdentity) throws Exception {
		// Same catalog handling as getFlowModelTreeById, but the leaves come from all process
		// files, deployed or not.
		List<FlowTypeModel> treeList = new ArrayList<FlowTypeModel>();
		List<FlowTypeModel> list = reformDao.getFlowTypesByParentId(nodeId,orgIdentity);
		if ((nodeId != null) && ("root".equals(nodeId))) {
			for (FlowTypeModel flowTypeModel : list) {
				if("-2".equals(flowTypeModel.getId())) {
					continue;
				}
				else {
					treeList.add(flowTypeModel);
				}
			}
		}
		else {
			treeList.addAll(list);
		}
		for (FlowTypeModel flowTypeModel : treeList) {
			flowTypeModel.setNodeType("catalog");
			flowTypeModel.setIsParent(true);
		}
		// 获取此分类下的流程
		List<FlowFileModel> flowFileList = reformDao.getFlowFileModels(nodeId,"");

		for (int i=0;i<flowFileList.size();i++){
			FlowFileModel flowFileModel = flowFileList.get(i);
			FlowTypeModel flowTypeModel = new FlowTypeModel();
			// An undeployed file is identified by its file id; a deployed one by its process key.
			if(null==flowFileModel.getDeployId()||flowFileModel.getDeployId().equals("")) {
				flowTypeModel.setId(flowFileModel.getId());
			}
			else {
				// the process key: the definition id is the key followed by "-" and the version
				flowTypeModel.setId(flowFileModel.getKey());
			}
			flowTypeModel.setName(flowFileModel.getName()+"(V"+flowFileModel.getVersion()+")");
			flowTypeModel.setIsParent(false);
			flowTypeModel.setParentId(nodeId);
			String isUFlow = flowFileModel.getIsUflow();
			if("2".equals(isUFlow)){ //自由流程
				flowTypeModel.setNodeType("uFlow");
				Map<String ,String> attributes = new HashMap<String, String>();
				attributes.put("pdId", flowFileModel.getKey());
				flowTypeModel.setAttributes(attributes);
			}
			else{
				flowTypeModel.setNodeType("process");
				Map<String ,String> attributes = new HashMap<String, String>();
				attributes.put("pdId", flowFileModel.getPdId());
				flowTypeModel.setAttributes(attributes);
			}
			flowTypeModel.getAttributes().put("permission", flowFileModel.getPermission());
			treeList.add(flowTypeModel);
		}
		return treeList;
	}

	/**
	 * <p>功能描述：删除历史任务（逻辑）.</p>
	 */
	@Override
	public void deleteHistoryTask(String processInstanceId,String taskId) throws Exception {
		// After the engine deletes the history task, ClientWriteBack is told about the instance
		// with a false flag.
		processEngine.getHistoryService().deleteHistoryTask(taskId, processInstanceId);
		ClientWriteBack.setProcinstAndTaskMessage(processInstanceId, false);
	}
	
	/**
     * 查询任务信息列表-分页查询
     * @param queryReqBean 封装的查询条件
     * @return 查询任务信息列表
     * @throws Exception
     */
	@Override
	public QueryRespBean<TaskInfo> searchHistTaskByPage(QueryReqBean<TaskInfo> queryReqBean,String oderby) throws Exception {
    	
    	// Paging is set up first; failures are wrapped in DaoException with the original message
    	// and cause.
    	try {
	    	// 参数初始化
	    	PageHelper.startPage(queryReqBean.getPageParameter());
	    	TaskInfo searchParams = queryReqBean.getSearchParams();
			// 处理流程节点树查询
			String nodeId = searchParams.getNodeId();
			String nodeType = searchParams.getNodeType();
			searchParams.getPdId();
			// A catalog node expands into the process keys of its sub-catalogs, which replace
			// pdIds in the search.
			if ("catalog".equals(nodeType)) {
				String pdIds = processEntryConsoleService.getSubcatalogProcessKey(nodeId);
				searchParams.setPdIds(pdIds);
			}

			// The profile flag is read once per call; "true" makes setSendType look up each row's
			// send type.
			String result = sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_GETSENDTYPE", SessionHelper.getApplicationId());

			Page<TaskInfo> dataList = reformDao.searchHistTaskByPage(searchParams,oderby);

			// For unfinished tasks ("0") each row gets the previous, current and next activity
			// names from getSketchMap; for other rows only the current alias from the history
			// activity instance.
			if ("0".equals(searchParams.getTaskFinished())) {
				List<TaskInfo> taskList = dataList.getResult();
				for (int i = 0; i < taskList.size(); i++) {
					TaskInfo taskInfo = taskList.get(i);
					// The drafter's name is resolved from draftId for every row.
					taskInfo.setDraft(sysUserAPI.getSysUserNameById(taskInfo.getDraftId()));
					Map sketchMap = this.getSketchMap(taskInfo.getHisActInstId(), taskInfo.getProcessInstance());
					if (sketchMap.get("preActName") != null) {
						taskInfo.setPreActName((String) sketchMap.get("preActName"));
					}
					if (sketchMap.get("nextActName") != null) {
						taskInfo.setNextActName((String) sketchMap.get("nextActName"));
					}
					if (sketchMap.get("curActName") != null) {
						taskInfo.setCurActName((String) sketchMap.get("curActName"));
					}
					setSendType(result, taskInfo);
				}
			} else {
				List<TaskInfo> taskList = dataList.getResult();
				for (int i = 0; i < taskList.size(); i++) {
					TaskInfo taskInfo = taskList.get(i);
					taskInfo.setDraft(sysUserAPI.getSysUserNameById(taskInfo.getDraftId()));
					HistoryActivityInstanceImpl historyActivityInstanceImpl = this.getHistoryActivityInstance(taskInfo.getProcessInstance(),taskInfo.getHisActInstId());
					if (null != historyActivityInstanceImpl) {
						taskInfo.setCurActName(historyActivityInstanceImpl.getAlias());
					}
					setSendType(result,taskInfo);
				}
			}
			QueryRespBean<TaskInfo> queryRespBean = new QueryRespBean<TaskInfo>();
	        queryRespBean.setResult(dataList);
	        return queryRespBean;
    	} catch (Exception e) {
    		throw new DaoException(e.getMessage(), e);
    	}
    }

	private void setSendType(String result, TaskInfo taskInfo) {
		// Runs only when the profile flag is "true" and the row has an instance id; the first
		// history track of the task supplies the send type.
		if ("true".equals(result)) {
			if (taskInfo.getProcessInstance()!=null&&!taskInfo.getProcessInstance().equals("")) {
				try {
					// The instance id is registered under the key "historyTrack", and the finally
					// block removes that same key.
					ShardRecorder.getInstance().setLocalVariable(taskInfo.getProcessInstance(), "historyTrack", "historyTrack");
					List<Track> historyTrackList = processEngine.getHistoryService().
							createHistoryTrackQuery().taskId(taskInfo.getDbid()).list();
					if (historyTrackList!=null&&historyTrackList.size()>0) {
						taskInfo.setSendType(historyTrackList.get(0).getSendType());
					}
				}catch (Exception e){
					// Errors are printed and swallowed, so a failing lookup leaves that row's send
					// type unchanged without failing the page.
					e.printStackTrace();
				}finally {
					ShardRecorder.getInstance().removeLocalVariable("historyTrack");
				}
			}
		}
	}

	/**
	 * 查询任务信息数量(包括已办和待办)
	 * @param taskInfo 封装的查询条件
	 * @return 任务数量
	 * @throws Exception
	 */
    @Override
	public int getHistTaskCount(TaskInfo taskInfo) throws Exception {
    	try {
			String nodeId = taskInfo.getNodeId();
			String nodeType = taskInfo.getNodeType();
			// Applies the same catalog expansion as searchHistTaskByPage before counting.
			if ("catalog".equals(nodeType)) {
				String pdIds = processEntryConsoleService.getSubcatalogProcessKey(nodeId);
				taskInfo.setPdIds(pdIds);
			}
	    	int count = reformDao.getHistTaskCount(taskInfo);
			return count;
    	} catch (Exception e) {
    		throw new DaoException(e.getMessage(), e);
    	}
    }
    
    /**
	 * 查询任务信息列表-得到任务信息列表(包括已办和待办)
	 * @param taskInfo 封装的查询条件
	 * @return 查询任务信息列表
	 * @throws Exception
	 */
    @Override
	public List<TaskInfo> searchHistTask(TaskInfo taskInfo) throws Exception {
    	return reformDao.searchHistTask(taskInfo);
    }
    
    @Override
	public QueryRespBean<ProcessInstanceInfo> searchHistProcessByPage(QueryReqBean<ProcessInstanceInfo> queryReqBean,String oderby) throws Exception {
    	
    	// At most this many open tasks per instance feed the assignee and sender lists.
    	int limit = 5;
    	QueryRespBean<ProcessInstanceInfo> queryRespBean = new QueryRespBean<ProcessInstanceInfo>();
    	
    	try {
	    	// 参数初始化
	    	PageHelper.startPage(queryReqBean.getPageParameter());
	    	ProcessInstanceInfo searchParams = queryReqBean.getSearchParams();
			// 处理流程节点树查询
			String nodeId = searchParams.getNodeId();
			String nodeType = searchParams.getNodeType();
			if ("catalog".equals(nodeType)) {
				String originalProDefIds = searchParams.getProcDefIds();
				String procDefIds = processEntryConsoleService.getSubcatalogProcessKey(nodeId);
				// When an advanced search already set procDefIds, only ids also in the catalog set
				// are kept; an empty intersection returns an empty response without querying.
				if(null!=originalProDefIds&&!"".equals(originalProDefIds)){ // 界面高级搜索过
					procDefIds = getIntersection(originalProDefIds,procDefIds,",");
					if(procDefIds.equals("")){ // 没有交集
						return queryRespBean;
					}
				}
				searchParams.setProcDefIds(procDefIds);
			}
	    	
			Page<ProcessInstanceInfo> dataList = reformDao.searchHistProcessByPage(searchParams,oderby);
			
			List<ProcessInstanceInfo> procList = dataList.getResult();
			
			for (ProcessInstanceInfo processInstanceInfo : procList) {
				
				//设置分片
		    	ShardRecorder.getInstance().setLocalVariable(processInstanceInfo.getDbId(), "searchHistProcessByPage", getClass().getName());
		    	List<HistoryTask> taskList;
		    	try {
		    		// Open tasks of the instance: state "1", unfinished "0" and type "0".
		    		taskList = processEngine.getHistoryService().createHistoryTaskQuery()
				.processInstanceId(processInstanceInfo.getDbId())
				.taskState("1")
				.taskFinished("0")
				.taskType("0")
				.list();
		    	} finally {
		    		ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
		    	}
		    	
		        StringBuffer assignees = new StringBuffer();
		        StringBuffer taskNames = new StringBuffer();
		        StringBuffer taskSendUsers = new StringBuffer();
		        Map<String, Object> taskSendUserMap = new HashMap<String, Object>();
		        int j = 0;
		        for (int i = 0; i < taskList.size(); i++) {
		        	
		        	if(i >= limit) break;
		        	
		            HistoryTaskImpl taskInfo = (HistoryTaskImpl) taskList.get(i);
		            String assignee = taskInfo.getAssignee();
		            String taskSendUser = taskInfo.getTaskSendUser();
		            // Distinct non-empty senders are joined with commas; j marks whether one has
		            // been written yet, and the map drops repeats.
		            if (null != taskSendUser && !"".equals(taskSendUser) && !(taskSendUserMap.containsKey(taskSendUser))) {
		            	if (j == 0){
		            		taskSendUsers.append(taskSendUser);
		            		j++;
		            	}
		            	else {
		            		taskSendUsers.append(",").append(taskSendUser);
		            	}
		            	taskSendUserMap.put(taskSendUser, taskSendUser);
		            }
		            if (i > 0)
		                assignees.append(",").append(assignee);
		            else
		                assignees.append(assignee);
		        }
		        // Activity names come from all current executions of the instance and are not
		        // capped by limit.
		        List<Execution> executions = processEngine.getExecutionService().findExecutionsByProcessInstanceId(processInstanceInfo.getDbId());
		        for (Execution execution : executions) {
		            if (taskNames.length() > 0)
		                taskNames.append(",").append(execution.getActivityAlias());
		            else taskNames.append(execution.getActivityAlias());
		        }
		        processInstanceInfo.setActivityName(taskNames.toString());
		        processInstanceInfo.setAssignee(assignees.toString());
		        String[] arrAssignees = assignees.toString().split(",");
		        StringBuffer assigneeNames = new StringBuffer();
		        for (int i = 0; i < arrAssignees.length; i++) {
		            // Each assignee id is resolved to a user name, falling back to the id itself
		            // when no user is found.
		            SysUser sysUser = sysUserAPI.getSysUserById(arrAssignees[i]);
		            String assigneeName = "";
		            if (null != sysUser) {
		            	assigneeName = sysUser.getName();
		            } else {
		            	assigneeName = arrAssignees[i];
		            }
		            if (i > 0) {
		                assigneeNames.append(",").append(assigneeName);
		            } else {
		            	assigneeNames.append(assigneeName);
		            }
		        }
		        // More open tasks than limit add "..." after the names; 7 open tasks give 5 names
		        // followed by "...".
		        if (taskList.size() > limit) {
		        	assigneeNames.append("...");
		        }
		        processInstanceInfo.setAssigneeName(assigneeNames.toString());
		        processInstanceInfo.setTaskSendUser(taskSendUsers.toString());
			}
			queryRespBean.setResult(dataList);
	        return queryRespBean;
    	} catch (Exception e) {
    		throw new DaoException(e.getMessage(), e);
    	}
    }
    
    /**
     * Returns the items of str2 that also occur in str1, in str2's order, joined by split:
     * "p1,p2,p3" and "p3,p4,p1" give "p3,p1". Either input empty gives "". split is also used as a
     * regular expression by String.split.
     */
    private String getIntersection(String str1, String str2, String split) {
    	
    	if(null==str1||"".equals(str1)){
    		return "";
    	}
    	if(null==str2||"".equals(str2)){
    		return "";
    	}
    	StringBuffer result = new StringBuffer();
    	String[] arr1 = str1.split(split);
    	// str1's items go into a map so each item of str2 is checked by key lookup.
    	Map<String,String> map1 = new HashMap<String, String>();
    	for(int i=0;i<arr1.length;i++){
			map1.put(arr1[i], arr1[i]);
		}
    	String[] arr2 = str2.split(split);
    	for(int j=0;j<arr2.length;j++){
    		String str = arr2[j];
			if(map1.containsKey(str)){
				if(result.length()>1){
					result.append(split).append(str);
				}else{
					result.append(str);
				}
			}
		}
		return result.toString();
    }
    
  /**
   * 查询流程信息数量
   * @param processInstanceInfo 封装的查询条件
   * @return 查询总的流程个数
   * @throws Exception
   */
    @Override
	public int getHistProcessCount(ProcessInstanceInfo processInstanceInfo) throws Exception {
    	try {
			String nodeId = processInstanceInfo.getNodeId();
			String nodeType = processInstanceInfo.getNodeType();
			// The catalog expansion replaces any procDefIds already set, without the intersection
			// searchHistProcessByPage applies.
			if ("catalog".equals(nodeType)) {
				String procDefIds = processEntryConsoleService.getSubcatalogProcessKey(nodeId);
				processInstanceInfo.setProcDefIds(procDefIds);
			}
			return reformDao.getHistProcessCount(processInstanceInfo);
    	} catch (Exception e) {
    		throw new DaoException(e.getMessage(), e);
    	}
    }

	/**
	 * 按照每月发起的流程数量
	 */
	@Override
	public List<Map<String, Object>> getMonthStartProcCountByYear(String year,String orgIdentity) throws Exception {
		// This and the following statistic methods pass their arguments straight to the DAO and
		// return its rows unchanged.
		return reformDao.getMonthStartProcCountByYear(year,orgIdentity);
	}

	/**
	 * 按照每月结束的流程数量
	 */
	@Override
	public List<Map<String, Object>> getMonthEndProcCountByYear(String year,String orgIdentity) throws Exception {
		return reformDao.getMonthEndProcCountByYear(year,orgIdentity);
	}

	/**
	 * 按各种状态统计流程数量
	 */
	@Override
	public List<Map<String, Object>> getProcInstStateCount(String orgIdentity) throws Exception {
		return reformDao.getProcInstStateCount(orgIdentity);
	}

	/**
	 * 异常流程实例数量
	 */
	@Override
	public int getExceptionProcInstCount(String orgIdentity) throws Exception {
		return reformDao.getExceptionProcInstCount(orgIdentity);
	}

	/**
	 * 每日的待办任务数量
	 */
	@Override
	public List<Map<String, Object>> getAcceptTaskCountByDay(Map<String, String> map) throws Exception {
		return reformDao.getAcceptTaskCountByDay(map);
	}

	/**
	 * 每日的已办任务数量
	 */
	@Override
	public List<Map<String, Object>> getCompleteTaskCountByDay(Map<String, String> map) throws Exception {
		return reformDao.getCompleteTaskCountByDay(map);
	}

	/**
	 * 按每天结束的流程数量
	 */
	@Override
	public List<Map<String, Object>> getFinishedProcessCountByDay(Map<String, String> map) throws Exception {
		return reformDao.getFinishedProcessCountByDay(map);
	}

	/**
     * 查询关注任务信息列表-分页查询
     * @param queryReqBean 封装的查询条件
     * @return 查询任务信息列表
     * @throws Exception
     */
	@Override
	public QueryRespBean<TaskInfo> searchFocusedTaskByPage(QueryReqBean<TaskInfo> queryReqBean,String oderby) throws Exception {
    	
    	try {
	    	// 参数初始化
	    	PageHelper.startPage(queryReqBean.getPageParameter());
	    	// Paging is set up before the query, and nodes of type catalog expand into sub-catalog
	    	// process keys as in the task search.
	    	TaskInfo searchParams = queryReqBean.getSearchParams();
			// 处理流程节点树查询
			String nodeId = searchParams.getNodeId();
			String nodeType = searchParams.getNodeType();
			searchParams.getPdId();
			if ("catalog".equals(nodeType)) {
				String pdIds = processEntryConsoleService.getSubcatalogProcessKey(nodeId);
				searchParams.setPdIds(pdIds);
			}
			
			Page<TaskInfo> dataList = reformDao.searchFocusedTaskByPage(searchParams,oderby);
			
			List<TaskInfo> taskList = dataList.getResult();
			
			for (int i=0;i<taskList.size();i++) {
				TaskInfo taskInfo = taskList.get(i);
				// Each row's current activity alias comes from its history activity instance; a
				// null instance leaves the field unset.
				HistoryActivityInstanceImpl historyActivityInstanceImpl = this.getHistoryActivityInstance(taskInfo.getProcessInstance(),taskInfo.getHisActInstId()); 
				if(null != historyActivityInstanceImpl)
					taskInfo.setCurActName(historyActivityInstanceImpl.getAlias());
			}
			
			QueryRespBean<TaskInfo> queryRespBean = new QueryRespBean<TaskInfo>();
	        queryRespBean.setResult(dataList);
	        return queryRespBean;
    	} catch (Exception e) {
    		throw new DaoException(e.getMessage(), e);
    	}
    }

	@Override
	public Map<String,Object> getSketchMap(String hisActInstId,final String processInstanceId) throws Exception {

		// Fills "curActName", "preActName" and "nextActName", each only when found; an activity
		// instance not in this process instance yields an empty map.
		Map<String,Object> sketchMap = new HashMap<String, Object>();

		//设置分片
		ShardRecorder.getInstance().setLocalVariable(processInstanceId, "getSketchMap", getClass().getName());

		try {
			//基础对象集合
			List<HistoryActivityInstance> hisActInstList = processEngine.getHistoryService().createHistoryActivityInstanceQuery().processInstanceId(processInstanceId).list();
			Map<String,HistoryActivityInstanceImpl> histActInstMap = new HashMap<String, HistoryActivityInstanceImpl>();
			for (int i=0;i<hisActInstList.size();i++) {
				HistoryActivityInstanceImpl historyActivityInstance = (HistoryActivityInstanceImpl)hisActInstList.get(i);
				histActInstMap.put(historyActivityInstance.getDbid(), historyActivityInstance);
			}

			HistoryActivityInstanceImpl curActInst = histActInstMap.get(hisActInstId);
			HistoryActivityInstanceImpl preHistActInst = null;
			if (curActInst == null) {
                return sketchMap;
            }
			
			sketchMap.put("curActName",curActInst.getAlias());
			// The previous instance is found via histActiPre; a start activity there is not
			// reported as previous.
			preHistActInst = histActInstMap.get(curActInst.getHistActiPre());
			if (null != preHistActInst && preHistActInst.getType().equals("start")) {
                preHistActInst = null;
            }
			
			if (preHistActInst != null) {
                sketchMap.put("preActName",preHistActInst.getAlias());
            }
			
			// The definition is fetched with the process instance id; the next names are the
			// aliases of outgoing destinations not of type "end", joined by commas, so a step
			// leading to "review" and "end" yields only the review alias.
			ProcessDefinitionImpl proDef = (ProcessDefinitionImpl) processEngine.getRepositoryService().getProcessDefinition(processInstanceId);
			ActivityImpl actImpl = proDef.getActivity(curActInst.getActivityName());
			StringBuffer nextActBuf = new StringBuffer();
			if (null != actImpl) {
				List outTrans = actImpl.getOutgoingTransitions();
				int j = 0;
				for (int i=0;i<outTrans.size();i++) {
					Transition transition = (Transition)outTrans.get(i);
					Activity act =  transition.getDestination();
					if (!"end".equals(act.getType())) {
						if(j==0) {
                            nextActBuf.append(act.getAlias());
                        }
						else {
                            nextActBuf.append(",").append(act.getAlias());
                        }
						j++;
					}
				}
			}
			if (nextActBuf.length() > 0) {
                sketchMap.put("nextActName",nextActBuf.toString());
            }
		} catch (Exception e) {
			throw e;
		} finally {
			ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
		}
		return sketchMap;
	}

    @Override
    public void setFlowModelPermission(String deploymentId, String permission) throws Exception {
        // The permission text goes through ComUtil.getSqlEscapeStr before the deployment is saved.
        DeploymentImpl deployment =  commonHibernateDao.get(DeploymentImpl.class, deploymentId);
        deployment.setPermission(ComUtil.getSqlEscapeStr(permission));
        commonHibernateDao.save(deployment);
    }
    @Override
    public void setFlowModelOrder(String deploymentId, String order) throws Exception {
        DeploymentImpl deployment =  commonHibernateDao.get(DeploymentImpl.class, deploymentId);
        // order must parse as an int, otherwise NumberFormatException is thrown before anything is
        // saved.
        deployment.setOrder(Integer.parseInt(order));
        commonHibernateDao.save(deployment);
    }
    
    @Override
	public List<String> getProDefIdByRoles(List<String> roles) throws Exception {
		// The role list is passed to the DAO under the key "roles".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("roles", roles);
		return reformDao.getProDefIdByRoles(param);
	}
    
    @Override
	public HistoryActivityInstanceImpl getHistoryActivityInstance(final String processInstanceId,final String actInstId)
			throws Exception {
    	// Registers the instance id with the shard recorder and looks up the activity instance by
    	// dbid; uniqueResult may return null, which callers check.
    	ShardRecorder.getInstance().setLocalVariable(processInstanceId, "getHistoryActivityInstance", getClass().getName());
    	try {
    		HistoryActivityInstanceQueryImpl query = (HistoryActivityInstanceQueryImpl)processEngine.getHistoryService().createHistoryActivityInstanceQuery();    		
    		HistoryActivityInstanceImpl historyActivityInstanceImpl = (HistoryActivityInstanceImpl) query.setDbid(actInstId).uniqueResult();
    		return historyActivityInstanceImpl;
    	} catch (Exception e) {
    		throw e;
    	} finally {
    		ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
    	}
	}
    
	@Override
	public List<String> getCatalogIdByRoles(List<String> roles) throws Exception {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("roles", roles);
		return reformDao.getCatalogIdByRoles(param);
	}

	@Override
	public List<FlowTypeModel> getAllCatalog() throws Exception {
		return reformDao.getAllCatalog();
	}

	@Override
	public boolean isAdminOfProcess(String userId, String appId, String procDefId) throws Exception {
		
		// Collects the user's role ids in the application; no roles returns false without
		// querying, otherwise any count above zero means true.
		List<SysRole> roleList = sysRoleAPI.getRolesByUserId(userId,appId);
		
		List<String> roles = new ArrayList<String>();
		
		if (null == roleList || roleList.size() < 1) return false;
				
		for (SysRole sysRole : roleList) {
			roles.add(sysRole.getId());
		}
		
		Map<String, Object> queryParam = new HashMap<String, Object>();
		queryParam.put("roles", roles);
		queryParam.put("procDefId", procDefId);
		
		int count = reformDao.isAdminOfProcess(queryParam);
		
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public List<String> getDeployedPdKeyssByCatalogId(String catalogId) throws Exception {
		
		Map<String, Object> queryParam = new HashMap<String, Object>();
		queryParam.put("catalogId", catalogId);
		
		return reformDao.getDeployedPdKeyssByCatalogId(queryParam);
	}
	
	/**
	 * 待办自动流转
	 */
	@Override
	public void autoCompleteSysWorkHand() throws Exception {
		
		// The automatic transfer runs entirely in the DAO.
		reformDao.autoCompleteSysWorkHand();
	}
	
	/**
	 * 待办自动流转,自动流转列表的获取
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<WorkHandVo> getCanTransferWorkHandList() throws Exception {
		return reformDao.getCanTransferWorkHandList();
	}

	@Override
	public List<BpmFormView> getFormByPdId(String pdId) {
		return bpmLoader.getFormByPdId(pdId);
	}

	@Override
	public List<Actor> getTaskActors(String procDefId,String taskName) throws Exception {
		// Flattens the actor lists of every entry in the task's actors map into one list, in map
		// iteration order; the definition and the task name must both exist.
		ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) processEngine.getRepositoryService().findProcessDefinitionById(procDefId);
		TaskDefinitionImpl taskDef = processDefinition.getTaskDefinition(taskName);
		Map<String, Actors> actorsMap = taskDef.getActorsMap();
		Set<String> keys = actorsMap.keySet();
		Iterator<String> iterator = keys.iterator();
		List<Actor> allActors = new ArrayList<Actor>();
		while(iterator.hasNext())
		{
			String key = iterator.next();
			Actors actors = actorsMap.get(key);
			allActors.addAll(actors.getActorlist());
		}

		return allActors;
	}
	
	/**
	 * 查询流程实例信息
	 * @param procInstId 流程文档实例ID
	 * @return 流程文档实例
	 * @throws Exception
	 */
	@Override
	public ProcessInstanceInfo getHistProcessByProcInstId(String procInstId) throws Exception {
		return reformDao.getHistProcessByProcInstId(procInstId);
	}


	@Override
	public BpmCatalogProcessRelation saveBpm(BpmCatalogProcessRelation dto) {
		// Returns null on success; a DaoException is logged and rethrown unchanged.
		try {
			bpmCatalogProcessRelationDao.saveBpm(dto);
			return null;
		} catch (DaoException e) {
			logger.error("saveBpm出错：", e);
			throw e;
		}
	}

	@Override
	public QueryRespBean<BpmCatalogProcessRelation> findBpm(String id,String key) {
		try {
			// The DAO's page is wrapped in a QueryRespBean; DaoException is logged and rethrown.
			Page<BpmCatalogProcessRelation> dataList = bpmCatalogProcessRelationDao.findBpm(id,key);
			QueryRespBean<BpmCatalogProcessRelation> queryRespBean = new QueryRespBean<BpmCatalogProcessRelation>();
			queryRespBean.setResult(dataList);
			return queryRespBean;
		} catch (DaoException e) {
			logger.error("findBpm出错：", e);
			throw e;
		}

	}

	@Override
	public QueryRespBean<BpmCatalogProcessRelation> findOrgIdbyKey(String key) {
		try {
			Page<BpmCatalogProcessRelation> dataList = bpmCatalogProcessRelationDao.findOrgIdbyKey(key);
			QueryRespBean<BpmCatalogProcessRelation> queryRespBean = new QueryRespBean<BpmCatalogProcessRelation>();
			queryRespBean.setResult(dataList);
			return queryRespBean;
		} catch (DaoException e) {
			logger.error("findOrgNamebyKey出错：", e);
			throw e;
		}

	}

	@Override
	public BpmCatalogProcessRelation delBpm(String id,String key) {
		try {
			// Returns null on success; a DaoException is logged and rethrown unchanged.
			bpmCatalogProcessRelationDao.delBpm(id, key);
			return null;
		} catch (DaoException e) {
			logger.error("delBpm出错：", e);
			throw e;
		}
	}

	@Override
	public String getCatalogLastNumber() throws Exception{
		// Next catalog number is the stored maximum plus one: 41 gives "42", and no stored number
		// gives "1".
		Integer number = reformDao.getCatalogLastNumber();
		if(number == null){
			number = 0;
		}
		number++;

		return number.toString();
	}

	@Override
	public List<BpmFormView> selectBpmFormViewListInBpm(BpmFormView record){
		return bpmFormViewInBpmDao.selectList(record);
	}

	/**
	 * 通过表单代码获取唯一BpmFormView
	 * @param formCode
	 * @return BpmFormView
	 */
	@Override
	public BpmFormView getBpmFormViewByFormCodeInBpm(String formCode) {
		// The first local row with the form code wins; eform is asked only when the local table
		// has none.
		BpmFormView bpmFormView =null;
		BpmFormView args=new BpmFormView();
		args.setFormCode(formCode);
		List<BpmFormView>list=bpmFormViewInBpmDao.selectList(args);
		if(list!=null&&list.size()>0) {
            bpmFormView=list.get(0);
        }
		if(bpmFormView==null) {//本地无表单信息，去EFORM获取
            bpmFormView=eformAPI.getBpmFormViewByFormCode(formCode);
        }
		return bpmFormView;
	}

	@Override
	public BpmFormView getBpmFormViewByIdInBpm(String id) { 
		// A local row by primary key wins; otherwise eform is asked, and it may return null too.
		BpmFormView bpmFormView = bpmFormViewInBpmDao.selectByPrimaryKey(id);
		if(bpmFormView==null) {//本地无表单信息，去EFORM获取
			bpmFormView=eformAPI.getBpmFormViewById(id);
		}
		return bpmFormView;
	}

	@Override
	public String getIconType(String entryId, String deploymentId) {
		// Defaults to "1"; entryId takes precedence over deploymentId, and the root's iconType
		// gives "1" only when equal to "1", otherwise "2" (missing, empty or "3" alike).
		String iconType = "1";
		try {
			if (!StringUtils.isEmpty(entryId)) {
				byte[] xml = bpmDisplayService.getProcessXml(entryId).toByteArray();
				if (xml != null && xml.length > 0) {
					String xmlString = new String(xml,"UTF-8");
					org.dom4j.Document document = parseXml(xmlString);
					// 获取根部节点
					Element employees = document.getRootElement();
					String tempIconType = employees.attributeValue("iconType");
					if (StringUtils.isEmpty(tempIconType) || !tempIconType.equals("1")) {
						iconType = "2";
					}else{
						iconType = "1";
					}
				}
			} else if (!StringUtils.isEmpty(deploymentId)) {
				byte[] xml = bpmDisplayService.getProcessXml(deploymentId).toByteArray();
				if (xml != null && xml.length > 0) {
					String xmlString = new String(xml,"UTF-8");
					org.dom4j.Document document = parseXml(xmlString);
					// 获取根部节点
					Element employees = document.getRootElement();
					String tempIconType = employees.attributeValue("iconType");
					if (StringUtils.isEmpty(tempIconType) || !tempIconType.equals("1")) {
						iconType = "2";
					}else{
						iconType = "1";
					}
				}
			}
		} catch (Exception e) {
			// Errors are printed and swallowed, and the icon type set before the failure is
			// returned.
			e.printStackTrace();
		}
		return iconType;
	}

	@Override
	public List<BpmButtonExt> getBpmButtonList() throws Exception {
		return bpmLoader.getBpmButtonList();
	}

	@Override
	public List<BpmTabs> getBpmTabs(String userId) throws Exception {
		// Without user overrides the loader's list is returned as is; otherwise each tab is copied
		// before being changed, so the loader's own objects are left untouched.
		List<BpmTabs> list = bpmLoader.getBpmTabsList();
		List<BpmTabsExt> userList = bpmTabsExtDao.getListByUserId(userId);
		if(userList==null||userList.size()==0) {
            return list;
        }else{
			List<BpmTabs> result = new ArrayList<>();
			for (BpmTabs bpmTabs : list) {
				BpmTabs _bpmTabs = new BpmTabs();
				_bpmTabs.setId(bpmTabs.getId());
				_bpmTabs.setCode(bpmTabs.getCode());
				_bpmTabs.setName(bpmTabs.getName());
				_bpmTabs.setDisplay(bpmTabs.getDisplay());
				_bpmTabs.setOrder(bpmTabs.getOrder());
				result.add(_bpmTabs);
				for (BpmTabsExt bpmTabsExt : userList) {
					// The first override with the same code replaces display and order; tabs
					// without a match keep their defaults.
					if(_bpmTabs.getCode().equals(bpmTabsExt.getCode())){
						_bpmTabs.setDisplay(bpmTabsExt.getDisplay());
						_bpmTabs.setOrder(bpmTabsExt.getOrder());
						break;
					}
				}
			}
			// Sorted by BpmTabs' natural ordering after the overrides are applied.
			Collections.sort(result);
			return result;
		}
	}

	@Override
	public void updateBpmTabsExts(List<BpmTabsExt> list, String userId) throws Exception {
		// All of the user's old overrides are deleted and the new ones saved with fresh ids; an
		// empty list clears the user's settings.
		List<BpmTabsExt> oldList = bpmTabsExtDao.getListByUserId(userId);
		for (BpmTabsExt old : oldList) {
			bpmTabsExtDao.delete(old);
		}
		for (BpmTabsExt ext : list) {
			ext.setId(ComUtil.getId());
			ext.setUserid(userId);
			bpmTabsExtDao.save(ext);
		}
	}

	@Override
	public Map<String,Object> getFormWF() throws Exception {
		// Splits the latest published definitions by global form: a URL containing
		// "bpmsCRUDClient" goes to the eform lists, anything else to the cform lists, and no form
		// at all adds only to cformwf, so cformwf and wfcform can differ in length.
		List<FlowFileModel> allWf = getAllPublishedWF();
		Map<String,String> paramMap = new HashMap<String, String>();
		Map<String,Object> rs = new HashMap<>();
		List<FlowFileModel> eformWF = new ArrayList<>();
		List<ProcessForm> wfEform = new ArrayList<>();
		List<FlowFileModel> cformWF = new ArrayList<>();
		List<ProcessForm> wfCform = new ArrayList<>();
		// paramMap is reused across iterations; only pdId changes per definition.
		paramMap.put("type","global");
		for (FlowFileModel wf : allWf) {
			String pdid = wf.getPdId();
			paramMap.put("pdId",pdid);
			List<ProcessForm> processForms = processPublishManageService.getProcessDeployForms(paramMap);
			if(processForms ==null||processForms.size() ==0) {//无表单
				cformWF.add(wf);
				continue;
			}
			// Only the first global form is inspected, and its URL must be non-null.
			if(processForms.get(0).getFormUrl().contains("bpmsCRUDClient")){
				eformWF.add(wf);
				wfEform.add(processForms.get(0));
				continue;
			}else{
				cformWF.add(wf);
				wfCform.add(processForms.get(0));
				continue;
			}
		}
		rs.put("eformwf",eformWF);
		rs.put("wfeform",wfEform);
		rs.put("cformwf",cformWF);
		rs.put("wfcform",wfCform);
		return rs;
	}

	public List<FlowFileModel> getAllPublishedWF() throws Exception {
		//已发布的流程ID,一个pdKey只取一个版本，版本号最大的流程ID
		List<FlowFileModel> deployedListLastVer = new ArrayList<FlowFileModel>();

		// Same highest-version selection as getDeployedFlowFileLastVer, but over all catalogs.
		List<FlowFileModel> deployedList = reformDao.getAllDeployedFlowFileModels();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String,FlowFileModel> map = new HashMap<String,FlowFileModel>();
		for (FlowFileModel flowFileModel : deployedList) {
			String pdKey = flowFileModel.getKey();
			String version = flowFileModel.getVersion();
			// deployDate holds epoch milliseconds as a string and is rewritten as yyyy-MM-dd in
			// the JVM's default time zone, for every row including those later dropped.
			if (null != flowFileModel.getDeployDate() && !"".equals(flowFileModel.getDeployDate())) {
				Date date = new Date(Long.parseLong(flowFileModel.getDeployDate()));
				flowFileModel.setDeployDate(sdf.format(date));
			}

			if (map.containsKey(pdKey)) {
				String maxVersion = map.get(pdKey).getVersion();
				if (Integer.parseInt(maxVersion) < Integer.parseInt(version)) {
					map.put(pdKey, flowFileModel);
				}
			} else {
				map.put(pdKey, flowFileModel);
			}
		}
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String pdKey = it.next();
			FlowFileModel flowFileModel = map.get(pdKey);
			deployedListLastVer.add(flowFileModel);
		}
		return deployedListLastVer;
	}

	@Override
	public List<Map<String,String>> getDefListById(String id,String key){
		// Lists other definitions whose forms share the data source of this deployment's first
		// form; each entry has subId (deployment id), subkey and subname, e.g. "Leave V3.0" for
		// version 3.
		List<Map<String,String>> result = new ArrayList<>();
		try {
			ProcessDefinition processDef = processEngine.getRepositoryService().findProcessDefinitionFromCacheByDeployId(id);
			if (processDef == null) {
				throw new BpmException("流程模板不存在：" + id);
			}
			// Takes the first form of the definition; an empty form list throws, which the catch
			// below logs, returning an empty result.
			String formId = bpmLoader.getFormByPdId(processDef.getId()).get(0).getId();
			EformFormInfo eformFormInfo = bpmsCacheUtils.getFormInfoByFormId(formId);
			String dataSourceId = eformFormInfo.getDataSourceId();
			EformFormInfo searchInfo = new EformFormInfo();
			searchInfo.setDataSourceId(dataSourceId);
			List<EformFormInfo> eformFormInfoList = bpmsCacheUtils.selectEformFormInfoList(searchInfo);
			for (EformFormInfo info : eformFormInfoList) {
				for (String s : bpmLoader.getPdIdByformId(info.getId())) {
					// Any definition id containing key as a substring is skipped.
					if(s.indexOf(key) != -1) {
						continue;
					}
					Map<String, String> map = new HashMap<>();
					ProcessDefinition processDefinition = processEngine.getRepositoryService().findProcessDefinitionById(s);
					if(processDefinition!=null){
						map.put("subId",processDefinition.getDeploymentId());
						map.put("subkey",processDefinition.getKey());
						map.put("subname",processDefinition.getName() + " V" + processDefinition.getVersion() + ".0");
						result.add(map);
					}
				}

			}
		} catch (Exception e) {
			// Only the message is logged, and whatever was collected so far is returned.
			logger.error(e.getMessage());
		}
		return result;
	}

	/**
	 * 查询工作交接信息列表-分页查询
	 * @param queryReqBean 封装的查询条件
	 * @return 工作交接信息分页结果
	 * @throws Exception
	 */
	@Override
	public QueryRespBean<WorkHandVo> searchWorkHandByPage(QueryReqBean<WorkHandVo> queryReqBean,String oderby) throws Exception {
		
		// Paging is set up before the DAO query; names of the work owner, receiver and their
		// departments are resolved per row in zh_CN.
		try {
	    	
	    	// 参数初始化
	    	PageHelper.startPage(queryReqBean.getPageParameter());
	    	WorkHandVo searchParams = queryReqBean.getSearchParams();
	    	
	    	Page<WorkHandVo> dataList = reformDao.searchWorkHandByPage(searchParams,oderby);
	    	List<WorkHandVo> resultList = dataList.getResult();
	    	for(WorkHandVo workHandVo: resultList) {
	    		workHandVo.setWorkOwnerName(sysUserAPI.getSysUserNameById(workHandVo.getWorkOwnerId()));
	    		workHandVo.setWorkOwnerDeptName(sysDeptAPI.getSysDeptNameBySysDeptId(workHandVo.getWorkOwnerDeptId(),"zh_CN"));
	    		workHandVo.setReceptUserName(sysUserAPI.getSysUserNameById(workHandVo.getReceptUserId()));
	    		workHandVo.setReceptDeptName(sysDeptAPI.getSysDeptNameBySysDeptId(workHandVo.getReceptDeptId(),"zh_CN"));
	    		// Beans of GetSysWorkHandListByPageInterFace are looked up for each row; if any
	    		// exist, the first one computes attribute01 from the row id, otherwise attribute01
	    		// is the count of hand-over extension records for the row.
	    		Collection<GetSysWorkHandListByPageInterFace> getSysWorkHandListByPageInterFaces=  SpringFactory.getApplicationContext().getBeansOfType(GetSysWorkHandListByPageInterFace.class).values();
	    		if(getSysWorkHandListByPageInterFaces.size()>0) {
	    			Iterator<GetSysWorkHandListByPageInterFace> iterator = getSysWorkHandListByPageInterFaces.iterator();
	    			if(iterator.hasNext()) {
						GetSysWorkHandListByPageInterFace getSysWorkHandListByPageInterFace  = iterator.next();
						workHandVo.setAttribute01(getSysWorkHandListByPageInterFace.execute(workHandVo.getId()));
	    			}
	    		}else {
	    			workHandVo.setAttribute01(String.valueOf(sysWorkHandExtDao.getAllWorkHandExtsByPid(workHandVo.getId()).size()));
	    		}
	    	}
	    	QueryRespBean<WorkHandVo> queryRespBean = new QueryRespBean<WorkHandVo>();
	        queryRespBean.setResult(dataList);
	        return queryRespBean;
    	} catch (Exception e) {
    		throw new DaoException(e.getMessage(), e);
    	}
	}
}
