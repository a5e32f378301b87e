/*
 * Closes out route-tracking records (TrackImpl) as a history event run through process(). It first
 * handles the tracks tied to the given task id, then the tracks of each task that
 * executionimpl.getTask returns. For the withdraw-assignee operation "dowithdrawassignee",
 * matching open tracks only get their operate type rewritten and stay open. Every other operation
 * goes through completeTrack, which fills in message, compel manner, target users, end time and
 * operator details, then saves the track. These details come from the inherited execution's
 * variables or, when that is null, from the constructor's message, compelManner, userId and
 * variables map.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class UpdateTaskTrack extends HistoryEvent {

	private static final long serialVersionUID = 1L;

	protected ExecutionImpl executionimpl;

	protected String taskDbid;

	protected String opType; // 操作类型

	protected String message;

	protected String compelManner;

	protected String ActiveName;

	protected String userId;
	
	/**
	 * Looked up from Spring when the object is built, so construction needs a Spring context
	 * holding a bean named organregistration.
	 */
	protected OrganAdapter organregistration = (OrganAdapter) SpringFactory.getBean("organregistration");
	
	protected Map<String, ?> variables;
	
	public UpdateTaskTrack(ExecutionImpl execution, String taskId, String opType, String message, String compelManner, String ActiveName, String userId, Map<String, ?> variables) {
		this.executionimpl = execution;
		this.taskDbid = taskId;
		this.opType = opType;
		this.ActiveName = ActiveName;
		this.message = message;
		this.compelManner = compelManner;
		this.userId = userId;
		this.variables = variables;
	}
	/**
	 * This form leaves variables null, so completeTrack without an execution uses only the message
	 * and compelManner passed in.
	 */
	public UpdateTaskTrack(ExecutionImpl execution, String taskId, String opType, String message, String compelManner, String ActiveName, String userId) {
		this.executionimpl = execution;
		this.taskDbid = taskId;
		this.opType = opType;
		this.ActiveName = ActiveName;
		this.message = message;
		this.compelManner = compelManner;
		this.userId = userId;
	}
	
	@Override
	public void process() {
		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        
		//根据任务id 查询没有完成的路由信息
		if (!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(taskDbid))) {
		    // Fetches every track row for the task id, whatever its state; the end-time check
		    // happens per track below.
		    String hql = "from TrackImpl where historyTaskDbid = '" + taskDbid + "'";
		    List<TrackImpl> list = dbSession.findCommontListByHql(hql);
		    if (list != null && list.size() > 0) {
		        for (TrackImpl track : list) {
		            // 对撤销经办操作的处理
		            if ("dowithdrawassignee".equals(opType)) {
		                // 只处理出现发起远程转办操作，和转办操作的情况
		                if (!(track.getOperateType() == null || "".equals(track.getOperateType()) || "dorefer"
		                        .equals(track.getOperateType()) || "doadduser".equals(track.getOperateType()))
		                        || track.getEndTime() != null) {
		                    continue;
		                }
		                // Only a track without an end time whose type is empty, "dorefer" or
		                // "doadduser" reaches here. Its type becomes the withdraw type, and
		                // completeTrack is not called, so it stays open.
		                track.setOperateType(ComUtil.replaceNull2Space(this.opType));
		                dbSession.update(track);
		                continue;
		            }
		            completeTrack(dbSession, track);
		        }
		    }
		}
		
		//根据流程实例，没有完成的任务，查询没有完成的路由信息
		if (executionimpl != null) {
            // In this second pass any track that already has an operate type is skipped, so only
            // tracks with a null or empty type are withdrawn or completed.
            List<HistoryTask> htaskList = executionimpl.getTask(executionimpl);
            if (htaskList != null && htaskList.size() != 0){
                for (int i = 0; i < htaskList.size(); i++) {
                    HistoryTaskImpl htask=(HistoryTaskImpl)htaskList.get(i);
                    String hql = "from TrackImpl where historyTaskDbid = '" + htask.getId() + "'";
                    List<TrackImpl> list = dbSession.findCommontListByHql(hql);
                    if (list != null && list.size() > 0) {
                        for (TrackImpl track : list) {
                        	//已有操作类型的追踪跳过
                        	if (track.getOperateType() != null && !track.getOperateType().equals(ComUtil.EMPTY)) {
                        		continue;
                        	}
                            // 对撤销经办操作的处理
                            if ("dowithdrawassignee".equals(opType)) {
                                // 只处理出现发起远程转办操作，和转办操作的情况
                                if (!(track.getOperateType() == null || "".equals(track.getOperateType()) || "dorefer"
                                        .equals(track.getOperateType()))) {
                                    continue;
                                }
                                // Given the skip above, every track reaching this branch has an
                                // empty type, so under a withdraw operation it is always rewritten
                                // here.
                                track.setOperateType(ComUtil.replaceNull2Space(this.opType));
                                dbSession.update(track);
                                continue;
                            }
                            completeTrack(dbSession, track);
                        }
                    }
                }
            }
        }
		
	}
	/**
	 * 完成一个追踪
	 * @param dbSession
	 * @param track
	 */
	@SuppressWarnings({ "unchecked" })
	private void completeTrack(DbSession dbSession, TrackImpl track) {
		//判断stack是否完成
		if (track.getEndTime() != null) {
			// An already-ended track is left as it is, so processing again does not overwrite its
			// end time or operator.
			return;
		}
		
		// execution here is the inherited field, not executionimpl. When it is null, the
		// constructor values are used, and the variables map fills message or compel manner only
		// when they were passed as null.
		if (execution == null) {
			if (this.message == null && variables != null) {
    			this.message = (String) variables.get(BpmVariableKey.MESSAGE);
    		}
			if (this.compelManner == null && variables != null) {
    			this.compelManner = (String) variables.get(BpmVariableKey.COMPELMANNER);
    		}
			track.setMessage(this.message);//报文
			track.setCompelManner(this.compelManner);
		}else {
			// With an execution, message and compel manner come from its temporary variables and
			// become empty strings when absent.
			track.setMessage(ComUtil.replaceNull2Space((String) execution.getTempVariable(BpmVariableKey.MESSAGE)));//报文
			track.setCompelManner(ComUtil.replaceNull2Space((String)execution.getTempVariable(BpmVariableKey.COMPELMANNER)));
			
			Map<String, List<MembershipImpl>> transact = 
            		(Map<String, List<MembershipImpl>>)execution.getTempVariable(BpmVariableKey.TRANSACTOR);
			// Names of every user across all transactor lists are joined with commas; for example,
			// lists [A, B] and [C] give "A,B,C". Null lists are skipped, and the target user stays
			// unchanged when there is no transactor map.
			if(transact != null) {
		        List<String> targetuserList = new ArrayList<String>();
		        for(Map.Entry<String, List<MembershipImpl>> entry : transact.entrySet()) {
		        	if (entry.getValue() != null) {
		        		for (MembershipImpl membershipImpl : entry.getValue()) {
			        		targetuserList.add( membershipImpl.getUser().getName());
			        	}
		        	}
		        }
		        track.setTargetuser(StringUtils.join(targetuserList.toArray(), ","));//目标用户
			}
		}	    
		
		// The end time marks the track as completed, which the end-time check at the top of this
		// method relies on.
		track.setEndTime(Clock.getTime());//完成时间

		setOpUser(track);//操作用户
		
		dbSession.update(track);//记录追踪信息
	}
	
	/**
	 * 设置追踪的操作用户、部门、岗位和操作类型
	 * @param track
	 */
	private void setOpUser(TrackImpl track) {
		
		User user = null;
	    Dept dept = null;
	    //没有Execution时按userId查询用户和部门
	    if (execution == null) {
	        // Without an execution, the user and department come from the organ adapter by userId.
	        // Both are read below without a null check, so they must resolve.
	        user = organregistration.getUserById(userId);
	        dept = organregistration.getDeptByUserId(userId);
	    }else {
	        user = (User)execution.getVariable(BpmVariableKey.USER);
	        dept = (Dept)execution.getVariable(BpmVariableKey.DEPT);
	    }
	    track.setOperateUserId(user.getId());// 操作ID
	    if(user.getId() != null && !user.getId().equals("")){
	        SysUserDeptPositionAPI sysUserDeptPositionAPI=(SysUserDeptPositionAPI)SpringFactory.getBean(SysUserDeptPositionAPI.class);
            List<SysPosition> positionList = sysUserDeptPositionAPI.getSysPositionListBySysUserId(user.getId());
            if(positionList != null && positionList.size() > 0){
                // Builds id,code pairs, each followed by a comma; for example, positions (p1, MGR)
                // and (p2, DEV) give "p1,MGR,p2,DEV,". With no positions, the position id is not
                // set.
                String positionIds = "";
                for(SysPosition sysPosition : positionList){
                    positionIds += sysPosition.getId()+","+sysPosition.getPositionCode()+",";
               }
                track.setOperatePositionId(positionIds);
            }
	    }
	    track.setOperateUserName(user.getName());// 操作用户
	    track.setOperateDeptId(dept.getId());// 操作部门
	    track.setOperateDeptName(dept.getName());// 操作部门名称
	    // A null opType defaults to "dowriteidea" and is stored back in the field, so later tracks
	    // handled by the same event also get that type.
	    if (null==opType) {
	        opType="dowriteidea";
	    }
	    track.setOperateType(ComUtil.replaceNull2Space(this.opType));// 执行操作
	}


}
