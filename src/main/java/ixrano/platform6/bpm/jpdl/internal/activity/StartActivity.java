/*
 * Start-node behaviour. execute fires an ActivityStart and then an ActivityEnd history event for
 * the execution, then sets the ISSTART variable on it. The class also implements FormBehaviour by
 * exposing a form resource name.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.events.ActivityEnd;
import ixrano.platform6.bpm.pvm.internal.history.events.ActivityStart;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.task.FormBehaviour;

/**
 * 开始节点
 */
public class StartActivity extends JpdlActivity implements FormBehaviour {

    private static final long serialVersionUID = 1L;

    /**
     * Form resource name returned through FormBehaviour; it stays null until setFormResourceName
     * is called.
     */
    String formResourceName;

    @Override
    public void execute(ActivityExecution execution) {
        //触发开始节点开启与结束监听事件
        HistoryEvent.fire(new ActivityStart(), (ExecutionImpl) execution);
        HistoryEvent.fire(new ActivityEnd(), (ExecutionImpl) execution);
        //将开始节点标识设定为环境变量
        execution.setVariable(BpmVariableKey.ISSTART, BpmVariableKey.ISSTART);
    }

    @Override
    public String getFormResourceName() {
        return formResourceName;
    }

    public void setFormResourceName(String formResourceName) {
        this.formResourceName = formResourceName;
    }
}
