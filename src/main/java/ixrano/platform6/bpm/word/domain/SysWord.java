/*
 * Maps one SYS_WORD row through JPA property access on the getters, and supplies the defaults for
 * the logging fields inherited from BeanBase. The document bytes live in a Blob marked
 * @JsonIgnore, so Jackson leaves them out in both directions and JSON forms of a SysWord carry
 * only its metadata. The three log getters are @Transient and @JsonIgnore, so they are neither
 * stored nor serialised. Each returns the value set on BeanBase when there is one, else a fixed
 * default.
 */
package ixrano.platform6.bpm.word.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import ixrano.platform6.core.domain.BeanBase;
import ixrano.platform6.core.properties.PlatformConstant;
import java.sql.Blob;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The Word document body of a process instance (SYS_WORD); wordCode is the process instance id.
 * wordLockUser/wordLockTime record who holds it for editing.
 */
@Entity
@Table(name = "SYS_WORD")
public class SysWord extends BeanBase {

    private static final long serialVersionUID = 1L;

    private String id;
    private String wordCode;
    private String wordName;
    private String wordState;
    private String wordType;
    private Blob wordBody;
    private String wordLockUser;
    private Date wordLockTime;

    public SysWord() {
    }

    /**
     * There is no generation strategy, so the id must be assigned before the row is persisted.
     */
    @Id
    @Column(name = "ID", nullable = false, length = 50)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Column(name = "WORD_CODE", length = 100)
    public String getWordCode() {
        return wordCode;
    }

    public void setWordCode(String wordCode) {
        this.wordCode = wordCode;
    }

    @Column(name = "WORD_NAME", length = 500)
    public String getWordName() {
        return wordName;
    }

    public void setWordName(String wordName) {
        this.wordName = wordName;
    }

    /**
     * State and type are short codes of up to 10 characters, stored as text.
     */
    @Column(name = "WORD_STATE", length = 10)
    public String getWordState() {
        return wordState;
    }

    public void setWordState(String wordState) {
        this.wordState = wordState;
    }

    @Column(name = "WORD_TYPE", length = 10)
    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    @JsonIgnore
    @Column(name = "WORD_BODY")
    public Blob getWordBody() {
        return wordBody;
    }

    public void setWordBody(Blob wordBody) {
        this.wordBody = wordBody;
    }

    /**
     * The lock user and lock time are plain columns; this class does not enforce them, and the
     * code that edits the document reads and sets them.
     */
    @Column(name = "WORD_LOCK_USER", length = 50)
    public String getWordLockUser() {
        return wordLockUser;
    }

    public void setWordLockUser(String wordLockUser) {
        this.wordLockUser = wordLockUser;
    }

    @Column(name = "WORD_LOCK_TIME")
    public Date getWordLockTime() {
        return wordLockTime;
    }

    public void setWordLockTime(Date wordLockTime) {
        this.wordLockTime = wordLockTime;
    }

    @JsonIgnore
    @Transient
    public String getLogFormName() {
        // A null or empty logFormName both fall back to the fixed form name, while any non-empty
        // value is returned as set.
        return (super.logFormName != null && !super.logFormName.equals("")) ? super.logFormName : "正文管理";
    }

    @JsonIgnore
    @Transient
    public String getLogTitle() {
        // Falls back to wordName, so the title is null when neither is set.
        return (super.logTitle != null && !super.logTitle.equals("")) ? super.logTitle : wordName;
    }

    @JsonIgnore
    @Transient
    public PlatformConstant.LogType getLogType() {
        // Only a null logType falls back to system_manage, since there is no empty case for an
        // enum.
        return super.logType != null ? super.logType : PlatformConstant.LogType.system_manage;
    }
}
