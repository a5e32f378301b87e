package ixrano.platform6.bpm.workhand.domain;

import ixrano.platform6.core.domain.BeanBase;
import ixrano.platform6.core.properties.PlatformConstant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SYS_WORK_HAND_EXT")
public class SysWorkHandExt extends BeanBase {

    /**
     * <p>
     * Field serialVersionUID.
     * (value is 1L)
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String modelId;

    private String modelName;

    private String receptUserId;

    private String receptUserName;

    private String workHandId;

    private String workHandType;

    /**
     * <p>
     * Gets the id.
     * </p>
     *
     * @return String
     */
    @Id
    @Column(name = "ID", length = 50, nullable = false)
    public String getId() {
        return this.id;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the model id.
     *
     * @return the model id
     */
    @Column(name = "MODEL_ID", length = 50)
    public String getModelId() {
        return modelId;
    }

    /**
     * Sets the model id.
     *
     * @param modelId the new model id
     */
    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * Gets the model name.
     *
     * @return the model name
     */
    @Column(name = "MODEL_NAME", length = 50)
    public String getModelName() {
        return modelName;
    }

    /**
     * Sets the model name.
     *
     * @param modelName the new model name
     */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Gets the recept user id.
     *
     * @return the recept user id
     */
    @Column(name = "RECEPT_USER_ID", length = 50)
    public String getReceptUserId() {
        return receptUserId;
    }

    /**
     * Sets the recept user id.
     *
     * @param receptUserId the new recept user id
     */
    public void setReceptUserId(String receptUserId) {
        this.receptUserId = receptUserId;
    }

    /**
     * Gets the recept user name.
     *
     * @return the recept user name
     */
    @Column(name = "RECEPT_USER_NAME", length = 50)
    public String getReceptUserName() {
        return receptUserName;
    }

    /**
     * Sets the recept user name.
     *
     * @param receptUserName the new recept user name
     */
    public void setReceptUserName(String receptUserName) {
        this.receptUserName = receptUserName;
    }

    /**
     * Gets the work hand id.
     *
     * @return the work hand id
     */
    @Column(name = "WORK_HAND_ID", length = 50)
    public String getWorkHandId() {
        return workHandId;
    }

    /**
     * Sets the work hand id.
     *
     * @param workHandId the new work hand id
     */
    public void setWorkHandId(String workHandId) {
        this.workHandId = workHandId;
    }

    /**
     * Gets the work hand type.
     *
     * @return the work hand type
     */
    @Column(name = "WORK_HAND_TYPE", length = 2)
    public String getWorkHandType() {
        return workHandType;
    }

    /**
     * Sets the work hand type.
     *
     * @param workHandType the new work hand type
     */
    public void setWorkHandType(String workHandType) {
        this.workHandType = workHandType;
    }

    /**
     * Gets the log form name.
     *
     * @return the log form name
     */
    @Transient
    public String getLogFormName() {
        return (super.logFormName != null && !super.logFormName.equals("")) ? super.logFormName
            : "工作移交模块按模块移交";
    }

    /**
     * Gets the log title.
     *
     * @return the log title
     */
    @Transient
    public String getLogTitle() {
        return (super.logTitle != null && !super.logTitle.equals("")) ?
            super.logTitle : "SYSWORKHANDEXT";
    }

    /**
     * Gets the log type.
     *
     * @return the log type
     */
    @Transient
    public PlatformConstant.LogType getLogType() {
        return (super.logType != null && !super.logType.equals("")) ? super.logType
            : PlatformConstant.LogType.system_manage;
    }
}
