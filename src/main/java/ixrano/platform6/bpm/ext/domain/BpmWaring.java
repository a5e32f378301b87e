/*
 * Maps each row of BPM_WARING to a JPA entity. A row holds a type and value, two send-type flags,
 * an other-mails text, and a job rule and job class. The class extends BeanBpmLog and returns
 * fixed log descriptors marked @Transient. Mappings sit on getters, and the Javadoc blocks placed
 * between annotations and methods do not change them.
 */
package ixrano.platform6.bpm.ext.domain;

import ixrano.platform6.core.domain.BeanBpmLog;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "BPM_WARING")
public class BpmWaring extends BeanBpmLog implements Serializable {
	private static final long serialVersionUID = 1L;
    /**
     * UUID
     */
    private String dbid;
    /**
     * 0:24H预警库
     */
    private String waringType;
    /**
     * Mapped to VALUE_ with a 100-character limit, the same cap as WARING_TYPE_ and JOB_RULE_.
     */
    private String value;
    /**
     * 0 站内信
     */
    private String sendType01;
    /**
     * 0接口消息
     */
    private String sendType02;
    /**
     * 流程催办邮件
     */
    private String otherMails;
    /**
     * 流程催办规则
     */
    private String jobRule;
    /**
     * 流程催办任务类
     */
    private String jobClass;

	@Id
	@Column(name ="DBID_",length = 50,nullable = false)
		/**
		 * UUID		@return
		 */
	public String getDbid() {
		return dbid;
	}

	public void setDbid(String dbid) {
		this.dbid = dbid;
	}

	@Column(name ="WARING_TYPE_",length = 100)
	/**
	 * 0:24H预警库	@return
	 */
	public String getWaringType() {
		return waringType;
	}

	public void setWaringType(String waringType) {
		this.waringType = waringType;
	}

	@Column(name ="VALUE_",length = 100)
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The two send-type columns are 50 characters each and nullable. Nothing in this class makes
	 * either one required.
	 */
	@Column(name ="SEND_TYPE01_",length = 50)
	/**
	 * 0 站内信		@return
	 */
	public String getSendType01() {
		return sendType01;
	}

	public void setSendType01(String sendType01) {
		this.sendType01 = sendType01;
	}

	@Column(name ="SEND_TYPE02_",length = 50)
	/**
	 * 0接口消息		@return
	 */
	public String getSendType02() {
		return sendType02;
	}

	public void setSendType02(String sendType02) {
		this.sendType02 = sendType02;
	}

	/**
	 * This column and JOB_CLASS_ allow 4000 characters, the widest in this table.
	 */
	@Column(name ="OTHER_MAILS_",length = 4000)
	/**
	 * 流程催办邮件		@return
	 */
	public String getOtherMails() {
		return otherMails;
	}

	public void setOtherMails(String otherMails) {
		this.otherMails = otherMails;
	}

	@Column(name ="JOB_RULE_",length = 100)
	/**
	 * 流程催办规则		@return
	 */
	public String getJobRule() {
		return jobRule;
	}

	public void setJobRule(String jobRule) {
		this.jobRule = jobRule;
	}
	
	@Column(name ="JOB_CLASS_",length = 4000)
	/**
	 * 流程催办任务类		@return
	 */
	public String getJobClass() {
		return jobClass;
	}

	public void setJobClass(String jobClass) {
		this.jobClass = jobClass;
	}

	@Transient
	public String getLogFormName(){
		return "流程预警管理";
	}

	@Transient
	public String getLogTitle(){
		return "BpmWaring";
	}

	@Transient
	public PlatformConstant.LogType getLogType(){
		return PlatformConstant.LogType.system_manage;
	}

}
