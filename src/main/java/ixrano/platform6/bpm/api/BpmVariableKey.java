package ixrano.platform6.bpm.api;

/**
 * Shared variable key names. The fields are static but not final. Prefixed keys are computed once
 * at class initialization, so a later change to TEMP_VARIABLES_PREFIX does not alter them. FORMID
 * and ID both equal "id", so they name the same variable.
 */
public class BpmVariableKey
{
    /**
     * Keys built from this prefix start with "temp_". For example, MESSAGE evaluates to
     * "temp_ixrano_bpm_message".
     */
    public static String TEMP_VARIABLES_PREFIX = "temp_";

    /**
     * The value equals the field name, in upper case, unlike most keys here.
     */
    public static String BPM_EX_EFORM_VERSION = "BPM_EX_EFORM_VERSION";
    
    /**
     * Lower case and without the "ixrano_bpm_" namespace that most keys below use.
     */
    public static String BPM_EX_QUERYSTRING = "bpm_querystring";
    
    /**
     * Uses the "ixrano_bpm_" namespace without the temp prefix, as does STARTFORM_ID below.
     */
    public static String STARTFORM_CODE = "ixrano_bpm_formCode";

    public static String STARTFORM_ID = "ixrano_bpm_form_id";
    
    

    /**
     * @desc: 业务数据主键键名
     */
    public static String FORMID = "id";

    /**
     * @desc: 业务数据主键键名
     */
    public static String BUSINESSID = "businessId";

    /**
     * @desc: 发起人变量键名
     */
    public static String START = "ixrano_bpm_start";

    /**
     * @desc: 发起用户(上一节点处理人)<UserImpl>
     */
    public static String STARTER = "ixrano_bpm_starter";

    /**
     * @desc: 发起用户单位<DepartmentImpl>
     */
    public static String STARTERDEPT = "ixrano_bpm_starterdept";
    
    /**
     * @desc: 当前用户(上上一节点处理人)<UserImpl>
     */
    public static String USER = "ixrano_bpm_user";
    
    /**
     * @desc: 当前用户单位<DepartmentImpl>
     */
    public static String DEPT = "ixrano_bpm_dept";

    /**
     * @desc: 发起人变量键名<用户id>
     */
    public static String STARTER_ID = "ixrano_bpm_start_id";
    
    /**
     * @desc: 发起人部门变量键名<部门id>
     */
    public static String STARTERDEPT_ID = "ixrano_bpm_starterdept_id";
    
    /**
     * @desc: 用于保存上一节点的处理人id(非系统人id)
     */
    public static String PREVIOUS_ASSIGNEE = "preUser";
    
    /**
     * @desc: 用于存放消息内容
     */
    public static String MESSAGE = TEMP_VARIABLES_PREFIX + "ixrano_bpm_message";
    
    /**
     * @desc: 用于存放办理人
     */
    public static String TRANSACTOR = TEMP_VARIABLES_PREFIX + "ixrano_bpm_transactor";
    
    /**
     * Evaluates to "temp_ixrano_bpm_workhand_list".
     */
    public static String WORKHAND_LIST = TEMP_VARIABLES_PREFIX + "ixrano_bpm_workhand_list";
    
    /**
     * Evaluates to "temp_ixrano_bpm_workhand_map".
     */
    public static String WORKHAND_MAP = TEMP_VARIABLES_PREFIX + "ixrano_bpm_workhand_map";
    
    /**
     * @desc: 流程定义ID(非系统ID)
     */
    public static String PD_ID = "ixrano_bpm_pd_id";
    
    /**
     * @desc: 用于传递是否是发起节点
     */
    public static String ISSTART = TEMP_VARIABLES_PREFIX + "ixrano_bpm_isstart";
    
    /**
     * @desc: 用于存放子流程传递回来的参数
     */
    public static String SUBPROCESSTRANSACTOR = TEMP_VARIABLES_PREFIX + "ixrano_bpm_subprocess_transactor";
    
    /**
     * @desc: 用于存放子流程传递回来的参数
     */
    public static String SUBPROCESSWORKHAND_MAP = TEMP_VARIABLES_PREFIX + "ixrano_bpm_subprocess_workhand_map";
    
    /**
     * @desc: 流程开始节点名称
     */
    public static String DEFALUT_ACTIVITY_NAME = "defaultActivityName";

    /**
     * @desc: 用户ID，由ISC封装在BPM中，该ID是原始用户ID
     */
    public static String USERID = "ixrano_bpm_userId";

    /**
     * @desc: 用户名，由ISC封装在BPM中，该ID是原始用户名
     */
    public static String USERNAME = "ixrano_bpm_userName";

    /**
     * @desc: 用户所属部门ID，由ISC封装在BPM中，该ID是原始部门ID
     */
    public static String DEPTID = "ixrano_bpm_deptId";

    /**
     * @desc: 用户所属部门名称，由ISC封装在BPM中，该ID是原始部门名称
     */
    public static String DEPTNAME = "ixrano_bpm_deptName";

    /**
     * @desc: 流程发起时，用户自定义标题
     */
    public static String TITLE = "ixrano_bpm_title";

    /**
     * @desc: 流程发起时、包含额外参数的实际引用表单地址
     */
    public static String FORMURL = "ixrano_bpm_formurl";
    
    /**
     * @desc: 业务数据主键
     */
    public static String ID = "id";
    
    /**
     * @desc: 标题key
     */
    public static String INSTANCE_TITLE = "ixrano_bpmInstance_title";
    
    /**
     * @desc: 紧急程度
     */
    public static String COMPELMANNER = TEMP_VARIABLES_PREFIX + "ixrano_bpm_compelmanner";
    
    /**
     * @desc: 临时存储当前执行片ID
     */
    public static String CURRENTEXECUTION = TEMP_VARIABLES_PREFIX + "ixrano_bpm_current_execution";
    
    /**
     * @desc: 定时器执行标记
     */
    public static String TIMER_EXECUTE_FLAG = TEMP_VARIABLES_PREFIX + "ixrano_timer_execute_flag";
}
