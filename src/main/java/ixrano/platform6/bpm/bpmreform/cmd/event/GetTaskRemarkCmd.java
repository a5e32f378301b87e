/*
 * Builds display text for a task node: the node's "remark" metadata followed by the process owner,
 * taken from the definition's flowOwnerDeptName and flowOwnerUserName metadata. The definition is
 * read from the repository cache, and defineId must be non-empty. A null or empty activity name
 * returns "" without any lookup. Every failure, including a missing definition, is rethrown
 * wrapped in a plain Exception.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;

/**
 * @describe:取任务节点备注及流程负责人
 */
public class GetTaskRemarkCmd implements Command<String> {
	
	private static final long serialVersionUID = 1L;	
	private String defineId;	 
	private String activityname;
	
	public GetTaskRemarkCmd(String defineId, String activityname) {
		this.defineId = defineId;
		this.activityname = activityname;
	}

	@Override
	public String execute(Environment environment) throws Exception {
		if(defineId==null || "".equals(defineId))
			throw new BpmException("参数defineId为空");
		if(activityname == null || "".equals(activityname))
			return "";
		try{
			RepositoryService repositoryService=environment.get(RepositoryService.class);
			ProcessDefinitionImpl cur_processDefinition=(ProcessDefinitionImpl) repositoryService.findProcessDefinitionFromCache(defineId);
			if (cur_processDefinition==null)
				throw new BpmException("不存在的流程定义文件");
			String result="";
			String owner="";
			TaskDefinitionImpl taskDefinitionImpl= cur_processDefinition.getTaskDefinition(activityname);
			// When no task definition has this name, the remark and owner both stay empty and ""
			// is returned.
			if(taskDefinitionImpl != null)
				{
					result = (String)taskDefinitionImpl.getMetaMap().get("remark");
					String flowOwnerUserName = cur_processDefinition.getMeta("flowOwnerUserName");
					String flowOwnerDeptName = cur_processDefinition.getMeta("flowOwnerDeptName");
					if(
							(flowOwnerUserName != null && !"".equals(flowOwnerUserName))
							|| 
							(flowOwnerDeptName != null && !"".equals(flowOwnerDeptName))
					)
							{
								// The slash appears only when both parts are non-empty. Department
								// "Finance" with user "u1" gives "Finance/u1"; a department alone
								// gives "Finance"; a user alone gives "u1".
								owner = owner + (flowOwnerDeptName == null ? "" : flowOwnerDeptName)
										+ ((flowOwnerUserName != null && !"".equals(flowOwnerUserName) ) && (flowOwnerDeptName != null && !"".equals(flowOwnerDeptName)) ? "/" : "")
										+ (flowOwnerUserName == null ? "" : flowOwnerUserName) ;
								
							}
				}
			// A remark of "Check invoice" with owner "Finance/u1" yields "Check
			// invoice<br/>Finance/u1". A null or empty remark yields just the owner. A remark with
			// no owner yields the remark followed by "<br/>".
			return (result == null ? "" : result)+
					(
							(result != null && !"".equals(result)) ? "<br/>":""
					)
					+owner;
		}catch(Exception e){			
			throw new Exception(e); 		
		}
	}
}
