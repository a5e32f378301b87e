package ixrano.platform6.bpm.admin.console.job;

import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.ext.domain.BpmWaring;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.mail.MailSenderInfo;
import ixrano.platform6.commons.utils.mail.SimpleMailSender;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;

import java.util.List;

import org.hibernate.Session;

public class ProcessWaringJob {
	
	/**
	 * Resolved from SpringHelper on the first call if still null.
	 */
	private CommonHibernateDao2 commonHibernateDao;
	private OrganAdapter organAdapter;
	
	@SuppressWarnings("unchecked")
	public void executeUserAnalysisWaring(){
		if(commonHibernateDao==null){
			commonHibernateDao = (CommonHibernateDao2) SpringHelper.getBean("commonHibernateDao");
		}
		if(organAdapter==null){
			organAdapter = (OrganAdapter) SpringHelper.getBean("organregistration");
		}
        Session session = commonHibernateDao.openSession();
		try {
		StringBuffer sb = new StringBuffer();
		sb.append(" select * from BPM_WARING t ");
		sb.append(" where t.waring_type_ = 'TodoStockTop10' ");
		List list = commonHibernateDao.findBySQL(sb.toString(),session);
		BpmWaring bwn = new BpmWaring();
		// Only a single matching row fills bwn; its columns are read by position from select *.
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
		
		sb = new StringBuffer();
		sb.append(" select t.assignee_, count(t.dbid_) as num from BPM_HIST_TASK_V t  ");
		sb.append(" where t.take_state_ = 'receive' ");
		sb.append(" group by t.assignee_ order by num desc ");
		list = commonHibernateDao.findBySQL(sb.toString(),session);
		StringBuffer userMailContents = new StringBuffer();
		if(list!=null && list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				Object[] rows = (Object[])list.get(i);
				// rows[1] is the per-assignee count from the grouped query.
				int valueTemp = Integer.valueOf(rows[1]+"");
				// The count must be strictly greater than the limit: with value 10, a count of 12
				// is reported and a count of 10 is not. The summary below is also built only when
				// sendType01 is 'on', so the group mail depends on that switch as well.
				if(valueTemp>0 && valueTemp>Integer.valueOf(bwn.getValue()) && "on".equals(bwn.getSendType01())){//发送给用户
					// rows[0] is the assignee id; ids that the adapter cannot resolve are skipped
					// entirely.
					User user = organAdapter.getUserById(rows[0]+"");
					if(user!=null){
						//发送给用户
						if(null!=user.getBusinessEmail() && !"".equals(user.getBusinessEmail())){
				        	String address=user.getBusinessEmail();
				        	String title = "您的流程待办已积压"+valueTemp+"条，请抓紧时间办理！";
				        	String content = "您好："+"您的流程待办已有"+valueTemp+"条未办理，超过了系统设定的最高积压数"+bwn.getValue()+"条,请抓紧时间办理!";
				        	sendTextMail(address, title, content);
						}
						// Users without a business email still appear in the summary.
						userMailContents.append("用户："+user.getName()+"的待办积压数为"+valueTemp+"条;");
					}
				}
			}
			//群发待办积压邮件
			if(userMailContents.length()>0 && "on".equals(bwn.getSendType02()) && null!=bwn.getOtherMails() && !"".equals(bwn.getOtherMails())){
				String[] mails = bwn.getOtherMails().split(";");
				for (String address:mails){
		        	String title = "以下人员流程待办积压过多，请督促办理！";
		        	String content = "您好："+userMailContents.toString()+" 以上人员均超过了系统设定的最高积压数"+bwn.getValue()+"条,请督促办理！";
		        	sendTextMail(address, title, content);
				}
			}
		}
		} finally {
			commonHibernateDao.closeSession(session);
		}
	}
	
	/**
	 * Returns false and sends nothing when the address is null or empty; otherwise it passes the
	 * SimpleMailSender result through.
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
