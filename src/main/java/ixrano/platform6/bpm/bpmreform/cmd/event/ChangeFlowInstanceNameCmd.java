/*
 * Renames a process instance: execute finds the history process instance by the kind of id named
 * in type, sets its title to newTitle and saves it through the DbSession.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * 用于修改流程实例名称
 */
public class ChangeFlowInstanceNameCmd implements Command<Boolean>
{

	private static final long serialVersionUID = 1L;

	private String id;

	private String newTitle;

	private String type;

	public ChangeFlowInstanceNameCmd(String id, String newTitle, String type)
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

		HistoryProcessInstance processInstance = null;

		// type must be entryId, executionId or formId; any other value leaves processInstance
		// null, and so does an id with no match, and both lead to the exception below.
		if (type.equals("entryId"))
		{
			processInstance = dbSession.createHistoryProcessInstanceQuery().dbid(id).uniqueResult();
		}
		else if (type.equals("executionId"))
		{
			processInstance = dbSession.createHistoryProcessInstanceQuery().processInstanceId(id).uniqueResult();
		}
		else if (type.equals("formId"))
		{
			processInstance = dbSession.createHistoryProcessInstanceQuery().formId(id).uniqueResult();
		}

		if (processInstance == null)
		{// 流程实例不存在
			throw new Exception("不存在的流程实例,ID类型=" + this.type + ",ID=" + this.id);
		}
		// 设置流程标题
		processInstance.setTitle(newTitle);

		dbSession.update(processInstance);

		return true;
	}
}
