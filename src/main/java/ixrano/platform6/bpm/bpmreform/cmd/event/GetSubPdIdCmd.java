/*
 * Lists the sub-process models configured on an execution's task definition, each as a map with
 * "id", "name" and "key" entries. Both arguments must be non-empty. The execution is found by
 * executionId through ExecutionService, and entryId only labels the ShardRecorder record around
 * the lookup. An empty list is returned when the task definition has no sub-model list.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.ExecutionService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.SubModel;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe:取子流程定义id
 */
public class GetSubPdIdCmd implements Command<List<Map<String, String>>> {
	
	private static final long serialVersionUID = 1L;	
	private String entryId;		//流程实例
	private String executionId;			//执行id
	
	public GetSubPdIdCmd(String procinstDbid, String executionId) {
		this.entryId = procinstDbid;
		this.executionId = executionId;
	}

	@Override
	public List<Map<String, String>> execute(Environment environment) throws Exception {
		if(entryId==null || "".equals(entryId))
			throw new BpmException("参数entryId为空");
		if(executionId==null || "".equals(executionId))
			throw new BpmException("参数executionId为空");
		List<Map<String, String>> result=new ArrayList<Map<String,String>>();
		ShardRecorder.getInstance().startRecord(entryId, "GetSubPdIdCmd", getClass().getName());
		try{
			ExecutionService executionService=environment.get(ExecutionService.class);
			// The result is cast to ExecutionImpl to reach its task definition. A missing
			// execution raises a BpmException naming the id, and the finally block still closes
			// the record.
			ExecutionImpl executionImpl=(ExecutionImpl) executionService.findExecutionById(executionId);
			if(executionImpl==null)
				throw new BpmException("执行实例不存在:"+executionId);
			List<SubModel> subModels=executionImpl.getTaskDefinition().getSubModelList();
			if(subModels!=null){
				for(SubModel subModel:subModels){
					// A new map is built for each model, so the list entries share no state.
					// Values are stored as returned, so a model without a key gets a null "key"
					// entry.
					Map<String, String> map=new HashMap<String, String>();
					map.put("id", subModel.getId());
					map.put("name", subModel.getName());
					map.put("key", subModel.getKey());
					result.add(map);
				}
			}
		}catch(Exception e){			
			throw e; 		
		}finally {
			ShardRecorder.getInstance().endRecord(getClass().getName(), entryId);
		}
		return result;
	}
}
