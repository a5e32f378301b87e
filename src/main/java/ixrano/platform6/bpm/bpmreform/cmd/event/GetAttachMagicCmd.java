/*
 * Reports whether a cached process definition's task for the given activity grants the
 * "attachCreate" document right. It returns false when the activity has no task definition or no
 * document rights. Any failure inside the try block is wrapped in a plain Exception, including the
 * missing-definition BpmException.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;

import java.util.List;

public class GetAttachMagicCmd
  implements Command<Boolean>
{
  private static final long serialVersionUID = 1L;
  private String defineId;
  private String activityname;

  public GetAttachMagicCmd(String defineId, String activityname)
  {
    this.defineId = defineId; this.activityname = activityname;
  }

  @Override
  public Boolean execute(Environment environment) throws Exception
  {
    if ((this.defineId == null) || ("".equals(this.defineId))) {
      throw new BpmException("参数defineId为空");
    }
    if ((this.activityname == null) || ("".equals(this.activityname))) {
      throw new BpmException("参数activityname为空");
    }
    try
    {
      boolean result = false;
      RepositoryService repositoryService = (RepositoryService)environment.get(RepositoryService.class);
      ProcessDefinitionImpl cur_processDefinition = (ProcessDefinitionImpl)repositoryService.findProcessDefinitionFromCache(this.defineId);
      if (cur_processDefinition == null) {
        throw new BpmException("不存在的流程定义文件");
      }

      // The lookup key is the activity name, and a name with no task definition yields false
      // rather than an error.
      TaskDefinitionImpl taskDefinitionImpl = (TaskDefinitionImpl)cur_processDefinition.getTaskDefinition(this.activityname);
      if (taskDefinitionImpl != null)
      {
        List<DocRightDefinition> _docRightList = taskDefinitionImpl.getDocRight();
        if ((_docRightList != null) && (_docRightList.size() > 0)) {
          // The first right whose type equals "attachCreate" settles the answer, and rights of
          // other types are ignored.
          for (DocRightDefinition docRight : _docRightList) {
            if ("attachCreate".equals(docRight.getType())) {
              result = true;
              break;
            }
          }
        }
      }
      return Boolean.valueOf(result);
    } catch (Exception ex) {
      throw new Exception(ex);
    }
  }
}
