/*
 * Serves workflow display data to the web layer by delegating to the process engine and its
 * repository, history and tool services, and by running HQL and SQL against the workflow console
 * and history views. Form-based lookups take definition ids from bpmLoader, read each definition
 * from the repository cache, and keep it only if it passes filters on type, suspension, manual
 * start, catalog identity, start rights and start conditions. The paged instance lists build query
 * text piece by piece, passing every quoted value through escapeQuote, then swap stored user and
 * department ids for display names through organAdapter. No state is kept between calls beyond the
 * injected collaborators.
 */
package ixrano.platform6.bpm.web.service.impl;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.vo.BpmEntryConsoleVo;
import ixrano.platform6.bpm.api.vo.ProcessDefInfoVo;
import ixrano.platform6.bpm.ext.domain.BpmEntryConsole;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.parse.organ.DefaultOrganAdapterImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.SecretFilter;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.model.Condition;
import ixrano.platform6.bpm.pvm.internal.model.Conditions;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExprConfigCondition;
import ixrano.platform6.bpm.pvm.internal.model.ProcessCondition;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TempExpressionCondition;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.web.service.BpmDisplayService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.DbUtils;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 流程信息显示服务实现层
 *
 */
@Service("bpmDisplayServiceS")
public class BpmDisplayServiceImpl implements BpmDisplayService{
	
	/**
	 * Runs the HQL paging queries of both instance-list methods and the native SQL used for
	 * catalog expansion and the personal performance counts.
	 */
	@Autowired(required = true)
    private CommonHibernateDao2 commonHibernateDao;

	/**
	 * Most public methods only delegate to this engine's execution, repository, history, advance
	 * or tool services.
	 */
	@Autowired
    private ProcessEngineImpl processEngine;

	/**
	 * Used only by getOwnersByFormId to turn an assignee id into a user name.
	 */
	@Autowired
    private SysUserAPI sysUserAPI;

	/**
	 * Used only by getOwnersByFormId, when a task carries no assignee department, to fetch the
	 * user's chief department.
	 */
	@Autowired
	private SysUserDeptPositionAPI sysUserDeptPositionAPI;

	/**
	 * Used only by getOwnersByFormId to resolve the department name in the current session
	 * language.
	 */
	@Autowired
	private SysDeptAPI sysDeptAPI;

	/**
	 * Both instance-list methods use it to replace the creator's user id and department id with
	 * names before returning rows.
	 */
	@Autowired
	DefaultOrganAdapterImpl organAdapter;

	/**
	 * Supplies the definition ids linked to a form id or form code, the catalog identities of a
	 * process key, sub-catalog ids and the user ids allowed to start a deployment.
	 */
	@Autowired
	private BpmLoader bpmLoader;

	/**
	 * 转义单引号（MySQL下同时转义反斜杠），避免拼接到查询语句中的值破坏语句
	 */
	private static String escapeQuote(String value){
		// A null value stays null, so a caller that concatenates the result into query text will
		// insert the text null.
		if (value == null) {
			return null;
		}
		String escaped = value;
		// On MySQL a backslash would otherwise escape the character after it, so each one is
		// doubled first; for example a\b becomes a\\b.
		if (DbUtils.isMySql()) {
			escaped = escaped.replace("\\", "\\\\");
		}
		// Doubling the quote keeps it literal inside a quoted value: O'Brien becomes O''Brien.
		return escaped.replace("'", "''");
	}

	/**
	 * 获得流程的各类信息
	 * @param processInstanceId,executionId
	 * @return
	 */
	
	public BpmContent getBpmContent(String processInstanceId, String executionId) throws Exception{
		
		BpmContent bpmContent=new BpmContent();
		
		bpmContent.setProcessInstanceId(processInstanceId);
		// A null or unknown executionId leads to the first branch, which leaves the execution and
		// activity fields as empty strings rather than null.
		ExecutionImpl execution = (ExecutionImpl)processEngine.getExecutionService().findExecutionById(executionId);
		if(execution==null)
		{
			bpmContent.setProcessExecutionId("");
			bpmContent.setProcessActivityName("");
			bpmContent.setProcessActivityLabel("");
			// Without an execution, processInstanceId is itself handed to getProcessDefinition;
			// the definition id is set only when a definition with a non-null id is found,
			// otherwise it stays unset.
			ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) processEngine.getRepositoryService().getProcessDefinition(processInstanceId);
			if (processDefinition!=null&&processDefinition.getId()!=null){
				bpmContent.setProcessDefineId(processDefinition.getId());
			} 
		}
		else
		{	
		    // With a live execution, the activity name, alias and definition id all come from that
		    // execution.
		    bpmContent.setProcessExecutionId(executionId);
			bpmContent.setProcessActivityName(execution.getActivityName());
			bpmContent.setProcessActivityLabel(execution.getActivityAlias());
			bpmContent.setProcessDefineId(execution.getProcessDefinitionId());
		}
				
		return bpmContent;
	}
	
	/**
	 * 取用户的待办任务列表
	 * @param maxRecord：要取的记录数
	 * @param userId：用户ID
	 * @return
	 * @throws Exception
	 */
	
	public List<HistoryTaskVo> getTodos(int maxRecord,String userId) throws Exception{
		int pageNo =1;
		int pageSize =maxRecord;
		Map<String,String> parameter= new HashMap<String,String>();
		// The rest of the query map selects tasks that are unfinished ("0") and in state "1" for
		// this user, across all applications.
		parameter.put("appId", null);
		parameter.put("userId", ComUtil.replaceNull2Space(userId));
		parameter.put("taskFinished", "0");
		parameter.put("taskState", "1");
		// Always asks for page 1 with maxRecord as the page size, so maxRecord is the upper bound
		// on the list length; only the "rows" entry of the paged result is returned.
		Map<String,Object> rmap=this.getTodos(pageNo, pageSize, parameter);
		List<HistoryTaskVo>list=(List)rmap.get("rows");
		
		return list;
	}
	/**
	 * 通过任务实例ID，流程实例ID，用户ID获取流程中各功能按钮的业务逻辑
	 */
										
	public List<ButtonVo> getOperateRights(String processInstanceId, String executionId,
            										String taskId, String userId)throws Exception
    {
        // Button rights are worked out entirely by the advance service from the instance,
        // execution, task and user.
        List<ButtonVo> btnList=processEngine.getAdvanceService().getOperateRights(processInstanceId,executionId,taskId,userId);
        return btnList;
    }
	
	/**
	 * 获得文字页流程跟踪图
	 */
	
	public List<Track> getCharacterTracks(String processInstanceId)throws Exception{
	
		return processEngine.getAdvanceService().getCharacterTracks(processInstanceId);
	}
	
	/**
	 * 获得图标流程跟踪图
	 */
	
	public ByteArrayOutputStream getFigureTrack(String Id)throws Exception
	{
        // Id may be a definition id or a deployment id: when no definition is found for it, the id
        // itself is used as the key into the picture cache.
        ProcessDefinition deployment  = processEngine.getRepositoryService().getProcessDefinition(Id);
		ByteArrayOutputStream bos = null;
		if (deployment == null)
		{
			bos = processEngine.getRepositoryService().findProcessPngFromCache(Id);
		}
		else
		{
			bos = processEngine.getRepositoryService().findProcessPngFromCache(deployment.getDeploymentId());
		}
		return bos;
    }
	
	/**
	 * 获得图标流程跟踪图
	 */
	
	public ByteArrayOutputStream getFigureTrackByDefid(String defId)throws Exception{
        // Unlike getFigureTrack there is no fallback here; an unknown definition id returns null.
        ProcessDefinition deployment  = processEngine.getRepositoryService().findProcessDefinitionById(defId);
		ByteArrayOutputStream bos = null;
		if (deployment != null)
		{
			bos = processEngine.getRepositoryService().findProcessPngFromCache(deployment.getDeploymentId());
		}

		return bos;
    }
	
	/**
	 * 取流程定义文件Xml内容
	 */
	
	public ByteArrayOutputStream getProcessXml(String Id)throws Exception{
        // Same lookup rule as getFigureTrack: the definition's deployment id when a definition is
        // found, otherwise Id itself, used here as the key for the cached XML.
        ProcessDefinition deployment  = processEngine.getRepositoryService().getProcessDefinition(Id);
		ByteArrayOutputStream bos = null;
		if (deployment == null)
		{
			bos = processEngine.getRepositoryService().findProcessXmlFromCache(Id);
		}
		else
		{
			bos = processEngine.getRepositoryService().findProcessXmlFromCache(deployment.getDeploymentId());
		}
		return bos;

	}
	
	/**
	 * 获得用户待办任务列表
	 * @param pageNo
	 * @param pageSize
	 * @param map:查询条件
	 * @return
	 * @throws Exception
	 */
	
	public Map<String,Object> getTodos(int pageNo, int pageSize,Map map) throws Exception{

        // The query map decides which tasks are returned; getTodos(int,String) and
        // getOwnersByFormId both build such maps and read the "rows" entry of the result.
        return processEngine.getBpmToolService().getTodosByQuery(pageNo,pageSize,map);
	}

	/**
	 * 获得用户待办任务列表(包含草稿)
	 * @param pageNo
	 * @param pageSize
	 * @param map:查询条件
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getTodosUnionDraft(int pageNo, int pageSize, Map map) throws Exception {
		// The tool service merges draft entries into the to-do list; paging and query keys are
		// handled there.
		return processEngine.getBpmToolService().getTodosByQueryUnionDraft(pageNo,pageSize,map);
	}

	/**
	 * 启动流程，输出当前环节名称
	 * @param processKey
	 */
	
	public void executeProcessInstanceByName(String processKey)
    {

		// Starts the latest definition for processKey and writes the name of the activity the new
		// instance reached to standard output; nothing is returned.
		ProcessInstance instance = processEngine.getExecutionService().startProcessInstanceByKey(processKey);

		processEngine.getExecutionService();
		System.out.println(instance.getActivityName());
    }
	
	/**
	 * 获得已办任务列表
	 * @param pageNo
	 * @param pageSize
	 * @param map:查询条件
	 * @return
	 * @throws Exception
	 */
	public Map<String,Object> getFinishTodos(int pageNo, int pageSize,Map map) throws Exception{
		
        // Makes the same call as getTodos, so whether finished or open tasks come back depends
        // only on the conditions the caller puts in map.
        return processEngine.getBpmToolService().getTodosByQuery(pageNo,pageSize,map);
	}
	

	
	
	/**
	 * 通过表单ID查询相关流程表单
	 * @param formId
	 */
	
	public List<ProcessDefInfoVo> findProcessDefinitionByFormId(String formId) throws Exception
	{
		
		List<ProcessDefInfoVo> pd_list=new ArrayList<ProcessDefInfoVo>();
		// Each id from the loader is read from the repository cache; ids with no cached definition
		// are skipped silently.
		List<String> list=bpmLoader.getPdIdByformId(formId);
		for (String pdId:list){
            ProcessDefinition pd = processEngine.getRepositoryService().findProcessDefinitionFromCache(pdId);
            if(pd ==null){
				continue;
			}
			String type=pd.getType();
			// Definitions of type "temporary" and suspended definitions are left out, so the
			// result holds only regular, active definitions.
			if(type!=null&&type.equals("temporary")){
                continue;
            }
            if(pd.isSuspended()){
                //Suspended流程不显示
                continue;
            }
            // Only identity and descriptive fields are copied, so callers get a detached value
            // object and not the engine definition.
            ProcessDefInfoVo pdvo=new ProcessDefInfoVo();

            pdvo.setDbid(pd.getId());
            pdvo.setVersion(pd.getVersion());
            pdvo.setName(pd.getName());
            pdvo.setDesc(pd.getDescription());
            pdvo.setKey(pd.getKey());
            pdvo.setDeploymentId(pd.getDeploymentId());
            pdvo.setType(pd.getType());

            pd_list.add(pdvo);
        }

		return pd_list;
	}

	/**
	 * 通过表单编码查询相关流程表单
	 * @param formCode 表单编码
	 * @param userId 用户ID
	 * @param tempVariables 临时变量
	 * @return
	 */
	public List<ProcessDefinition> findProcessDefinitionByFormCode(String formCode, String userId,Map<String, Object> tempVariables, boolean custom,String orgIdentity,boolean filterForbidManual) throws Exception{
		List<ProcessDefinition> pd_list=new ArrayList<ProcessDefinition>();
		// Filters run cheapest first; the start-right lookup and condition evaluation are reached
		// only by definitions that pass the type, suspension, manual-start and catalog checks.
		List<String> list=bpmLoader.getPdIdByformCode(formCode);
		for (String pdId:list){
            ProcessDefinition pd = processEngine.getRepositoryService().findProcessDefinitionFromCache(pdId);
            if(pd ==null){
                continue;
            }
			String type=pd.getType();
			// With custom false every temporary definition is dropped; with custom true a
			// temporary one is kept only when userId equals its deployer.
			if(!custom){
				if(type!=null&&type.equals("temporary")){
					continue;
				}
			}else{
				if(type!=null&&type.equals("temporary")&&!userId.equals(pd.getDeployer())){
					continue;
				}
			}

			if(pd.isSuspended()){
				//Suspended流程不显示
				continue;
			}
			// Filtering on forbidden manual start applies only when filterForbidManual is set and
			// the definition's flag is exactly "1".
			if(filterForbidManual &&"1".equals(pd.getForbidManualStart())){
				//禁止手动启动的流程发起时不展示
				continue;
			}
			//判断流程为当前编目树下的
			List<String> catalogOrgIdentities = bpmLoader.getOrgIdentity(pd.getKey());
			// orgIdentity must equal one of the catalog identities of the definition's key; a null
			// orgIdentity or an empty identity list never matches, so the definition is dropped.
			boolean orgIdentityMath=false;
			for(String catalogOrgIdentity:catalogOrgIdentities){
				if(catalogOrgIdentity.equals(orgIdentity)){
					orgIdentityMath = true;
					break;
				}
			}
			//不在一颗编目树下的不显示流程
			if(!orgIdentityMath){
				continue;
			}
			if(!this.checkStartProcessRight(pd.getDeploymentId(), userId)){
				continue;
			}

			//启动条件
			Conditions conditions=((ProcessDefinitionImpl)pd).getConditions();
			// tempVariables are the caller's values, used by the start conditions to decide
			// whether this definition may be offered.
			if(!this.checkStartProcessConditions(conditions,tempVariables)){
				continue;
			}
			pd_list.add(pd);
        }
		return pd_list;
	}
	
	/**
	 * Decides whether a definition's start conditions hold, combining them by the group type:
	 * "and" in any letter case needs every condition true, any other type needs one. A null group
	 * or an empty list means no restriction and returns true.
	 */
	private boolean checkStartProcessConditions(Conditions conditions, Map<String, Object> tempVariables) throws Exception{
		if(conditions==null){
			return true;
		}
		List<Condition> conditionList=conditions.getCondititons();
		if(conditionList==null||conditionList.size()==0){
			return true;
		}
		String type=conditions.getType();
		// type must be non-null here, since toLowerCase is called on it whenever the list has
		// entries.
		boolean and="and".equals(type.toLowerCase());
		boolean or=!and;
		for(Condition condition:conditionList){
			boolean result;
			// The three condition types that read temporary variables get the caller's map before
			// evaluation; any other condition is evaluated without it. All are evaluated with a
			// null argument because no execution exists yet.
			if(condition instanceof TempExpressionCondition){
				TempExpressionCondition _condition=(TempExpressionCondition)condition;
				_condition.setTempVariables(tempVariables);
				result=_condition.evaluate(null);
			}else if(condition instanceof ProcessCondition){
				ProcessCondition _condition=(ProcessCondition)condition;
				_condition.setTempVariables(tempVariables);
				result=_condition.evaluate(null);
			}else if(condition instanceof ExprConfigCondition){
				ExprConfigCondition _condition=(ExprConfigCondition)condition;
				_condition.setTempVariables(tempVariables);
				result=_condition.evaluate(null);
			}else{
				result=condition.evaluate(null);
			}
			// Both modes stop early: for "and", the first false result returns false; for "or",
			// the first true result returns true. For example "and" over [true, false] returns
			// false at the second entry.
			if(and&&!result){
				return false;
			}
			if(or&&result){
				return true;
			}
		}
		// Reaching here under "and" means every condition passed; under "or" it means none did, so
		// [false, false] returns false.
		if(and){
			return true;
		}else if(or){
			return false;
		}
		return false;
	}
	
	/**
	 * 判断是否有流程启动权限
	 */
	public boolean checkStartProcessRight(String deployId,String userId) throws Exception{
		// Empty or null deployment id or user id means no start right at all, without consulting
		// the loader.
		if(deployId==null||deployId.equals("")){
			return false;
		}
		if(userId==null||userId.equals("")){
			return false;
		}

		Set<String> set =bpmLoader.getUserIdListByDeployId(deployId);
		
		// The marker "ixrano_all_user" in the start-right set grants the start to every user. A
		// null set grants nothing.
		if(set!=null&&set.contains("ixrano_all_user")){
			return true;
		}
		if(set!=null&&set.contains(userId)){
			return true;
		}
		return false;	
	}
	
	/**
	 * 获取流程详细参数信息
	 * @param entryId 流程实例编号
	 */
	
	public List<HistoryTask> getProcessDetailParameter(String entryId,String formId,String userId){
		List<HistoryTask> taskList = null;
		// Registers entryId with the shard recorder for this query; the finally block removes the
		// "getProcessDetailParameter" entry whether or not the query throws.
		ShardRecorder.getInstance().setLocalVariable(entryId, "getProcessDetailParameter" , "getProcessDetailParameter");
		try{
			if(userId!=null&&!"".equals(userId))
			{	
				// Both branches return state "1" history tasks of this instance and business id,
				// newest created first; only a non-empty userId adds the assignee filter.
				taskList=processEngine.getHistoryService().createHistoryTaskQuery().processInstanceId(entryId).businessId(formId).assignee(userId).taskState("1").orderDesc("createTime").list();
			}
			else
			{
				taskList=processEngine.getHistoryService().createHistoryTaskQuery().processInstanceId(entryId).businessId(formId).taskState("1").orderDesc("createTime").list();
			}
        }catch(Exception e){
            // Errors are printed and swallowed, so a failed query returns null rather than
            // throwing.
            e.printStackTrace();
        }finally{
            ShardRecorder.getInstance().removeLocalVariable("getProcessDetailParameter");
        }	
        return taskList;	
	}
	
	/**
	 * 获取流程实例列表
	 * @param parameter 查询条件
	 */
	
	public Map<String,Object> getProcessEntryListByPage(int pageNo, int pageSize,Map<String,String> parameter) throws Exception
	{
		if(parameter == null)
			parameter = new HashMap<String,String>();
		// Every key is optional; a missing key, an empty value and, for several keys, the text
		// "null" all mean no filter on that field.
		String catalogId = parameter.get("catalogId");
		String entryId = parameter.get("entryId");
		String entryName = parameter.get("entryName");
		String state = parameter.get("state");
		String pdId = parameter.get("pdId");
		String startDateBegin = parameter.get("startDateBegin");
		String startDateEnd = parameter.get("startDateEnd");
		String userIds = parameter.get("userId");
		String definename = parameter.get("definename");
		
		StringBuffer sb = new StringBuffer();
	    // A definition id takes precedence over a catalog; a catalogId of "-1" means all catalogs,
	    // which falls through to the unfiltered 1=1 start.
	    if (pdId!=null&& !pdId.equals("")&&!"null".equals(pdId))
	    {
	    	sb.append("from BpmEntryConsole b where  b.pdid ='"+escapeQuote(pdId)+"'");
	    }
	    else if(catalogId!=null&&!catalogId.equals("null")&&!catalogId.equals("")&&!"-1".equals(catalogId))
	    {
	    	if (catalogId != null)
	    	{
	    		// The catalog is expanded into a quoted list of definition ids covering itself and
	    		// its sub-catalogs, which is placed straight into the in clause.
	    		String pdIds = this.getSubcatalogProcessKey(catalogId);
        	    sb.append("from BpmEntryConsole b where  b.pdid in (" + pdIds + ")");
        	}
	    }
	    else
	    {
	    	sb.append("from BpmEntryConsole b where 1=1 ");
	    }
	    
		if(state!=null&&!"".equals(state))
		{
			// Every filter after the opening where is appended with a leading and, which is why
			// the base clause always ends in a condition such as 1=1.
			sb.append(" and b.state='"+escapeQuote(state)+"'");
		}
		
	    if(entryId!=null&&!"".equals(entryId))
	    {
	    	// Entry id, entry name and definition name match as substrings; state and user id must
	    	// match exactly.
	    	sb.append(" and b.entryid like '%"+escapeQuote(entryId)+"%'");
	    }
	    
	    if(entryName!=null&&!"".equals(entryName))
	    {
	    	sb.append(" and b.entryname like '%"+escapeQuote(entryName)+"%'");
	    }
	    
		if(userIds!=null&&!"".equals(userIds)&&!"null".equals(userIds))
		{
			sb.append(" and b.userid = '"+escapeQuote(userIds)+"'");
		}
		
		   if(definename!=null&&!"".equals(definename)){
		    	sb.append(" and b.definename like '%"+escapeQuote(definename)+"%'");
		    }
		
		// Dates are expected as text such as 2020-01-31; the begin bound is taken from the start
		// of that day and the end bound to 23:59:59 of its day, so both bounds include the whole
		// day. The function chosen depends on the database: str_to_date on MySQL, convert with
		// style 120 on SQL Server, to_date otherwise.
		if(startDateBegin!=null&&!startDateBegin.equals("")&&!startDateBegin.equals("null")){
			if (DbUtils.isMySql()){
				sb.append("  and b.startdate>=str_to_date('"+escapeQuote(startDateBegin)+" 00:00:00','%Y-%m-%d %H:%i:%s')");
			} else if (DbUtils.isSqlServer()){
				sb.append("  and b.startdate>=convert(date,'"+escapeQuote(startDateBegin)+" 00:00:00',120)");
			} else {
				sb.append("  and b.startdate>=to_date('"+escapeQuote(startDateBegin)+" 00:00:00','yyyy-mm-dd hh24:mi:ss')");
			}
		}
		if(startDateEnd!=null&&!startDateEnd.equals("")&&!startDateEnd.equals("null")){
			if (DbUtils.isMySql()){
				sb.append("  and b.startdate<=str_to_date('"+escapeQuote(startDateEnd)+" 23:59:59','%Y-%m-%d %H:%i:%s')");
			} else if (DbUtils.isSqlServer()){
				sb.append("  and b.startdate<=convert(datetime,'"+escapeQuote(startDateEnd)+" 23:59:59',120)");
			} else {
				sb.append("  and b.startdate<=to_date('"+escapeQuote(startDateEnd)+" 23:59:59','yyyy-mm-dd hh24:mi:ss')");
			}
		}
		
		sb.append(" order by startdate desc");
    	Paging<BpmEntryConsole> page=new Paging<BpmEntryConsole>();
        page.setOrder("desc");
        // The paging object repeats the same descending startdate order that the query text
        // already ends with.
        page.setOrderBy("startdate");
        page.setPageSize(pageSize);
        page.setPageNo(pageNo);
        Paging<BpmEntryConsole> paging = commonHibernateDao.findByHQLForPage(page,sb.toString());
		
		Map<String,Object> retMap = new HashMap<String,Object>();
		List<BpmEntryConsoleVo> resultList = new ArrayList<BpmEntryConsoleVo>();
		
		if (paging != null && paging.getTotalCount() > 0)
		{
			BpmEntryConsoleVo bpmEntryConsoleVo = null;
			// Each entity is copied into a value object before its ids are replaced by names; an
			// entity whose copy or name lookup throws is printed and left out, while total still
			// counts it.
			for(BpmEntryConsole bpmEntryConsole : paging.getResult())
			{
				try
				{
					bpmEntryConsoleVo = new BpmEntryConsoleVo();
					PojoUtil.copyProperties(bpmEntryConsoleVo,bpmEntryConsole);
					String userId =	bpmEntryConsole.getUserid();
					if(userId!=null&&!userId.equals(""))
					{
						// The userid and deptid fields of the returned object hold names, not ids,
						// after this mapping.
						bpmEntryConsoleVo.setUserid(this.organAdapter.getUserById(userId).getName());						
					}
					String deptId =	bpmEntryConsole.getDeptid();
					if(deptId!=null&&!deptId.equals(""))
					{
						bpmEntryConsoleVo.setDeptid(this.organAdapter.getDeptById(deptId).getName());						
					}
					
					resultList.add(bpmEntryConsoleVo);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// Callers read "total" and "dataList"; when nothing matches, total is 0 and dataList
			// is null rather than an empty list.
			retMap.put("total", paging.getTotalCount());
			retMap.put("dataList", resultList);
		}
		else
		{
			retMap.put("total", 0);
			retMap.put("dataList", null);
		}
		
		return retMap;
	}
	
	/**
	 * Returns the definition ids of all processes linked to catalogId or any of its sub-catalogs
	 * as a comma-separated list of quoted, escaped values ready for an in clause.
	 */
	private String getSubcatalogProcessKey(String catalogId)
	{
		List<String> set = new ArrayList<String>();
		set.add(catalogId);
		// The list starts with catalogId and is handed to the loader to be extended with
		// sub-catalog ids, so the catalog itself is always included.
		bpmLoader.getSubCatalogIds(catalogId, (List<String>)set);
		String processEntryStrs = "", catalogStrs = "";
		for(String id : set)
		{
			// Builds 'c1','c2', with a trailing comma that the next step trims; for catalogs c1
			// and c2 the result is 'c1','c2'.
			catalogStrs += "'" + escapeQuote(id) + "',";
		}
		if (catalogStrs.length() > 0)
		{
			catalogStrs =catalogStrs.substring(0, catalogStrs.length() - 1);
           // From the inside out: process keys related to the catalogs, then deployments with a
           // property whose value is one of those keys, then the value of the "pdid" property of
           // each of those deployments.
           String sql= "select s.stringval_ from bpm_deployprop s where s.deployment_ in " +
				   "(select b.deployment_ from bpm_deployprop b where b.stringval_ in" +
				   "(select c.bpm_process_key_ From bpm_catalog_process_relation c " +
				   "where c.bussiness_catalog_dbid_ in (" + catalogStrs + "))) and s.key_='pdid'";

			List list = commonHibernateDao.findBySQL(sql);
			for(int i=0;(list!=null)&&i<list.size();i++)
			{
	  		  	Object o  = list.get(i);
	  		  	// Each definition id is quoted and escaped in turn, in the same pattern as the
	  		  	// catalog list.
	  		  	processEntryStrs += "'" + escapeQuote(o.toString()) + "',";
	  	   }
			if (processEntryStrs.length() > 0)
			{
				processEntryStrs =processEntryStrs.substring(0, processEntryStrs.length() - 1);
			}
			else
			{
				// When no definition is found the result is '' so that in ('') still parses; it
				// then matches only rows with an empty definition id.
				processEntryStrs = "''";
			}
		}
		else
		{
			processEntryStrs = "''";
		}
		return processEntryStrs;
	}
	
	/**
	 * 获取待办流程实例列表
	 * @param parameter 查询条件
	 */
	
	public Map<String,Object> getTodoInstanceListByPage(int pageNo, int pageSize,Map<String,String> parameter) throws Exception
	{
		if(parameter == null)
			parameter = new HashMap<String,String>();
		String isFinished = parameter.get("isFinished");
		String catalogId = parameter.get("catalogId");
		String entryId = parameter.get("entryId");
		String entryName = parameter.get("entryName");
		String state = parameter.get("state");
		String pdId = parameter.get("pdId");
		String startDateBegin = parameter.get("startDateBegin");
		String startDateEnd = parameter.get("startDateEnd");
		String userIds = parameter.get("userId");
		String definename = parameter.get("definename");
		String createUserId = parameter.get("createUserId");
		String createDeptId = parameter.get("createDeptId");
		
		StringBuffer sb = new StringBuffer();
	    // Instances are returned only when at least one history task row of BpmHistTaskV matches;
	    // every condition that follows sits inside this EXISTS until the parenthesis closed near
	    // the end.
	    sb.append("select b from BpmEntryConsole b where EXISTS(select c.dbid_ from BpmHistTaskV c ");
		if (pdId!=null&& !pdId.equals("")&&!"null".equals(pdId))
	    {
	    	sb.append(" where b.pdid ='" + escapeQuote(pdId) + "'");
	    }
	    else if(catalogId!=null&&!catalogId.equals("null")&&!catalogId.equals("")&&!"-1".equals(catalogId))
	    {
	    	if (catalogId != null)
	    	{
	    		String pdIds = this.getSubcatalogProcessKey(catalogId);
        	    sb.append(" where b.pdid in (" + pdIds + ")");
        	}
	    }
	    else
	    {
	    	sb.append(" where 1=1 ");
	    }
	    
	    // Joins the subquery to the outer instance by entry id and keeps only task state "1".
	    sb.append(" and b.entryid=c.procinst_  and c.task_state_='1'");
	    // The finished flag and assignee are applied on every call, unlike the optional filters,
	    // so callers must supply isFinished and userId; a missing value is concatenated as the
	    // text null.
	    sb.append(" and c.task_finished_ = '" + escapeQuote(isFinished) + "'");
	    sb.append(" and c.assignee_ = '" + escapeQuote(userIds) + "'");
		
		if(state!=null&&!"".equals(state))
		{
			sb.append(" and b.state='" + escapeQuote(state) + "'");
		}
		
		// createUserId and createDeptId filter the instance's creator and creating department,
		// while userId above filters the task assignee.
		if(createUserId!=null&&!"".equals(createUserId))
		{
			sb.append(" and b.userid='" + escapeQuote(createUserId) + "'");
		}
		
		if(createDeptId!=null&&!"".equals(createDeptId))
		{
			sb.append(" and b.deptid='" + escapeQuote(createDeptId) + "'");
		}
	    
	    if(entryId!=null&&!"".equals(entryId))
	    {
	    	sb.append(" and b.entryid like '%" + escapeQuote(entryId) + "%'");
	    }
	    
	    if(entryName!=null&&!"".equals(entryName))
	    {
	    	sb.append(" and b.entryname like '%" + escapeQuote(entryName) + "%'");
	    }
	    
		if(definename!=null&&!"".equals(definename))
		{
			sb.append(" and b.definename like '%"+escapeQuote(definename)+"%'");
		}
		
		if(startDateBegin!=null&&!startDateBegin.equals("")&&!startDateBegin.equals("null"))
		{
			if (DbUtils.isMySql())
			{
				sb.append("  and b.startdate>=str_to_date('"+escapeQuote(startDateBegin)+" 00:00:00','%Y-%m-%d %H:%i:%s')");
			}
			else if (DbUtils.isSqlServer())
			{
				sb.append("  and b.startdate>=convert(date,'"+escapeQuote(startDateBegin)+" 00:00:00',120)");
			}
			else
			{
				sb.append("  and b.startdate>=to_date('"+escapeQuote(startDateBegin)+" 00:00:00','yyyy-mm-dd hh24:mi:ss')");
			}
		}
		if(startDateEnd!=null&&!startDateEnd.equals("")&&!startDateEnd.equals("null"))
		{
			if (DbUtils.isMySql())
			{
				sb.append("  and b.startdate<=str_to_date('"+escapeQuote(startDateEnd)+" 23:59:59','%Y-%m-%d %H:%i:%s')");
			}
			else if (DbUtils.isSqlServer())
			{
				sb.append("  and b.startdate<=convert(datetime,'"+escapeQuote(startDateEnd)+" 23:59:59',120)");
			}
			else
			{
				sb.append("  and b.startdate<=to_date('"+escapeQuote(startDateEnd)+" 23:59:59','yyyy-mm-dd hh24:mi:ss')");
			}
		}

		// Closes the EXISTS subquery opened at the start; the ordering must come after it so it
		// applies to the outer instance query.
		sb.append(" )");
		sb.append(" order by b.startdate desc");
    	Paging<BpmEntryConsole> page=new Paging<BpmEntryConsole>();
        page.setOrder("desc");
        page.setOrderBy("startdate");
        page.setPageSize(pageSize);
        page.setPageNo(pageNo);
        Paging<BpmEntryConsole> paging = commonHibernateDao.findByHQLForPage(page,sb.toString());
		
		Map<String,Object> retMap = new HashMap<String,Object>();
		List<BpmEntryConsoleVo> resultList = new ArrayList<BpmEntryConsoleVo>();
		
		if (paging != null && paging.getTotalCount() > 0)
		{
			BpmEntryConsoleVo bpmEntryConsoleVo = null;
			// Same row mapping as getProcessEntryListByPage: ids are replaced by names, and rows
			// that fail are printed and skipped.
			for(BpmEntryConsole bpmEntryConsole : paging.getResult())
			{
				try
				{
					bpmEntryConsoleVo = new BpmEntryConsoleVo();
					PojoUtil.copyProperties(bpmEntryConsoleVo,bpmEntryConsole);
					String userId =	bpmEntryConsole.getUserid();
					if(userId!=null&&!userId.equals(""))
					{
						bpmEntryConsoleVo.setUserid(this.organAdapter.getUserById(userId).getName());						
					}
					String deptId =	bpmEntryConsole.getDeptid();
					if(deptId!=null&&!deptId.equals(""))
					{
						bpmEntryConsoleVo.setDeptid(this.organAdapter.getDeptById(deptId).getName());						
					}
					
					resultList.add(bpmEntryConsoleVo);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			// Same result shape as getProcessEntryListByPage, with a null dataList when nothing
			// matches.
			retMap.put("total", paging.getTotalCount());
			retMap.put("dataList", resultList);
		}
		else
		{
			retMap.put("total", 0);
			retMap.put("dataList", null);
		}
		
		return retMap;
	}
	
	/**
	 * 代办功能--获取个人绩效,为移动代办使用
	 */
	public List<Map<String , String>> getProcessPersonalPerformance(String userId)
	{
		// Computes three counts for the user (instances started today, open tasks and tasks
		// completed today) and a percentage of each against the largest of the three.
		List<Map<String , String>> list = new ArrayList<Map<String , String>>();
		int max = 0 , start = 0 , receive = 0 , done = 0;
		//今天发起数
		StringBuffer sb = new StringBuffer();
		// Grouping by user gives at most one row, and the count is read from its second column.
		sb.append(" select t.userid_, count(t.dbid_) as num from BPM_HIST_PROCINST_V t  ");
		sb.append(" where t.userid_='"+escapeQuote(userId)+"'");
		if (DbUtils.isMySql()) 
		{
			// Both day bounds are strict comparisons against 00:00:00 and 23:59:59 of today's date
			// as formatted by ComUtil.Date2String, so a time exactly on either bound is not
			// counted.
			sb.append(" and t.start_ > str_to_date('"+ComUtil.Date2String(new java.util.Date())+" 00:00:00', '%Y-%m-%d %H:%i:%s') ");
			sb.append(" and t.start_ < str_to_date('"+ComUtil.Date2String(new java.util.Date())+" 23:59:59', '%Y-%m-%d %H:%i:%s') ");
			
		} 
		else if(DbUtils.isSqlServer()) 
		 {   
			sb.append(" and t.start_ > convert(datetime,'"+ComUtil.Date2String(new java.util.Date())+" 00:00:00', 120) ");
			sb.append(" and t.start_ < convert(datetime,'"+ComUtil.Date2String(new java.util.Date())+" 23:59:59', 120) ");
		 }
		else 
		{
			sb.append(" and t.start_ > to_date('"+ComUtil.Date2String(new java.util.Date())+" 00:00:00', 'yyyy-mm-dd hh24:mi:ss') ");
			sb.append(" and t.start_ < to_date('"+ComUtil.Date2String(new java.util.Date())+" 23:59:59', 'yyyy-mm-dd hh24:mi:ss') ");
		}
		sb.append(" group by t.userid_ ");
		List list01 = commonHibernateDao.findBySQL(sb.toString());
		if(list01!=null&&list01.size() == 1)
		{
			Object[] rows = (Object[])list01.get(0);
			start = Integer.valueOf(rows[1]+"");
			max = start;
		}
		//未办数
		sb = new StringBuffer();
		sb.append(" select t.assignee_, count(t.dbid_) as num from BPM_HIST_TASK_V t  ");
		// The open-task count has no date limit: every unfinished task in state 1 assigned to the
		// user counts.
		sb.append(" where t.task_state_ = 1 and t.task_finished_ = 0 and t.assignee_='"+escapeQuote(userId)+"'");
		sb.append(" group by t.assignee_ ");
		List list02 = commonHibernateDao.findBySQL(sb.toString());
		if(list02!=null&&list02.size() == 1)
		{
			Object[] rows = (Object[])list02.get(0);
			receive = Integer.valueOf(rows[1]+"");
			if(receive > max)
			{
				max = receive;
			}
		}
		//已办数
		sb = new StringBuffer();
		sb.append(" select t.assignee_, count(t.dbid_) as num from BPM_HIST_TASK_V t ");
		// Completed tasks count only when take_state_ is 'done' and their end time falls within
		// today.
		sb.append(" where t.take_state_ = 'done' and t.assignee_='"+escapeQuote(userId)+"'");
		if (DbUtils.isMySql()) 
		{
			sb.append(" and t.end_ > str_to_date('"+ComUtil.Date2String(new java.util.Date())+" 00:00:00', '%Y-%m-%d %H:%i:%s') ");
			sb.append(" and t.end_ < str_to_date('"+ComUtil.Date2String(new java.util.Date())+" 23:59:59', '%Y-%m-%d %H:%i:%s') ");
			
		} 
		else if(DbUtils.isSqlServer()) 
		 {   
			sb.append(" and t.end_ > convert(datetime,'"+ComUtil.Date2String(new java.util.Date())+" 00:00:00', 120) ");
			sb.append(" and t.end_ < convert(datetime,'"+ComUtil.Date2String(new java.util.Date())+" 23:59:59', 120) ");
		 }
		else 
		{
			sb.append(" and t.end_ > to_date('"+ComUtil.Date2String(new java.util.Date())+" 00:00:00', 'yyyy-mm-dd hh24:mi:ss') ");
			sb.append(" and t.end_ < to_date('"+ComUtil.Date2String(new java.util.Date())+" 23:59:59', 'yyyy-mm-dd hh24:mi:ss') ");
		}
		sb.append(" group by t.assignee_ ");
		List list03 = commonHibernateDao.findBySQL(sb.toString());
		if(list03!=null&&list03.size() == 1)
		{
			Object[] rows = (Object[])list03.get(0);
			done = Integer.valueOf(rows[1]+"");
			if(done > max)
			{
				max = done;
			}
		}
		// Each percentage is count*100/max by integer division, raised to 1 when the count is
		// positive but rounds to 0. For example start 1, receive 250, done 10 give max 250 and
		// percentages 1, 100 and 4.
		if(max>0)
		{
			int num = 0;
			if(start > 0)
			{
				num = (start * 100) / max <1 ? 1: (start * 100) / max;
			} else {
				num = 0;
			}
			Map<String , String> map =  new HashMap<String , String>();
			// Each map holds a single entry whose key joins a label, a tag and the percentage with
			// @, and whose value is the count followed by 条; the list order is start, to-do,
			// finish.
			map.put("今天发起@Start@"+num+"%", start+"条");
			list.add(map);
			if(receive > 0)
			{
				num = (receive * 100) / max <1 ? 1: (receive * 100) / max;
			} else {
				num = 0;
			}
 			map =  new HashMap<String , String>();
			map.put("今天未办@Todo@"+num+"%", receive+"条");
			list.add(map);
			if(done > 0)
			{
				num = (done * 100) / max <1 ? 1: (done * 100) / max;
			} else {
				num = 0;
			}
			map =  new HashMap<String , String>();
			map.put("今天完成@Finish@"+num+"%", done+"条");
			list.add(map);
		} else {
			// With all three counts zero the same three entries are produced with 0 percent.
			Map<String , String> map =  new HashMap<String , String>();
			map.put("今天发起@Start@"+0+"%", start+"条");
			list.add(map);
			map =  new HashMap<String , String>();
			map.put("今天未办@Todo@"+0+"%", receive+"条");
			list.add(map);
			map =  new HashMap<String , String>();
			map.put("今天完成@Finish@"+0+"%", done+"条");
			list.add(map);
		}
		return list;
	}
	
	/**
	 * 关注任务
	 * @param pageNo
	 * @param pageSize
	 * @param map
	 * @return
	 */
	public Map<String,Object> getFocusedTask(int pageNo, int pageSize,Map map)
	{
		// Focus rules and paging are handled entirely by the tool service from the given map.
		return processEngine.getBpmToolService().getFocusedTaskByQuery(pageNo,pageSize,map);
	}
	
	/**
	 * 返回环节注释
	 * @param processInstanceId
	 * @param executionId
	 * @return
	 */
	public String getActivityRemark(String processInstanceId, String executionId){
		return processEngine.getBpmToolService().getActivityRemark(processInstanceId, executionId);
	}
	
	/**
	 * 通过用户密级与流程取得比较结果
	 * @param userSecretLevel 用户密级
	 * @param processInstanceId 流程实例ID
	 * @return boolean
	 */
	public boolean isUserSecretLevel(String userSecretLevel, String processInstanceId){
		// Passes a null variable name, so the overload reads the default secret-level variables.
		return this.isUserSecretLevel(userSecretLevel, processInstanceId, null);
	}
	
	/**
	 * With no variable name given, the level is read from instance variable "secretLevel", and
	 * from "SECRETLEVEL" only when the first is null; a given name is read as is, with no
	 * fallback.
	 */
	public boolean isUserSecretLevel(String userSecretLevel, String processInstanceId, String secretLevelCode){
		String secretLevel;
		if(StringUtils.isEmpty(secretLevelCode)){
			secretLevel = (String)processEngine.getHistoryService()
					.getVariableByInstanceId(processInstanceId,"secretLevel");
			if(secretLevel==null){
				secretLevel = (String)processEngine.getHistoryService()
						.getVariableByInstanceId(processInstanceId,"SECRETLEVEL");
			}
		}else{
			secretLevel = (String)processEngine.getHistoryService()
					.getVariableByInstanceId(processInstanceId,secretLevelCode);
		}
		// The comparison itself, including what a null level yields, is decided by SecretFilter.
		return SecretFilter.compareSecretLevel(userSecretLevel, secretLevel, null,null);
	}
	
	/**
	 * 通过表单ID获取当前处理人
	 * @param formid 表单ID
	 * @return List<UserImpl> 待办处理人列表
	 */
	public List<UserImpl> getOwnersByFormId(String formid){
		List<UserImpl> result = new ArrayList<UserImpl>();
		// An empty or null form id returns an empty list without a query.
		if(formid==null||formid.equals("")){
			return result;
		}
		Map<String,String> parameter=new HashMap<String,String>();
		parameter.put("taskFinished","0");
		parameter.put("taskState","1");
		parameter.put("formid",formid);
		// Asks for page 1 with Integer.MAX_VALUE as the page size so that every open task for the
		// form comes back in one page.
		Map<String,Object> todos=processEngine.getBpmToolService().getTodosByQuery(1,Integer.MAX_VALUE,parameter);
		if(todos!=null){
			List<HistoryTaskVo> list = (List<HistoryTaskVo>)todos.get("rows");
			if(list!=null){
				// One user entry is produced per open task, so an assignee holding two open tasks
				// on the form appears twice.
				for(HistoryTaskVo vo : list){
					UserImpl user=new UserImpl();
					user.setId(vo.getAssignee());
					String userName = sysUserAPI.getSysUserNameById(vo.getAssignee());
					user.setName(userName);
					String deptId = vo.getAssigneeDept();
					if(deptId == null || deptId.equals("")){
						// When the task carries no department, the assignee's chief department is
						// used, and its name is resolved in the current session language.
						deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(vo.getAssignee());
					}
					user.setDeptId(deptId);
					user.setDeptName(sysDeptAPI.getSysDeptNameBySysDeptId(deptId,SessionHelper.getCurrentLanguageCode()));
					result.add(user);
				}
			}
		}
		return result;
	}


	public Boolean getStepUserDefined(String processDefinitionId) throws Exception{
		// The engine is fetched from the Spring factory into a local variable that shadows the
		// injected field.
		ProcessEngine processEngine = (ProcessEngine) SpringFactory.getBean(ProcessEngine.class);
		RepositoryService repositoryService = processEngine.getRepositoryService();
		// An unknown definition id returns false before any XML is read.
		ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl)repositoryService.findProcessDefinitionFromCache(processDefinitionId);
		if(processDefinition==null){
			return false;
		}

		//从缓存取字节数组
		ByteArrayOutputStream bos = processEngine.getRepositoryService()
				.findProcessXmlFromCache(processDefinition.getDeploymentId());
		byte[] xmlByte = bos.toByteArray();
		//将字节流转化为Document
		if(xmlByte!=null&&xmlByte.length>0){
			String xmlString = new String(xmlByte,"UTF-8");

			// 不加载外部实体与外部DTD
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = reader.read(new StringReader(xmlString));
			Element root =document.getRootElement();
			if(null==root || root.equals("")){

			}else{
				// Only task elements that are direct children of the root are checked, and of
				// those only the one named task1.
				List<Element> nodes = root.elements("task");
				if (null == nodes) {

				} else {
					for (Element node : nodes) {
						if(node.attributeValue("name").equals("task1")){
							Element magicsElement = node.element("magics");
							if(null==magicsElement){
							} else {
								List<Element> magicList = magicsElement.elements("magic");
								for(Element magic:magicList){
									// Returns true at the first magic element of type
									// stepUserDefined under that task; if there is none, the
									// method falls through to false.
									if(magic.attributeValue("type").equals("stepUserDefined")){
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false ;
	}
}
