/*
 * JPA entity stored in table BPM_EXT_PRESSTODO, one row per record that ties a process instance,
 * task and hisactinst to a sender, a target user, a type, title, content and send type, plus two
 * extension columns. The mapping annotations sit on the getters, so the provider reads and writes
 * each column through its getter and setter pair rather than through the fields. The class relies
 * on Java's implicit no-argument constructor, which JPA needs to build instances; declaring any
 * other constructor removes it unless a no-argument one is added too.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 催办待办实体
 * 
 */
@Entity
@Table(name = "BPM_EXT_PRESSTODO")
public class BpmPressTodo {
	/**
	 * id
	 */
	private String dbid;
	/**
	 * 流程实例ID
	 */
	private String procinst;
	/**
	 * 任务名
	 */
	private String taskName;
	/**
	 * 任务ID
	 */
	private String taskid;
	/**
	 * 创建时间（发起催办时间）
	 */
	private Date create;
	/**
	 * 催办给谁
	 */
	private String user;
	/**
	 * 催办人
	 */
	private String sender;
	/**
	 * 催办类型
	 */
	private String pressType;
	/**
	 * 催办标题
	 */
	private String pressTitle;
	/**
	 * 催办内容
	 */
	private String pressContent;
	/**
	 * 发送类型
	 */
	private String sendType;
	/**
	 * 审批阶段ID
	 */
	private String hisactinst;
	/**
	 * 扩展字段01
	 */
	private String attribute01;
	/**
	 * 扩展字段02
	 */
	private String attribute02;

	@Id
	@Column(name = "DBID_", length = 50, nullable = false)
	public String getDbid() {
		return dbid;
	}

	public void setDbid(String dbid) {
		this.dbid = dbid;
	}
	/**
	 * Like most columns here, declared NOT NULL with length 50, so the database rejects a row
	 * saved with this value null.
	 */
	@Column(name = "PROCINST_", length = 50, nullable = false)
	public String getProcinst() {
		return procinst;
	}

	public void setProcinst(String procinst) {
		this.procinst = procinst;
	}
	@Column(name = "TASK_NAME_", length = 50, nullable = false)
	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	@Column(name = "TASKID_", length = 50, nullable = false)
	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	/**
	 * No length is given because the column maps a Date; it is still declared NOT NULL.
	 */
	@Column(name = "CREATE_", nullable = false)
	public Date getCreate() {
		return create;
	}

	public void setCreate(Date create) {
		this.create = create;
	}
	@Column(name = "USER_", length = 50, nullable = false)
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	@Column(name = "SENDER_", length = 50, nullable = false)
	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
	@Column(name = "PRESS_TYPE_", length = 50, nullable = false)
	public String getPressType() {
		return pressType;
	}

	public void setPressType(String pressType) {
		this.pressType = pressType;
	}
	/**
	 * No length or nullable attribute is given, so the JPA defaults apply: length 255 and
	 * nullable, unlike the required columns above.
	 */
	@Column(name = "PRESS_TITLE_")
	public String getPressTitle() {
		return pressTitle;
	}

	public void setPressTitle(String pressTitle) {
		this.pressTitle = pressTitle;
	}
	@Column(name = "PRESS_CONTENT_")
	public String getPressContent() {
		return pressContent;
	}

	public void setPressContent(String pressContent) {
		this.pressContent = pressContent;
	}
	@Column(name = "SEND_TYPE_", length = 50, nullable = false)
	public String getSendType() {
		return sendType;
	}

	public void setSendType(String sendType) {
		this.sendType = sendType;
	}
	@Column(name = "HISACTINST_", length = 50, nullable = false)
	public String getHisactinst() {
		return hisactinst;
	}

	public void setHisactinst(String hisactinst) {
		this.hisactinst = hisactinst;
	}
	/**
	 * Both extension columns use the JPA defaults (length 255, nullable), so they may be left
	 * null.
	 */
	@Column(name = "ATTRIBUTE_01")
	public String getAttribute01() {
		return attribute01;
	}

	public void setAttribute01(String attribute01) {
		this.attribute01 = attribute01;
	}
	@Column(name = "ATTRIBUTE_02")
	public String getAttribute02() {
		return attribute02;
	}

	public void setAttribute02(String attribute02) {
		this.attribute02 = attribute02;
	}

}
