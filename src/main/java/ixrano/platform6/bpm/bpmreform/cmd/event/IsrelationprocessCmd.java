/*
 * Decides whether a user holds the relation-process right on a process instance. It loads the
 * history process instance by entryId and fetches that instance's definition from the repository
 * cache. It then evaluates each of the definition's magic definitions through
 * RelationProcessRight, using the instance's execution, the definition's actor map and the user
 * id. The first rule that grants access returns true; no rules, or no granting rule, yields false.
 * Errors, including a missing instance or definition, are wrapped in a plain Exception, and the
 * ShardRecorder record is closed in every case.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RelationProcessRight;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.List;
import java.util.Map;

/**
 * @describe：判断业务人员是否有关联流程实例的权限
 */
public class IsrelationprocessCmd implements Command<Boolean> {
	
	private static final long serialVersionUID = 1L;	
	private String entryId;		//流程实例id
	private String userId;  	//用户id

	public IsrelationprocessCmd(String entryId,String userId) {
		this.entryId = entryId;
		this.userId = userId;
	}
	
	@Override
	public Boolean execute(Environment environment) throws Exception {
		boolean result=false;
		ShardRecorder.getInstance().startRecord(entryId,"IsrelationprocessCmd",this.getClass().getName());
		try{
			DbSession dbSession=environment.get(DbSession.class);
			HistoryProcessInstanceImpl cur_processInstance = dbSession.get(HistoryProcessInstanceImpl.class, entryId);
			if (cur_processInstance==null)
				throw new BpmException("不存在的流程实例");
			RepositoryService repositoryService=environment.get(RepositoryService.class);
			ProcessDefinitionImpl cur_processDefinition=(ProcessDefinitionImpl) repositoryService.findProcessDefinitionFromCache(cur_processInstance.getProcessDefinitionId());
			if (cur_processDefinition==null)
				throw new BpmException("不存在的流程定义文件");
			Map<String, Actors> globalActorsMap = cur_processDefinition.getActorsDefinitions();
			List<MagicDefinition> globalMagicDef = cur_processDefinition.getMagicDefinitions();
			// An absent or empty rule list means no permission. The execution is not looked up in
			// that case.
			if(globalMagicDef == null || globalMagicDef.isEmpty())
				return false;
			// The execution is looked up once, by the history instance's process instance id, and
			// is shared by every rule check.
			ExecutionImpl execution = (ExecutionImpl)dbSession.findExecutionById(cur_processInstance.getProcessInstanceId());
			for(MagicDefinition magicDef : globalMagicDef){
				// Each rule runs as its own command in the same environment. Evaluation stops at
				// the first rule that grants access, so the order of rules in the definition
				// decides which ones are evaluated.
				if(new RelationProcessRight(execution, magicDef, globalActorsMap, "", userId).execute(environment)){
					return true;
				}
			}
		}catch(Exception e){			
			throw new Exception(e); 		
		}finally {
			ShardRecorder.getInstance().endRecord(getClass().getName(), entryId);
		}
		return result;
	}
}
