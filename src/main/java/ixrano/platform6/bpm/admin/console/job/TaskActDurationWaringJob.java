/*
 * Scheduled check that emails a list of human task instances that took longer than a configured
 * number of minutes. executeWaring resolves its DAO (autowired when available) and the process
 * engine from Spring, then opens one session. It reads the 'TaskActDurationTop10' row of
 * BPM_WARING for the limit and the mail settings. It then selects slower 'task' instances from
 * BPM_ACTINST_CONSOLE_V and mails the formatted list to each configured address. The session is
 * closed in finally.
 */
package ixrano.platform6.bpm.admin.console.job;

import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.ext.domain.BpmWaring;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.mail.MailSenderInfo;
import ixrano.platform6.commons.utils.mail.SimpleMailSender;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;

import java.math.BigDecimal;
import java.util.List;

import org.hibernate.Session;
import org.springframework.beans.factory.annotation.Autowired;

public class TaskActDurationWaringJob {
	
	/**
	 * Injected when the job is built by Spring; executeWaring falls back to SpringHelper if it is
	 * still null.
	 */
	@Autowired
	private CommonHibernateDao2 commonHibernateDao;
	private OrganAdapter organAdapter;
	private ProcessEngineImpl processEngine;
	
	@SuppressWarnings("unchecked")
	public void executeWaring(){
		if(commonHibernateDao==null){
			commonHibernateDao = (CommonHibernateDao2) SpringHelper.getBean("commonHibernateDao");
		}
		if(organAdapter==null){
			organAdapter = (OrganAdapter) SpringHelper.getBean("organregistration");
		}
		if(processEngine==null){
			processEngine = (ProcessEngineImpl) SpringHelper.getBean("processEngine");
		}
		
        Session session = commonHibernateDao.openSession();
		try {
		StringBuffer sb = new StringBuffer();
		sb.append(" select * from BPM_WARING t ");
		sb.append(" where t.waring_type_ = 'TaskActDurationTop10' ");
		List list = commonHibernateDao.findBySQL(sb.toString(),session);
		BpmWaring bwn = new BpmWaring();
		// Only one matching row is taken into bwn; columns follow the table order of select *.
		if(list!=null && list.size()==1){
			Object[] rows = (Object[])list.get(0);
			bwn.setDbid(ComUtil.replaceNull2Space(rows[0]+""));
			bwn.setWaringType(ComUtil.replaceNull2Space(rows[1]+""));
			bwn.setValue(ComUtil.replaceNull2Space(rows[2]+""));
			bwn.setSendType01(ComUtil.replaceNull2Space(rows[3]+""));
			bwn.setSendType02(ComUtil.replaceNull2Space(rows[4]+""));
			bwn.setOtherMails(ComUtil.replaceNull2Space(rows[5]+""));
			bwn.setJobRule(ComUtil.replaceNull2Space(rows[6]+""));
			bwn.setJobClass(ComUtil.replaceNull2Space(rows[7]+""));
		}
		int value = Integer.valueOf(bwn.getValue());
		// For example, a limit of 30 minutes becomes 30*60*1000 = 1,800,000 ms. Because the
		// product is an int, it stays in range only up to 35791 minutes.
		value = value*60*1000;//分钟转为毫秒
		
		sb = new StringBuffer();
		// Only activities of type 'task' are selected. Rows hold pdId, activityName,
		// activityAlias, duration and entryId.
		sb.append("select t.pdId,t.activityName,t.activityAlias,t.duration,t.entryId from BPM_ACTINST_CONSOLE_V t where  t.duration>"+value+" and t.type='task'");
		list = commonHibernateDao.findBySQL(sb.toString(),session);
		StringBuffer userMailContents = new StringBuffer();
		if(list!=null && list.size()>0){

			for (int i = 0; i < list.size(); i++) {
				Object[] rows = (Object[])list.get(i);
	        	// The process name is looked up in the definition cache and is left empty when it
	        	// is not cached.
	        	ProcessDefinition processDefinition = processEngine.getRepositoryService().findProcessDefinitionFromCache(rows[0]+"");
	        	String pdName = "";
	        	if(processDefinition!=null){
	        		pdName = processDefinition.getName();
	        	}
	        	BigDecimal duration = new BigDecimal(rows[3].toString());//变量的值是milliseconds，要转化为：分钟
	        	// The value is converted in two steps, each rounded half-up to 2 decimals:
	        	// 4,530,000 ms becomes 4530.00 s and then 75.50 minutes.
	        	BigDecimal second = duration.divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
	        	BigDecimal minute = second.divide(new BigDecimal(60), 2, BigDecimal.ROUND_HALF_UP);
	        	userMailContents.append("实例ID="+rows[4]+"，流程名称="+pdName+"，节点名称="+rows[2]+"，耗时="+minute+"分钟。"+"\n");
	        		
			}
			//群发handle动作耗时邮件
			if("on".equals(bwn.getSendType02()) && null!=bwn.getOtherMails() && !"".equals(bwn.getOtherMails())){
				// Each ';'-separated address receives the identical list.
				String[] mails = bwn.getOtherMails().split(";");
				for (String address:mails){
		        	String title = "以下流程人工活动处理耗时较长，请督促办理！";
		        	String content = userMailContents.toString()+"";
		        	sendTextMail(address, title, content);
				}
			}
		}
		
		} finally {
			commonHibernateDao.closeSession(session);
		}
	}
	
	/**
	 * Returns false without sending for a null or empty address; otherwise it returns what
	 * SimpleMailSender reports.
	 */
	public boolean sendTextMail(String address, String title, String content){
    	boolean b = false;
    	if(address==null || "".equals(address)){
    		return b;
    	}

    	MailSenderInfo mailInfo = new MailSenderInfo();
        mailInfo.setToAddress(address);
        mailInfo.setSubject(title);
        mailInfo.setContent(content);
        b = SimpleMailSender.sendTextMail(mailInfo);
        return b;

	}
}
