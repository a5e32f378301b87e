/*
 * Scheduled check that emails the process-exception log once the number of recorded exceptions
 * reaches a configured count. executeWaring resolves its DAO from Spring and opens one session. It
 * then loads the 'ProcessException' row of BPM_WARING for the count threshold and the recipient
 * settings, and reads every row of BPM_EXCEPTION. If enough rows exist, it mails the whole list to
 * each configured address. The session is closed in finally.
 */
package ixrano.platform6.bpm.admin.console.job;

import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.ext.domain.BpmWaring;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.mail.MailSenderInfo;
import ixrano.platform6.commons.utils.mail.SimpleMailSender;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;

import java.util.List;

import org.hibernate.Session;

public class InstanceExceptionWaringJob {
	
	/**
	 * Looked up lazily from SpringHelper on the first call when nothing has injected them.
	 */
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
		sb.append(" where t.waring_type_ = 'ProcessException' ");
		List list = commonHibernateDao.findBySQL(sb.toString(),session);
		BpmWaring bwn = new BpmWaring();
		// The configuration is taken only when exactly one row matches; the columns map by
		// position from select *.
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
		// Here the threshold is a row count, not a duration.
		int value = Integer.valueOf(bwn.getValue());
		
		sb = new StringBuffer();
		// No filter is applied, so the count covers every exception row in the table.
		sb.append("select t.instanceid_,t.pdname_,t.activityname_,t.username_,t.time_ from BPM_EXCEPTION t");
		list = commonHibernateDao.findBySQL(sb.toString(),session);
		StringBuffer userMailContents = new StringBuffer();
		if(list!=null && list.size()>0){
			// For example, with value 5, a table of 5 rows triggers the mail and one of 4 does
			// not. All rows are listed, not just those beyond the threshold.
			if(list.size()>=value){
				for (int i = 0; i < list.size(); i++) {
					Object[] rows = (Object[])list.get(i);
		        	userMailContents.append("实例ID="+rows[0]+"，流程名称="+rows[1]+"，节点名称="+rows[2]+"，操作人="+rows[3]+"，时间="+rows[4]+"\n");
				}
				//群发流程异常邮件
				if("on".equals(bwn.getSendType02()) && null!=bwn.getOtherMails() && !"".equals(bwn.getOtherMails())){
					// Addresses are split on ';', and each one is sent the same report body.
					String[] mails = bwn.getOtherMails().split(";");
					for (String address:mails){
			        	String title = "以下流程在执行过程中出现了异常，具体请查看流程异常统计！";
			        	String content = userMailContents.toString()+"";
			        	sendTextMail(address, title, content);
					}
				}
			}
		}
		} finally {
			commonHibernateDao.closeSession(session);
		}
	}
	
	/**
	 * Returns false without sending for a null or empty address; otherwise it returns the
	 * SimpleMailSender result.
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
