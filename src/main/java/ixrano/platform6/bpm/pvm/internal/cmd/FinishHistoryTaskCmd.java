package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.List;

/**
 * 结束历史环节
 *
 */
public class FinishHistoryTaskCmd extends AbstractCommand<String> {

    private static final long serialVersionUID = -2121154677673589310L;

    //历史环节实例ID
    protected String dbid;

    //业务id
    protected String bId;

    //用户id
    protected String userId;

    /**
     * Key for the ShardRecorder start and end calls; only the three-argument constructor sets it,
     * so it is null for the other two.
     */
    protected String entryId;
    /**
     * Set only by the three-argument constructor; when true, only the history task is updated and
     * its tracks are left untouched.
     */
    protected boolean isAdminOperation;

    public FinishHistoryTaskCmd(String dbid) {
        this.dbid = dbid;
    }

    /**
     * Selects the batch path in execute, which handles all unfinished history tasks of this
     * assignee for the business id.
     */
    public FinishHistoryTaskCmd(String bId, String userId) {
        this.bId = bId;
        this.userId = userId;
    }

    public FinishHistoryTaskCmd(String dbId, String entryId, boolean flag) {
        this.dbid = dbId;
        this.entryId = entryId;
        this.isAdminOperation = flag;
    }

    public String execute(Environment environment) throws Exception {
        // Recording starts before the try; the recordEnded flag makes endRecord run exactly once,
        // either explicitly on normal paths or in finally on the null-task return and on
        // exceptions.
        ShardRecorder.getInstance().startRecord(entryId, "FinishHistoryTaskCmd", this.getClass().getName());
        boolean recordEnded = false;
        try {
        DbSession dbSession = environment.get(DbSession.class);
        // dbid takes priority: when it is non-empty, bId and userId are ignored even if set.
        if (dbid != null && !dbid.equals("")) {
            //根据id查询环节，如果有就将他关闭
            HistoryTaskImpl historyTask = dbSession.get(HistoryTaskImpl.class, dbid);
            if (historyTask == null) {
                return null;
            }
            // Marks the task finished in four fields; the open time is filled with now only if it
            // was never set, so an existing open time is kept.
            historyTask.setState("completed");
            historyTask.setEndTime(Clock.getTime());
            historyTask.setTakeState("done");
            historyTask.setTaskFinished("1");
            if (historyTask.getOpen() == null) {
                historyTask.setOpen(Clock.getTime());
            }
            //管理员操作
            if (isAdminOperation) {
                dbSession.update(historyTask);
            } else
                //业务的 task
                if (historyTask.getTaskType().equals("1")) {
                    dbSession.update(historyTask);
                    HistoryProcessInstanceImpl historyProcessInstance =
                            dbSession.get(HistoryProcessInstanceImpl.class, historyTask.getProcessInstance());
                    if (historyProcessInstance != null) {
                        // 已阅经历的处理
                        List<Track> trackList = dbSession.createTrackQuery().taskId(dbid).list();
                        if (!trackList.isEmpty()) {
                            //取第一条经历
                            TrackImpl track = (TrackImpl) trackList.get(0);
                            if (track.getOpenTime() == null) {
                                track.setOpenTime(Clock.getTime());
                            }
                            track.setOperateUserId(track.getAssigneeId());
                            track.setOperateUserName(track.getAssigneeName());
                            track.setEndTime(Clock.getTime());
                            if (track.getMessage() == null || track.getMessage().equals("")) {
                                track.setMessage("已阅");
                            }
                            dbSession.save(track);
                        }
                    }
                }
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId);
            recordEnded = true;
            //结束待办
            TodoInterceptorUtil.TodoInterForUpdate(historyTask);
            return historyTask.getId();
        } else if (bId != null) {
            // Matches only tasks with taskFinished "0", so tasks already closed by an earlier run
            // are skipped.
            List<HistoryTask> htaskList = dbSession.createHistoryTaskQuery().assignee(userId).businessId(bId)
                    .taskFinished("0").list();
            if (htaskList != null && htaskList.size() > 0) {
                for (HistoryTask htask : htaskList) {
                    HistoryTaskImpl task = (HistoryTaskImpl) htask;
                    task.setState("completed");
                    task.setEndTime(Clock.getTime());
                    task.setTakeState("done");
                    task.setTaskFinished("1");
                    if (task.getOpen() == null) {
                        task.setOpen(Clock.getTime());
                    }
                    //如果是管理员维护 则只更新环节，不处理已阅经历
                    if (isAdminOperation) {
                        dbSession.update(task);
                    } else {
                        if (task.getTaskType().equals("1")) {
                            dbSession.update(task);
                            HistoryProcessInstanceImpl historyProcessInstance =
                                    dbSession.get(HistoryProcessInstanceImpl.class, task.getProcessInstance());
                            if (historyProcessInstance != null) {
                                // 已阅经历的处理
                                List<Track> trackList = dbSession.createTrackQuery().taskId(task.getId()).list();
                                if (!trackList.isEmpty()) {
                                    //取第一条经历
                                    TrackImpl track = (TrackImpl) trackList.get(0);
                                    if (track.getOpenTime() == null) {
                                        track.setOpenTime(Clock.getTime());
                                    }
                                    track.setOperateUserId(track.getAssigneeId());
                                    track.setOperateUserName(track.getAssigneeName());
                                    track.setEndTime(Clock.getTime());
                                    if (track.getMessage() == null || track.getMessage().equals("")) {
                                        track.setMessage("已阅");
                                    }
                                    dbSession.save(track);
                                }
                            }
                        }
                    }

                }
            }
        }
        ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId);
        recordEnded = true;
        // The batch path, and the case where neither dbid nor bId is set, both return null; only
        // the single-task path returns an id.
        return null;
        } finally {
            if (!recordEnded) {
                ShardRecorder.getInstance().endRecord(this.getClass().getName(), entryId);
            }
        }
    }

}
