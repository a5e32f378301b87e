package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.HistoryService;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;

public class DoProcessDetailParameter implements Command<List<HistoryTaskVo>> {
    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * Only the values "1" and "2" change the behaviour. Any other value leads to the per-user
     * sorting whenever no task name is given.
     */
    private String manager;
    private String taskName;
    private String userId;

    public DoProcessDetailParameter(String id, String manager, String taskName, String userId) {
        this.id = id;
        this.manager = manager;
        this.taskName = taskName;
        this.userId = userId;
    }

    @Override
    public List<HistoryTaskVo> execute(Environment environment) throws Exception {
        // The literal strings "null" and "undefined" count as no task name, the same as null or an
        // empty string.
        if ((this.taskName == null) || (this.taskName.equals("")) || (this.taskName.equals("null")) || (this.taskName.equals("undefined"))) {
            this.taskName = null;
        }
        HistoryService historyService = environment.get(HistoryService.class);
        RepositoryService repositoryService = environment.get(RepositoryService.class);


        HistoryProcessInstance processInstance = historyService.createHistoryProcessInstanceQuery().dbid(this.id).uniqueResult();
        if (processInstance == null) {
            // When the form id matches several instances, only the first element of the returned
            // list is used.
            List<?> instancesByForm = historyService.createHistoryProcessInstanceQuery().formId(this.id).list();
            if (instancesByForm != null && !instancesByForm.isEmpty()) {
                processInstance = (HistoryProcessInstance)instancesByForm.get(0);
            }
        }
        if (processInstance == null) {
            throw new Exception("不存在的流程实例");
        }
        ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl)repositoryService.findProcessDefinitionFromCache(processInstance.getProcessDefinitionId());
        if (processDefinition == null) {
            throw new BpmException("不存在的流程定义文件");
        }
        // The record starts only after both lookups succeed, so their exceptions leave no record
        // open. From here on, the finally block closes it.
        ShardRecorder.getInstance().startRecord(processInstance.getDbid(),"获取表单ID对应的流程信息", this.getClass().getName());
        try {
            List<HistoryTaskVo> result = new ArrayList<HistoryTaskVo>();
            // Manager mode ignores the user. It takes the newest task of the instance whose form
            // resource name is non-empty and does not contain "proxyPage=Y", so at most one task
            // is returned.
            if ("1".equals(this.manager)) {
                List<HistoryTask> list = historyService.createHistoryTaskQuery().processInstanceId(processInstance.getDbid()).taskState("1").orderDesc("createTime").list();
                if (list != null) {
                    for (HistoryTask historyTask_ : list) {
                        HistoryTaskVo vo = new HistoryTaskVo();
                        PropertyUtils.copyProperties(vo, historyTask_);
                        vo.setcTime(ComUtil.Time2String(vo.getCreateTime()));
                        vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                        HistoryTaskImpl historyTaskImpl = (HistoryTaskImpl)historyTask_;
                        String urlString = historyTaskImpl.getFormResourceName();
                        if (!(StringUtils.isEmpty(urlString)) && (urlString.indexOf("proxyPage=Y") == -1)) {
                            result.add(vo);
                            break;
                        }
                    }
                }
            } else if ((this.taskName == null) || (this.taskName.equals("")) || (this.taskName.equals("null")) || (this.taskName.equals("undefined"))) {
                List<HistoryTaskVo> tempTodo = new ArrayList<HistoryTaskVo>();
                List<HistoryTaskVo> tempHaveDo = new ArrayList<HistoryTaskVo>();
                List<HistoryTaskVo> tempHaveRead = new ArrayList<HistoryTaskVo>();

                // Only tasks assigned to this user are considered, and each one gets a label that
                // decides which list it joins.
                List<HistoryTask> list = historyService.createHistoryTaskQuery().processInstanceId(processInstance.getDbid()).assignee(this.userId).taskState("1").orderDesc("createTime").list();
                if (list != null)
                {
                    for (HistoryTask historyTask_ : list) {
                        HistoryTaskVo vo = new HistoryTaskVo();
                        PropertyUtils.copyProperties(vo, historyTask_);
                        vo.setcTime(ComUtil.Time2String(vo.getCreateTime()));
                        vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                        // The displayed task name is replaced by the activity alias, or by an
                        // empty string when the definition has no such activity.
                        Activity tempActivity = processDefinition.getActivity(vo.getTaskName());
                        if (tempActivity == null) {
                            vo.setTaskName("");
                        } else {
                            vo.setTaskName(tempActivity.getAlias());
                        }
                        // Task type "0" splits into "待办" and "已办" by taskFinished. Type "1" counts
                        // only when its state is "transmit", and splits into "待阅" and "已阅".
                        if ("0".equals(vo.getTaskType())) {
                            if ("0".equals(vo.getTaskFinished())) {
                                vo.setUserIdentity("待办");
                                tempTodo.add(vo);
                            } else if ("1".equals(vo.getTaskFinished())) {
                                vo.setUserIdentity("已办");
                                tempHaveDo.add(vo);
                            }
                        } else if ("1".equals(vo.getTaskType())) {
                            if ("transmit".equals(vo.getState())) {
                                if ("0".equals(vo.getTaskFinished())) {
                                    vo.setUserIdentity("待阅");
                                    tempTodo.add(vo);
                                } else if ("1".equals(vo.getTaskFinished())) {
                                    vo.setUserIdentity("已阅");
                                    tempHaveRead.add(vo);
                                }
                            }
                        }
                        // A task left without a label becomes a "读者" entry in the read list.
                        // Examples are a type "1" task in another state, or a finished flag other
                        // than "0" or "1".
                        if ((vo.getUserIdentity() != null) && (!(vo.getUserIdentity().equals("")))) {
                            continue;
                        }
                        vo.setUserIdentity("读者");
                        tempHaveRead.add(vo);
                    }

                }


                // All open tasks are returned at once. This early return also skips the manager
                // "2" search below, though the finally block still closes the record.
                if (tempTodo.size() > 0) {
                    return tempTodo;
                }
                // Otherwise one task is returned, and the newest done task wins over the newest
                // read one. For example, a done task from 10:00 and a read task from 11:00 yield
                // the done task.
                if (tempHaveDo.size() > 0) {
                    result.add(tempHaveDo.get(0));
                } else if (tempHaveRead.size() > 0) {
                    result.add(tempHaveRead.get(0));
                }
            }
            // For manager "2" with a non-empty task name, the user branch above is skipped, so
            // result is empty and this search always runs. With no task name it runs only if the
            // user branch chose nothing.
            if ((result.size() == 0) && ("2".equals(this.manager))) {
                // It applies the same form-page filter as manager mode, limited to tasks with this
                // name.
                List<HistoryTask> list = historyService.createHistoryTaskQuery().processInstanceId(processInstance.getDbid()).taskName(this.taskName).taskState("1").orderDesc("createTime").list();
                if (list != null) {
                    for (HistoryTask historyTask_ : list) {
                        HistoryTaskVo vo = new HistoryTaskVo();
                        PropertyUtils.copyProperties(vo, historyTask_);
                        vo.setcTime(ComUtil.Time2String(vo.getCreateTime()));
                        vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                        HistoryTaskImpl historyTaskImpl = (HistoryTaskImpl)historyTask_;
                        String url = historyTaskImpl.getFormResourceName();
                        if (!(StringUtils.isEmpty(url)) && (url.indexOf("proxyPage=Y") == -1)) {
                            result.add(vo);
                            break;
                        }
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw e;
        } finally {
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstance.getDbid());
        }
    }
}
