/*
 * Carries one inbox message as plain mutable fields with getters and setters. SysMsgAPImpl.sendmsg
 * reads every property and writes it into one SYS_MSG row under an id it generates, so the DTO has
 * no id of its own. Nothing here checks or defaults a value, so a property left null is stored as
 * a NULL column.
 */
package ixrano.platform6.api.sysmsg.dto;

import java.util.Date;

/**
 * One inbox message (row of SYS_MSG).
 */
public class SysMsgDTO implements java.io.Serializable {
    /**
     * A fixed serialization version, so Java serialization accepts streams written before
     * compatible field changes instead of computing a new id from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String content;
    /**
     * Written to is_readed exactly as given; the shown code never sets or reads its values, so the
     * caller must supply what readers of SYS_MSG expect.
     */
    private String isReaded;
    private String msgType;
    private String sendType;
    /**
     * sendDate, recvDate and disappearDate become java.sql.Timestamp at insert time with their
     * milliseconds kept, and a null date is stored as NULL instead of failing.
     */
    private Date sendDate;
    private String sendUser;
    private String sendUserAlias;
    private String sendDeptid;
    private String sendDeptidAlias;
    /**
     * The receiver whose inbox gets the row; the insert stores it without checking that such a
     * user exists.
     */
    private String recvUser;
    private String recvUserAlias;
    private Date recvDate;
    private Date disappearDate;
    private String orgIdentity;
    /**
     * sourceCode and sourceName are copied verbatim into source_code and source_name.
     */
    private String sourceCode;
    private String sourceName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(String isReaded) {
        this.isReaded = isReaded;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public String getSendUser() {
        return sendUser;
    }

    public void setSendUser(String sendUser) {
        this.sendUser = sendUser;
    }

    public String getSendUserAlias() {
        return sendUserAlias;
    }

    public void setSendUserAlias(String sendUserAlias) {
        this.sendUserAlias = sendUserAlias;
    }

    public String getSendDeptid() {
        return sendDeptid;
    }

    public void setSendDeptid(String sendDeptid) {
        this.sendDeptid = sendDeptid;
    }

    public String getSendDeptidAlias() {
        return sendDeptidAlias;
    }

    public void setSendDeptidAlias(String sendDeptidAlias) {
        this.sendDeptidAlias = sendDeptidAlias;
    }

    public String getRecvUser() {
        return recvUser;
    }

    public void setRecvUser(String recvUser) {
        this.recvUser = recvUser;
    }

    public String getRecvUserAlias() {
        return recvUserAlias;
    }

    public void setRecvUserAlias(String recvUserAlias) {
        this.recvUserAlias = recvUserAlias;
    }

    public Date getRecvDate() {
        return recvDate;
    }

    public void setRecvDate(Date recvDate) {
        this.recvDate = recvDate;
    }

    public Date getDisappearDate() {
        return disappearDate;
    }

    public void setDisappearDate(Date disappearDate) {
        this.disappearDate = disappearDate;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
