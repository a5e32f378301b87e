/*
 * Sample mail reminder sender that ignores all its arguments and only prints a line to standard
 * output.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.vo.RemindersContentVo;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.util.List;

/**
 * 邮件催办接口demo
 */
public class RemindersSendMailImplDemo implements RemindersSendMailInterface {

    @Override
    public void sendMsg(ExecutionImpl executionImpl, List<HistoryTask> taskList, RemindersContentVo remindersContentVo, String sendUserId, String sendType) throws Exception {
        System.out.println("发送邮件催办");
    }
}
