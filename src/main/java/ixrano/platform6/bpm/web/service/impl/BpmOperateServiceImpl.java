/*
 * Serves as the web-facing facade over the process engine: it publishes definitions, starts
 * instances, drives task actions and reads history rows by form or instance id. The task actions
 * are complete, jump, reject, withdraw, add or replace assignees, circulate, sign and end.
 * Deployment parses the definition XML and rewrites the form bindings, opinion styles, start
 * access and field security before the engine loads it. Most actions reject blank ids, resolve the
 * acting user and department, and pack them with assignees, message and compel manner under
 * BpmVariableKey keys. They then call the advance service and finally ClientWriteBack with the
 * instance id.
 */
package ixrano.platform6.bpm.web.service.impl;

import ixrano.platform6.api.eform.EformAPI;
import ixrano.platform6.api.expression.ExpressionParserAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.bpm.admin.console.service.IdeaStyleManagerService;
import ixrano.platform6.bpm.admin.console.service.ProcessAccessService;
import ixrano.platform6.bpm.admin.console.service.ProcessPublishManageService;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ExecutionService;
import ixrano.platform6.bpm.api.NewDeployment;
import ixrano.platform6.bpm.api.ProcessDef;
import ixrano.platform6.bpm.api.ProcessDefQuery;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.api.SelectPerson;
import ixrano.platform6.bpm.api.TaskService;
import ixrano.platform6.bpm.api.history.FocusedTask;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.listener.RejectToFirstActAfterEventListener;
import ixrano.platform6.bpm.api.listener.RejectToPrevActEventListener;
import ixrano.platform6.bpm.api.listener.TaskCompleteAfterEventListener;
import ixrano.platform6.bpm.api.listener.WithdrawCurrActEventListener;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.api.vo.SelectResultUserModel;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.bpmreform.dao.BpmFormViewInBpmDao;
import ixrano.platform6.bpm.bpmreform.dao.BpmReformDao;
import ixrano.platform6.bpm.ext.domain.BpmAccess;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.bpm.ext.domain.BpmHistProcinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.bpm.ext.domain.BpmIdeaStyle;
import ixrano.platform6.bpm.ext.domain.BpmSelectPerson;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.GrantBpmengine;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.load.BpmProperties;
import ixrano.platform6.bpm.load.ClassLoaderUtil;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.history.model.FocusedTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.SelectedResultModel;
import ixrano.platform6.bpm.pvm.internal.history.model.SelectedResultTaskModel;
import ixrano.platform6.bpm.pvm.internal.identity.impl.DeptImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 操作服务的实现类
 */
@Service("bpmOperateServiceS")
@GrantBpmengine
public class BpmOperateServiceImpl implements BpmOperateService {
	/**
	 * Engine entry point. Repository, execution, task, history, advance, tool and reform-command
	 * services are all reached through it.
	 */
	@Autowired
	private ProcessEngineImpl processEngine;
	
	/**
	 * Turns user and department ids into identity objects. The start path casts them to
	 * UserImpl/DeptImpl, the task actions to User/Dept.
	 */
	@Autowired
	private OrganAdapter organregistration;
	
	/**
	 * Runs the selected-person criteria queries and the raw SQL reads against the history tables.
	 */
	@Autowired(required = true)
	private CommonHibernateDao2 commonHibernateDao;
	
	@Autowired
	private BpmLoader bpmLoader;
	
	/**
	 * Supplies the assignee display names written into the one-click retreat JSON.
	 */
	@Autowired
	private SysUserAPI sysUserAPI;
	
	/**
	 * Resolves a department id to its name; the retreat JSON asks for the zh_CN name.
	 */
	@Autowired
	private SysDeptAPI sysDeptAPI;
	
	/**
	 * Gives each assignee's chief department for the retreat JSON.
	 */
	@Autowired
	private SysUserDeptPositionAPI sysUserDeptPositionAPI;

	/**
	 * Clears the form bindings and field security rows of a definition before deploy rewrites
	 * them.
	 */
	@Autowired
	private BpmReformDao reformDao;
	
	/**
	 * Stores the global and activity form bindings and the field security rows built during
	 * deploy.
	 */
	@Autowired
	private ProcessPublishManageService processPublishManageService;
	
	/**
	 * Owns the opinion-style rows that deploy deletes and re-inserts per definition.
	 */
	@Autowired
	private IdeaStyleManagerService ideaStyleManagerService;
	  
	/**
	 * Owns the start-access rows, keyed by deployment id.
	 */
	@Autowired
	private ProcessAccessService processAccessService;
	
	/**
	 * Fallback source for form views when the bpm-side table has no row for the id.
	 */
	@Autowired
	private EformAPI eformAPI;
	
	/**
	 * First source for form views; see getBpmFormViewByIdInBpm.
	 */
	@Autowired
	private BpmFormViewInBpmDao bpmFormViewInBpmDao;
	
	//流程定义发布
	@GrantMethod
	public void doDeploy(String processDefId, String deployer) throws Exception {
	  // Returns before touching the engine when the id is empty; the same empty check guards the
	  // entry of most methods below.
	  if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processDefId))){
	    return;
	  }
		
		ProcessDefQuery processDefQuery = processEngine.getRepositoryService().createProcessDefQuery();
		processDefQuery.processDefId(processDefId);
		// The stored definition is stamped with the deployer before it is wrapped into a new
		// deployment.
		ProcessDef processDef = processDefQuery.uniqueResult();
		processDef.setDeployer(deployer);
		NewDeployment newDeployment = processEngine.getRepositoryService().createDeployment().addResourceFromProcessDef(processDef);
		// The XML text is taken from the blob before deploy() so the same content can drive the
		// side tables afterwards. Blob.getBytes is 1-based, so (1, length) reads the whole blob,
		// decoded as UTF-8.
		Blob xmlBlob = newDeployment.getProcessDef().getXml();
        String content = new String(xmlBlob.getBytes(1, (int)xmlBlob.length()), "UTF-8");
		newDeployment.deploy();
		DeploymentImpl newDeploymentImpl = (DeploymentImpl)newDeployment;
        // Only the first definition id of the deployment is used; the deployment is built from a
        // single ProcessDef.
        String pdid=(String)newDeploymentImpl.getProcessDefinitionIds().toArray()[0];
        String deploymentId = newDeploymentImpl.getDbid();
        // The engine's deployment dbid, not the definition id, keys the start-access rows written
        // by deploy.
        deploy(pdid,deploymentId,content);
	}
	
	/**
	 * Rebuilds the side tables of one definition from its XML in a fixed order: global form, idea
	 * styles, start access, then activity forms with field security, and only then asks the
	 * advance service to load the deployment. Each table is cleared first, so redeploying replaces
	 * rows instead of duplicating them. A parse error from DocumentHelper is thrown before any
	 * delete runs.
	 */
	public void deploy(String pdId, String deployId, String xmlString) throws Exception {
		Document processDocument = DocumentHelper.parseText(xmlString);
    Element process = processDocument.getRootElement();
   
    //先删除上次发布与之相关的表单数据,而后重新插入
    
    reformDao.deleteProcessFormsByPdId(pdId);
    // A globalformid attribute adds one binding of type 'global' with an empty activity name and
    // proxy 'N'. A missing or empty attribute, or a form neither lookup finds, adds nothing.
    String globalformid = process.attributeValue("globalformid");
    if(globalformid!=null && !globalformid.equals("")){
    	BpmFormView bpmForms = getBpmFormViewByIdInBpm(globalformid);
      if(bpmForms != null){
        TaskAttribute savebeta = new TaskAttribute();
        PojoUtil.setSysProperties(savebeta, PlatformConstant.OpType.insert);
        savebeta.setUrl(bpmForms.getFormUrl());//表单地址
        savebeta.setFormId(bpmForms.getId());//表单ID
        savebeta.setFormCode(bpmForms.getFormCode()); //表单代码
        savebeta.setPdId(pdId); //流程定义ID
        savebeta.setId(ComUtil.getId()); //主键
        savebeta.setPdActivityName("");//节点名称
        savebeta.setProxyPage("N");//是否代理
        savebeta.setType("global");//全局表单
        savebeta.setRemark("");//表单参数
        processPublishManageService.saveProcessDeployForm(savebeta);
      }
    }
    
    // ideaStyle IDEAS  填写意见时显示配置
		Element ideas = process.element("ideas");
		// Styles are deleted even when the new XML has no ideas element, so dropping the element
		// clears the old styles.
		ideaStyleManagerService.deleteBpmIdeaStyleByPdId(pdId);
		if(ideas!=null){
			// Each idea child becomes one style row. dom4j's elementTextTrim yields null for a
			// missing child, so absent settings are stored as null.
			List<Element> ideaList = ideas.elements("idea");
			for(Element ideaElement:ideaList){
				BpmIdeaStyle bpmIdeaStyle = new BpmIdeaStyle();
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
		// processAuth 流程启动权限配置
		Element processAuth = process.element("processAuth");
		// The delete is keyed by the deployment id handed in, not by the definition id used for
		// the other tables.
		processAccessService.deleteBpmAccessByDeployId(deployId);
		if(processAuth!=null){
			// processAuth has two levels: each child groups entries, and each grandchild is one
			// allowed starter with an id attribute and a type child.
			List<Element> nodeTypesElements = processAuth.elements();
			for(Element nodeTypeElement:nodeTypesElements){
				List<Element> typeElement = nodeTypeElement.elements();
				for(Element element:typeElement){
					BpmAccess bpmAccess = new BpmAccess();
					String id = element.attributeValue("id");
					String type = StringUtils.trim(element.elementText("type"));
					bpmAccess.setTargetid_(id);
					// The target type is the upper-cased first letter of the trimmed type text,
					// e.g. 'dept' becomes 'D'. The type child must be present and non-empty.
					bpmAccess.setTargettype_(type.substring(0, 1).toUpperCase());
					bpmAccess.setDeployment_(deployId);
					// Every row written here grants access of kind 'start' with flag '1'.
					bpmAccess.setType_("start");
					bpmAccess.setAccess_("1");	
					
					processAccessService.insertBpmAccess(bpmAccess);
				}
			}
		}
		// 节点表单及字段权限配置
		reformDao.deleteFormSecurityByPdid(pdId); // 先清除掉上次发布中的数据
		// Only direct task children of the root are read, since dom4j elements(name) does not
		// descend. Other activity kinds get no form binding here.
		List<Element> taskForms = process.elements("task");
	  for(Element element:taskForms){
      String taskformid = element.attributeValue("taskFormId");
      // A task without a taskFormId, or whose form neither lookup finds, gets neither a binding
      // nor field security rows.
      if(StringUtils.isNotBlank(taskformid))
      {
      	//将taskform信息封装到BpmExtTaskAttribute对象中
      	BpmFormView bpmForms = getBpmFormViewByIdInBpm(taskformid);
        if(bpmForms != null)
        {
          TaskAttribute savebeta = new TaskAttribute();
          PojoUtil.setSysProperties(savebeta, PlatformConstant.OpType.insert);
          savebeta.setPdId(pdId);
          savebeta.setPdActivityName(element.attributeValue("name"));
          savebeta.setUrl(bpmForms.getFormUrl());//表单地址
          savebeta.setType("activity"); //节点表单
          //去掉urlparam中的null值
          String urlParam = element.attributeValue("urlParam");
          // The literal text 'null' is treated like a missing attribute, so urlParam="null" is
          // stored as an empty remark.
          if(null == urlParam || "null".equals(urlParam)){
            urlParam = "";
          }
          savebeta.setRemark(urlParam); //表单参数
          savebeta.setFormId(bpmForms.getId());//表单ID
          savebeta.setFormCode(bpmForms.getFormCode()); //表单代码
          savebeta.setId(ComUtil.getId()); //主键
          // The global binding always stores 'N'. An activity binding copies the form's own proxy
          // flag instead.
          savebeta.setProxyPage(bpmForms.getIsProxy());
          processPublishManageService.saveProcessDeployForm(savebeta);
          
          Element attrAuthElement = element.element("fieldsAuth");
          // Each child of fieldsAuth becomes one row for this activity and form. The three flags
          // are 1 only for a case-insensitive 'yes', so 'YES' gives 1, while 'no' or a missing
          // attribute gives 0.
          if(attrAuthElement != null){
            List<Element> attrs = attrAuthElement.elements();
            for (Element attrElement : attrs) {
            	FormSecurity formSecurity = new FormSecurity();
            	formSecurity.setId(ComUtil.getId());
            	formSecurity.setPdId(pdId);
                formSecurity.setPdActivityName(element.attributeValue("name"));
				String id = attrElement.attributeValue("id");//控件id
				String name = attrElement.attributeValue("name");//控件名称
				String modifyAuth = attrElement.attributeValue("isModified");//编辑权限
				String accessibility = attrElement.attributeValue("accessibility");//可见权限
				String required = attrElement.attributeValue("required");//必填权限

            	formSecurity.setTag(id);
                formSecurity.setTagName(name);
                formSecurity.setAccessibility(StringUtils.equalsIgnoreCase(accessibility, "yes") ? 1 : 0);
                formSecurity.setOperability(StringUtils.equalsIgnoreCase(modifyAuth, "yes") ? 1 : 0);            
            	formSecurity.setRequired(StringUtils.equalsIgnoreCase(required, "yes") ? 1 : 0);
            	formSecurity.setFormCode(bpmForms.getFormCode());
            	formSecurity.setElementType(attrElement.attributeValue("type"));//控件类型
            	PojoUtil.setSysProperties(formSecurity, PlatformConstant.OpType.insert);
            	processPublishManageService.saveOrUpdateObject(formSecurity);
			}
          }
          
        }
      }
	  }
		
		// The deployment is loaded by id only after every side table above has been written.
		processEngine.getAdvanceService().load(deployId);
	}  
	
	/**
	 * 依据ID获取BpmFormView
	 * @param id
	 * @return
	 */
	private BpmFormView getBpmFormViewByIdInBpm(String id){
		//首先从bpm的BpmFormViewInBpmDao中进行查询，查询不到则通过EformAPI进行查询
		BpmFormView bpmFormView = bpmFormViewInBpmDao.selectByPrimaryKey(id);
		// When both sources miss, null is returned, and the deploy callers then skip the binding.
		if(bpmFormView == null){
			bpmFormView = eformAPI.getBpmFormViewById(id);
		}
		return bpmFormView;
	}
	
	//临时流程定义发布
	@GrantMethod
	public void doDeployTemp(String processDefId, String deployer) {
    if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processDefId))){
      return;
    }
		
		ProcessDefQuery processDefQuery = processEngine.getRepositoryService().createProcessDefQuery();
		processDefQuery.processDefId(processDefId);
		ProcessDef processDef = processDefQuery.uniqueResult();
		processDef.setDeployer(deployer);
		NewDeployment newDeployment = processEngine.getRepositoryService().createDeployment().addResourceFromProcessDef(processDef);
		// Same lookup as doDeploy, but the deployment is typed 'temporary', and no side tables are
		// rebuilt and no load is requested afterwards.
		newDeployment.setType("temporary");
		newDeployment.deploy();
	}
	
	@GrantMethod
	public String startProcessInstanceById(String processDefinitionId, String formCode, String startUserId, String startDeptId, Map<String, Object> variables)
	{
		// Delegates with callback true, so starts through this overload always end with the
		// ClientWriteBack call.
		return startProcessInstanceById(processDefinitionId,formCode,startUserId,startDeptId,variables,true);
	}
	
	//启动流程实例
	@GrantMethod
	public String startProcessInstanceById(String processDefinitionId, String formCode, String startUserId, String startDeptId, Map<String, Object> variables,boolean callback) {
  		
  		// With a form code, the variables must carry the form id under FORMID as given, in upper
  		// case or in lower case. The first non-null spelling wins, so a map holding only the
  		// upper-case key still passes. The code and id are copied to the start-form keys. Without
  		// a form code, no form id is required.
  		if(!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(formCode))){
			if(variables == null || variables.size() == 0)
				throw new BpmException("无法启动流程：流程变量中未包含key为formCode的值");
			
			String id = (String) variables.get(BpmVariableKey.FORMID); 
			if(id == null)
				id = (String) variables.get(BpmVariableKey.FORMID.toUpperCase()); 
			if(id == null)
				id = (String) variables.get(BpmVariableKey.FORMID.toLowerCase());
			
			if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(id)))
					throw new BpmException("无法启动流程：流程变量中未包含key为id的值");
	
			variables.put(BpmVariableKey.STARTFORM_CODE, formCode);
			variables.put(BpmVariableKey.STARTFORM_ID, id);
  		}
		
		// Keys 'class' and 'handler' are stripped from the caller map before it becomes process
		// variables.
		if(null != variables){
			variables.remove("class");
			variables.remove("handler");	
			}
		// Only an empty or null map is replaced. A non-empty caller map receives all the puts
		// below in place.
		if(variables == null || variables.size() == 0)
			variables =  new HashMap<String, Object>();
		
		// The casts expect implementation classes from the adapter. The starter becomes one
		// membership that seeds the transactor map under the default activity name.
		UserImpl user = (UserImpl)organregistration.getUserById(startUserId);
		DeptImpl dept = (DeptImpl)organregistration.getDeptById(startDeptId);
		
		MembershipImpl membership = new MembershipImpl();
		membership.setUser(user);
		membership.setDept(dept);
		List<MembershipImpl> list = new ArrayList<MembershipImpl>();
		list.add(membership);
		Map<String, List<MembershipImpl>> map = new HashMap<String, List<MembershipImpl>>();
		map.put(BpmVariableKey.DEFALUT_ACTIVITY_NAME, list);

    //增加流程模版解析转化uflow和bpm的对接
    ProcessDefinition cur_processDefinition  = processEngine.getRepositoryService().findProcessDefinitionById(processDefinitionId);
    // Definitions whose isUflow flag is "2" are first converted by the reform command service, and
    // the returned id replaces the one used to start. Conversion errors are printed and rethrown
    // as a BpmException, so no instance is started.
    if (cur_processDefinition != null && cur_processDefinition.getIsUflow() != null && cur_processDefinition.getIsUflow().equals("2")) {
      try {
        processDefinitionId = processEngine.getBpmReformCmdService().resetProcessDefinition(processDefinitionId);
      } catch (Exception e) {
        e.printStackTrace();
        throw new BpmException("无法启动流程，流程模板解析出现错误");
      }
    }

		// The starter is stored both as objects (membership list, dept, user) and as plain ids,
		// next to the possibly replaced definition id.
		variables.put(BpmVariableKey.PD_ID, processDefinitionId);
		variables.put(BpmVariableKey.STARTER, list);
        variables.put(BpmVariableKey.STARTERDEPT, dept);
		variables.put(BpmVariableKey.TRANSACTOR, map);
        variables.put(BpmVariableKey.USER, user);
		variables.put(BpmVariableKey.DEPT, dept);
        variables.put(BpmVariableKey.STARTER_ID, startUserId);  
        variables.put(BpmVariableKey.STARTERDEPT_ID, startDeptId);
		ProcessInstance instance = processEngine.getExecutionService().startProcessInstanceById(processDefinitionId, variables);
		
		ExecutionImpl execution = (ExecutionImpl) instance.getProcessInstance();
        ProcessDefinitionImpl processDefinition = execution.getProcessDefinition();
        // The definition title is a UEL value expression evaluated against the new root execution.
        // A null or empty result falls back to the definition name. Otherwise the text goes
        // through the rule parser with the starter's user id, dept id and session language.
        String instanceTitle = processDefinition.getTitle();
        if(instanceTitle != null && !instanceTitle.equals("")){
            Expression exp = Expression.create(instanceTitle,"uel-value");
            Object titleValue = exp.evaluate(execution);
            instanceTitle = titleValue == null ? null : titleValue + "";
            
            if(instanceTitle == null || instanceTitle.equals("")){
                instanceTitle = processDefinition.getName();
            }else{
                //流程标题规则化
                HashMap<String, Object> paramMaps = new HashMap<String, Object>();
                paramMaps.put("_userId", user.getId());
                paramMaps.put("_deptId", dept.getId());
                paramMaps.put("_languageCode", SessionHelper.getCurrentLanguageCode());
                instanceTitle =  ExpressionParserAPI.executeRule(instanceTitle,paramMaps);
            }
            
            // Only definitions that have a title update the history title. With no title, the
            // history keeps whatever it holds.
            processEngine.getHistoryService().updateHisInstanceTitleCmd(execution.getProcessInstanceId(), instanceTitle);
        }
        //设置流程变量   变量名为  BpmVariableKey.START 值为 execution.getActivityName()
        processEngine.getExecutionService().createVariable(execution,BpmVariableKey.START,execution.getActivityName(),true);
                
        //回写流程启动时间和任务消息
        if(callback)
          ClientWriteBack.setProcinstAndTaskMessage(execution.getDbid(),false);
        
		// The execution dbid is returned, the same value handed to ClientWriteBack when callback
		// is true.
		return execution.getDbid();
	}
	
	@GrantMethod
	public String getTaskUrl(String processInstanceId, String userId){
		// The instance id is registered with ShardRecorder under this class name for the history
		// query, and removed again before returning.
		ShardRecorder.getInstance().setLocalVariable(processInstanceId, "获取url", this.getClass().getName());
		List<HistoryTask> taskList = null;
		// With a user id, only that assignee's tasks whose finished flag is "0" count; without
		// one, any such task of the instance does. Only the first match is used, and no match
		// yields an empty string.
		if(userId!=null && !"".equals(userId)){
			taskList = processEngine.getHistoryService().createHistoryTaskQuery()	// 创建历史流程查询
					.processInstanceId(processInstanceId)	// 使用流程实例ID查询
					.assignee(userId).taskFinished("0").list();// 返回列表
		}else{
			taskList = processEngine.getHistoryService().createHistoryTaskQuery()	// 创建历史流程查询
					.processInstanceId(processInstanceId)	// 使用流程实例ID查询
					.taskFinished("0").list();// 返回列表
		}
		String taskUrl = "";
		if(taskList!=null && taskList.size()>0){
			HistoryTaskImpl task = (HistoryTaskImpl)taskList.get(0);
			// The form resource is the base URL. Instance, business id, execution id and task dbid
			// become query parameters through getUrl.
			taskUrl = getUrl(task.getFormResourceName(), task.getProcessInstance() + "", task.getBusinessId(), task.getExecutionId(), task.getDbid() + "");
		}
		ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
		
		return taskUrl;
	}

	//组织任务url及formId等信息,便于前台页面的表单访问
	@GrantMethod
	public String getUrl(String url, String entryId, String businessId, String executionId, String taskId) {
		// The shared query string sends the business id twice. E.g. entryId E, businessId B,
		// executionId X and taskId T give entryId=E&id=B&executionId=X&taskId=T&formId=B.
		String paras = "";
		String taskUrl = "";
		String taskUrlTemp = url;
		paras += "entryId=" + entryId;
		paras += "&id=" + businessId;
		paras += "&executionId=" + executionId;
		paras += "&taskId=" + taskId;
		paras += "&formId=" + businessId;
		try {
			
		    // A URL containing proxyPage=Y yields only a query string: the parameters, then url=
		    // holding the full target, URL-encoded. E.g. 'f.jsp?proxyPage=Y' gives '?' + params +
		    // '&url=' + encode('f.jsp?proxyPage=Y&' + params).
		    if(taskUrlTemp!=null && taskUrlTemp.indexOf("proxyPage=Y")!=-1){
			    taskUrl = "?" + paras;
			    if(taskUrlTemp!=null && (taskUrlTemp.indexOf("?")!=-1)){
		           taskUrl += "&url=" + URLEncoder.encode((taskUrlTemp + "&" + paras),"utf-8");
		        }else{
		           taskUrl += "&url="+ URLEncoder.encode((taskUrlTemp + "?" + paras),"utf-8");
		        }
		     }else{
		      // A plain URL gets the parameters appended with '&' when it already has a '?', else
		      // with '?'. A null URL yields 'null?entryId=…', because string concatenation prints
		      // null.
		      if(taskUrlTemp!=null && (taskUrlTemp.indexOf("?")!=-1)){
			       taskUrl =  (taskUrlTemp+ "&" + paras);
			       }else{
			       taskUrl =  (taskUrlTemp + "?" + paras);
		      }	  
		     }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return taskUrl;
	}
	
	//完成任务，提交任务，主流程保证事务
	@SuppressWarnings("rawtypes")
	@GrantMethod
	@Transactional
	public String completeTask(String taskId, String userId, String deptId, String outcome, Map<String, List<MembershipImpl>> membershipMap, 
			Map<String, List<WorkHandUsers>> workhandUserMap, Map<String, Object> variables, String message, String compelManner, String processInstanceId) {
	      //记录提交任务操作
        ShardRecorder.getInstance().startRecord(processInstanceId, "提交任务", this.getClass().getName());
		// The method runs in one Spring transaction, inside the ShardRecorder record opened just
		// above. Both the empty-task return and the normal end close that record.
		TaskService taskService = processEngine.getTaskService();
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(taskId))){
	            ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
	            return "error";
	    }
		
		User user = (User) organregistration.getUserById(userId);
		Dept dept = (Dept) organregistration.getDeptById(deptId);
		// An empty outcome is handed to the engine as null.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(outcome)))
			outcome = null;
		
		if(variables == null || variables.size() == 0)
			variables =  new HashMap<String, Object>();
		
		variables.put(BpmVariableKey.USER, user);
		variables.put(BpmVariableKey.DEPT, dept);
		
		// membershipMap is required. Its carbon-copy entry is removed from the caller's map before
		// the map is stored, so completion does not assign those members; they are sent afterwards
		// through transmit instead.
		List<MembershipImpl> carbonCopyMembers = membershipMap.get(ParseConstant.CARBONCOPY);
		if(null != carbonCopyMembers){
			membershipMap.remove(ParseConstant.CARBONCOPY);
		}
		variables.put(BpmVariableKey.TRANSACTOR, membershipMap);
		variables.put(BpmVariableKey.MESSAGE, ComUtil.replaceNull2Space(message));
		variables.put(BpmVariableKey.COMPELMANNER, ComUtil.replaceNull2Space(compelManner));
		// Work-hand users go in as a map keyed by activity here, unlike the list the other actions
		// store under WORKHAND_LIST.
		variables.put(BpmVariableKey.WORKHAND_MAP, workhandUserMap);

		// The after-listener is a class name from BpmProperties. An absent or empty property
		// disables it.
		String completeTaskAfterListener = BpmProperties.getProperty("completeTaskAfterListener");
		
		String executionId = "";
		String entryId = "";
		String formId = "";
		// The execution and instance ids and the form id for the after-listener are read before
		// completeTask runs (the completion may end the execution). Without the property, or when
		// the task is not found, executionId stays empty and no listener is called.
		if(completeTaskAfterListener != null && !"".equals(completeTaskAfterListener)){
			Task task = taskService.getTask(taskId);
			if(task != null){
				TaskImpl taskImpl = (TaskImpl) task;
				executionId = taskImpl.getExecutionId();
				entryId = taskService.getProcessInstanceId(taskId);
				formId = processEngine.getExecutionService().getVariable(executionId, BpmVariableKey.FORMID) + "";
			}
		}
		/**
		 * 流程标题规则化 更新流程标题
		 */
		ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl)processEngine.getRepositoryService().getProcessDefinition(processInstanceId);
		String titleAutoUpdate = processDefinition.getMeta("titleAutoUpdate");
		// Only a definition meta titleAutoUpdate of exactly 'yes' refreshes the title. Fallback
		// and rule handling match the start path, but use the completing user and department.
		if("yes".equals(titleAutoUpdate)){
		    String instanceTitle = processDefinition.getTitle();
		    if(instanceTitle != null && !instanceTitle.equals("")){
		        Expression exp = Expression.create(instanceTitle,"uel-value");
		        List<Execution> executionList = processEngine.getExecutionService().findExecutionsByProcessInstanceId(processInstanceId);
		        Object titleValue = exp.evaluate(executionList.get(0));
		        instanceTitle = titleValue == null ? null : titleValue + "";
		        if(instanceTitle == null || instanceTitle.equals("")){
		            instanceTitle = processDefinition.getName();
		        }else{
		            //流程标题规则化
		            HashMap<String, Object> paramMaps = new HashMap<String, Object>();
		            paramMaps.put("_userId", user.getId());
		            paramMaps.put("_deptId", dept.getId());
		            paramMaps.put("_languageCode", SessionHelper.getCurrentLanguageCode());
		            instanceTitle =  ExpressionParserAPI.executeRule(instanceTitle,paramMaps);
		        }
		        processEngine.getHistoryService().updateHisInstanceTitleCmd(processInstanceId, instanceTitle);
		    }
		}
		/**
		 *  完成当前任务
		 */
		taskService.completeTask(taskId, userId, outcome, variables,processInstanceId);

		//抄送
		if(carbonCopyMembers!=null && carbonCopyMembers.size()>0){
			Map<String, List<MembershipImpl>> to = new HashMap<String, List<MembershipImpl>>();
			to.put(ParseConstant.CARBONCOPY, carbonCopyMembers);
			try {
				processEngine.getBpmReformCmdService().transmit(processInstanceId, taskId, to, message, userId, deptId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The listener is created from its class name on each call, and gets the form, instance
		// and execution ids captured before completion. Its exceptions are printed, not rethrown.
		if(executionId != null && !"".equals(executionId)){
			try{
				TaskCompleteAfterEventListener taskCompleteAfterEventListener = (TaskCompleteAfterEventListener) ClassLoaderUtil.getClass(completeTaskAfterListener, TaskCompleteAfterEventListener.class);
				taskCompleteAfterEventListener.notify(formId, entryId, executionId, userId, variables);			
			}catch(Exception e){
				e.printStackTrace();
			} 
		}
		
		//记录提交任务操作
        ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
      //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
        
		// 'success' is returned even when the carbon copy or the listener failed.
		return "success";
	}
	
	//执行任务后改变状态
	@SuppressWarnings("rawtypes")
	@GrantMethod
	public String signalState(String executionId, String signalName, Map<String, Object> parameters) {
		ProcessInstance process = null;
		ExecutionService executionService = processEngine.getExecutionService();
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId)))
			return null;
		if(parameters == null)
			parameters = new HashMap<String, Object>();
		
		// An empty signal name uses the engine's unnamed signal; otherwise the named transition is
		// signalled, with the parameters in both cases.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(signalName)))
			process = executionService.signalExecutionById(executionId, parameters);
		else
			process = executionService.signalExecutionById(executionId, signalName, parameters);
		
		return "success";
	}
	
	//跳转任务
	@GrantMethod
	public String doJump(String procinstDbid, String executionId, String activityName, 
      Map<String, List<MembershipImpl>> membershipMap, 
      List<WorkHandUsers> workHandUsers, 
      String message, String compelManner, Map<String, Object> variables, String userId, String deptId) {
	  ShardRecorder.getInstance().startRecord(procinstDbid, "doJump", this.getClass().getName());
	  if(variables == null)
	    variables =  new HashMap<String, Object>();
	    // The record opened above is ended on each of the four 'error' returns. Instance id,
	    // execution id, activity name and a non-empty membership map are all required.
	    if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(procinstDbid))){
	      ShardRecorder.getInstance().endRecord(this.getClass().getName(),procinstDbid);
	      return "error";
	    }
	    if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))){
	      ShardRecorder.getInstance().endRecord(this.getClass().getName(),procinstDbid);
	      return "error";
	    }
	    if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(activityName))){
	      ShardRecorder.getInstance().endRecord(this.getClass().getName(),procinstDbid);
	      return "error";
	    }
	    if(membershipMap == null || membershipMap.size() == 0){
	      ShardRecorder.getInstance().endRecord(this.getClass().getName(),procinstDbid);
	      return "error";
	    }
	    User user = (User) organregistration.getUserById(userId);
	    Dept dept = (Dept) organregistration.getDeptById(deptId);
	       
	    variables.put(BpmVariableKey.USER, user);
	    variables.put(BpmVariableKey.DEPT, dept);

	    variables.put(BpmVariableKey.TRANSACTOR, membershipMap);
	    variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
	    variables.put(BpmVariableKey.MESSAGE, ComUtil.replaceNull2Space(message));
	    variables.put(BpmVariableKey.COMPELMANNER, ComUtil.replaceNull2Space(compelManner));
	    
	    // The acting user goes to jumpTask as an argument as well as inside the variables.
	    processEngine.getAdvanceService().jumpTask(executionId, activityName, user, variables);
	    ShardRecorder.getInstance().endRecord(this.getClass().getName(),procinstDbid);
	    
	    //回写流程启动时间和任务消息
      ClientWriteBack.setProcinstAndTaskMessage(procinstDbid,false);
	    
	    return "success";
	}
	
	//跳转任务
	@GrantMethod
	public String doJump(String executionId, String activityName, Map<String, Object> variables) {
	    // This jump needs only execution and activity: no user, no assignees and no recorder. The
	    // write-back uses the instance id from the jump result, not a caller value.
	    if(variables == null)
			variables =  new HashMap<String, Object>();
	    
	    if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId)))
	            return "error";
	    
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(activityName)))
	            return "error";
		
		ProcessInstance processInstance = processEngine.getAdvanceService().jumpAct(executionId, activityName, variables);
    
      //回写流程启动时间和任务消息
     ClientWriteBack.setProcinstAndTaskMessage(processInstance.getProcessInstanceId(),false);
        
		return "success";
	}
	
	//驳回至第一个节点
	@GrantMethod
	public String rejectToFirstAct(String executionId, Map<String, List<MembershipImpl>> membershipMap, List<WorkHandUsers> workHandUsers, 
			String message, String compelManner, String userId, String deptId, String processInstanceId) {
		// This reject has no ShardRecorder bracket, unlike the other reject actions.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))){
	      return "error";
	    }
	           
        User user = (User) organregistration.getUserById(userId);
        Dept dept = (Dept) organregistration.getDeptById(deptId);
        
        // A fresh variable map is built, so this action takes no caller variables.
        Map<String, Object> variables = new HashMap<String, Object>();
        variables.put(BpmVariableKey.USER, user);
        variables.put(BpmVariableKey.DEPT, dept);
        variables.put(BpmVariableKey.TRANSACTOR, membershipMap);
        variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
        variables.put(BpmVariableKey.MESSAGE, ComUtil.replaceNull2Space(message));
        variables.put(BpmVariableKey.COMPELMANNER, ComUtil.replaceNull2Space(compelManner));
        // opType marks the operation only for the engine call. It is reset to an empty string on
        // the returned instance right after, so it does not linger into later operations.
        variables.put("opType", "doretreattodraft");
        
        ProcessInstance processInstance = processEngine.getAdvanceService().rejectToFirstAct(executionId, variables,processInstanceId);
        // 清除状态
        processEngine.getExecutionService().setVariable(processInstance.getId(), "opType", "");
        
        // The listener's form id is read from the original execution id after the reject. Lookup
        // or listener failures are printed and swallowed.
        String rejectToFirstActAfterListener = BpmProperties.getProperty("rejectToFirstActAfterListener");
		if(rejectToFirstActAfterListener != null && !"".equals(rejectToFirstActAfterListener)){
			try{
				String formId = processEngine.getExecutionService().getVariable(executionId, BpmVariableKey.FORMID) + "";	
				//返回的Ins ID
				String entryId = processInstance.getProcessInstanceId();
				RejectToFirstActAfterEventListener rejectToFirstActAfterEventListener = (RejectToFirstActAfterEventListener) ClassLoaderUtil.getClass(rejectToFirstActAfterListener, RejectToFirstActAfterEventListener.class);
				rejectToFirstActAfterEventListener.notify(formId, entryId, executionId, userId, variables);			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
    
      //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
        
        return "success";
	}
	
	//驳回至前一个环节
	@GrantMethod
	public String rejectToPrevAct(String executionId, Map<String, List<MembershipImpl>> membershipMap, List<WorkHandUsers> workHandUsers, 
			String message, String compelManner, String userId, String deptId, String processInstanceId) throws Exception {
	             ShardRecorder.getInstance().startRecord(processInstanceId, "rejectToPrevAct", this.getClass().getName());
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))){
	            ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
	            return "error";
	    }

        User user = (User) organregistration.getUserById(userId);
        Dept dept = (Dept) organregistration.getDeptById(deptId);
        
        Map<String, Object> variables = new HashMap<String, Object>();
        variables.put(BpmVariableKey.USER, user);
        variables.put(BpmVariableKey.DEPT, dept);

        variables.put(BpmVariableKey.TRANSACTOR, membershipMap);
        variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
        variables.put(BpmVariableKey.MESSAGE, ComUtil.replaceNull2Space(message));
  		variables.put(BpmVariableKey.COMPELMANNER, ComUtil.replaceNull2Space(compelManner));
        
  		variables.put("opType", "doretreattoprev");  
		// opType 'doretreattoprev' is set for this call and cleared on the returned instance, as
		// in rejectToFirstAct.
		ProcessInstance processInstance = processEngine.getAdvanceService().rejectToPrevAct(executionId, variables);
		// 清除状态
		processEngine.getExecutionService().setVariable(processInstance.getId(), "opType", "");
		
		String rejectToPrevActAfterListener = BpmProperties.getProperty("rejectToPrevActAfterListener");
		if(rejectToPrevActAfterListener != null && !"".equals(rejectToPrevActAfterListener)){
			try{
				String entryId = processInstance.getProcessInstanceId();
				String formId = processEngine.getExecutionService().getVariable(executionId, BpmVariableKey.FORMID) + "";
				RejectToPrevActEventListener rejectToPrevActEventListener = (RejectToPrevActEventListener) ClassLoaderUtil.getClass(rejectToPrevActAfterListener, RejectToPrevActEventListener.class);
				rejectToPrevActEventListener.notify(formId, entryId, executionId, userId, variables); 			
			}catch(Exception e){
			    // Unlike rejectToFirstAct, a listener failure here ends the record and is
			    // rethrown, so the caller sees it and the write-back is skipped.
			    ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
				e.printStackTrace();
				throw e;
			}
		}
    ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
    
      //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
        
		return "success";
	}

	// 驳回到任意环节
	@GrantMethod
	public String rejectToWantAct(String executionId, Map<String, List<MembershipImpl>> membershipMap, List<WorkHandUsers> workHandUsers, String message, String compelManner, String userId, String deptId, String processInstanceId,
			                      String activityName) throws Exception {
		ShardRecorder.getInstance().startRecord(processInstanceId, "rejectToWantAct", this.getClass().getName());
		if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))) {
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
			return "error";
		}

		User user = (User) organregistration.getUserById(userId);
		Dept dept = (Dept) organregistration.getDeptById(deptId);
		Map<String, Object> variables = new HashMap<String, Object>();
		variables.put(BpmVariableKey.USER, user);
		variables.put(BpmVariableKey.DEPT, dept);
		variables.put(BpmVariableKey.TRANSACTOR, membershipMap);
		variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
		variables.put(BpmVariableKey.MESSAGE, ComUtil.replaceNull2Space(message));
		variables.put(BpmVariableKey.COMPELMANNER, ComUtil.replaceNull2Space(compelManner));
		variables.put("opType", "doretreattowant");
		// The target activity and the acting user go to the engine with opType 'doretreattowant'.
		// activityName is not checked, and no after-listener is called.
		ProcessInstance processInstance = processEngine.getAdvanceService().rejectToWantAct(executionId, activityName, user, variables,processInstanceId);
		// 清除状态
		processEngine.getExecutionService().setVariable(processInstance.getId(), "opType", "");
		ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);

		// 回写流程启动时间和任务消息
		ClientWriteBack.setProcinstAndTaskMessage(processInstanceId, false);

		return "success";
	}

	// 驳回到指定环节
	@GrantMethod
	public String rejectToActivityAct(String executionId, Map<String, List<MembershipImpl>> membershipMap, List<WorkHandUsers> workHandUsers, String message, String compelManner, String userId, String deptId, String processInstanceId,
			                      String activityName) throws Exception {
	  ShardRecorder.getInstance().startRecord(processInstanceId, "rejectToActivityAct", this.getClass().getName());
	  if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))) {
	    ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
	    return "error";
	  }
	  User user = (User) organregistration.getUserById(userId);
	  Dept dept = (Dept) organregistration.getDeptById(deptId);
	  Map<String, Object> variables = new HashMap<String, Object>();
	  variables.put(BpmVariableKey.USER, user);
	  variables.put(BpmVariableKey.DEPT, dept);
	  variables.put(BpmVariableKey.TRANSACTOR, membershipMap);
	  variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
	  variables.put(BpmVariableKey.MESSAGE, ComUtil.replaceNull2Space(message));
	  variables.put(BpmVariableKey.COMPELMANNER, ComUtil.replaceNull2Space(compelManner));
	  variables.put("opType", "doretreattoactivity");
	  // Same flow as rejectToWantAct, but with opType 'doretreattoactivity' and the engine's
	  // rejectToActivityAct.
	  ProcessInstance processInstance = processEngine.getAdvanceService().rejectToActivityAct(executionId, activityName, user, variables,processInstanceId);
	  // 清除状态
	  processEngine.getExecutionService().setVariable(processInstance.getId(), "opType", "");
	  ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
	  
	  // 回写流程启动时间和任务消息
      ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
	  
	  return "success";
	}
	
	//撤回流程
	@GrantMethod
	public String withdrawCurrAct(String executionId, Map<String, List<MembershipImpl>> membershipMap, 
			List<WorkHandUsers> workHandUsers, String message, String compelManner, Map<String, Object> variables, String userId, String deptId, String processInstanceId) {
	      ShardRecorder.getInstance().startRecord(processInstanceId, "withdrawCurrAct", this.getClass().getName());
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))){
	      ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
		  return "error";
		}
		// Caller variables are kept and extended in place. A null map is replaced.
		if(variables == null)
			variables =  new HashMap<String, Object>();
		
		User user = (User) organregistration.getUserById(userId);
		Dept dept = (Dept) organregistration.getDeptById(deptId);
       
        variables.put(BpmVariableKey.USER, user);
        variables.put(BpmVariableKey.DEPT, dept);

        variables.put(BpmVariableKey.TRANSACTOR, membershipMap);
        variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
    	variables.put(BpmVariableKey.MESSAGE, ComUtil.replaceNull2Space(message));
    	variables.put(BpmVariableKey.COMPELMANNER, ComUtil.replaceNull2Space(compelManner));
		
		// No opType is set for withdrawal.
		ProcessInstance processInstance = processEngine.getAdvanceService().withdrawCurrAct(executionId, variables);
		
		String withdrawCurrActAfterListener = BpmProperties.getProperty("withdrawCurrActAfterListener");
		if(withdrawCurrActAfterListener != null && !"".equals(withdrawCurrActAfterListener)){
			try{
				String entryId = processInstance.getProcessInstanceId();
				String formId = processEngine.getExecutionService().getVariable(executionId, BpmVariableKey.FORMID) + "";	
				WithdrawCurrActEventListener withdrawCurrActEventListener = (WithdrawCurrActEventListener) ClassLoaderUtil.getClass(withdrawCurrActAfterListener, WithdrawCurrActEventListener.class);
				withdrawCurrActEventListener.notify(formId, entryId, executionId, userId, variables);			
			}catch(Exception e){
			      // After a listener failure the method still goes on to the write-back and
			      // returns 'success'.
			      ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
				e.printStackTrace();
			}
		}
		ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
		
        //回写流程启动时间
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
        
		return "success";
	}
	
	//撤回指定处理人
	@GrantMethod
	public Map<String, Object> withdrawActAssignee(String executionId, List<String> userIdList, 
			String message, String compelManner, Map<String, Object> variables, String userId, String deptId, String processInstanceId) {
      ShardRecorder.getInstance().startRecord(processInstanceId, "withdrawActAssignee", this.getClass().getName());
      
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))){
		  ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
			return null;
		}
		// Null, not 'error', signals a blank execution id or an empty user list.
		if(userIdList == null || userIdList.size() == 0){
		  ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
			return null;
		}
		
		if(variables == null)
			variables =  new HashMap<String, Object>();
		
		User user = (User) organregistration.getUserById(userId);
		Dept dept = (Dept) organregistration.getDeptById(deptId);
       
        variables.put(BpmVariableKey.USER, user);
        variables.put(BpmVariableKey.DEPT, dept);

        // TRANSACTOR holds the plain list of user ids to withdraw here, not a membership map.
        variables.put(BpmVariableKey.TRANSACTOR, userIdList);
        variables.put(BpmVariableKey.MESSAGE, ComUtil.replaceNull2Space(message));
        variables.put(BpmVariableKey.COMPELMANNER, ComUtil.replaceNull2Space(compelManner));
		
		Map<String, Object> map = processEngine.getAdvanceService().withdrawActAssignee(executionId, userIdList, variables);
		
      ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
      
    //回写流程启动时间和任务消息
      ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
      
		return map;
	}
	
	//增加处理人
	@GrantMethod
	public Map<String, Object> supplementAssignee(String executionId, Map<String, List<MembershipImpl>> membershipMap, List<WorkHandUsers> workHandUsers, 
			String message, String compelManner, Map<String, Object> variables, String userId, String deptId, String processInstanceId) {
            
        ShardRecorder.getInstance().startRecord(processInstanceId, "提交任务", this.getClass().getName());
		
		// The members are filtered after the executionId check and only for a non-empty map.
        if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))){
            ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
            return null;
        }
		if(membershipMap != null && membershipMap.size() > 0)
			membershipMap = getValidMemberShip(membershipMap, executionId);
        if(membershipMap == null || membershipMap.size() == 0){
            ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
            return null;
        }
        
        if(variables == null)
            variables =  new HashMap<String, Object>();
        
        User user = (User) organregistration.getUserById(userId);
        Dept dept = (Dept) organregistration.getDeptById(deptId);
       
        variables.put(BpmVariableKey.USER, user);
        variables.put(BpmVariableKey.DEPT, dept);

        variables.put(BpmVariableKey.TRANSACTOR, membershipMap);
        variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
        variables.put(BpmVariableKey.MESSAGE, ComUtil.replaceNull2Space(message));
        variables.put(BpmVariableKey.COMPELMANNER, ComUtil.replaceNull2Space(compelManner));
        
        Map<String, Object> map = processEngine.getAdvanceService().supplementAssignee(executionId, membershipMap, variables);
        ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
        
      //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
        
        return map;
	}
	
	//任务转办
	@GrantMethod
	public Map<String, Object> supersede(String executionId, String from, String to, List<WorkHandUsers> workHandUsers, String message, String compelManner, Map<String, Object> variables, String userId, String deptId, String processInstanceId) {
	  ShardRecorder.getInstance().startRecord(processInstanceId, "supersede", this.getClass().getName());
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))){
          ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
	    return null;
		}
		
		// from and to are single user ids, and both must be non-empty.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(from))){
          ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
			return null;
		}
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(to))){
          ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
			return null;
		}
		
		if(variables == null)
			variables =  new HashMap<String, Object>();
		
		User user = (User) organregistration.getUserById(userId);
		Dept dept = (Dept) organregistration.getDeptById(deptId);
       
        variables.put(BpmVariableKey.USER, user);
        variables.put(BpmVariableKey.DEPT, dept);

        // Message and compel manner are stored as given, without the replaceNull2Space step the
        // other actions apply.
        variables.put(BpmVariableKey.MESSAGE, message);	
        variables.put(BpmVariableKey.COMPELMANNER, compelManner);
        
        // TRANSACTOR is the single target id string here.
        variables.put(BpmVariableKey.TRANSACTOR, to);
		variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
		
		Map<String, Object> map = processEngine.getAdvanceService().supersede(executionId, from, to, variables);
        ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
        
      //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
        
		return map;
	}
	
	//传阅
	@GrantMethod
	public Map<String, Object> transmit(String processInstanceId, String executionId, String activityName, String from, Map<String, List<MembershipImpl>> to, List<WorkHandUsers> workHandUsers, 
			String message, String compelManner, Map<String, Object> variables, String userId, String deptId) {
	      ShardRecorder.getInstance().startRecord(processInstanceId, "transmit", this.getClass().getName());
		// Needs an instance id, a sender and a non-empty recipient map. executionId and
		// activityName are passed through unchecked.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId))){
	        ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
	    return null;
		}
		
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(from))){
            ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
			return null;
		}
		if(to == null || to.size() == 0){
            ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
			return null;
		}
		if(variables == null)
			variables =  new HashMap<String, Object>();
		
		User user = (User) organregistration.getUserById(userId);
		Dept dept = (Dept) organregistration.getDeptById(deptId);
       
        variables.put(BpmVariableKey.USER, user);
        variables.put(BpmVariableKey.DEPT, dept);

        variables.put(BpmVariableKey.MESSAGE, message);	
        variables.put(BpmVariableKey.COMPELMANNER, compelManner);
        
        variables.put(BpmVariableKey.TRANSACTOR, to);
		variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
		
		Map<String, Object> map = processEngine.getAdvanceService().transmit(processInstanceId, executionId, activityName, from, to, variables);
        
      ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
        
      //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
		
		return map;
	}
	
	//加签
	@GrantMethod
	public Map<String, Object> reader(String processInstanceId, String executionId, String activityName, String from, List<String> to, List<WorkHandUsers> workHandUsers, 
			Map<String, Object> variables, String userId, String deptId) {
		// Needs instance id, activity, sender and a non-empty recipient list. There is no
		// ShardRecorder bracket, and neither message nor compel manner is stored.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId))){
			return null;
		}
		
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(activityName))){
			return null;
		}
		
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(from))){
			return null;
		}
		if(to == null || to.size() == 0){
			return null;
		}
		if(variables == null)
			variables =  new HashMap<String, Object>();
		
		User user = (User) organregistration.getUserById(userId);
		Dept dept = (Dept) organregistration.getDeptById(deptId);
       
        variables.put(BpmVariableKey.USER, user);
        variables.put(BpmVariableKey.DEPT, dept);

        variables.put(BpmVariableKey.TRANSACTOR, to);
		variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
		
		Map<String, Object> map = processEngine.getAdvanceService().reader(processInstanceId, executionId, activityName, from, to, variables);
        
      //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
		
		return map;
	}
	//任务加签
		@GrantMethod
		public Map<String, Object> taskreader(String processInstanceId, String executionId, String activityName, String from, List<String> to, 
				List<WorkHandUsers> workHandUsers, Map<String, Object> variables, String userId, String deptId) {
			// Same checks and variables as reader; only the advance-service call differs.
			if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId))){
				return null;
			}
			
			if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(activityName))){
				return null;
			}
			
			if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(from))){
				return null;
			}
			if(to == null || to.size() == 0){
				return null;
			}
			if(variables == null)
				variables =  new HashMap<String, Object>();
			
			User user = (User) organregistration.getUserById(userId);
			Dept dept = (Dept) organregistration.getDeptById(deptId);
	       
	        variables.put(BpmVariableKey.USER, user);
	        variables.put(BpmVariableKey.DEPT, dept);

	        variables.put(BpmVariableKey.TRANSACTOR, to);
			variables.put(BpmVariableKey.WORKHAND_LIST, workHandUsers);
			
			Map<String, Object> map = processEngine.getAdvanceService().taskreader(processInstanceId, executionId, activityName, from, to, variables);
	        
	      //回写流程启动时间和任务消息
	        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
			
			return map;
		}
	
	//写意见
	@GrantMethod
	public String writeIdea(String userId, String processInstanceId, String taskId, String message) {
		// Null for a blank instance or task id. Otherwise the advance service's return for the
		// written idea is passed back.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId)))
			return null;
		
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(taskId)))
			return null;
		
        String idea = processEngine.getAdvanceService().writeIdea(userId, processInstanceId, taskId, message);
      //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
        
        return idea;
	}
	
	//结束流程实例
	@GrantMethod
	public Map<String, Object> endProcessInstance(String executionId, String userId, String message) {
		// Only the execution id comes in, so the instance id for the write-back is read from the
		// entryId entry of the engine's result map.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId)))
			return null;
		
		Map<String, Object> map = processEngine.getAdvanceService().endProcessInstance(executionId, userId, message);
        
        //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage((String) map.get("entryId"),false);
        
        return map;
	}
	
	//暂停流程实例
	@GrantMethod
	public Map<String, Object> suspend(String processInstanceId){
		// Returns null on both paths; the caller cannot tell a skipped suspend from a done one.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId)))
			return null;
		processEngine.getAdvanceService().suspend(processInstanceId);
		
        //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
        
		return null;
	}
	
	//恢复流程实例
	@GrantMethod
	public Map<String, Object> resume(String processInstanceId){
		// Mirrors suspend: null is returned whether or not the resume ran.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId)))
			return null;
		processEngine.getAdvanceService().resume(processInstanceId);
        
        //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
        
		return null;
	}
	
    /**
     * Signs the user's open task of the activity in the instance, as the overload below does.
     */
    public String sign(String processInstanceId,String activityName,String userId){
        // Finds the user's tasks on the named activity whose finished flag is "0". With none, a
        // null task id is passed on.
        List<HistoryTask> tasks = processEngine.getHistoryService().createHistoryTaskQuery().processInstanceId(processInstanceId)
                .taskName(activityName).assignee(userId).taskFinished("0").list();
        return sign(processInstanceId, activityName, userId, tasks.isEmpty() ? null : tasks.get(0).getId());
    }

	//集中监控签名
	@GrantMethod
	public String sign(String processInstanceId, String activityName, String userId, String taskId) {
		// Instance and user are required. activityName and taskId, which may be null from the
		// overload, go to the engine as given.
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId)))
			return "error";
		if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(userId)))
			return "error";
		processEngine.getAdvanceService().sign(processInstanceId, activityName, userId, taskId);
		
        //回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
        
		return "success";
	}

	/**
	 * Loads through the advance service without an id, unlike deploy, which loads one deployment.
	 */
	public void load(){
		processEngine.getAdvanceService().load();
	}
	
	public String createTodo(String userId, String priority, String taskType, String id ,String title,
			String formUrl,String taskSendDept,String taskSendUser,String appId){
		// Adds a history task row as a to-do; the overload below also ties it to a process
		// instance.
		return processEngine.getHistoryService().createHistoryTask(userId,priority,taskType,id,title,formUrl,taskSendDept,taskSendUser,appId);
	}
	
	public String createTodo(String userId, String priority, String taskType, String id ,String title,
			String formUrl,String taskSendDept,String taskSendUser,String appId, String processInstanceId){
		return processEngine.getHistoryService().createHistoryTask(userId,priority,taskType,id,title,formUrl,taskSendDept,taskSendUser,appId,processInstanceId);
	}
	
	public String adminFinishTodo(String dbid, String entryId) {
		return processEngine.getHistoryService().adminFinishHistoryTask(dbid, entryId);
	}
	
	public String finishTodoByBId(String bid, String userId){
		return processEngine.getHistoryService().finishHistoryTask(bid, userId);
	}
	
	public List<HistoryTask> getAllHistoryTaskByFormIds(String formIds, String userId){
		// formIds is passed as one string. doBatchRetreat uses a single form id with an empty user
		// id.
		List<HistoryTask> list =  processEngine.getBpmToolService().getHistoryTaskByFormIds(formIds, userId);
		return list;
	}
	
	/**
	 * Each listed instance is deleted with its cascade, skipping null entries and a null list. The
	 * first delete that throws stops the loop and propagates.
	 */
	public void deleteProcessInstanceByFormId(String formId) throws Exception{
		List<HistoryProcessInstance> instanceList = processEngine.getBpmToolService().getProcessInstanceListByFormIdCmd(formId);
		if(instanceList!=null){
			for(HistoryProcessInstance instance:instanceList){
				if(instance!=null){
					this.deleteProcessInstanceCascade(instance.getProcessInstanceId());
				}
			}
		}
	}
	
	/**
	 * The write-back runs after the instance has been deleted.
	 */
	public void deleteProcessInstanceCascade(String processInstanceId) throws Exception{
		processEngine.getExecutionService().deleteProcessInstanceCascade(processInstanceId);
		
      //回写流程启动时间和任务消息
      ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
      
	}
	
	public Map<String,String> setTodoAsFocusedTask(String taskId, String processInstanceId, String userId){
		Map<String,String> rstMap = new HashMap<String,String>();
		// The record covers only the history query; it ends before the existence check and the
		// save.
		ShardRecorder.getInstance().startRecord(processInstanceId, "setTodoAsFocusedTask", this.getClass().getName());
		List<HistoryTask> taskList = processEngine.getHistoryService().createHistoryTaskQuery().processInstanceId(processInstanceId).taskId(taskId).list();
		ShardRecorder.getInstance().endRecord(this.getClass().getName(),processInstanceId);
		// Exactly one task must match, otherwise Failed=Exception. A focus already stored for this
		// task id gives Failed=HasExisted, else the copy is saved and Success=Finished is
		// returned.
		if(null!=taskList && taskList.size()==1){
			HistoryTask historyTask = taskList.get(0);
			//检查是否已经存在
			boolean isExisted = processEngine.getBpmToolService().getExistedFocusedTask(taskId);
			if(isExisted){
				rstMap.put("Failed", "HasExisted");
			}else{
				String priority = ((HistoryTaskImpl)historyTask).getPriority();
				String taskType = ((HistoryTaskImpl)historyTask).getTaskType();
				String id = historyTask.getId();
				String title = ((HistoryTaskImpl)historyTask).getTaskTitle();
				String formUrl = ((HistoryTaskImpl)historyTask).getFormResourceName();
				String taskSendDept = ((HistoryTaskImpl)historyTask).getTaskSendDept();
				String taskSendUser = ((HistoryTaskImpl)historyTask).getTaskSendUser();
				String appId = ((HistoryTaskImpl)historyTask).getAppId();
				String processName = ((HistoryTaskImpl)historyTask).getProcessDefName();
				String processIns = ((HistoryTaskImpl)historyTask).getProcessInstance();
				String executionId = ((HistoryTaskImpl)historyTask).getExecutionId();
				String businessId = ((HistoryTaskImpl)historyTask).getBusinessId();
				Date createTime = ((HistoryTaskImpl)historyTask).getCreateTime();
				Date endTime = ((HistoryTaskImpl)historyTask).getEndTime();
				String taskState = ((HistoryTaskImpl)historyTask).getState();
				String assiDept = ((HistoryTaskImpl)historyTask).getAssigneeDept();
				String taskName = ((HistoryTaskImpl)historyTask).getTaskName();
				String histInsId = ((HistoryTaskImpl)historyTask).getHistoryActivityInstanceDbid();
				convertHTask2FTask(historyTask);
				// The focused copy is saved under the given user id, not under the task's
				// assignee.
				processEngine.getBpmToolService().saveFocusedTask(userId,priority,taskType,id,title,formUrl,taskSendDept,taskSendUser,
						appId,processName,processIns,executionId,businessId,createTime,endTime,taskState,assiDept,taskName,histInsId);
				rstMap.put("Success", "Finished");
			}
		}else{
			rstMap.put("Failed", "Exception");
		}
		return rstMap;
			
	}
	
	public Map<String,String> cancelTodoAsFocusedTask(String dbId){
		Map<String,String> rstMap = new HashMap<>();
		// Success=Finished is reported once the tool call returns. A failure surfaces as an
		// exception, not in the map.
		processEngine.getBpmToolService().cancelTodoAsFocusedTask(dbId);
		rstMap	.put("Success", "Finished");
		return rstMap;
		
	}
	
	private FocusedTask convertHTask2FTask(HistoryTask htTask){
		// Wraps a history task through the FocusedTaskImpl constructor. Null in gives null out.
		if(null!=htTask){
			HistoryTaskImpl htTaskImpl = (HistoryTaskImpl)htTask;
			FocusedTaskImpl fdTaskImpl = new FocusedTaskImpl(htTaskImpl);
			return fdTaskImpl;
		}
		return null;
	}

	@Override
	public void saveUserDefined(String processInstanceId, String activityName,
			String selectUserIds) {
		// At most the first row per instance and activity is touched. A non-empty id string
		// updates that row or inserts a new one, and an empty or null string deletes it. Errors
		// are printed and swallowed.
		BpmSelectPerson b = new BpmSelectPerson();
		try{
		    DetachedCriteria dc = DetachedCriteria.forClass(BpmSelectPerson.class);
		    dc.add(Restrictions.eq("stepId", activityName));
		    dc.add(Restrictions.eq("entryId", processInstanceId));
		
		    List<BpmSelectPerson> list = commonHibernateDao.findByCriteria(dc);
		    if(selectUserIds!=null&&!"".equals(selectUserIds)){
			    if (null != list  && list.size()>0) {
				    b = list.get(0);
				    b.setSelectUserId(selectUserIds);
			    } else {
				    b.setEntryId(processInstanceId);
				    b.setSelectUserId(selectUserIds);
				    b.setStepId(activityName);
				    b.setOperationUserId("1");
				    PojoUtil.setSysProperties(b, PlatformConstant.OpType.insert);
				    b.setId(ComUtil.getId());
			        }
			    commonHibernateDao.saveOrUpdate(b);	
				
		  }else{
				if (null != list  && list.size()>0) {
				    b = list.get(0);
					commonHibernateDao.delete(b);
				}
		   }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public List<SelectPerson> getUserDefinedByStepIdAndProcessInstanceId(
			String processInstanceId, String stepId) {
		try{
			List<SelectPerson> list = new ArrayList<SelectPerson>();
			// Without a step id, every selection of the instance is returned. Any error returns
			// null instead of an empty list.
			DetachedCriteria dc = DetachedCriteria.forClass(BpmSelectPerson.class);
			dc.add(Restrictions.eq("entryId", processInstanceId));
			if(stepId!=null&&!"".equals(stepId)){
				dc.add(Restrictions.eq("stepId", stepId));
			}
			list = commonHibernateDao.findByCriteria(dc);
			return list;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 校验是否为有效activity
	 * true 有效
	 * false 无效
	 */
	@Override
	public boolean validateDestActiviity(String procinstDbid,String executionId,String activityName){	
		// Delegates to the tool service; true means the activity is a valid target for the
		// instance and execution.
		return processEngine.getBpmToolService().validateDestActiviity(procinstDbid, executionId, activityName);
	}

	@SuppressWarnings("unchecked")
	//修改结束表单的to_do表时调用
	@Override
	public Map<String, String> getActivitynamesByFormid(String id) {
		   Map<String, String> map = new HashMap<String, String>();
		    // The left join keeps instances without live executions, whose alias column is null.
		    // Non-empty aliases are joined with ';' and the business state comes from the last
		    // row. E.g. aliases A, null, B give 'A;B', and a null state becomes the text 'null'.
		    // No rows leave the map empty.
		    String sql = " select t1.FORMID_, t2.instance_, t2.activityname_, t2.activityalias_, t1.businessstate_ ";
            sql = sql + " from bpm_hist_procinst t1 left join  bpm_execution t2 on t1.dbid_ = t2.instance_ where ";
            sql = sql + "  t1.FORMID_=? order by t1.formid_ ";
		  
			 List<Object[]> objList=commonHibernateDao.findBySQL(sql, new Object[]{id});
			 if(objList!=null && objList.size()>0){
			   String activityalias_ = "";
			   String businessstate_ = "";
			   for(Object[] obj : objList){
				 if(obj[3] != null && !"".equals(obj[3])){
					 activityalias_ += obj[3] + ";";
				 }
				 businessstate_ = obj[4] + "";
			   }
			   if(activityalias_.length() > 0){
				 activityalias_ = activityalias_.substring(0, activityalias_.length() - 1);
			   }
			   map.put("activityalias_", activityalias_);
			   map.put("businessstate_",businessstate_);
			 }
		 return map;
	}

	//查询id
	@Override
	public String getInstanceIdByFormid(String formid) {
	 	    // Returns ID_ of the first row the database gives for the form. The query has no
	 	    // ordering, so with several instances the pick is the database's. No row gives null.
	 	    String sql = " select t1.ID_ ";
	 	    sql = sql + " from bpm_hist_procinst t1 where ";
			sql = sql + " t1.FORMID_=?" ;
			List<String> objList=commonHibernateDao.findBySQL(sql, new Object[]{formid});
			if(objList!=null && objList.size()>0){
			   for(Iterator iterator = objList.iterator(); iterator.hasNext();)
		         {
		           String obj = (String) iterator.next();
		           return obj;
		         }
			}
		  return null;
	}
	
	//根据 formid 查询 id（dbid）
	public String getProcessInstanceIdByFormid(String formid) {
	 	    // Same lookup but returns DBID_, the column getBpmHistProcinst matches the instance id
	 	    // against.
	 	    String sql = " select t1.DBID_ ";
	 	    sql = sql + " from bpm_hist_procinst t1 where ";
			sql = sql + " t1.FORMID_=?" ;
			List<String> objList=commonHibernateDao.findBySQL(sql, new Object[]{formid});
			if(objList!=null && objList.size()>0){
			   for(Iterator iterator = objList.iterator(); iterator.hasNext();)
		         {
		           String obj = (String) iterator.next();
		           return obj;
		         }
			}
		  return null;
	}

    @Override
    public String getInstanceIdByFormidForRun(String formid) {
        // Skips instances whose state is 'ended'. The IS NULL branch keeps rows with no state,
        // which SQL's != alone would drop.
        String sql = " select t1.ID_ ";
        sql = sql + " from bpm_hist_procinst t1 where ";
        sql = sql + " t1.FORMID_=? and (t1.STATE_ IS NULL OR t1.STATE_ != 'ended')";
        List<String> objList=commonHibernateDao.findBySQL(sql, new Object[]{formid});
        if(objList!=null && objList.size()>0){
           for(Iterator iterator = objList.iterator(); iterator.hasNext();)
             {
               String obj = (String) iterator.next();
               return obj;
             }
        }
        return null;
    }

    @Override
    public String finishTodoNew(String dbid, String processInstanceId) {
        // Thin pass-through; finishTodo adds the write-back on top of it.
        return processEngine.getHistoryService().finishHistoryTaskNew(dbid, processInstanceId);
    }

    /** 
    * 是否满足一键退回条件
    */	
	public boolean isCapableForRetreat(List<HistoryTask> taskList){
		// Gives true when at most one distinct execution id is present. E.g. executions X, X give
		// true, X, Y give false, and an empty list gives true.
		boolean flag = false;
		Set<String> set = new HashSet<String>();
		String executionId = null;
		for(HistoryTask task : taskList){
			executionId = task.getExecutionId();
			set.add(executionId);
		}
		//如果任务列表项中的executionId一致，则BPM提供可以一键退回的逻辑，否则，需要手动退回
		flag = set.size() <= 1 ? true : false;
		return flag;
	}
	
	private static String escapeJson(String text){
		// Backslashes are escaped before quotes, so the quote escapes are not doubled: say "hi"
		// becomes say \"hi\". A null argument becomes the text 'null' through String.valueOf.
		return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	private String constructJsonString(List<HistoryTask> taskList){
		// Builds the selection JSON the parse helpers below read back. It holds one users entry
		// whose selectedUsers lists every task's assignee. E.g. assignee u1 in dept d1 named Sales
		// gives
		// {"users":[{"selectedUsers":[{"userId":"u1","userName":…,"deptName":"Sales","deptId":"d1"}],"targetActivityName":"null","outcome":"null","workhandUsers":null}],"idea":…,"compelManner":"","outcome":"null"}.
		StringBuffer sb = new StringBuffer();
	    sb.append("{\"users\":[{\"selectedUsers\":[");
	    HistoryTask task = null;
	    SysDept dept = null;
	    for(int i = 0; i < taskList.size(); i++){
	    	task = taskList.get(i);
	    	
	    	sb.append("{");
	    	//assignee
	    	sb.append("\"userId\"");
	    	sb.append(":");
	    	sb.append("\"");
	    	// The assignee and dept ids are written raw; only the looked-up names go through
	    	// escapeJson.
	    	sb.append(task.getAssignee());
	    	sb.append("\",");
	    	
	    	//assignee name
	    	sb.append("\"userName\"");
	    	sb.append(":");
	    	sb.append("\"");
	    	// Each assignee must resolve to a user and to a chief department.
	    	sb.append(escapeJson(sysUserAPI.getSysUserById(task.getAssignee()).getName()));
	    	sb.append("\",");
	    	
	    	//assignee 部门信息
	    	dept = sysUserDeptPositionAPI.getChiefDeptBySysUserId(task.getAssignee());
	    	String deptId = dept.getId();
	    	
	    	//deptName
	    	String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, "zh_CN");
	    	sb.append("\"deptName\"");
			sb.append(":");
			sb.append("\"");
			sb.append(escapeJson(deptName));
			sb.append("\",");
			
			//deptId
	    	sb.append("\"deptId\"");
	    	sb.append(":");
	    	sb.append("\"");
	    	sb.append(deptId);
	    	// The last assignee closes the selectedUsers array, so the list must be non-empty;
	    	// doBatchRetreat checks that first.
	    	if(i == taskList.size() - 1){
	    		sb.append("\"}],");
	    	}else{
	    		sb.append("\"},");
	    	}
	    	
	    }
	    // targetActivityName is the string "null", so getMembershipMap2 keys the membership list
	    // under the text 'null'.
	    sb.append("\"targetActivityName\"");
		sb.append(":");
		sb.append("\"null\",");
		
		sb.append("\"outcome\"");
		sb.append(":");
		sb.append("\"null\",");
		
		sb.append("\"workhandUsers\"");
		sb.append(":");
		sb.append("null");
		sb.append("}]");
		
		//suggestion
		sb.append(",");
		sb.append("\"idea\"");
		sb.append(":");
		sb.append("\"退回操作\"");
		sb.append(",");
		
		//compelManner
		sb.append("\"compelManner\"");
		sb.append(":");
		sb.append("\"\",");
		
		//outcome
		sb.append("\"outcome\"");
		sb.append(":");
		sb.append("\"null\"");
		
		sb.append("}");
		return sb.toString();
	}
	
	/** 
	* 一键退回操作
	*/	
	public String doBatchRetreat(String formId, String userId, String deptId) throws Exception{
		// Lists the form's tasks for any user. The retreat runs only when they all share one
		// execution, and the first task supplies the execution and instance id. The JSON round
		// trip turns the assignees into the membership map, work-hand list, message and compel
		// manner that rejectToPrevAct takes.
		List<HistoryTask> taskList = getAllHistoryTaskByFormIds(formId, "");
		if(null != taskList && taskList.size() != 0){
			ObjectMapper objectMapper = new ObjectMapper();
			
			//首先进行可否一键退回判断
			if(isCapableForRetreat(taskList)){
				String userJson = this.constructJsonString(taskList);//构造json字符串
				Map<String, List<MembershipImpl>> membershipMap = this.getMembershipMap2(userJson, objectMapper);
				List<WorkHandUsers> workHandUsers = this.getWorkHandUserIdList(userJson, objectMapper);
				String message = this.getMessage(userJson, objectMapper);
				String compelManner = this.getCompelManner(userJson, objectMapper);
				
				//选取一个执行id和流程实例id
				String exeId = taskList.get(0).getExecutionId();
				String processInstanceId = taskList.get(0).getProcessInstance();
				
				this.rejectToPrevAct(exeId, membershipMap, workHandUsers, message, compelManner, userId, deptId, processInstanceId);
			}else{
				// 'failed' covers both an empty task list and tasks spread over several
				// executions. rejectToPrevAct exceptions propagate instead.
				return "failed";
			}
			
			return "success";
		}else{
			return "failed";
		}
	
	}
	
	/**
	 * 依据Json字符串构造回退用到的Map
	 * key: 目标活动名称  value：membership列表
	 */
	private Map<String, List<MembershipImpl>> getMembershipMap2(String userJson, ObjectMapper objectMapper) {
		MembershipImpl membership = null;
		// Each users entry becomes one list keyed by its targetActivityName, so a later entry with
		// the same target replaces an earlier one. Ids and names pass through replaceNull2Space. A
		// parse error is printed and leaves the map empty.
		Map<String, List<MembershipImpl>> targetUser = new HashMap<String, List<MembershipImpl>>();
		try {
			if(userJson != null && userJson.trim().length() > 0){
				SelectedResultModel resultModel = objectMapper.readValue(userJson, SelectedResultModel.class);
				if(resultModel != null){
					ArrayList<SelectedResultTaskModel> resultTasks = resultModel.getUsers();
					if(resultTasks != null && resultTasks.size() > 0){
						for(SelectedResultTaskModel resultTask : resultTasks){
							if(resultTask != null){
								List<MembershipImpl> membershipList = new ArrayList<MembershipImpl>();
								ArrayList<SelectResultUserModel> resultUsers = resultTask.getSelectedUsers();
								if(resultUsers != null && resultUsers.size() > 0){
									for(SelectResultUserModel resultUser : resultUsers){
										if(resultUser != null){
											membership = new MembershipImpl();
											UserImpl user = new UserImpl();
											user.setId(ComUtil.replaceNull2Space(resultUser.getUserId()));
											user.setName(ComUtil.replaceNull2Space(resultUser.getUserName()));
											
											DeptImpl dept = new DeptImpl();
											dept.setId(ComUtil.replaceNull2Space(resultUser.getDeptId()));
											dept.setName(ComUtil.replaceNull2Space(resultUser.getDeptName()));
											
											membership.setUser(user);
											membership.setDept(dept);
											
											membershipList.add(membership);
										}
									}
								}
								targetUser.put(resultTask.getTargetActivityName(), membershipList);
							}
						}
					}
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return targetUser;
	}
	
	/**
	 * 获取会签信息
	 * 
	 */
	@SuppressWarnings("unchecked")
	private List<WorkHandUsers> getWorkHandUserIdList(String userJson, ObjectMapper objectMapper) {
		List<WorkHandUsers> workHandUserList = new ArrayList<WorkHandUsers>();
		try {
			// Walks users, then workhandUsers, copying known keys onto a WorkHandUsers and keeping
			// only entries whose isEndUser parses true. With JSON from constructJsonString,
			// workhandUsers is null, so the result is an empty list. An empty top-level object
			// returns null.
			Map<String, Object> maps = objectMapper.readValue(userJson, Map.class);
			
			if(maps == null || maps.size() == 0)
				return null;
			Set<Entry<String, Object>> entrySet =  maps.entrySet();
			for(Entry<String, Object> entry:entrySet){
				String key = entry.getKey();
				if(ComUtil.replaceNull2Space(key).equals("users")){
					ArrayList<LinkedHashMap<String, Object>> userlist = (ArrayList<LinkedHashMap<String, Object>>) entry.getValue();
					if(userlist == null || userlist.size() == 0)
						continue;
					
					for(LinkedHashMap<String, Object> lhMap : userlist){
						Set<Entry<String, Object>> lhMapSet =  lhMap.entrySet();
						for(Entry<String, Object> e:lhMapSet){
							String k = e.getKey();
							
							if("selectedUsers".equals(ComUtil.replaceNull2Space(k)))
								continue;
							if(!"workhandUsers".equals(ComUtil.replaceNull2Space(k)))
								continue;
							
							ArrayList<LinkedHashMap<String, Object>> workhanduserList = (ArrayList<LinkedHashMap<String, Object>>) e.getValue();
							if(workhanduserList == null || workhanduserList.size() == 0)
								continue;
							
							for(LinkedHashMap<String, Object> workhanduserMap : workhanduserList){
								WorkHandUsers workHandUsers = new WorkHandUsers();
								
								Set<Entry<String, Object>> workhandusersMapSet =  workhanduserMap.entrySet();
								for(Entry<String, Object> entryWorkHand:workhandusersMapSet){
									String whkey = entryWorkHand.getKey();
									String whvalue = ComUtil.replaceNull2Space(entryWorkHand.getValue() + "");
									
									if(ComUtil.replaceNull2Space(whkey).equals("beginUserId")){
										workHandUsers.setBeginUserId(whvalue);
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("beginUserName")){
										workHandUsers.setBeginUserName(whvalue);
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("beginDeptId")){
										workHandUsers.setBeginDeptId(whvalue);
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("beginDeptName")){
										workHandUsers.setBeginDeptName(whvalue);
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("endUserId")){
										workHandUsers.setEndUserId(whvalue);
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("endUserName")){
										workHandUsers.setEndUserName(whvalue);
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("endDeptId")){
										workHandUsers.setEndDeptId(whvalue);
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("endDeptName")){
										workHandUsers.setEndDeptName(whvalue);
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("isBeginUser")){
										// Boolean.parseBoolean is true only for 'true' in any
										// case, so 'TRUE' counts and 'yes' does not.
										workHandUsers.setIsBeginUser(Boolean.parseBoolean(whvalue));
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("isEndUser")){
										workHandUsers.setIsEndUser(Boolean.parseBoolean(whvalue));
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("middleUserId")){
										workHandUsers.setMiddleUserId(whvalue);
										continue;
									}
									
									if(ComUtil.replaceNull2Space(whkey).equals("middleUserName")){
										workHandUsers.setMiddleUserName(whvalue);
										continue;
									}
								}
								if(workHandUsers.getIsEndUser()){
									workHandUserList.add(workHandUsers);
								}
							}
							
						}
					}
					
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return workHandUserList;
	}
	
	private String getMessage(String userJson, ObjectMapper objectMapper){
		// Returns the top-level idea as text, else the initial empty string. For the retreat JSON
		// this is the fixed idea written by constructJsonString.
		String message = "";
		try {
			if(userJson != null && userJson.trim().length() > 0){
				Map<String, Object> maps = objectMapper.readValue(userJson, Map.class);
				for(Entry<String, Object> entry:maps.entrySet()){
					String key = entry.getKey();
					if(ComUtil.replaceNull2Space(key).equals("idea")){
						message = ComUtil.replaceNull2Space(entry.getValue() + "");
						break;
					}
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return message;
	}
	
	private String getCompelManner(String userJson, ObjectMapper objectMapper){
		// Same scan for compelManner. The retreat JSON stores an empty string, so the result is
		// empty; a JSON null would become the text 'null'.
		String compelManner = "";
		if(userJson != null && userJson.trim().length() > 0){
			try {
				Map<String, Object> maps = objectMapper.readValue(userJson, Map.class);
				for(Entry<String, Object> entry:maps.entrySet()){
					String key = entry.getKey();
					if(ComUtil.replaceNull2Space(key).equals("compelManner")){
						compelManner = ComUtil.replaceNull2Space(entry.getValue() + "");
						break;
					}
				}
			} catch (JsonParseException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return compelManner;
	}
	
	/**
	 * 获取有效的membershipMap
	 * @param membershipMap
	 * @param executionId
	 * @return
	 */
	private Map<String, List<MembershipImpl>> getValidMemberShip(Map<String, List<MembershipImpl>> membershipMap, String executionId) {
		// All history tasks of the execution are loaded. The execution's current activity name
		// then picks which list in the map to filter.
		List<HistoryTask> taskList = processEngine.getHistoryService().createHistoryTaskQuery()
		.executionId(executionId).list();
		
		String taskName = processEngine.getExecutionService().findExecutionById(executionId).getActivityName();

	
		List<MembershipImpl> memberList = membershipMap.get(taskName);
				
		// When no list is keyed by the current activity, memberList ends as the value of the last
		// entry in iteration order; for a HashMap that order is unspecified.
		if(null==memberList)
		{
			Set<Entry<String, List<MembershipImpl>>> setEntry = membershipMap.entrySet();
			for(Iterator<Entry<String, List<MembershipImpl>>> iter = setEntry.iterator(); iter.hasNext();){

				Entry<String, List<MembershipImpl>> entry =  iter.next();
				memberList = entry.getValue();
			}
		}
		Iterator iter = null;
		MembershipImpl member = null;
		String userId = null;

		for (HistoryTask task : taskList) {
			HistoryTaskImpl taskImpl = (HistoryTaskImpl) task;
			if(taskImpl.getTaskFinished().equals("1") || "1".equals(taskImpl.getTaskType())){//已完成或加签任务跳过
				continue;
			}
			// Members whose user id equals an open task's assignee are removed from the list in
			// place, so the caller's map changes. E.g. open tasks for u1 and a list [u1, u2] leave
			// [u2].
			userId = task.getAssignee();
			iter = memberList.iterator();
			while (iter.hasNext()) {
				member = (MembershipImpl) iter.next();
				if (null != member.getUser().getId()
						&& userId.equals(member.getUser().getId())) {
					iter.remove();
				}
			}
		}
		
		// Only the chosen list is tested. If it empties, null is returned even when other entries
		// still hold members.
		if(memberList.size() == 0)
			membershipMap = null;
		return membershipMap;
	}
	
   /** 
   * 完成代办任务
   **/
  public String finishTodo(String dbid, String processInstanceId){
		// The write-back follows the finish with the same instance id.
		String flg = finishTodoNew(dbid, processInstanceId);
		//回写流程启动时间和任务消息
        ClientWriteBack.setProcinstAndTaskMessage(processInstanceId,false);
		return flg;
	}
  
  public Muti2Bean<List<BpmHistTask>,List<BpmHistProcinst>> getProcinstAndTask(String processInstanceId){
  	// An empty id returns two empty lists. Otherwise each history instance row gets its live
  	// executions' aliases, deduplicated and joined with ';' in execution order. E.g. A, B, A gives
  	// 'A;B'. Instances without executions keep their stored alias.
  	List<BpmHistTask> historyTaskList = new ArrayList<BpmHistTask>();
	List<BpmHistProcinst> historyProcessInstanceList = new ArrayList<BpmHistProcinst>();
	if(!"".equals(processInstanceId)){
		// getBpmHistProcinst retries, so this call can wait for the row to appear; if it never
		// does, the list is null and only task rows are returned.
		historyProcessInstanceList = getBpmHistProcinst(processInstanceId, 0);
		
		if(null !=historyProcessInstanceList && historyProcessInstanceList.size()>0){
			for (BpmHistProcinst bpmHistProcinst : historyProcessInstanceList) {
				List<Execution> executionList = processEngine.getExecutionService().findExecutionsByProcessInstanceId(bpmHistProcinst.getDbid_());
				
				if (executionList != null  && executionList.size() > 0) {
					Set<String> _temp = new HashSet<String>();
					String activityAlias_ = "";
					for (Execution execution : executionList) {
						if(!_temp.contains(execution.getActivityAlias())){
							activityAlias_ += execution.getActivityAlias() + ";";
							_temp.add(execution.getActivityAlias());
						}
					}					
					
					if(activityAlias_.length() > 0){
						activityAlias_ = activityAlias_.substring(0,activityAlias_.length() - 1);
					}
					bpmHistProcinst.setActivityalias_(activityAlias_);
				}
				
			}
		}
		// Task rows come from the numbered extension tables filtered by procinst_, converted into
		// a fresh list.
		List list = queryHistTaskUnionAll("procinst_", commonHibernateDao, processInstanceId);
		historyTaskList.clear();
		historyTaskList = convertSqlResultForTask(historyTaskList, list);
	}
	return new Muti2Bean<List<BpmHistTask>,List<BpmHistProcinst>>(historyTaskList,historyProcessInstanceList);
  	
  }
  
  	private List<BpmHistProcinst> getBpmHistProcinst(String processInstanceId,
			int tryTimes) {
		// Up to four queries run 500 ms apart. Calls entering with tryTimes 0 to 3 each query, and
		// the one entering with 4 returns null, so a missing row costs about two seconds. An
		// interrupt is printed and the retries go on.
		if (tryTimes > 3)
			return null;
		tryTimes++;
		String hql = " from BpmHistProcinst where dbid_ = ? ";
		@SuppressWarnings({ "unchecked" })
		List<BpmHistProcinst> historyProcessInstanceList = commonHibernateDao
				.find(hql, new Object[]{processInstanceId});
		if (historyProcessInstanceList == null
				|| historyProcessInstanceList.size() == 0) {
				try {
					Thread.sleep(500l);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			return getBpmHistProcinst(processInstanceId, tryTimes);
		} else {
			return historyProcessInstanceList;
		}
	}
  	
  	private List queryHistTaskUnionAll(String queryName, CommonHibernateDao2 commonHibernateDao, String value) {
		List rstList = new ArrayList();
		// Queries BPM_HIST_TASK_EXT1 through BPM_HIST_TASK_EXT8 by replacing '#' with 1 to 8,
		// appending results in table order. queryName is spliced in as a column name, while the
		// value is a bound parameter.
		int number = 8;
		String sqlTemplate = "select * from BPM_HIST_TASK_EXT# t where t."	+ queryName + "=?";
		String sql = null;
		for (int i = 1; i < number + 1; i++) {
			sql = sqlTemplate.replaceAll("#", i + "");
			List list = commonHibernateDao.findBySQL(sql, new Object[]{value});
			rstList.addAll(list);
		}
		return rstList;
	}

	private List<BpmHistTask> convertSqlResultForTask(List<BpmHistTask> historyTaskList,
			List list) {
		// Maps each row by column position, so the select * column order must match indices 0 to
		// 32. Numeric columns go through BigDecimal of their string form, so dbversion, priority,
		// duration and nextidx must be non-null. Rows are appended to the list passed in, which is
		// returned.
		for (int i = 0; i < list.size(); i++) {
			Object[] row = (Object[]) list.get(i);
			BpmHistTask task = new BpmHistTask();
			task.setDbid_((String) row[0]);
			task.setDbversion_((new BigDecimal(row[1].toString())));
			task.setExecution_((String) row[2]);
			task.setOutcome_((String) row[3]);
			task.setAssignee_((String) row[4]);
			task.setPriority_(((new BigDecimal(row[5].toString()))));
			task.setState_((String) row[6]);
			task.setCreate_((Date) row[7]);
			task.setEnd_((Date) row[8]);
			task.setDuration_((new BigDecimal(row[9].toString())));
			task.setNextidx_((new BigDecimal(row[10].toString())));
			task.setSupertask_((String) row[11]);
			task.setTask_order_((String) row[12]);
			task.setOpen_((Date) row[13]);
			task.setTake_state_((String) row[14]);
			task.setProcinst_((String) row[15]);
			task.setDescr_((String) row[16]);
			task.setSusphiststate_((String) row[17]);
			task.setTask_type_((String) row[18]);
			task.setTask_b_id_((String) row[19]);
			task.setTask_title_((String) row[20]);
			task.setTask_senduser_((String) row[21]);
			task.setTask_senddept_((String) row[22]);
			task.setForm_((String) row[23]);
			task.setProcess_def_name_((String) row[24]);
			task.setTask_finished_((String) row[25]);
			task.setTask_state_((String) row[26]);
			task.setTask_name_((String) row[27]);
			task.setHisactinst_((String) row[28]);
			task.setWorkhand_type_((String) row[29]);
			task.setWorkhand_user_((String) row[30]);
			task.setApp_id_((String) row[31]);
			task.setAssignee_dept_((String) row[32]);
			
			historyTaskList.add(task);
		}
		return historyTaskList;
	}
}
