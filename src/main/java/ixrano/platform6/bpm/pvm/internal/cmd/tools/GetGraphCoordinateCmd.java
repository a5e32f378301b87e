/*
 * Builds drawing data for one process instance's diagram: a map from activity name to attributes
 * such as left, top, width, height, alias, name, executionId, executionAlone, isCurrent,
 * sameActName and, for passed task nodes, over. execute loads the history instance and its process
 * definition, collects the names of activities that have history records, and walks incoming
 * transitions backward from each current execution to find the traversed path. It then adds
 * entries for top-level task nodes and, through setCoordinateMap, for leaf nodes inside nested
 * groups. Last, it marks current executions that have history tasks and are not at end or join
 * nodes. The temp map is shared across these phases.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityCoordinatesImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取流程图坐标
 *
 */
public class GetGraphCoordinateCmd extends AbstractCommand<Map<String, Map<String, Object>>>
{  
	private static final long serialVersionUID = 1L;

	/**
	 * Serves as the history instance dbid, as the filter for the activity-instance and execution
	 * queries, and as the ShardRecorder key.
	 */
	protected String processInstanceId;

	public GetGraphCoordinateCmd(String processInstanceId)
	{
		this.processInstanceId = processInstanceId;
	}

	@Override
	public Map<String, Map<String, Object>> execute(Environment environment) throws Exception  
	{
		//构造DbSession
		DbSession dbSession = environment.get(DbSession.class);
		// 根据流程实例id查询流程实例相关信息
		HistoryProcessInstanceImpl processInstance = (HistoryProcessInstanceImpl) dbSession
		        .createHistoryProcessInstanceQuery().dbid(processInstanceId).uniqueResult();
		//构造RepositoryService
		RepositoryService repositoryService = environment.get(RepositoryService.class);
		// 根据processDefinitionId查询流程定义
		ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl) repositoryService.findProcessDefinitionFromCache(processInstance.getProcessDefinitionId());
		// 返回参数，key为活动节点的名称
		Map<String, Map<String, Object>> coordinateMap = new HashMap<String, Map<String, Object>>();
		// 判断节点是不是有子执行对象
		Map<String, String> temp = new HashMap<String, String>();
		// The recording opened here is closed in the finally block, so it ends even if the
		// activity-instance query throws; only that query runs inside the recorded span.
		ShardRecorder.getInstance().startRecord(processInstanceId, "GetGraphCoordinateCmd", getClass().getName());
		// 查询流程历史实例表，查询所有走过的节点
		List<HistoryActivityInstance> historyActivityInstanceList;
		try
		{
			historyActivityInstanceList = dbSession
			        .createHistoryActivityInstanceQuery().processInstanceId(processInstanceId).list();
		}
		finally
		{
			ShardRecorder.getInstance().endRecord(getClass().getName(), processInstanceId);
		}
		// 节点名集合
		Set<String> tempActivityNameSet = new HashSet<String>();
		// 首先找出所有流过的节点
		if (historyActivityInstanceList != null && historyActivityInstanceList.size() > 0)
		{
			for (HistoryActivityInstance historyActivityInstance : historyActivityInstanceList)
			{
				// Duplicate names collapse; this set later limits which predecessors getPreOverAct
				// accepts as passed.
				tempActivityNameSet.add(historyActivityInstance.getActivityName());
			}
		}
		// 查询当前执行对象
		List<Execution> executionList = dbSession.createExecutionQuery().getExecutionByProcessInstanceId(
		        processInstanceId);

		//查找已走过的节点，包括走到当前节点的过程，如有会签节点则包括该节点。
		//针对并支流程。会失去方向，此处不对此测试解决.
		Set<String> activityNameSet = new HashSet<String>();
		if (executionList != null && executionList.size() > 0)
		{
			//对于当前节点循环
			for (Execution currentexe : executionList)
			{
				// Adds to activityNameSet only predecessors found in history, not the current
				// activity itself; for example, with path S→A→B, the current execution at B and
				// history {S, A}, the walk adds A and then S.
				ActivityImpl curAct = processDefinition.findActivity(currentexe.getActivityName());
				//递归执行方法
				getPreOverAct(activityNameSet, curAct, tempActivityNameSet);
			}
		}

		// b stays true with zero or one execution and becomes false with several; executionId is
		// set only in the single-execution case and is "" otherwise.
		boolean b = true;
		String executionId = "";
		if (executionList != null && executionList.size() > 0)
		{
			//获取有多少条执行对象
			int num = executionList.size();
			//判断执行对象的条数是大于1还是等于1
			if (num > 1)
			{
				// 新出现的活动节点mark设置成false，重复出现的设置成true
				executionLoop:
				for (Execution e : executionList)
				{
					// With several executions, temp maps an activity name to "false" the first
					// time it is seen and to "true" once another execution shares it; executions
					// at X, X and Y give {X: "true", Y: "false"}.
					for (Map.Entry<String, String> entry : temp.entrySet())
					{
						String name = entry.getKey();
						//将null转为空串后比较
						if (ComUtil.replaceNull2Space(name).equals(e.getActivityName()))
						{
							//在原有的temp的活动节点的集合的基础上面把mark更新为true
							entry.setValue("true");
							// The labeled continue skips the put below, so a "true" flag is not
							// reset to "false".
							continue executionLoop;
						}
					}
					temp.put(e.getActivityName(), "false");
				}
				b = false;
			}
			else
			{
				executionId = executionList.get(0).getId();
			}

		}
		// 获取流程所有最外层活动节点      
		List<? extends Activity> atctivityList = processDefinition.getActivities();
		List<? extends Activity> taskInGroupList = null;
		// 遍历所有节点信息
		if (atctivityList != null && atctivityList.size() > 0)
		{
			// Only top-level nodes of type "task" get an entry here, while any node with children
			// is expanded by setCoordinateMap whatever its own type.
			for (Activity activity : atctivityList)
			{
				//获取节点类型，对是否是任务节点进行处理
				if ("task".equals(activity.getType()))
				{
					/*
					 * activityMap结构:
					 * left:整型-x坐标,top:int型-Y坐标,height:height值,width:width值
					 * activityAlias:活动的别名,activityName:活动名称,executionAlone:bool型标志位
					 * executionId:activity节点实际对应的执行对象id,isCurrent:判断是否为当前办理的节点
					 * sameActName:判断当前节点下的多个执行对象中是否存在相同的节点名称,有的话为true，没有的话为false
					 * over,表示节点走过的部分  mark
					 */
					Map<String, Object> activityMap = populateActivityMap(processDefinition, activity, b, executionId,
					        false);
					//判断节点是否在流程经过的路线之中,代表参与流转过流程
					if (activityNameSet.contains(activity.getName()))
					{
						// The "over" key is added only to top-level task entries, never to leaves
						// of groups.
						activityMap.put("over", "true");
					}
					// 存入返回map中
					coordinateMap.put(activity.getName(), activityMap);
				}
				//判断节点如果有子节点
				if (null != activity.getActivities() && activity.getActivities().size() > 0)
				{
					setCoordinateMap(activity, coordinateMap, processDefinition, executionId, b);
				}
			}
		}

		//遍历执行对象，标记当前节点
		if (executionList != null && executionList.size() > 0)
		{
			for (Execution currentexe : executionList)
			{
				// Executions whose history-task query is empty are skipped and receive no
				// isCurrent mark.
				List<HistoryTask> list = dbSession.createHistoryTaskQuery().getHistoryTaskAll(currentexe.getId(), null);

				if (list == null || list.size() == 0)
				{
					continue;
				}
				//获取当前执行对象的节点
				ActivityImpl curAct = processDefinition.findActivity(currentexe.getActivityName());

				// 判断当前节点如果是结束或合并节点则不在坐标map中添加，即主执行对象在同属于同一级节点的子执行对象走完时不进行渲染
				// post:此处会导致子执行对象如果到达合并节点的情况下出现流程图中无法绘制节点的问题
				if ("end".equals(curAct.getType()) || "join".equals(curAct.getType()))
				{
					continue;
				}

				// 获取当前执行对象对应的节点信息
				ActivityCoordinatesImpl activityCoordinates = processDefinition.findActivity(
				        currentexe.getActivityName()).getCoordinates();
				//加入该执行对象之后还需要放入一个用于判断当前执行节点标识的值
				Map<String, Object> activityMap = new HashMap<String, Object>();
				/*
				 * 如果未按照条件进行点亮绘制,那么则需要遍历该节点是不是存在存在多个子执行对象
				 * 判断如果存在多个子执行对象显示的名称是否是相同的
				 * 将判断后的结果存储到一个bool型sameActName
				 * 默认为不存在子执行对象
				 */
				String str = "false";
				// str stays "false" unless temp has a key equal to this activity name, as the
				// multi-execution branch above creates.
				for (Map.Entry<String, String> entry : temp.entrySet())
				{
					String name = entry.getKey();
					//将null转为空串后比较
					if (ComUtil.replaceNull2Space(name).equals(currentexe.getActivityName()))
					{
						//将从temp中获取到该活动节点名下执行对象的数目信息
						str = entry.getValue();
						break;
					}
				}

				//把获取到的目前正在执行的执行对象加入temp
				temp.put(currentexe.getId(), currentexe.getActivityName());

				// This map is used only when the activity has no entry yet; its coordinates are
				// the node's own, without the group-parent offset that populateActivityMap adds.
				activityMap.put("left", activityCoordinates.getX());
				activityMap.put("top", activityCoordinates.getY());
				activityMap.put("height", activityCoordinates.getHeight());
				activityMap.put("width", activityCoordinates.getWidth());
				activityMap.put("executionId", currentexe.getId());
				activityMap.put("activityAlias", processDefinition.findActivity(currentexe.getActivityName()).getAlias());
				activityMap.put("activityName", currentexe.getActivityName());
				activityMap.put("executionAlone", b);
				// 标记为正在执行的节点
				activityMap.put("isCurrent", "true");
				activityMap.put("sameActName", str); // 用于判断当前执行节点名相同的执行对象是否为多个

				// 更改该对象
				if (coordinateMap.get(currentexe.getActivityName()) == null)
				{
					coordinateMap.put(currentexe.getActivityName(), activityMap);
				}
				// Existing entries keep their coordinates and "over" flag; when several executions
				// share an activity name, the last one processed sets executionId.
				coordinateMap.get(currentexe.getActivityName()).put("executionId", currentexe.getId());
				coordinateMap.get(currentexe.getActivityName()).put("isCurrent", "true");
				coordinateMap.get(currentexe.getActivityName()).put("sameActName", str);
			}
		}
		return coordinateMap;
	}

	/**
	 * 递归方法，根据入边寻找上个节点
	 */
	private void getPreOverAct(Set<String> set, ActivityImpl activity, Set<String> activityNameSet)
	{
		// The check against set stops revisiting a node, so cycles of transitions terminate and
		// each name is visited at most once.
		List<TransitionImpl> transitions = (List<TransitionImpl>) activity.getIncomingTransitions();
		if (transitions != null && transitions.size() > 0)
		{// 当前节点有入边
			for (TransitionImpl transition : transitions)
			{
				// 获取入边的上一个节点
				ActivityImpl preActivity = transition.getSource();
				// 如果上一个节点已走过，则添加该节点
				if (activityNameSet.contains(preActivity.getName()) && !set.contains(preActivity.getName()))
				{
					set.add(preActivity.getName());
					// 继续递归去前一个节点的输入边找走过的节点
					getPreOverAct(set, preActivity, activityNameSet);
				}
			}
		}
	}

	/**
	 * 添加主节点阅览对象
	 *
	 */
	private Map<String, Object> populateActivityMap(ProcessDefinitionImpl processDefinition, Activity activity,
	        boolean b, String executionId, boolean isInGroup)
	{
		// For grouped nodes only the immediate parent's offset is added: a parent at (100, 50) and
		// a child at (20, 30) give left 120 and top 80.
		ActivityImpl activityImpl = (ActivityImpl) activity;
		int parentX = 0;
		int parentY = 0;
		if (isInGroup)
		{
			//获取父节点
			ActivityImpl groupAct = (ActivityImpl) activity.getParentActivity();
			//获取父节点的坐标
			parentX = groupAct.getCoordinates().getX();
			parentY = groupAct.getCoordinates().getY();
		}

		// 获取当前执行对象对应的节点信息  团节点要在此处判断子节点
		ActivityCoordinatesImpl activityCoordinates = activityImpl.getCoordinates();

		// 初始化一个集合用于存放该对象
		Map<String, Object> activityMap = new HashMap<String, Object>();
		activityMap.put("left", activityCoordinates.getX() + parentX);
		activityMap.put("top", activityCoordinates.getY() + parentY);
		activityMap.put("height", activityCoordinates.getHeight());
		activityMap.put("width", activityCoordinates.getWidth());
		activityMap.put("activityAlias", activity.getAlias());
		activityMap.put("activityName", activity.getName());
		// executionAlone and executionId are the instance-wide values from execute, identical for
		// every node until the marking loop overwrites current ones.
		activityMap.put("executionAlone", b);
		activityMap.put("executionId", executionId);
		activityMap.put("isCurrent", "false"); // 用于判断是不是为当前执行节点
		activityMap.put("sameActName", "false");
		return activityMap;

	}

	/**
	 * 如果该节点是团节点的子节点，那么进行逐级父节点的添加
	 */
	private void addedToProcessDef(ProcessDefinitionImpl processDefinition, Activity activity)
	{
		// A nested activity that findActivity cannot resolve by name is added to the definition,
		// so that later findActivity calls in execute can find it.
		Activity act = processDefinition.findActivity(activity.getName());
		if (null == act)
		{
			processDefinition.addActivity((ActivityImpl) activity);
		}
	}

	/**
	 * 节点映射设置
	 */
	private void setCoordinateMap(Activity activity, Map<String, Map<String, Object>> coordinateMap,
	        ProcessDefinitionImpl processDefinition, String executionId, boolean b)
	{

		if (null != activity)
		{
			// Recurses through any depth of grouping; only activities without children receive
			// entries, built with isInGroup true.
			if (activity.getActivities() != null && activity.getActivities().size() > 0)
			{
				List<? extends Activity> subTaskList = activity.getActivities();
				if (null != subTaskList && subTaskList.size() > 0)
				{
					for (Activity subActivity : subTaskList)
					{
						//递归调用，处理多重子节点的情况
						setCoordinateMap(subActivity, coordinateMap, processDefinition, executionId, b);
					}
				}
			}
			else
			{
				addedToProcessDef(processDefinition, activity);
				Map<String, Object> actMap = populateActivityMap(processDefinition, activity, b, executionId, true);
				coordinateMap.put(activity.getName(), actMap);
			}
		}
	}
}
