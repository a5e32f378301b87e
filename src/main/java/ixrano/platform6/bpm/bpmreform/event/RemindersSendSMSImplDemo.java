/*
 * Sample SMS reminder sender that ignores all its arguments and only prints a line to standard
 * output.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.vo.RemindersContentVo;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.util.List;

public class RemindersSendSMSImplDemo implements RemindersSendSMSInterface{
    @Override
    public void sendMsg(ExecutionImpl executionImpl, List<HistoryTask> taskList, RemindersContentVo remindersContentVo, String sendUserId, String sendType) throws Exception {
        System.out.println("发送短信催办");
    }
}
