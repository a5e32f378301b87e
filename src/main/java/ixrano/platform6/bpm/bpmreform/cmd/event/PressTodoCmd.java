/*
 * Sends a reminder for the tasks of one execution over every channel its task definition enables,
 * then saves one reminder record per task. execute reads the flags and an optional content handler
 * class from the task definition's meta map. It builds the title and content either through that
 * handler or from the process name, activity alias and sender. It then runs the enabled channels
 * in a fixed order: to-read task copies, system messages, then mail, SMS and custom senders whose
 * class names come from system profile settings. Each channel that runs appends its code to a
 * comma-separated pressType, and an empty pressType is rejected as a misconfiguration.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.api.sysmsg.SysMsgAPI;
import ixrano.platform6.api.sysmsg.dto.SysMsgDTO;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.vo.RemindersContentVo;
import ixrano.platform6.bpm.bpmreform.dao.BpmPressTodoDao;
import ixrano.platform6.bpm.bpmreform.domain.BpmPressTodo;
import ixrano.platform6.bpm.bpmreform.event.RemindersContentInterface;
import ixrano.platform6.bpm.bpmreform.event.RemindersSendMailInterface;
import ixrano.platform6.bpm.bpmreform.event.RemindersSendSMSInterface;
import ixrano.platform6.bpm.bpmreform.event.RemindersSendZDYInterface;
import ixrano.platform6.bpm.load.ClassLoaderUtil;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.ReflectUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Command that reports true when it finishes; a sendType of "0" marks a system reminder, and any
 * other value means the user named by userId sent it.
 */
public class PressTodoCmd implements Command<Boolean>{

	private static final long serialVersionUID = 1L;
	/**
	 * Execution whose task definition supplies the reminder settings and whose tasks receive the
	 * reminder.
	 */
	private ExecutionImpl executionImpl;
	
	/**
	 * Sender's user id, read only when sendType is not "0".
	 */
	private String userId ;
	
	private String sendType;
	
	public PressTodoCmd(ExecutionImpl executionImpl,String userId,String sendType)
	{
		this.executionImpl = executionImpl;
		this.userId = userId;
		this.sendType = sendType;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Boolean execute(Environment environment) throws Exception {
		// Recording starts before any work and ends in the finally block, so endRecord runs
		// whether the command returns early, succeeds or throws.
		ShardRecorder.getInstance().startRecord(executionImpl.getProcessInstanceId(), "催办操作类", getClass().getName());
		 try {
			SysUserAPI sysUserAPI = (SysUserAPI) SpringFactory.getBean(SysUserAPI.class);
			DbSession dbSession = environment.get(DbSession.class);
			// Each setting is read as a String from the task definition's meta map; a null value
			// leaves the matching channel or handler off.
			String hastenTaskClass = (String)executionImpl.getTaskDefinition().getMetaMap().get("hastenTaskClass");
			String toReadRemind = (String)executionImpl.getTaskDefinition().getMetaMap().get("toReadRemind");
			String sysMessageRemind = (String)executionImpl.getTaskDefinition().getMetaMap().get("sysMessageRemind");
			String mailRemind = (String)executionImpl.getTaskDefinition().getMetaMap().get("mailRemind");
			String smsRemind = (String)executionImpl.getTaskDefinition().getMetaMap().get("smsRemind");
			String zdyRemind = (String)executionImpl.getTaskDefinition().getMetaMap().get("zdyRemind");
			// Every channel and the saved records iterate this same list; if it is empty nothing
			// is sent or saved, but pressType is still built from the flags.
			List<HistoryTask> taskList = executionImpl.getTask(executionImpl);
			RemindersContentVo remindersContentVo=null;
			// A configured handler supplies the content; if it returns null the command ends with
			// true before any channel runs or any record is saved.
			if(null != hastenTaskClass && !"".equals(hastenTaskClass)){
				// The handler class is loaded by name and built with its no-argument constructor
				// on every run.
				RemindersContentInterface remindersContentInterface = (RemindersContentInterface)ReflectUtil.classForName(hastenTaskClass).newInstance();
				remindersContentVo = remindersContentInterface.getRemindersContent(executionImpl);
				if(remindersContentVo == null){
					return true;
				}
			}else{
				remindersContentVo = new RemindersContentVo();
				String title = "任务催办提醒";
				String sendUser = "";
				// The sender shown in the default content is "系统" for system reminders, otherwise
				// the user's name, or empty when no user matches userId.
				if("0".equals(sendType)){
					sendUser = "系统";
				}else{
					SysUser sysUser = sysUserAPI.getSysUserById(userId);
					if(null != sysUser){
						sendUser = sysUser.getName();
					}
				}
				// Example: process "Leave" at activity "Approve" sent with sendType "0" gives
				// 您有待办任务需要办理,流程[Leave],任务[Approve],发送人[系统].
				String content = "您有待办任务需要办理,流程["+executionImpl.getProcessDefinition().getName()+"]"
								 +",任务["+executionImpl.getActivityAlias()+"]"
								 +",发送人["+sendUser
								 +"]";
				remindersContentVo.setTitle(title);
				remindersContentVo.setContent(content);
			}
			// Codes of the channels that ran: 1 to-read copies, 2 system messages, 3 mail, 4 SMS,
			// 5 custom. With to-read, mail and custom enabled and configured it becomes "1,3,5";
			// the comma is added only when a code is already present.
			String pressType = "";
			
			// A flag counts only when it equals "yes" ignoring case, so "YES" enables the channel
			// and "true" does not.
			if(null != toReadRemind && "yes".equalsIgnoreCase(toReadRemind)){
				sendRead(taskList,dbSession,sendType,userId);
				pressType = pressType+"1";
			}
			
			if(null != sysMessageRemind && "yes".equalsIgnoreCase(sysMessageRemind)){
				sendSysMessage(taskList,remindersContentVo,sendType,userId);
				if(!pressType.equals("")){
					pressType = pressType +",2";
				}else{
					pressType = pressType+"2";
				}
			}
			
			if(null != mailRemind && "yes".equalsIgnoreCase(mailRemind)){
				// Mail, SMS and custom channels also need a sender class name in the system
				// profile for this system id; when it is null or empty the channel is skipped and
				// adds no code.
				String sendMailClass = ((SysProfileAPI) SpringFactory.getBean(SysProfileAPI.class)).getProfileValueByCodeByAppId("PLATFORM_V6_REMINDSENDMAILCLASS", RestClientConfig.systemid);
				if(sendMailClass != null && !sendMailClass.equals("")){
					// The configured class is cast to the channel interface and handed the
					// execution, tasks, content, sender id and send type.
					RemindersSendMailInterface remindersSendMailInterface = (RemindersSendMailInterface)ClassLoaderUtil.getClass(sendMailClass, RemindersSendMailInterface.class);
					remindersSendMailInterface.sendMsg(executionImpl,taskList,remindersContentVo,userId,sendType);
					if(!pressType.equals("")){
						pressType = pressType +",3";
					}else{
						pressType = pressType+"3";
					}
				}
			}
			
			if(null != smsRemind && "yes".equalsIgnoreCase(smsRemind)){
				String sendSMSClass = ((SysProfileAPI) SpringFactory.getBean(SysProfileAPI.class)).getProfileValueByCodeByAppId("PLATFORM_V6_REMINDSENDSMSCLASS", RestClientConfig.systemid);
				if(sendSMSClass != null && !sendSMSClass.equals("")){
					RemindersSendSMSInterface remindersSendSMSInterface = (RemindersSendSMSInterface)ClassLoaderUtil.getClass(sendSMSClass, RemindersSendSMSInterface.class);
					remindersSendSMSInterface.sendMsg(executionImpl,taskList,remindersContentVo,userId,sendType);
					if(!pressType.equals("")){
						pressType = pressType +",4";
					}else{
						pressType = pressType+"4";
					}
				}
			}
			
			if(null != zdyRemind && "yes".equalsIgnoreCase(zdyRemind)){
				String sendZDYClass = ((SysProfileAPI) SpringFactory.getBean(SysProfileAPI.class)).getProfileValueByCodeByAppId("PLATFORM_V6_REMINDSENDZDYCLASS", RestClientConfig.systemid);
				if(sendZDYClass != null && !sendZDYClass.equals("")){
					RemindersSendZDYInterface remindersSendZDYInterface = (RemindersSendZDYInterface)ClassLoaderUtil.getClass(sendZDYClass, RemindersSendZDYInterface.class);
					remindersSendZDYInterface.sendMsg(executionImpl,taskList,remindersContentVo,userId,sendType);
					if(!pressType.equals("")){
						pressType = pressType +",5";
					}else{
						pressType = pressType+"5";
					}
				}
			}
			// Reached when no channel ran, for example when mail is enabled but no mail class is
			// configured; throwing here means no reminder record is saved.
			if("".equals(pressType)){
				throw new BpmException("催办功能配置不正确！");
			}

			// Records are saved only after all channels ran, so an exception from any channel
			// leaves no reminder records.
			savePressTodo(taskList,remindersContentVo,pressType,sendType,userId);
		 }catch(Exception e){
			 throw e;
		 }
		 finally {
			 ShardRecorder.getInstance().endRecord(getClass().getName(), executionImpl.getProcessInstanceId());
		 }
		
		return true;
	}
	
	/**
	 * Sends one system message per task to its assignee with the shared title and content, marked
	 * unread, expiring one year after now, under ORG_ROOT with source personal. A system reminder
	 * fills every sender field with "系统"; otherwise the sender is userId with that user's name
	 * and, when the thread context holds CURRENT_DEPT, that department's id and alias.
	 */
	@SuppressWarnings("unchecked")
	private void sendSysMessage(List<HistoryTask> taskList, RemindersContentVo remindersContentVo,String sendType,String userId){
		for(HistoryTask historyTask:taskList){
			SysMsgAPI sysMsgAPI = (SysMsgAPI) SpringFactory.getBean(SysMsgAPI.class);
			SysUserAPI sysUserAPI = (SysUserAPI) SpringFactory.getBean(SysUserAPI.class);
			SysMsgDTO sysMsgDTO = new SysMsgDTO();
			sysMsgDTO.setTitle(remindersContentVo.getTitle());
			String content = remindersContentVo.getContent();
			sysMsgDTO.setContent(content);
			sysMsgDTO.setIsReaded("0");
			sysMsgDTO.setMsgType("0");
			sysMsgDTO.setSendType("0");
			sysMsgDTO.setSendDate(new Date());
			sysMsgDTO.setRecvUser(historyTask.getAssignee());
			sysMsgDTO.setRecvDate(Calendar.getInstance().getTime());
			Calendar disappearDate = Calendar.getInstance();
			disappearDate.add(Calendar.YEAR, 1);
			sysMsgDTO.setDisappearDate(disappearDate.getTime());
			sysMsgDTO.setOrgIdentity("ORG_ROOT");
			sysMsgDTO.setSourceCode("personal");
			sysMsgDTO.setSourceName("个人");
			// The recipient alias stays unset when the assignee has no user record.
			SysUser sysUser = sysUserAPI.getSysUserById(historyTask.getAssignee());
			if(null != sysUser){
				sysMsgDTO.setRecvUserAlias(sysUser.getName());
			}
			if("0".equals(sendType)){
				sysMsgDTO.setSendUserAlias("系统");
				sysMsgDTO.setSendUser("系统");
				sysMsgDTO.setSendDeptid("系统");
				sysMsgDTO.setSendDeptidAlias("系统");
			}else{
				sysMsgDTO.setSendUser(userId);
				SysUser sendUser = sysUserAPI.getSysUserById(userId);
				// When no user matches userId the sender alias stays unset but the sender id is
				// still sent.
				if(null != sendUser){
					sysMsgDTO.setSendUserAlias(sendUser.getName());
				}
				SysDept curDept = (SysDept) ContextCommonHolder.getAttribute("CURRENT_DEPT");
				if(curDept != null){
					sysMsgDTO.setSendDeptid(curDept.getId());
					sysMsgDTO.setSendDeptidAlias(curDept.getDeptAlias());
				}
			} 
			sysMsgAPI.sendmsg(sysMsgDTO);
		}	
	}
	
	/**
	 * Writes one BpmPressTodo per task with a fresh id, the task's assignee, id, name, process
	 * instance and history activity instance, the shared title, content and pressType, the send
	 * type and the current time. The sender is "-1" for system reminders and userId otherwise.
	 */
	@SuppressWarnings("unchecked")
	private void savePressTodo(List<HistoryTask> taskList, RemindersContentVo remindersContentVo,String pressType,String sendType,String userId){
		BpmPressTodoDao bpmPressTodoDao = (BpmPressTodoDao) SpringFactory.getBean(BpmPressTodoDao.class);
		BpmPressTodo bpmPressTodo = null;
		for(HistoryTask historyTask:taskList){
			// Each task is cast to HistoryTaskImpl, so the list must hold only that type.
			HistoryTaskImpl historyTaskImpl = (HistoryTaskImpl)historyTask;
			bpmPressTodo = new BpmPressTodo();
			bpmPressTodo.setDbid(ComUtil.getId());
			bpmPressTodo.setUser(historyTaskImpl.getAssignee());
			bpmPressTodo.setTaskid(historyTaskImpl.getId());
			bpmPressTodo.setTaskName(historyTaskImpl.getTaskName());
			bpmPressTodo.setProcinst(historyTaskImpl.getProcessInstance());
			bpmPressTodo.setPressType(pressType);
			bpmPressTodo.setPressTitle(remindersContentVo.getTitle());
			bpmPressTodo.setPressContent(remindersContentVo.getContent());
			bpmPressTodo.setHisactinst(historyTaskImpl.getHistoryActivityInstanceDbid());
			bpmPressTodo.setCreate(new Date());
			bpmPressTodo.setSendType(sendType);
			if("0".equals(sendType)){
				bpmPressTodo.setSender("-1");
			}else{
				bpmPressTodo.setSender(userId);
			}
			
			bpmPressTodoDao.save(bpmPressTodo);
		}

	}
	
	/**
	 * Saves through the DbSession, for each task, a copy that becomes a new unfinished task of
	 * type "1" in state "reader", so a to-read item appears for that task. The copy gets a new id,
	 * a title ending in ",请尽快办理", the engine clock's time as create time, and cleared end time,
	 * open flag, outcome and handover fields.
	 */
	@SuppressWarnings("unchecked")
	private void sendRead(List<HistoryTask> taskList, DbSession dbSession,String sendType,String userId){
			SysUserAPI sysUserAPI = (SysUserAPI) SpringFactory.getBean(SysUserAPI.class);
			HistoryTaskImpl newHistoryTaskImpl = null;
			for(HistoryTask historyTask:taskList){
				HistoryTaskImpl historyTaskImpl = (HistoryTaskImpl)historyTask;
				newHistoryTaskImpl =new HistoryTaskImpl();
				// Fields set after the copy override whatever it brought over from the original
				// task.
				PojoUtil.copyProperties(newHistoryTaskImpl,historyTaskImpl);
				newHistoryTaskImpl.setDbid(ComUtil.getId());
				newHistoryTaskImpl.setTaskTitle(historyTaskImpl.getTaskTitle()+",请尽快办理");
				newHistoryTaskImpl.setState("reader");
				newHistoryTaskImpl.setTaskType("1");
				newHistoryTaskImpl.setCreateTime(Clock.getTime());
				newHistoryTaskImpl.setTaskFinished("0");
				newHistoryTaskImpl.setEndTime(null);
				newHistoryTaskImpl.setTakeState("receive");
				newHistoryTaskImpl.setOpen(null);
				newHistoryTaskImpl.setOutcome(null);
				newHistoryTaskImpl.setPriority("0");
				newHistoryTaskImpl.setWorkhandType(null);
				newHistoryTaskImpl.setWorkhandUser(null);
				// When sendType is not "0" and no user matches userId, the sender fields are not
				// set here.
				if("0".equals(sendType)){
					newHistoryTaskImpl.setTaskSendUser("系统");
					newHistoryTaskImpl.setTaskSendDept("系统");
				}else{
					SysUser sendUser = sysUserAPI.getSysUserById(userId);
					if(null != sendUser){
						newHistoryTaskImpl.setTaskSendUser(sendUser.getName());
						newHistoryTaskImpl.setTaskSendDept(sendUser.getDeptName());
					}
				}
				// The form link gains the original task's dbid as taskId, joined with & when it
				// already has a query: form.jsp becomes form.jsp?taskId=42 and form.jsp?a=1
				// becomes form.jsp?a=1&taskId=42.
				if(historyTaskImpl.getFormResourceName().indexOf("?")>-1){
					newHistoryTaskImpl.setFormResourceName(historyTaskImpl.getFormResourceName()+"&taskId="+
							historyTaskImpl.getDbid());
				}else{
					newHistoryTaskImpl.setFormResourceName(historyTaskImpl.getFormResourceName()+"?taskId="+historyTaskImpl.getDbid());
					}
				// Each copy is saved in the command's DbSession rather than through a separate
				// service.
				dbSession.save(newHistoryTaskImpl);
				}
	}

}
