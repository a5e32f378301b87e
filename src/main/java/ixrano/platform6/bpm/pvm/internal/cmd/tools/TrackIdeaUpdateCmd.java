/*
 * Rewrites the message of stored tracks to match the tracks passed in. When a userId is given, it
 * also appends an audit track for each change. Every passed track is matched to its stored record
 * by id, updated through the DbSession, and then, if needed, described by a new track. That new
 * track sits on the same process instance and activity and is attributed to the acting user's name
 * and department.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.List;

/**
 * Updates the messages of the given tracks; when a user is given, also records
 * a track describing the change.
 */
public class TrackIdeaUpdateCmd extends AbstractCommand<Void> {

    private static final long serialVersionUID = 1L;

    /**
     * Only the id and message of each listed track are read. All other values come from the stored
     * record.
     */
    protected List<Track> tracks;

    /**
     * A null userId turns off the audit tracks and leaves only the message updates.
     */
    private String userId;

    public TrackIdeaUpdateCmd(List<Track> tracks) {
        this.tracks = tracks;
    }

    public TrackIdeaUpdateCmd(List<Track> tracks, String userId) {
        this.tracks = tracks;
        this.userId = userId;
    }

    @Override
    public Void execute(Environment environment) throws Exception {
        DbSession dbSession = environment.get(DbSession.class);
        // A null list makes the command do nothing. It also returns before any lookup when the
        // list equals ComUtil.EMPTY.
        if (this.tracks == null || ComUtil.EMPTY.equals(this.tracks)) {
            return null;
        }
        for (Track track : this.tracks) {
            // Each given id is expected to match a stored track. The lookup result is dereferenced
            // directly on the next line.
            TrackImpl temp = (TrackImpl) dbSession.createTrackQuery().trackId(track.getId()).uniqueResult();
            // The old message must be read before setMessage overwrites it, because the audit text
            // quotes both versions.
            String oldMsg = temp.getMessage();
            String newMsg = track.getMessage();
            temp.setMessage(track.getMessage());
            dbSession.update(temp);

            if (userId != null) {
                StringBuffer message = new StringBuffer();
                // The audit text says the assignee's opinion was changed from the old message to
                // the new one. A null message on either side is written as an empty string, not
                // "null".
                message.append("修改了【").append(temp.getAssigneeName()).append("】的意见，由【")
                        .append(oldMsg == null ? "" : oldMsg).append("】改为【")
                        .append(newMsg == null ? "" : newMsg).append("】。");

                // The three user and department services are fetched from Spring again for each
                // track that gets an audit entry.
                SysUserAPI sysUserAPI = SpringFactory.getBean(SysUserAPI.class);
                SysUserDeptPositionAPI sysUserDeptPositionAPI = SpringFactory.getBean(SysUserDeptPositionAPI.class);
                SysDeptAPI sysDeptAPI = SpringFactory.getBean(SysDeptAPI.class);

                String userName = sysUserAPI.getSysUserNameById(userId);
                // The acting user's chief department supplies both the department id and its name.
                // The name is resolved in the current session language.
                String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(userId);
                String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getCurrentLanguageCode());

                // The audit track gets a fresh id from ComUtil.getId. It copies the process
                // instance, activity label, activity name and history activity instance from the
                // updated track, so it appears on the same activity.
                TrackImpl ideaTrack = new TrackImpl(null);
                ideaTrack.setDbid(ComUtil.getId());

                ideaTrack.setProcessInstanceId(temp.getProcessInstanceId());
                ideaTrack.setCurrentActiveLabel(temp.getCurrentActiveLabel());
                ideaTrack.setCurrentActiveName(temp.getCurrentActiveName());
                ideaTrack.setHistoryActivityInstanceId(temp.getHistoryActivityInstanceId());

                // The acting user fills both the assignee fields and the operator fields.
                ideaTrack.setAssigneeId(userId);
                ideaTrack.setAssigneeName(userName);
                ideaTrack.setAssigneeDeptId(deptId);
                ideaTrack.setAssigneeDeptName(deptName);

                ideaTrack.setOperateUserId(userId);
                ideaTrack.setOperateUserName(userName);
                ideaTrack.setOperateDeptId(deptId);
                ideaTrack.setOperateDeptName(deptName);
                ideaTrack.setMessage(message.toString());

                ideaTrack.setOperateType("doglobalidea");

                // Open and end times are both taken from Clock, so the entry records an action
                // with no duration.
                ideaTrack.setOpenTime(Clock.getTime());
                ideaTrack.setEndTime(Clock.getTime());

                ideaTrack.setDisplayStyle(ParseConstant.IDEA_STYLE_ADD);

                dbSession.save(ideaTrack);
            }
        }
        // Void commands can only return null.
        return null;
    }
}
