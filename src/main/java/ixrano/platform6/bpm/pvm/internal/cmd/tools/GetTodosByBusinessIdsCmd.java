/*
 * Runs a history-task query for the given business ids and user and wraps the resulting list in a
 * map under the key "dataList".
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTodosByBusinessIdsCmd extends AbstractCommand<Map<String,Object>> {
	protected String businessIds;
	

	protected String userId;
	
	public GetTodosByBusinessIdsCmd(String businessIds,String userId) {
		this.businessIds = businessIds;
		this.userId = userId;
	}


	@Override
	public Map<String,Object> execute(Environment environment) throws Exception {

		Map<String,Object> map = new HashMap<String,Object>();
		DbSession dbSession = environment.get(DbSession.class);
		// The ids are passed as one string, so their format is whatever getHistoryTaskByFormIdsNew
		// expects; neither argument is checked for null here.
		List<HistoryTask> list = dbSession.createHistoryTaskQuery().getHistoryTaskByFormIdsNew(businessIds,userId);
	    map.put("dataList", list);
		return map;
	}
}
