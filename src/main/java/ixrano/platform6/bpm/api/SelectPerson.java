package ixrano.platform6.bpm.api;

import java.io.Serializable;

/**
 *
 * 功能描述：人员选择接口
 *
 */
public interface SelectPerson extends Serializable
{

    /**
     * Id of this selection record itself, separate from the entry, step and user ids below. The
     * interface extends Serializable, so implementations must be serializable too.
     */
    String getId();

    void setId(String id);

    /**
     * 获取业务单据Id
     * 
     * @return 业务单据Id
     */
    String getEntryId();

    /**
     * 设置业务单据Id
     * 
     * @param entryId
     */
    void setEntryId(String entryId);

    /**
     * 获取流程步骤Id
     * 
     * @return 流程步骤Id
     */
    String getStepId();

    /**
     * 设置流程步骤Id
     * 
     * @param stepId
     */
    void setStepId(String stepId);

    /**
     * 获取人员选择Id
     *
     * @return String 人员Id
     */
    String getSelectUserId();

    /**
     * 设置人员选择Id
     *
     * @param userId
     */
    void setSelectUserId(String userId);

    /**
     * 获取执行人Id
     *
     * @return String 人员Id
     */
    String getOperationUserId();

    /**
     * 设置执行人Id
     *
     * @param userId
     */
    void setOperationUserId(String userId);
}
