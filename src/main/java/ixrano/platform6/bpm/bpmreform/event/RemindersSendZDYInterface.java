package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.vo.RemindersContentVo;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

import java.util.List;

/**
 * Reminder channel with the same sendMsg signature as the mail and SMS interfaces, so one class
 * can implement several.
 */
public interface RemindersSendZDYInterface {
   /** 催办内容发送接口
    * @param executionImpl 流程实例
    * @param remindersContentVo 催办内容
    * @param taskList 需要催办的待办任务
    * @param sendUserId 需要催办的接收人
    * @param sendType 催办时效
    * */
   void sendMsg(ExecutionImpl executionImpl, List<HistoryTask> taskList, RemindersContentVo remindersContentVo, String sendUserId, String sendType) throws Exception;
}
