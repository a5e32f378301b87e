/*
 * Sets a new title on the history tasks of one process instance and passes each updated task to
 * the to-do update hook. The instance is named either directly by its database id or indirectly
 * through its form id. The task loop is bracketed by a ShardRecorder record, which the finally
 * block closes.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.List;

/**
 * 用于修改待办标题
 */
public class ChangeTaskTitleCmd implements Command<Boolean>
{

	private static final long serialVersionUID = 1L;

	/**
	 * id：流程实例ID或者业务单据ID的值
	 */
	private String id;

	/**
	 * 新待办标题
	 */
	private String newTitle;

	/**
	 * 类型：formId和entryId
	 */
	private String type;

	public ChangeTaskTitleCmd(String id, String newTitle, String type)
	{
		super();
		this.id = id;
		this.newTitle = newTitle;
		this.type = type;
	}

	@Override
	public Boolean execute(Environment environment) throws Exception
	{
		DbSession dbSession = environment.get(DbSession.class);
		String entryId = null;
		// For formId the instance is looked up first, and an unknown form id throws before
		// recording starts; for entryId the value is used as given, without checking that the
		// instance exists.
		if (type.equals("formId"))
		{
			HistoryProcessInstance processInstance = dbSession.createHistoryProcessInstanceQuery().formId(this.id).uniqueResult();
			if (processInstance == null)
			{// 流程实例不存在
				throw new Exception("不存在的流程实例，formId=" + this.id);
			}
			entryId = processInstance.getDbid();
		}
		else if (type.equals("entryId"))
		{
			entryId = this.id;
		}
		ShardRecorder.getInstance().startRecord(entryId, "修改流程的待办标题", this.getClass().getName());
		try
		{
			// The query filters only by instance, so finished and unfinished tasks of every step
			// receive the new title.
			List<HistoryTask> historyTaskList = dbSession.createHistoryTaskQuery().processInstanceId(entryId).list();
			for (HistoryTask historyTask : historyTaskList)
			{
				HistoryTaskImpl historyTaskImpl = (HistoryTaskImpl) historyTask;
				historyTaskImpl.setTaskTitle(newTitle);
				dbSession.update(historyTaskImpl);
                /*更新当前待办信息*/
                TodoInterceptorUtil.TodoInterForUpdate(historyTaskImpl);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId);
		}
		return true;
	}
}
