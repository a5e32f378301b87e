package ixrano.platform6.bpm.api.history;

import java.io.Serializable;
import java.util.Date;

/**
 * All coded fields (ideaType, compelManner, displayStyle, sendType, operateType) are Strings.
 * Codes such as -1 and -2 must be compared as text, for example "-2".equals(track.getIdeaType()),
 * not parsed and compared by ==.
 */
public interface Track extends Serializable
{

    /**
     * Id of this track record, distinct from getProcessInstanceId.
     */
    public String getId();
    /**
     * 流程实例id
     * @return
     */
    public String getProcessInstanceId();
    /**
     * 当前活动标签
     * @return
     */
    public String getCurrentActiveLabel();
    /**
     * 当前活动名<br/>
     * 若为互斥，则传入网关前活动
     * @return
     */
    public String getCurrentActiveName();
    /**
     * 上一活动标签
     * @return
     */
    public String getPreActiveLabel();
    /**
     * 上一活动名
     * @return
     */
    public String getPreActiveName();
    /**
     * 进入活动人id
     * @return
     */
    public String getAssigneeId();
    /**
     * 进入活动人姓名
     * @return
     */
    public String getAssigneeName();
    /**
     * 进入活动人所属部门id
     * @return
     */
    public String getAssigneeDeptId();
    /**
     * 进入活动人所属部门
     * @return
     */
    public String getAssigneeDeptName();
    /**
     * 进入活动时间
     * @return
     */
    public Date getIntoTime();
    /**
     * 处理活动时间
     * @return
     */
    public Date getOpenTime();
    /**
     * 活动完成时间
     * @return
     */
    public Date getEndTime();
    /**
     * 活动传递信息(意见管理)
     * @return
     */
    public String getMessage();
    /**
     * 意见类型<br/>
     * 0:常用意见<br/>
     * 1:代言人意见<br/>
     * -1:自由意见<br/>
     * -2:退回意见
     * @return
     */
    public String getIdeaType();
    /**
     * 强制策略<br/>
     * 0:不进行强制<br/>
     * 1:必须填写<br/>
     * 2:必须选择<br/>
     * 当强制策略不为0时，将开启意见域中的强制校验
     * @return
     */
    public String getCompelManner();
    /**
     * 意见框展现形式<br/>
     * 0:正常<br/>
     * 1:只读<br/>
     * 2:隐藏
     * @return
     */
    public String getDisplayStyle();
    /**
     * 发送单据形式<br/>
     * 0:首次发送单据<br/>
     * 1:已发送正常转交单据<br/>
     * 2:已发送督办单据<br/>
     * 3:退回单据<br/>
     * 4:加签<br/>
     * 5:会签汇总<br/>
     * 6:再次拾取<br/>
     * 7:已发送委托
     * @return
     */
    public String getSendType();
    /**
     * 发送人id
     * @return
     */
    public String getSendUserId();
    /**
     * 发送人姓名
     * @return
     */
    public String getSendUserName();
    /**
     * 发送人部门id
     * @return
     */
    public String getSendDeptId();
    /**
     * 发送人部门
     * @return
     */
    public String getSendDeptName();
    /**
     * 操作类型(传阅/委托)<br/>
     * 0:无意义<br/>
     * 1:传阅<br/>
     * 2:委托<br/>
     * 注:一般该字段无意义，用于历史轨迹查询.
     * @return
     */
    public String getOperateType();
    /**
     * 委托人id
     * @return
     */
    public String getOperateUserId();
    /**
     * 委托人
     * @return
     */
    public String getOperateUserName();
    /**
     * 委托人部门id
     * @return
     */
    public String getOperateDeptId();
    /**
     * 委托人部门名
     * @return
     */
    public String getOperateDeptName();
    /**
     * 委托人岗位id
     * @return
     */
    public String getOperatePositionId();
}
