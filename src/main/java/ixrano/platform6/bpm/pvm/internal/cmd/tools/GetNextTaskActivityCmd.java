/*
 * Works out which activities a submission on the execution named by executionId would reach next,
 * and returns them keyed by transition name. execute calls getNextTransitionList, which finds the
 * execution and its current activity. getOutgoingTransition then hands each outgoing transition to
 * ChooseTransition. ChooseTransition keeps the transition itself when it leads to a task,
 * sub-process, foreach or plain end. For a decision, fork, group, ready join or a group's inner
 * end, it looks one hop further and keeps that node's outgoing transitions. The outcome field
 * narrows results by transition name, and asyFlag is instance state that group handling writes and
 * later steps of the same call read.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.jpdl.internal.activity.DecisionExecute;
import ixrano.platform6.bpm.jpdl.internal.activity.GroupActivity;
import ixrano.platform6.bpm.jpdl.internal.activity.JoinActivity;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.FindExecutionCmd;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.Conditions;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务提交时判断是否到达节点判断
 * 
 */

public class GetNextTaskActivityCmd extends AbstractCommand<Map<String, Activity>> {
	private static final long serialVersionUID = 1L;

	protected String processInstanceId;

	protected String executionId;
	
	/**
	 * Name of the transition chosen on submission; null or empty means no name filter is applied.
	 */
	protected String outcome;
	
	/**
     * 是否为异步的组
     */
    private boolean asyFlag=true;
	
	/**
	 * Only executionId is checked; processInstanceId and outcome are stored as given, null
	 * included.
	 */
	public GetNextTaskActivityCmd(String processInstanceId, String executionId, String outcome) {
		if (executionId == null) {
			throw new BpmException("executionId is null");
		}
		this.processInstanceId = processInstanceId;
		this.executionId = executionId;
		this.outcome=outcome;
	}

	/**
	 * Returns null when no transition qualifies, which also covers a missing execution, a missing
	 * current activity or a failed lookup. Otherwise each kept transition maps its name to its
	 * destination, and a later transition with the same name replaces an earlier one.
	 */
	public Map<String, Activity> execute(Environment environment) throws Exception {
		
		List<? extends Transition> transList = getNextTransitionList();
		if (transList == null || transList.size() == 0 ) {
            return null;
        }else if(transList!=null && transList.size()!=0){
		    Map<String,Activity> transTaskMap = new HashMap<String,Activity>();
		    for(Transition trans:transList){
                Activity activity = trans.getDestination();
                //action节点顺序处理
                activity.setOrder(trans.getOrder());
		        transTaskMap.put(trans.getName(),activity);
		    }
		    return transTaskMap;
		}

		return null;
	}
	
	/**
	 * Uses the thread's current EnvironmentImpl rather than the environment passed to execute. Any
	 * exception is printed and turned into null, so a failure looks the same as an empty result.
	 */
	private List<? extends Transition> getNextTransitionList(){
		EnvironmentImpl environment = EnvironmentImpl.getCurrent();
		try {
			ExecutionImpl execution = (ExecutionImpl)new FindExecutionCmd(executionId).execute(environment);
			
			if(execution ==null)
				return null;
			ActivityImpl activity = execution.getActivity();
		
			if(activity == null)
				return null;
			else {	
				return getOutgoingTransition(activity,execution);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * A transition whose name equals a non-empty outcome must first pass its own conditions, and
	 * is then chosen with no further name filter. Every other transition still goes to
	 * ChooseTransition with the outcome, which filters by name there. Example: outcome "approve"
	 * with "approve" and "reject" both leading to tasks yields only "approve".
	 */
	private List<? extends Transition> getOutgoingTransition(ActivityImpl activity,ExecutionImpl execution){
		
		List<TransitionImpl> transList =(List<TransitionImpl>) activity.getOutgoingTransitions();
		List<TransitionImpl> resList = new ArrayList<TransitionImpl>();
		if(transList !=null && transList.size()>0){
			for (TransitionImpl transition : transList) {
				if(outcome!=null && !outcome.equals("") && outcome.equals(transition.getName())){
				    if(isCondition(transition, execution)){
						List<TransitionImpl> chooseTrans = ChooseTransition(transition,execution,null);
						resList.addAll(chooseTrans);
				    }
				}else{
					List<TransitionImpl> chooseTrans = ChooseTransition(transition,execution,outcome);
					resList.addAll(chooseTrans);
				}
			}
		}
		return resList;
	}

	/**
	 * A transition without conditions always passes; otherwise the result is exactly what
	 * DecisionExecute.passesConditions gives for this execution.
	 */
	private boolean isCondition(TransitionImpl transition,ExecutionImpl execution){
		Conditions conditions = transition.getConditions();
		if(conditions!=null){
			boolean bool=DecisionExecute.passesConditions(conditions, execution);
			if(bool)
				return true;
			else 
				return false;
		}
		return true;
	}
	
	/**
	 * The outcome parameter shadows the field and may be null. The result is empty, the transition
	 * itself, or the transitions leaving its destination; ischoose marks that the destination is
	 * passed through and its outgoing transitions are examined.
	 */
	private List<TransitionImpl> ChooseTransition(TransitionImpl transition,ExecutionImpl execution,String outcome){
		ActivityImpl destActivity = transition.getDestination();
		String type = ComUtil.replaceNull2Space(destActivity.getType());
		
		List<TransitionImpl> destTrans=new ArrayList<TransitionImpl>();
		boolean ischoose=false;
			if("end".equals(type)){
			    
			    //判断子activity是否在group里面
				if(destActivity.getParentActivity()!=null&&"group".equals(destActivity.getParentActivity().getType())){
					if("active-root".equals(execution.getState())){
	                    ischoose=true;//说明还未开始执行，必须将选择的线加入。
					}else{
					    // Counts the parent's child executions still in state active-concurrent;
					    // the group end is passed through only when exactly one remains. For
					    // example, two of three active gives 2, and nothing is kept.
					    ExecutionImpl parentExecution =(ExecutionImpl) execution.getParent();
					    Collection<ExecutionImpl> concurrentExecutions = parentExecution.getExecutions();//获得并行分支的路径
					    int numberOfConcurrentBranch = 0;
					    for( ExecutionImpl concurrentExecution : concurrentExecutions){
					        if("active-concurrent".equals(concurrentExecution.getState())){
					            numberOfConcurrentBranch++;
					        }
					    }
					    //如果并且分支个数等于1，再选择的线也必须加入
					    ischoose = numberOfConcurrentBranch == 1; 
					    // For a self-driven group with groupJoinType arbitrary and a meta map, the
					    // asynchronousGroup flag overrides the count: a synchronous group passes
					    // through and an asynchronous one does not. Boolean.parseBoolean makes a
					    // missing key false, so such a group counts as synchronous.
					    GroupActivity groupActivity = (GroupActivity)destActivity.getParentActivity().getActivityBehaviour();
	                    boolean isSelfDrived = groupActivity.getIsSelfDrived();
	                    boolean isArbitraryJoin = "arbitrary".equals(getJoinType(destActivity.getParentActivity()));
	                    if(isSelfDrived && isArbitraryJoin){
	                        Map<String,String> metaMap=groupActivity.getMetaMap();
	                        if(metaMap!=null){
	                            String boolStr = metaMap.get("asynchronousGroup");
	                            asyFlag = Boolean.parseBoolean(boolStr);
	                            ischoose= !asyFlag;
	                        }
	                    }
			        }
                }else if(outcome!=null && !outcome.equals("") ){
					if( outcome.equals(transition.getName())){
							destTrans.add(transition);
					}
				}else{
					destTrans.add(transition);
				}
			}else if("task".equals(type)){
				// Task, sub-process and foreach destinations end the lookup here: with a non-empty
				// outcome the transition is kept only if its name matches, otherwise it is always
				// kept.
				if(outcome!=null && !outcome.equals("") ){
					if( outcome.equals(transition.getName())){
							destTrans.add(transition);
					}
				}else{
					destTrans.add(transition);
				}
			}else if("sub-process".equals(type)){
			    
			    if(outcome!=null && !outcome.equals("") ){
					if( outcome.equals(transition.getName())){
							destTrans.add(transition);
					}
				}else{
					destTrans.add(transition);
				}
			}else if("decision".equals(type)){
				// Decision, fork and group destinations are always passed through, with no name
				// check on this first transition.
				ischoose=true;
			}else if("fork".equals(type)){
				ischoose=true;
			}else if("join".equals(type)){
				// A join is passed through only when this arrival would let it fire. The join type
				// comes from the meta map's joinType entry and stays all when the map is null or
				// empty.
				JoinActivity joinActivity = (JoinActivity)destActivity.getActivityBehaviour();
				List<ExecutionImpl> joinedExecutions = joinActivity.getJoinedExecutions("active-concurrent",(ExecutionImpl)execution.getParent(),null);
				Map<String,String> meta = joinActivity.getMetaMap();
				String joinType="all";
				if(meta!=null && meta.size()>0){
						joinType=meta.get("joinType");
				}
				if(ComUtil.replaceNull2Space(joinType).equals("all")){
					// For all, the join fires when at most one execution under the parent is still
					// active-concurrent, meaning this branch is the last; two or more give an
					// empty result.
					if(joinedExecutions==null || joinedExecutions.size()<=1 ){
						ischoose = true;
					}
				}else if(ComUtil.replaceNull2Space(joinType).equals("arbitrary")){
					Expression expression = joinActivity.getMultiplicity();
					if(expression!=null){
						// For arbitrary with a multiplicity, joinCondition gets the executions
						// already waiting in inactive-join plus this one, e.g. two waiting gives
						// 3. Without a multiplicity, the join always fires.
						List<ExecutionImpl> multiplicitySize = joinActivity.getJoinedExecutions("inactive-join",(ExecutionImpl)execution.getParent(),null);
						int i = 1;
						if(multiplicitySize!=null && multiplicitySize.size()>0){
							i=multiplicitySize.size()+1;
						}
						ischoose = joinActivity.joinCondition(execution,i);
					}else{
						ischoose = true;
					}
				}else if(ComUtil.replaceNull2Space(joinType).equals("condition")){
					// For condition, joinCondition decides with a count of 0; any other join type
					// leaves ischoose false.
					boolean bool=joinActivity.joinCondition(execution,0);
					ischoose = bool;
				}
			}else if("foreach".equals(type)){
				if(outcome!=null && !outcome.equals("") ){
					if( outcome.equals(transition.getName())){
							destTrans.add(transition);
					}
				}else{
					destTrans.add(transition);
				}
			}else if("group".equals(type)){
				ischoose=true;
            }
            //下一个结点为汇聚结点
			else if( null != destActivity.getParentActivity()&&"group".equals(destActivity.getParentActivity().getType()) && "end".equals(destActivity.getType()) ){
	            if("active-root".equals(execution.getState())){
	                ischoose=true;//说明还未开始执行，必须将选择的线加入。
	            }else{
	                ExecutionImpl parentExecution =(ExecutionImpl) execution.getParent();
	                Collection<ExecutionImpl> concurrentExecutions = parentExecution.getExecutions();//获得并行分支的路径
	                int numberOfConcurrentBranch = 0;
	                for( ExecutionImpl concurrentExecution : concurrentExecutions){
	                    if("active-concurrent".equals(concurrentExecution.getState())){
	                        numberOfConcurrentBranch++;
	                    }
	                }
	                //如果并且分支个数等于1，再选择的线也必须加入
	                if(numberOfConcurrentBranch==1)
	                    ischoose=true;
	                else 
	                    ischoose=false;

	            }
	        }
			if(ischoose){
				List<TransitionImpl> destActList =(List<TransitionImpl>) destActivity.getOutgoingTransitions();
				// Entering a group adds the outgoing transitions of each nested activity that has
				// no incoming transitions. An asynchronous group also adds its own outgoing
				// transitions. Without a meta map, asyFlag keeps its initial true or the value an
				// earlier step of this command set.
				if("group".equals(type)){
                    Activity curAct =  (Activity)execution.getActivity();
                    List<Activity> realActList = new ArrayList<Activity>();
                    realActList = findStartActivities(destActivity);
                    GroupActivity groupAct =(GroupActivity) destActivity.getActivityBehaviour();
                    Map<String,String> metaMap = groupAct.getMetaMap();
                    if( metaMap!=null ){
                      String boolStr = metaMap.get("asynchronousGroup");
                      asyFlag = Boolean.parseBoolean(boolStr);
                    }
                    if(asyFlag){
                        for(TransitionImpl trans:destActList){
                            destTrans.add(trans);
                        }
                    }
                    // Inner transitions are added with no outcome, condition or destination-type
                    // check.
                    for(Activity cur:realActList){
                        List<TransitionImpl> transList =(List<TransitionImpl>) cur.getOutgoingTransitions();
                        for(TransitionImpl tan:transList){
                            destTrans.add(tan);
                        }
                    }
                }else if("end".equals(type)){
                    // Leaving a group through its end continues along the group's outgoing
                    // transitions only for a synchronous group.
                    if(destActivity.getParentActivity()!=null&&"group".equals(destActivity.getParentActivity().getType())){
                        Activity parentAct = (Activity)destActivity.getParentActivity();
                        GroupActivity groupAct =(GroupActivity) destActivity.getParentActivity().getActivityBehaviour();
                        Map<String,String> metaMap = groupAct.getMetaMap();
                        if( metaMap!=null ){
                          String boolStr = metaMap.get("asynchronousGroup");
                          asyFlag = Boolean.parseBoolean(boolStr);
                        }
                        if(asyFlag == false){//同步组继续
                            List<TransitionImpl> transList =(List<TransitionImpl>) parentAct.getOutgoingTransitions();
                            for(TransitionImpl tan:transList){
                                destTrans.add(tan);
                            }
                        }
                    }
                }else if(destActList!=null && destActList.size()>0){
					for (TransitionImpl trans : destActList) {
						if(outcome!=null && !outcome.equals("") ){
							if( outcome.equals(trans.getName()) ){
								if(isCondition(trans,execution)){
									if(("task".equals(trans.getDestination().getType())||"foreach".equals(trans.getDestination().getType()))){
										destTrans.add(trans);
									}
								}
							}
						}else{
							if(isCondition(trans,execution)){
								if(("task".equals(trans.getDestination().getType())||"foreach".equals(trans.getDestination().getType())))
									destTrans.add(trans);
							}
						}
					}
				}
			}
			return destTrans;
		}
	
	
	//查找组内没有进入连线的起始节点
    private List<Activity> findStartActivities(Activity activity){
        List<Activity> startActivities = new ArrayList<Activity>();
        List<? extends Activity> nestedActivities = activity.getActivities();
        for (Activity nestedActivity : nestedActivities) {
            if (nestedActivity.getIncomingTransitions() == null || nestedActivity.getIncomingTransitions().isEmpty()) {
                startActivities.add(nestedActivity);
            }
        }
        return startActivities;
    }
    
    @SuppressWarnings("unchecked")
    private  void getActivitiesInGroup(Activity act, List list, Activity parent) {
        //目标节点的父节点与parent相同时直接return，否则任务节点加入列表并继续查找。
        List<Transition> transList = (List<Transition>)act.getOutgoingTransitions();
        for (Transition tran : transList) {
            Activity destAct = (Activity)tran.getDestination();
            if (destAct.getParentActivity()!= parent) {
                if("task"==destAct.getType()){
                    list.add(destAct);
                    //递归查找后续节点
                    getActivitiesInGroup(destAct, list, parent);
                }
            }
            else{
                // Ends only this call, so the remaining outgoing transitions of act are skipped;
                // outer recursive calls continue.
                return;
            }
        }
       
    }
    
    /**
     * The default all applies only when the meta map is null, so a map without groupJoinType
     * yields null, which the arbitrary check treats as not arbitrary. The behaviour must be a
     * GroupActivity for the cast to succeed.
     */
    private String getJoinType(Activity activity){
        String joinType="all";
        ActivityImpl actImpl=(ActivityImpl) activity;
        GroupActivity groupAct =(GroupActivity) actImpl.getActivityBehaviour();
        Map<String,String> metaMap=groupAct.getMetaMap();
        if(metaMap!=null){
            joinType=metaMap.get("groupJoinType");
        }
        return joinType;
    }

}
