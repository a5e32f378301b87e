/*
 * Loads one history task by its id and returns it as a view object with its create and end times
 * also given as formatted strings. Both constructor arguments must be non-empty. The task id is
 * the primary key passed to the DbSession, while entryId is used only to label the ShardRecorder
 * start and end calls around the lookup. PropertyUtils copies every readable task property that
 * has a same-named writable property on the view object.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * @describe:查询历史任务
 */
public class GetHistTaskCmd implements Command<HistoryTaskVo> {
	
	private static final long serialVersionUID = 1L;	
	private String entryId;		//流程实例
	private String taskId;		//任务id
	
	public GetHistTaskCmd(String procinstDbid, String taskId) {
		this.entryId = procinstDbid;
		this.taskId = taskId;
	}

	@Override
	public HistoryTaskVo execute(Environment environment) throws Exception {
		if(entryId==null || "".equals(entryId))
			throw new BpmException("参数entryId为空");
		if(taskId==null || "".equals(taskId))
			throw new BpmException("参数taskId为空");
		HistoryTaskVo vo=new HistoryTaskVo();
		// Recording starts only after validation, so a missing argument throws before any record
		// is opened. Once started, the finally block ends the record on both success and failure.
		ShardRecorder.getInstance().startRecord(entryId, "查询历史任务", getClass().getName());
		try{
			DbSession dbSession=environment.get(DbSession.class);
			HistoryTask historyTask=dbSession.get(HistoryTaskImpl.class, taskId);
			if(historyTask==null)
				throw new BpmException("历史任务不存在:"+taskId);
			// The copy must run first, because the formatted times below read createTime and
			// endTime back from the view object rather than from the task.
			PropertyUtils.copyProperties(vo, historyTask);
			vo.setcTime(ComUtil.Time2String(vo.getCreateTime()));
			vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
		}catch(Exception e){			
			throw e; 		
		}finally {
			ShardRecorder.getInstance().endRecord(getClass().getName(), entryId);
		}
		return vo;
	}
}
