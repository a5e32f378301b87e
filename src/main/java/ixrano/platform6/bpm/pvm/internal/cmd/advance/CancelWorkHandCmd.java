/*
 * Hands a task over to a new handler and records the handover. It returns early when any of the
 * three ids is blank. The history record's state decides whether the runtime task is reassigned
 * and whether tracks are written. A profile switch decides whether a "reader" history copy is
 * saved for the previous assignee. The new handler's unfinished type-"1" entries at the same
 * activity instance are removed, and the history task is moved to the new handler. Every return
 * yields null; failures surface as exceptions.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.id.UuidGenerator;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Arrays;
import java.util.List;

//增加 取消赋予 工作移交回 相关功能 处理
public class CancelWorkHandCmd extends AbstractProcessing<String> {
    private static final long serialVersionUID = 1L;
    /**
     * Id of the handler giving the task up; only checked for blankness here, the previous assignee
     * is taken from the history task instead.
     */
    protected String oldworkhand;
    /**
     * Id of the handler receiving the task; written as assignee and as operate user on the closed
     * track.
     */
    protected String newworkhand;
    protected String taskId;
    /**
     * Stored on the closed track as its message; never checked for blankness.
     */
    protected String message;
    protected OrganAdapter organregistration;


    /**
     * Looks up the organisation adapter from Spring at construction time, so building the command
     * already needs the Spring context.
     */
    public CancelWorkHandCmd(String oldworkhand, String newworkhand, String taskId,String message ) {
        this.organregistration = (OrganAdapter) SpringFactory.getBean("organregistration");
        this.oldworkhand = oldworkhand;
        this.newworkhand = newworkhand;
        this.taskId = taskId;
        this.message = message;
    }

    @Override
    public String execute(Environment environment) throws Exception {
        if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(oldworkhand))) {
            return null;
        }
        if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(newworkhand))) {
            return null;
        }
        if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(taskId))) {
            return null;
        }
        // The same taskId keys the history task, the runtime task and the track query, so one id
        // must be shared by all three.
        DbSession dbSession = environment.get(DbSession.class);
        HistoryTaskImpl temp = dbSession.get(HistoryTaskImpl.class, taskId);
        String state = "";
        if (temp != null) {
            state = ComUtil.replaceNull2Space(temp.getState());
        }
        // A missing history record or a blank state both give "", which reassigns the runtime
        // task. The same value later opens the track branch, together with "transmit".
        if (ComUtil.EMPTY.equals(state)) {
            TaskImpl task = dbSession.get(TaskImpl.class, taskId);
            task.setAssignee(newworkhand);
            dbSession.update(task);
        }

        // 历史待办中，待阅，待办 状态的修改
        // 对于已阅的 不做改变
        HistoryTaskImpl htask = dbSession.get(HistoryTaskImpl.class, taskId);
        if (htask == null) {
            return null;
        }

        // 组装原工作处理人的办理记录
        HistoryTaskImpl oldtask = new HistoryTaskImpl();
        oldtask.setDbid(UuidGenerator.getNextId());
        oldtask.setExecutionId(htask.getExecutionId());
        oldtask.setOutcome(htask.getOutcome());
        oldtask.setAssignee(htask.getAssignee());
        oldtask.setPriority(htask.getPriority());
        oldtask.setState("reader");
        oldtask.setCreateTime(Clock.getTime());
        oldtask.setTakeState("receive");
        oldtask.setProcessInstance(htask.getProcessInstance());
        oldtask.setDescription(htask.getDescription());
        oldtask.setTaskType("1");
        oldtask.setBusinessId(htask.getBusinessId());
        oldtask.setAppId(htask.getAppId());
        oldtask.setTaskTitle(htask.getTaskTitle());
        oldtask.setTaskSendUser(htask.getTaskSendUser());
        oldtask.setTaskSendDept(htask.getTaskSendDept());
        oldtask.setFormResourceName(htask.getFormResourceName());
        oldtask.setMobileApproval(htask.getMobileApproval());
        oldtask.setFormUrlMobile(htask.getFormUrlMobile());
        oldtask.setFormCode(htask.getFormCode());
        oldtask.setProcessDefName(htask.getProcessDefName());
        oldtask.setTaskFinished("0"); // 未办结
        oldtask.setTaskState("1");
        oldtask.setTaskName(htask.getTaskName());
        oldtask.setHistoryActivityInstanceDbid(htask.getHistoryActivityInstanceDbid());
        // 中间处理方式
        oldtask.setWorkhandType("n");
        oldtask.setWorkhandUser(newworkhand);

        SysProfileAPI sysProfileAPI = (SysProfileAPI) SpringFactory.getBean("sysProfileAPI");
        String isSendReader = sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_WORKHAND_SENDREADER", RestClientConfig.systemid);
        // Saved only when the profile value is exactly the string "true"; null or any other value
        // skips the copy.
        if("true".equals(isSendReader)){
            dbSession.save(oldtask);
        }
        // 删除新工作处理人在当前节点未办结的任务，再把当前任务转给新工作处理人
        List<HistoryTask> readHistoryTaskList = dbSession.createHistoryTaskQuery().assignee(newworkhand)
                .taskFinished("0").taskType("1").historyActivityInstanceDbid(htask.getHistoryActivityInstanceDbid())
                .list();
        if (readHistoryTaskList != null && readHistoryTaskList.size() > 0) {
            for (HistoryTask historyTask : readHistoryTaskList) {
                dbSession.delete(historyTask);
                TodoInterceptorUtil.TodoInterForDel(Arrays.asList((HistoryTaskImpl) historyTask));
            }
        }
        htask.setAssignee(newworkhand);
        htask.setOpen(null);
        htask.setTakeState("receive");
        dbSession.update(htask);
        TodoInterceptorUtil.TodoInterForUpdate(htask);

        // 跟踪轨迹
        if (ComUtil.EMPTY.equals(state) || "transmit".equals(state)) {
            List<Track> trackList = dbSession.createTrackQuery().taskId(taskId).list();
            TrackImpl track = null;
            // The loop stops at the first track whose operate type is blank. If none is blank,
            // track keeps the last element; for example, with three tracks all carrying an operate
            // type, the third is used.
            for (int i = 0; i < trackList.size(); i++) {
                track = (TrackImpl) trackList.get(i);
                if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(track.getOperateType()))) {
                    break;
                }
            }

            //任务没有任何轨迹时，直接抛出异常通知用户
            if(track == null){
                throw new BpmException("工作移交拿回错误。");
            }
            // 新增一条 轨迹
            TrackImpl newtrack = new TrackImpl();
            newtrack.setDbid(UuidGenerator.getNextId());
            newtrack.setProcessInstanceId(track.getProcessInstanceId()); // 流转实例ID
            newtrack.setHistoryActivityInstanceId(track.getHistoryActivityInstanceId());// 历史节点实例ID
            newtrack.setHistoryTaskDbid(track.getHistoryTaskDbid());// 历史节点任务ID
            newtrack.setCurrentActiveLabel(track.getCurrentActiveLabel());// 当前节点标签
            newtrack.setCurrentActiveName(track.getCurrentActiveName());// 当前节点名称
            newtrack.setPreActiveLabel(track.getPreActiveLabel());// 前节点标签
            newtrack.setPreActiveName(track.getPreActiveName());// 前节点名称
            newtrack.setAssigneeId(newworkhand);
            newtrack.setAssigneeName(organregistration.getUserById(newworkhand).getName());
            newtrack.setAssigneeDeptId(organregistration.getDeptByUserId(newworkhand).getId());
            newtrack.setAssigneeDeptName(organregistration.getDeptByUserId(newworkhand).getName());
            newtrack.setIntoTime(Clock.getTime());
            newtrack.setIdeaType(track.getIdeaType());           // 意见类型
            newtrack.setCompelManner(track.getCompelManner());    // 紧急程度
            newtrack.setDisplayStyle(track.getDisplayStyle());   // 显示方式
            newtrack.setSendType(track.getSendType());           // 发送类型
            newtrack.setSendUserId(track.getSendUserId());
            newtrack.setSendUserName(track.getSendUserName());
            newtrack.setSendDeptId(track.getSendDeptId());
            newtrack.setSendDeptName(track.getSendDeptName());
            newtrack.setComment(track.getComment());
            dbSession.save(newtrack);
            // 修改 原来的轨迹
            track.setOperateType("doworkhandcancel");
            track.setOperateUserId(newworkhand);
            track.setOperateUserName(organregistration.getUserById(newworkhand).getName());
            track.setOperateDeptId(organregistration.getDeptByUserId(newworkhand).getId());
            track.setOperateDeptName(organregistration.getDeptByUserId(newworkhand).getName());
            track.setMessage(message);
            track.setEndTime(Clock.getTime());
            dbSession.update(track);
            return null;
        }
        return null;
    }


}
