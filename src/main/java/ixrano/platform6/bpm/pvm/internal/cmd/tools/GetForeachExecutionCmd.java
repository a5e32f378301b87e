/*
 * Builds, for one process instance, a map from activity name to an inner map of execution id to
 * the users assigned to that execution's tasks. execute loads the instance's executions and groups
 * them by activity name. For each execution it calls getUserByExectuionId, which queries tasks by
 * execution id and wraps each assignee in a UserImpl with an empty name. Executions with no tasks
 * map to null rather than to an empty list.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取流程图中显示已办理人列表
 *
 */
public class GetForeachExecutionCmd extends AbstractCommand<Map<String, Map<String, List<User>>>>
{
	private static final long serialVersionUID = 1L;

	protected String processInstanceId;

	/**
	 * 构造方法
	 * processInstanceId  流程实例id
	 */
	public GetForeachExecutionCmd(String processInstanceId)
	{
		// Used only to load the executions of this instance.
		this.processInstanceId = processInstanceId;
	}

	@Override
	public Map<String, Map<String, List<User>>> execute(Environment environment) throws Exception
	{
		// The same DbSession serves both the execution query and the per-execution task queries.
		DbSession dbSession = environment.get(DbSession.class);

		//构造返回参数对象
		Map<String, Map<String, List<User>>> executionMap = new HashMap<String, Map<String, List<User>>>();
		//依据流程实例id findExecution
		List<Execution> executionList = dbSession.createExecutionQuery().getExecutionByProcessInstanceId(
		        processInstanceId);
		//判断是否存在执行对象
		if (executionList != null && executionList.size() > 0)
		{
			//TODO 子执行对象判断并不准确，子执行对象不一定等于子任务
			for (Execution exe : executionList)
			{
				//建立活动与子执行对象集合的map
				//每个活动节点下的执行对象集合至少包含一个执行对象（主执行对象），可能包含下级的子执行对象
				Map<String, List<User>> eIdUserMap = new HashMap<String, List<User>>();
				//判断返回参数对象为空
				if (executionMap.isEmpty())
				{
					//构造一个eIdUserMap对象，放入该活动节点对应的主执行对象编号，以及主执行对象的办理人
					eIdUserMap.put(exe.getId(), getUserByExectuionId(dbSession, exe.getId()));
					//把eIdUserMap对象放入executionMap
					executionMap.put(exe.getActivityName(), eIdUserMap);
					//继续循环
					continue;
				}
				//进入到这里表示为map非空，需要判断一下map的key里是否已有现在的活动节点
				boolean bool = false;
				//遍历已经存在executionMap的活动节点
				for (Map.Entry<String, Map<String, List<User>>> entry : executionMap.entrySet())
				{
					//判断如果存在活动节点，则继续把执行对象信息放入map
					if (entry.getKey().equals(exe.getActivityName()))
					{
						// An execution whose activity name is already a key joins that inner map;
						// for example, executions e1 and e2 at activity A plus e3 at B give {A:
						// {e1: users, e2: users}, B: {e3: users}}.
						bool = true;
						//获取到该活动节点对应的map
						Map<String, List<User>> exeTemp = entry.getValue();
						//把新的执行对象放入map
						exeTemp.put(exe.getId(), getUserByExectuionId(dbSession, exe.getId()));
						//跳出循环
						break;
					}
				}
				//bool为false代表原map中没有该活动节点
				if (!bool)
				{
					//构造一个eIdUserMap对象，放入该活动节点对应的执行对象编号，以及执行对象的办理人
					eIdUserMap.put(exe.getId(), getUserByExectuionId(dbSession, exe.getId()));
					//把eIdUserMap对象放入executionMap
					executionMap.put(exe.getActivityName(), eIdUserMap);
				}
			}
		}
		// An empty map is returned when the query finds no executions.
		return executionMap;
	}

	/**
	 * 获取执行对象对应的办理人
	 * @param dbSession
	 * @param executionId
	 * @return User对象的集合
	 */
	public List<User> getUserByExectuionId(DbSession dbSession, String executionId)
	{
		// Filled only when tasks are found; the method never returns this list empty, returning
		// null instead.
		List<User> userList = new ArrayList<User>();
		//判断执行对象Id不为空
		if (executionId != null && !executionId.equals(""))
		{
			//依据执行对象id查询任务
			List<Task> taskList = dbSession.createTaskQuery().executionId(executionId).list();
			//如果获取到的集合没有数据则返回空
			if (taskList == null || taskList.size() == 0)
			{
				// No tasks gives null, so the inner map stores null for this execution id.
				return null;
			}

			//遍历任务集合，获取人员列表
			for (Task task : taskList)
			{
				//创建user对象
				User u = new UserImpl();
				//把任务的办理人放入user
				u.setId(task.getAssignee());
				// Only the assignee id is carried over; the name is always left empty.
				u.setName("");
				userList.add(u);
			}
			return userList;
		}
		// A null or empty executionId also gives null, without querying.
		return null;
	}

}
