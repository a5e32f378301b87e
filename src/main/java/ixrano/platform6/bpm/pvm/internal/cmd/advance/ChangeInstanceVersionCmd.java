/*
 * Points one process instance at another process definition id. The history record is looked up by
 * the given id, and a blank id or a missing record returns null. The live execution is updated
 * only if one exists, while the history record is always updated and returned.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

//流程实例的流程版本号
public class ChangeInstanceVersionCmd extends AbstractProcessing<Object>
{

    private static final long serialVersionUID = 1L;
    protected String processInstanceId;
    protected String processDefinitionId;
    
    public ChangeInstanceVersionCmd(String processInstanceId, String processDefinitionId)
    {
       this.processInstanceId =processInstanceId;
       this.processDefinitionId=processDefinitionId;
    }

    @Override
    public Object execute(Environment environment) throws Exception
    {
        DbSession dbSession = environment.get(DbSession.class);
        if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(processInstanceId)))
        {
            return null;
        }
        HistoryProcessInstanceImpl historyProcessInstance = dbSession.get(HistoryProcessInstanceImpl.class, processInstanceId);
        if (historyProcessInstance == null)
        {
            return null;
        }
        //修改executionimpl表
        ExecutionImpl execution = (ExecutionImpl)dbSession.findExecutionById(historyProcessInstance.getProcessInstanceId());
        if (execution != null)
        {
            // The new definition id is written as given, without checking it for blankness or
            // existence.
            execution.setProcessDefinitionId(processDefinitionId);
            dbSession.save(execution);
        }
        
        //修改历史数据
        historyProcessInstance.setProcessDefinitionId(processDefinitionId);
        dbSession.save(historyProcessInstance);
        return historyProcessInstance;
    }

}
