/*
 * Stores opinion display styles (BpmIdeaStyle rows bound to a process definition) and builds, for
 * a process instance, the approval opinions each style lets a given user see.
 * getIdeaMapByProcessInstanceId takes the instance's style codes from getIdeaSytleCode and calls
 * getIdeaListByProcessInstIdeaAndCode for each code. That method resolves the style and calls
 * getIdeaListByIdeaStyleIdAndProcessInstId, which checks the viewer's positions and passes a
 * template Idea to fillIdeaList. fillIdeaList walks the instance's history tracks and keeps those
 * whose operator and activity match. getIdeaStrByList turns the finished Idea objects into display
 * strings, and getActivityList lists the activities a style can point at in this, parent and sub
 * processes.
 */
package ixrano.platform6.bpm.admin.console.service.impl;

import ixrano.platform6.api.bpmbusiness.vo.Idea;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.bpm.admin.console.service.IdeaStyleManagerService;
import ixrano.platform6.bpm.admin.console.vo.BpmActivityInfo;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.bpm.bpmreform.service.BpmExtProcessService;
import ixrano.platform6.bpm.ext.domain.BpmIdeaStyle;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.spring.SpringFactory;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class IdeaStyleManagerServiceImpl implements IdeaStyleManagerService {

	Logger log  =  LoggerFactory.getLogger(IdeaStyleManagerServiceImpl.class);
	
	@Autowired(required = true)
	private CommonHibernateDao2 commonHibernateDao;
	/**
	 * Fetched from SpringFactory when the instance is built, not injected, so the OrganAdapter
	 * bean must already be obtainable then; it supplies a user's positions, users and departments.
	 */
	private OrganAdapter organregistration = (OrganAdapter) SpringFactory.getBean(OrganAdapter.class);
	 
	/**
	 * Not required, so it stays null when no ProcessEngine bean exists; every repository and
	 * history lookup below goes through it.
	 */
	@Autowired(required = false)
    private ProcessEngine processEngine;

	@Autowired
    private SysPositionAPI sysPositionLoader;
	
	@Autowired
	private BpmExtProcessService bpmExtProcessService;
	
	/**
	 * Tokens that a style's comma-separated display style may contain; the default has a trailing
	 * comma, which String.split drops, so it yields exactly four tokens.
	 */
	private static String IDEA_STYLE_USER = "user";
	private static String IDEA_STYLE_DEPT = "dept";
	private static String IDEA_STYLE_DAY = "day";
	private static String IDEA_STYLE_TIME = "time";
	private static String IDEA_STYLE_IDEA = "idea";
	private static String IDEA_STYLE_DEFAULT = "user,dept,time,idea,";
	
	@Override
	public Map<String, Object> getBpmIdeaStyleList(String pdId) throws Exception {
		// A definition id longer than 64 characters that contains a hyphen is treated as
		// deployment-prefixed: the text before the first hyphen is the deploy id, and the cached
		// definition found by it supplies the real id used in the query.
		if(pdId.length()>64 && pdId.indexOf("-")!=-1)
    	{
    		String deployId=pdId.substring(0, pdId.indexOf("-"));
    		ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl)processEngine.getRepositoryService().findProcessDefinitionByDeployIdFromCache(deployId);
    		pdId=processDefinition.getId();
    	}
		String hql = "from BpmIdeaStyle where processDefinitionId=?";
		// Each returned style is enriched in place with display names, so the caller gets the same
		// entities with positionName and attribute01Name filled.
		List<BpmIdeaStyle>list = (List<BpmIdeaStyle>) commonHibernateDao.find(hql, pdId);
		if (list != null)
        {
            for (BpmIdeaStyle bpmIdeaStyle : list)
            {                
                String poss = bpmIdeaStyle.getPosition();
                // Null or blank position codes get an empty name without calling the position
                // loader.
                if (ComUtil.replaceNull2Space(poss).equals(""))
                {
                    bpmIdeaStyle.setPositionName("");
                }
                else
                {
                    bpmIdeaStyle.setPositionName(sysPositionLoader.getSysPositionNamesBySysPositionCodes(poss, ",", "zh_CN"));
                }
                //可见人
                String attribute01 = bpmIdeaStyle.getAttribute01();
                // attribute01 holds the position codes whose holders' opinions are shown (passed
                // as attIds to fillIdeaList); its names are resolved the same way,
                // comma-separated, in zh_CN.
                if(ComUtil.replaceNull2Space(attribute01).equals(""))
                {
                    bpmIdeaStyle.setAttribute01Name("");
                }
                else
                {
                    bpmIdeaStyle.setAttribute01Name(sysPositionLoader.getSysPositionNamesBySysPositionCodes(attribute01, ",", "zh_CN"));
                    
                }
            }
        }
		
	    // The list, possibly null, is returned under the single key "dataList".
	    Map<String, Object> retMap = new HashMap<String, Object>();
	    retMap.put("dataList", list);
		return retMap;
	}
	
	@Override
	public String insertBpmIdeaStyle(BpmIdeaStyle bpmIdeaStyle) throws Exception {
		// Acts as an upsert: a non-empty id loads the stored row, copies the incoming properties
		// onto it, stamps update system fields and saves it, returning the caller's id; otherwise
		// a new row is created.
		if (bpmIdeaStyle.getId() != null && !bpmIdeaStyle.getId().equals(""))
    	{
			BpmIdeaStyle old = (BpmIdeaStyle)commonHibernateDao.get(BpmIdeaStyle.class, bpmIdeaStyle.getId());
			PojoUtil.copyProperties(old, bpmIdeaStyle, true);
			PojoUtil.setSysProperties(old, PlatformConstant.OpType.update);
			commonHibernateDao.update(old);
			return bpmIdeaStyle.getId();
    	}
    	else{
    		// The generated id is set on the entity before save and also returned, so the caller
    		// learns the new key.
    		String formId = ComUtil.getId();
    		bpmIdeaStyle.setId(formId);
    		PojoUtil.setSysProperties(bpmIdeaStyle, PlatformConstant.OpType.insert);
    		commonHibernateDao.save(bpmIdeaStyle);	
    		return formId;
    	}
	}

	@Override
	public boolean deleteBpmIdeaStyleById(String dbId) throws Exception {
		// A null or empty id returns false without touching the database; otherwise the row is
		// loaded and deleted and true is returned.
		if (dbId != null && !dbId.equals(""))
    	{
			BpmIdeaStyle form = (BpmIdeaStyle)commonHibernateDao.get(BpmIdeaStyle.class, dbId);
			commonHibernateDao.delete(form);
			return true;
    	}
		return false;
	}

	@Override
	public boolean deleteBpmIdeaStyleByPdId(String pdId) throws Exception {
		// Blank ids return false; any other id returns true even when no style matched.
		if(StringUtils.isBlank(pdId)){
			return false;
		}
		String hql = "from BpmIdeaStyle where processDefinitionId=?";
		List<BpmIdeaStyle> list = (List<BpmIdeaStyle>)this.commonHibernateDao.find(hql, pdId);
		if(CollectionUtils.isNotEmpty(list)){
			this.commonHibernateDao.deleteAll(list);
		}
		return true;
	}

	@Override
	public List<BpmActivityInfo> getActivityList(String processDefinitionId) {
		// Chinese labels meaning "this process", "sub process" and "parent process", stored as
		// processType on each returned entry.
		final String type_oneself = "本流程";
		final String type_sub = "子流程";
		final String type_super = "父流程";
		
		// A null or empty id gives null rather than an empty list.
		if(processDefinitionId==null||processDefinitionId.equals("")){
        	return null;
        }
	
		List<BpmActivityInfo> temp = new ArrayList<BpmActivityInfo>();
	    // The result is ordered parent-process styles first, then this definition's task
	    // activities, then sub-process styles.
	    ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl)processEngine.getRepositoryService().findProcessDefinitionById(processDefinitionId);
	    
	    //先查询父流程的意见情况
	    String key = ComUtil.replaceNull2Space(processDefinition.getKey());    //获取key
	    //查询流程关系表  取出父流程的KEY
	    String sql = "select processdef_key_ from BPM_PROCESSDEF_REL where subprocessdef_key_ = ?";
	    // BPM_PROCESSDEF_REL pairs a parent key with a sub key; here the rows where this
	    // definition is the sub give the parent keys.
	    List<Object> superList = this.commonHibernateDao.findBySQL(sql, new Object[]{key});
	    if(superList != null && superList.size()>0){
	    	String[] oArray = null;
	    	if(superList.size() == 1){
	    		//只有1行数据， 需要特殊处理
	    		oArray = new String[]{(String) superList.get(0)};
	    	}else{
	    		// toArray into a String[] needs every row to be a String, so the relation query
	    		// must return one string column.
	    		oArray = superList.toArray(new String[superList.size()]);
	    	}
	    	if(oArray != null && oArray.length>0){
	    		for(int i=0;i<oArray.length;i++){
	    			String superKey = oArray[i];
	    			if(!ComUtil.replaceNull2Space(superKey).equals(ComUtil.EMPTY)){
	    				//查询父流程最新的版本ID
	    			    ProcessDefinitionImpl superProcessDef = (ProcessDefinitionImpl)processEngine.getRepositoryService().findProcessDefinitionByKey(superKey);
	    			    //取出类型为1且未引用其他意见的意见
	    				String hql = "from BpmIdeaStyle where processDefinitionId = ? and type = '1' and quoteId is null " ;	
	    				// Only type '1' styles with no quoteId are offered from the parent, each
	    				// carrying its style id as bpmStyleId and the parent's latest definition
	    				// id and name.
	    				List<BpmIdeaStyle> superEntry = this.commonHibernateDao.find(hql, superProcessDef.getId());
	    				if(superEntry != null && superEntry.size() > 0){
	    					for(BpmIdeaStyle sup : superEntry){
	    						BpmActivityInfo supAct = new BpmActivityInfo();
	    						supAct.setActivityAlias(sup.getActivityAlias());
	    						supAct.setActivityName(sup.getActivityName());
	    						supAct.setBpmStyleId(sup.getId());
	    						supAct.setProcessId(superProcessDef.getId());
	    						supAct.setProcessType(type_super);
	    						supAct.setProcessName(superProcessDef.getName());
	    						temp.add(supAct);
	    					}
	    				}
	    			}
	    		}
	    	}
	    }
	        
	    // Only activities of type "task" are listed for this definition, and these entries carry
	    // no bpmStyleId.
	    List<ActivityImpl> list = (List<ActivityImpl>) processDefinition.getActivities();
	    if (list != null && list.size() > 0) {
			for(ActivityImpl activity: list){
					if("task".equals(activity.getType())){
					BpmActivityInfo info = new BpmActivityInfo();
					info.setActivityName(activity.getName());
					info.setActivityAlias(activity.getAlias());
					info.setProcessId(processDefinition.getId());
					info.setProcessName(processDefinition.getName());
					info.setProcessType(type_oneself);
					temp.add(info);
				}
			}
		}
	    
	    //添加子流程的意见
	    //查询流程关系表  取出子流程的KEY
	    sql = "select subprocessdef_key_ from BPM_PROCESSDEF_REL where processdef_key_ = ?";
	    // Same relation table read the other way round: rows where this definition is the parent
	    // give the sub-process keys.
	    List<Object> subList = this.commonHibernateDao.findBySQL(sql, new Object[]{key});
	    if(subList != null && subList.size()>0){
	    	String[] oArray = null;
	    	if(subList.size() == 1){
	    		//只有1行数据， 需要特殊处理
	    		oArray = new String[]{(String) subList.get(0)};
	    	}else{
	    		oArray = subList.toArray(new String[subList.size()]);
	    	}
	    	if(oArray != null && oArray.length>0){
	    		for(int i=0;i<oArray.length;i++){
	    			String subKey = oArray[i];
	    			if(!ComUtil.replaceNull2Space(subKey).equals(ComUtil.EMPTY)){
	    				//查询子流程最新的版本ID
	    			    ProcessDefinitionImpl subProcessDef = (ProcessDefinitionImpl)processEngine.getRepositoryService().findProcessDefinitionByKey(subKey);
	    			    //取出类型为1且未引用其他意见的意见
	    				String hql = "from BpmIdeaStyle where processDefinitionId = ? and type = '1' and quoteId is null " ;	
	    				// Sub-process entries follow the same filter as parent ones: type '1' and
	    				// no quoteId, against the sub key's latest definition.
	    				List<BpmIdeaStyle> subEntry = this.commonHibernateDao.find(hql, subProcessDef.getId());
	    				if(subEntry != null && subEntry.size() > 0){
	    					for(BpmIdeaStyle sub : subEntry){
	    						BpmActivityInfo subAct = new BpmActivityInfo();
	    						subAct.setActivityAlias(sub.getActivityAlias());
	    						subAct.setActivityName(sub.getActivityName());
	    						subAct.setBpmStyleId(sub.getId());
	    						subAct.setProcessId(subProcessDef.getId());
	    						subAct.setProcessType(type_sub);
	    						subAct.setProcessName(subProcessDef.getName());
	    						temp.add(subAct);
	    					}
	    				}
	    			}
	    		}
	    	}
	    }
		    
		return temp;
	}

	@Override
	public List<Idea> getIdeaListByProcessInstIdeaAndCode(String processInstanceId, String code, String userId) {
		// Any null or empty argument returns null.
		if(processInstanceId==null||processInstanceId.equals(ComUtil.EMPTY)){
        	return null;
        }
		if(code==null||code.equals(ComUtil.EMPTY)){
        	return null;
        }
		if(userId==null||userId.equals(ComUtil.EMPTY)){
			return null;
		}
		
		// processInstanceId is used as the history instance dbid; the style lookup is bound to the
		// definition the instance ran on.
		HistoryProcessInstance hprocessInst=processEngine.getHistoryService().createHistoryProcessInstanceQuery().dbid(processInstanceId).uniqueResult();
    	String processDefId =ComUtil.replaceNull2Space(hprocessInst.getProcessDefinitionId());
		
		List<BpmIdeaStyle> ideaStyleList = commonHibernateDao.find("from BpmIdeaStyle where code=? " +
				"and processDefinitionId=?", new Object[]{code,processDefId});
		 
		// When several styles share the code in one definition, only the first one returned is
		// used.
		BpmIdeaStyle ideaStyle=null;
		if(ideaStyleList!=null && ideaStyleList.size()>0 ){
			ideaStyle= ideaStyleList.get(0);
		}
		if(ideaStyle==null)
			return null;
		
        List<Idea> allIdea = new ArrayList<Idea>();
        List<Idea> quoteIdea = new ArrayList<Idea>();
		
		//普通, 本流程意见
        List<Idea> selfIdea = getIdeaListByIdeaStyleIdAndProcessInstId(ideaStyle.getId(),processInstanceId,userId);
        
        // Own opinions come from this instance only, already filtered by the viewer's and
        // operators' positions; null or empty means none.
        if(selfIdea!=null && selfIdea.size()>0){
    	    allIdea.addAll(selfIdea);
    	}
		    
	    //类型为1时，同时汇总关联子流程的意见
	    if("1".equals(ideaStyle.getType())){
	    	//获取子流程
	    	List<BpmExtProcessLevel> subProcessIdsList = bpmExtProcessService.getSubProcessList(processInstanceId);
	    	// For a type "1" style, attribute02 names a sub-process key and attribute03 the style
	    	// code to read in that sub-process; each child instance whose definition matches
	    	// contributes its opinions.
	    	if(subProcessIdsList!=null){
	    		for(BpmExtProcessLevel level : subProcessIdsList){
	    			String key = ideaStyle.getAttribute02();
	    			if(key==null){
	    				continue;
	    			}
	    			// A long hyphenated key keeps the text after the first hyphen, the opposite
	    			// part from the one kept for definition ids in getBpmIdeaStyleList.
	    			if(key.length()>64 && key.indexOf("-")!=-1){
	    				key = key.substring(key.indexOf("-")+1);
	    			}
                    if (level.getProcdefid() != null
                            && level.getProcdefid().startsWith(key + "-"))
                    { // 关联子流程KEY
                        // The prefix test requires key plus "-": with key "leave", a child
                        // definition "leave-3" matches but "leaveX-1" does not. The call recurses,
                        // so a child whose own style is type "1" pulls in its children too.
                        List<Idea> subList = getIdeaListByProcessInstIdeaAndCode(level.getEntryId(),ideaStyle.getAttribute03(),userId);
	    				if(subList!=null){
	    					allIdea.addAll(subList);
	    				}
	    			}
		    	}
	    	}
	    }
	  
		for (Idea idea : quoteIdea) {
         	idea.setTitle(ComUtil.replaceNull2Space(ideaStyle.getTitle()));
         	idea.setCode(ComUtil.replaceNull2Space(ideaStyle.getCode()));
         	idea.setProcessDefId(ComUtil.replaceNull2Space(ideaStyle.getProcessDefinitionId()));
         	idea.setActivityName(ComUtil.replaceNull2Space(ideaStyle.getActivityName()));
         	idea.setPositions(ComUtil.replaceNull2Space(ideaStyle.getPosition()));
         	idea.setDisplayStyle(ComUtil.replaceNull2Space(ideaStyle.getStyleName()));
         	allIdea.add(idea);
        }
	    
        return allIdea;
	}

	@Override
	public Map<String, List<Idea>> getIdeaMapByProcessInstanceId(String processInstanceId, String userId) {
		if(processInstanceId==null||processInstanceId.equals("")){
        	return null;
        }
		if(userId==null||userId.equals("")){
			return null;
		}
		// Codes arrive sorted by the styles' orderBy, and the LinkedHashMap keeps that order in
		// the result.
		List<String> codeList = getIdeaSytleCode(processInstanceId,userId);
		Map<String, List<Idea>> ideaMap = new LinkedHashMap<String, List<Idea>>();
        // No codes gives null rather than an empty map; codes whose lists are empty are simply
        // left out.
        if(codeList==null||codeList.size()==0){
        	return null;
        }
        for (String code: codeList){
        	List<Idea> ideaList = getIdeaListByProcessInstIdeaAndCode(processInstanceId, code, userId);
        	// 没有可见意见的编码不放入结果
        	if(ideaList!=null&&ideaList.size()!=0){
        		ideaMap.put(code, ideaList);
        	}
        }
		return ideaMap;
	}
	/**
	 * Checks a user's current positions against a comma-separated list of position codes or ids.
	 * An empty user fails, and an empty list means no restriction. Wrapping both sides in commas
	 * forces whole-element matches: positions "A1,B2" and user code "B2" give ",A1,B2," containing
	 * ",B2,", while code "B" does not match.
	 */
	private boolean validPosition(String userId,String positions){
		if(userId==null||ComUtil.EMPTY.equals(userId)){
			return false; 
		}
		if(positions==null||ComUtil.EMPTY.equals(positions)){
			return true; 
		}
		List<Position> position = organregistration.getPositionsByUserId(userId);
		if(position!=null&&position.size()>0){  
			for (Position p : position) {
        		if(("," + positions + ",").indexOf("," + p.getCode()+ ",") > -1||("," + positions + ",").indexOf("," + p.getId()+ ",") > -1){
        			return true;
        		}
        	}
		}
		return false;
	}
	/**
	 * Matches the position ids recorded on a track, possibly comma-separated, against the allowed
	 * list; one shared element is enough, and an empty list allows all. The caller only passes a
	 * non-empty operaPositionId.
	 */
	private boolean validPositionByHistory(String operaPositionId,String positions){
		if(positions==null||ComUtil.EMPTY.equals(positions)){
			return true;
		}
		
		List<String> position = Arrays.asList(operaPositionId.split(",")); 

		if(position!=null&&position.size()>0){  
			for (String positionId : position) {
        		if(("," + positions + ",").indexOf("," + positionId+ ",") > -1){
        			return true;
        		} 
			}
		}
		return false;
	}
	/**
	 * Collects the opinions of one style from an instance's history: each kept track becomes an
	 * Idea copied from the template temp plus the track's operator, time, message and department.
	 * Null is returned when the instance has no tracks; otherwise the list may be empty.
	 */
	private List<Idea> fillIdeaList(Idea temp, String processInstanceId, String attIds){
		List<Idea> ideaList=new ArrayList<Idea>();
        // Ascending endTime order makes later tracks arrive after earlier ones, which the grouping
        // and cover handling below rely on.
        List<Track> trackList = processEngine.getHistoryService() 
        		.createHistoryTrackQuery().processInstanceId(processInstanceId) 
        		.orderAsc("endTime") 
        		.list();
		if(trackList==null||trackList.size()==0){
			return null;
		}
		// 按节点和审批人分组，同一人在同一节点的多条意见除覆盖模式外都保留
    	Map<String,List<Idea>> tmap=new LinkedHashMap<String,List<Idea>>();
		// Keys are activity name plus assignee id, so one person's opinions at one activity stay
		// together in first-seen order.
		for (int i = 0; i < trackList.size(); i++) {
			TrackImpl trackImpl=(TrackImpl) trackList.get(i); 
			// 如果为这几种，跳过
			if("doglobalidea".equals(trackImpl.getOperateType()) || "ended".equals(trackImpl.getOperateType()) 
					|| "doworkhandcancel".equals(trackImpl.getOperateType())|| "dotimer".equals(trackImpl.getOperateType())
					||"doautoworkHand".equals(trackImpl.getOperateType())){
				continue; 
			}
			String opera = trackImpl.getOperateUserId(); 
			
			// Tracks without an operator cannot be checked for positions and are skipped.
			if(opera==null||opera.equals("")){
				continue;
			} 
			String operaPositionId = trackImpl.getOperatePositionId();
			// if user have the privilege or not
			boolean findCurrent = false;
        	//如果历史为空，则用userid找显示
        	if(operaPositionId==null || ComUtil.EMPTY.equals(operaPositionId)){
        		// Falls back to the operator's current positions only when the track stored none.
        		findCurrent = validPosition(opera,attIds);
        	}else{
        		findCurrent = validPositionByHistory(operaPositionId,attIds); 
        	} 
        	
			if(findCurrent){
				// the auth path match the activity name of process define
				if(("," + temp.getActivityName() + ",").indexOf("," + trackImpl.getCurrentActiveName()+ ",") > -1){// validate
					Idea idea=new Idea();
					idea.setProcessDefId(ComUtil.replaceNull2Space(temp.getProcessDefId()));
					idea.setTitle(ComUtil.replaceNull2Space(temp.getTitle()));
					idea.setCode(ComUtil.replaceNull2Space(temp.getCode()));
					idea.setPositions(ComUtil.replaceNull2Space(temp.getPositions()));
					idea.setActivityName(ComUtil.replaceNull2Space(trackImpl.getCurrentActiveName()));
					idea.setDisplayStyle(ComUtil.replaceNull2Space(temp.getDisplayStyle()));   
					idea.setShowSign(ComUtil.replaceNull2Space(temp.getShowSign()));   
					idea.setUser(ComUtil.replaceNull2Space(trackImpl.getOperateUserId())); 
					// The workhand user comes from the history task, only when the track links to
					// one that is found.
					String taskId = trackImpl.getHistoryTaskDbid();
		        	if(taskId!=null&&!taskId.equals("")){
		        		HistoryTaskImpl historyTaskImpl = (HistoryTaskImpl)processEngine.getHistoryService().createHistoryTaskQuery().taskId(taskId).uniqueResult();
		        		if(historyTaskImpl!=null){
		        			idea.setWorkhand(historyTaskImpl.getWorkhandUser());
		        		}
		        	}
					// Time and day are both derived from the track's end time, and time is
					// reparsed below in cover mode.
					idea.setTime(ComUtil.Time2String(trackImpl.getEndTime()));  
					idea.setDay(ComUtil.Date2String(trackImpl.getEndTime()));  
					idea.setIdea(ComUtil.replaceNull2Space(trackImpl.getMessage()));  
					
					idea.setDeptId(ComUtil.replaceNull2Space(trackImpl.getAssigneeDeptId()));
					idea.setDept(ComUtil.replaceNull2Space(trackImpl.getAssigneeDeptName()));
					//将审批步骤操作类型传入审批意见
					idea.setOperateType(trackImpl.getOperateType());
					//设置意见的强制处理方式
					idea.setCompel(trackImpl.getCompelManner());
					//处理意见的展现模式
					String ideaStyle = ComUtil.replaceNull2Space(trackImpl.getDisplayStyle());
					String actName = ComUtil.replaceNull2Space(trackImpl.getCurrentActiveName());  //审批节点名称
					String assigneeId = ComUtil.replaceNull2Space(trackImpl.getAssigneeId());  //审批人id,加入key以区分个人意见
					// The key uses the assignee id, while the Idea's user is the operator id, so
					// the two may differ for the same track.
					String key = actName + "_" + assigneeId;
					
					// In cover mode a newer track replaces the whole group with a single opinion;
					// any other display style appends.
					if(tmap.containsKey(key)){
						if(ideaStyle.equals(ParseConstant.IDEA_STYLE_COVER)){  // 覆盖
							
							//先取出本次审批中的旧意见
							List<Idea> l = tmap.get(key);
							if(l!=null && !l.isEmpty()){
								Idea d = l.get(0);
							
								// The kept opinion's time string is reparsed with the
								// default-locale date format; if parsing fails the stack trace is
								// printed, the older opinion stays and the new one is dropped.
								String time = d.getTime();   //将旧意见的审批时间转换成date型
								try {
									Date date = DateFormat.getDateInstance().parse(time);
									Date endtime = trackImpl.getEndTime();
									
									//取出同一节点本次所有意见的最晚时间，覆盖之前所有意见
									if(date != null && endtime != null){
										// Replacement happens only when the stored time is
										// strictly earlier than this track's end time; equal times
										// keep the older opinion.
										if(date.getTime() < endtime.getTime()){
											tmap.remove(key);
											List<Idea> ls = new ArrayList<Idea>();
											ls.add(idea);
											tmap.put(key, ls);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}		
							}

						}else{	
							tmap.get(key).add(idea);
						}
					}else{
						List<Idea> ls = new ArrayList<Idea>();
						ls.add(idea);
						tmap.put(key, ls);
					}
				} 
			}
		}
		// Groups are flattened in the order their keys were first seen.
		for(Map.Entry<String,List<Idea>> entry : tmap.entrySet()){ 
			List<Idea> l = entry.getValue();
			ideaList.addAll(l);
		} 
		
		return ideaList;
	}
	
	
	/**
	 * posIds decides whether the viewing user may see this style at all, while attIds
	 * (attribute01) decides whose recorded opinions are included. Null is returned for empty
	 * arguments, an unknown style id or a viewer without a matching position.
	 */
	public List<Idea> getIdeaListByIdeaStyleIdAndProcessInstId(String ideaStyleId,String processInstanceId,String userId){
		if(ideaStyleId==null||ideaStyleId.equals("")){
        	return null;
        }
        if(processInstanceId==null||processInstanceId.equals("")){
        	return null;
        }
        
        BpmIdeaStyle ideaStyle = (BpmIdeaStyle)commonHibernateDao.get(BpmIdeaStyle.class, ideaStyleId);
        if(ideaStyle==null) return null;
        
        String title = ideaStyle.getTitle();
	    String code = ideaStyle.getCode();
	    String proceDefId = ideaStyle.getProcessDefinitionId();
	    String actNames =   ideaStyle.getActivityName();
	    String posIds = ideaStyle.getPosition();
	    String attIds = ideaStyle.getAttribute01();
	    String messStyle = ideaStyle.getStyleName();
	    String showSign =  ideaStyle.getShowSign();
        
	    if (!validPosition(userId,posIds)) {
			return null;
		}
        Idea temp = new Idea();
        temp.setTitle(ComUtil.replaceNull2Space(title));
        temp.setCode(ComUtil.replaceNull2Space(code));
        temp.setProcessDefId(ComUtil.replaceNull2Space(proceDefId));
        temp.setActivityName(ComUtil.replaceNull2Space(actNames));
        temp.setPositions(ComUtil.replaceNull2Space(posIds));
        temp.setDisplayStyle(ComUtil.replaceNull2Space(messStyle));
        temp.setShowSign(ComUtil.replaceNull2Space(showSign));
        
        return fillIdeaList(temp, processInstanceId, attIds);
	}

	@Override
	public List<String> getIdeaSytleCode(String processInstanceId,String userId) {
        if(processInstanceId==null||processInstanceId.equals("")){
        	return null;
        }
        if(userId==null||userId.equals("")){
			return null;
		}
        List<BpmIdeaStyle> ideaStyleList = null;
        // The definition id is read straight from BPM_HIST_PROCINST by dbid; row[1]+"" turns a
        // null column into the text "null", which then matches no style.
        String sql = "select t.dbid_,t.procdefid_ from BPM_HIST_PROCINST t where t.dbid_=?";
        List list=commonHibernateDao.findBySQL(sql,new Object[]{processInstanceId}); 
        if(list!=null && list.size()>0 ){
        	Object[] row=(Object[])((Object[])list.get(0));
        	String  processDefId = (String)(row[1]+"");
        	
        	ideaStyleList = (List<BpmIdeaStyle>) commonHibernateDao.find("from BpmIdeaStyle where processDefinitionId=?", new Object[]{processDefId});
        }else{
        	return null;
        }
        
        if(ideaStyleList==null||ideaStyleList.size()==0){
        	return null;
        }
        
        List<String> codeList =new ArrayList<String>();
        // Styles are sorted ascending by orderBy, so every orderBy must be accepted by
        // Integer.valueOf or the sort throws.
        Collections.sort(ideaStyleList, new Comparator<BpmIdeaStyle>() {

			@Override
			public int compare(BpmIdeaStyle arg0, BpmIdeaStyle arg1) {
				 return Integer.valueOf(arg0.getOrderBy()).compareTo( Integer.valueOf(arg1.getOrderBy()));
			}

		});
        
        // Blank codes are skipped; duplicate codes are kept and would be looked up again by the
        // caller.
        for(BpmIdeaStyle bpmIdeaStyle: ideaStyleList){
        	if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(bpmIdeaStyle.getCode()))){
        		continue;
        	}
        	codeList.add(ComUtil.replaceNull2Space(bpmIdeaStyle.getCode()));
        }  
	   
	    return codeList;
	}

	/**
	 * Builds one text line per Idea by walking its display style tokens, or the default when
	 * empty; unknown tokens add nothing. Each part ends in a space, so style "user,idea" with user
	 * name N and idea OK gives "N OK ". Lines that are blank after trimming are dropped.
	 */
	@Override
	public List<String> getIdeaStrByList(List<Idea> ideaList) {
		List<String> mesList = new ArrayList<String>();
		for (Idea idea : ideaList) {
			String mesStyle = idea.getDisplayStyle();
			if(mesStyle==null||mesStyle.equals("")){
				mesStyle = IDEA_STYLE_DEFAULT;
			}
			
			if(idea.getIdea()!=null&&idea.getIdea().equals("")){
				// 空意见仍照常拼接
			}
			String[] array = mesStyle.split(",");
			String content="";
			for (String s : array) {
				String userId = ComUtil.replaceNull2Space(idea.getUser());
				if (IDEA_STYLE_USER.equals(s)) {
					// The user token looks up the operator's name at render time from the stored
					// user id; no text is added when the user is not found.
					User user = organregistration.getUserById(userId);
					if (user != null) {
						content += user.getName() + " ";
					}
				}
				
				if (IDEA_STYLE_DEPT.equals(s)) {
					// The dept token uses the operator's department as the adapter reports it now,
					// not the assignee department stored on the Idea.
					Dept dept = organregistration.getDeptByUserId(userId);
					if (dept != null) {
						content += dept.getName() + " ";
					}
				}
				
				if (IDEA_STYLE_DAY.equals(s)) {
					content += idea.getDay() + " ";
				}
				
				if (IDEA_STYLE_TIME.equals(s)) {
					content += idea.getTime() + " ";
				}
				
				if (IDEA_STYLE_IDEA.equals(s)) {
					content += idea.getIdea() + " ";
				}
			}
			if(content!=null&&!content.trim().equals("")){
				mesList.add(content);
			}
		}
		return mesList;
	}


	@Override
	public BpmIdeaStyle getBpmIdeaStyleById(String id) throws Exception {
		// Resolves position and attribute01 names for one record the same way getBpmIdeaStyleList
		// does for a list.
		BpmIdeaStyle form = (BpmIdeaStyle)commonHibernateDao.get(BpmIdeaStyle.class, id);
		String poss = form.getPosition();
        if (ComUtil.replaceNull2Space(poss).equals(""))
        {
            form.setPositionName("");
        }
        else
        {
            form.setPositionName(sysPositionLoader.getSysPositionNamesBySysPositionCodes(poss, ",", "zh_CN"));
        }
        //可见人

        String attribute01 = form.getAttribute01();
        if(ComUtil.replaceNull2Space(attribute01).equals(""))
        {
            form.setAttribute01Name("");
        }
        else
        {
            form.setAttribute01Name(sysPositionLoader.getSysPositionNamesBySysPositionCodes(attribute01, ",", "zh_CN"));
        }
	    
	    return form;
	}
}
