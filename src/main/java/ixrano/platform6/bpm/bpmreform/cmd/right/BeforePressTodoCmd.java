/*
 * Builds the confirmation data shown before a reminder is sent for the execution's current task.
 * execute reads five yes/no reminder switches from the task definition's meta map. It keeps each
 * enabled channel, requiring mail, SMS and custom to also have a non-empty sender-class profile,
 * and joins their labels. It also joins the names of the assignees of the unfinished tasks and
 * checks for earlier reminder records on the same history activity instance. It returns a map with
 * flg, msg and, when an earlier reminder exists, time.
 */
package ixrano.platform6.bpm.bpmreform.cmd.right;

import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.bpmreform.dao.BpmPressTodoDao;
import ixrano.platform6.bpm.bpmreform.domain.BpmPressTodo;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.commons.utils.DateUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeforePressTodoCmd implements Command<Map<String, String>> {
	private static final long serialVersionUID = 1L;
	private ExecutionImpl executionImpl;


	public BeforePressTodoCmd(ExecutionImpl executionImpl) {
		this.executionImpl = executionImpl;
	}

	@Override
	public Map<String, String> execute(Environment environment) throws Exception {
		 // Returned even when a step fails, in which case it may be empty or hold only some of the
		 // keys.
		 Map<String,String> result = new HashMap<>();
		ShardRecorder.getInstance().startRecord(executionImpl.getProcessInstanceId(), "催办判断操作类",this.getClass().getName());	
		try {
			/* 获取所有要提醒的消息方式 */
			String toReadRemind = (String) executionImpl.getTaskDefinition().getMetaMap().get("toReadRemind");// 待阅
			String sysMessageRemind = (String) executionImpl.getTaskDefinition().getMetaMap().get("sysMessageRemind");// 系统消息
			String mailRemind = (String) executionImpl.getTaskDefinition().getMetaMap().get("mailRemind");// 邮件
			String smsRemind = (String) executionImpl.getTaskDefinition().getMetaMap().get("smsRemind");// 短信
			String zdyRemind = (String) executionImpl.getTaskDefinition().getMetaMap().get("zdyRemind");// 自定义
			
			// 所有未完成的用户的任务列表
			List<HistoryTask> taskList = executionImpl.getTask(executionImpl);

			/* 所用的催办方式集合 */
			String pressType = "";
			// Each switch counts as on only when it equals "yes", ignoring case; a missing key
			// counts as off. The first enabled label is added bare, and each later one is added
			// with a leading separator.
			if (null!= toReadRemind && "yes".equalsIgnoreCase(toReadRemind)) {
				pressType += "待阅";
			}
			if (null!= sysMessageRemind && "yes".equalsIgnoreCase(sysMessageRemind)) {
				if (!pressType.equals("")) {
					pressType += "，系统消息";
				} else {
					pressType += "系统消息";
				}
			}
			if (null!= mailRemind && "yes".equalsIgnoreCase(mailRemind)) {
				// Mail counts as a channel only when the profile for this system id names a sender
				// class; a null or empty value drops it without notice. SMS and custom below
				// follow the same rule.
				SysProfileAPI sysProfileAPI = (SysProfileAPI) SpringFactory.getBean(SysProfileAPI.class);
				String sendMailClass=sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_REMINDSENDMAILCLASS", RestClientConfig.systemid);
				if(sendMailClass!=null && !sendMailClass.equals("")){
					if (!pressType.equals("")) {
						pressType += "，邮件";
					} else {
						pressType += "邮件";
					}
				}				
			}
			if (null!= smsRemind && "yes".equalsIgnoreCase(smsRemind)) {
				SysProfileAPI sysProfileAPI = (SysProfileAPI) SpringFactory.getBean(SysProfileAPI.class);
				String sendSMSClass=sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_REMINDSENDSMSCLASS", RestClientConfig.systemid);	
				if(sendSMSClass!=null && !sendSMSClass.equals("")){
					if (!pressType.equals("")) {
						pressType += "，手机短信";
					} else {
						pressType += "手机短信";
					}
				}					
			}
			if (null!= zdyRemind && "yes".equalsIgnoreCase(zdyRemind)) {
				SysProfileAPI sysProfileAPI = (SysProfileAPI) SpringFactory.getBean(SysProfileAPI.class);
				String sendZDYClass=sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_REMINDSENDZDYCLASS", RestClientConfig.systemid);
				if(sendZDYClass!=null && !sendZDYClass.equals("")){
					if (!pressType.equals("")) {
						pressType += "，自定义";
					} else {
						pressType += "自定义";
					}
				}	
			}
			
			SysUserAPI sysUserAPI = (SysUserAPI) SpringFactory.getBean(SysUserAPI.class);
			String users="";
			// Names are looked up once per task, so a user holding two open tasks appears twice in
			// the list.
			for (HistoryTask historyTask : taskList) {
				String userNameString= sysUserAPI.getSysUserNameById(historyTask.getAssignee());
				if(!users.equals("")){
					users=users+"，"+userNameString;
				}else{
					users+=userNameString;
				}			
			}
			BpmPressTodoDao bpmPressTodoDao  = (BpmPressTodoDao) SpringFactory.getBean(BpmPressTodoDao.class);
			// Ordering by create descending makes the first row the latest reminder, and its time
			// is formatted to the minute.
			String hql = "from BpmPressTodo where hisactinst= ? order by create desc";
			List<BpmPressTodo> lists=bpmPressTodoDao.find(hql,new Object[]{executionImpl.getHistoryActivityInstanceDbid()});
			if(lists!=null && lists.size()>0){
				result.put("time", DateUtil.format(lists.get(0).getCreate(), "yyyy-MM-dd HH:mm"));
				// flg "false" means a reminder already exists for this history activity instance;
				// "true" means none was found.
				result.put("flg", "false");
			}else{
				result.put("flg", "true");
			}

			// msg is always built, even when either the channel list or the user list is empty.
			result.put("msg", "<br/>催办方式："+pressType+"<br/>被催办人："+users);
			
			
		} catch (Exception e) {
			// Failures are printed rather than thrown, so the caller gets whatever the map held so
			// far.
			e.printStackTrace();
		}finally{
			ShardRecorder.getInstance().endRecord(this.getClass().getName(),executionImpl.getProcessInstanceId());
		}
		return result;
	}
}
