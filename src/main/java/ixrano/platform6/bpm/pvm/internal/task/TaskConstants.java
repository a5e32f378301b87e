/*
 * Holds the string codes stored for task state, task type, completion, operation type and
 * delegation type, and turns operation codes into Chinese display labels through two static
 * lookups. The class cannot be instantiated. convertCode2Chinese and getOpType cover different,
 * overlapping sets of codes and can give different labels for the same code, so a caller must pick
 * the table that fits its screen. Both match with equals, so matching is exact and case-sensitive.
 */
package ixrano.platform6.bpm.pvm.internal.task;

public final class TaskConstants {
	/**
	 * 没有办理类型的拿回
	 */
    public static final  String NO_TASK_OUTCOME_SPECIFIED = "bpm_no_task_outcome_specified_bpm";
    /**
     * 任务状态
     */
    public static final String STATE_USELESS = "0";
    /**
     * Task state codes are the strings "0" and "1", not numbers, so stored values must be compared
     * as strings.
     */
    public static final String STATE_VALID = "1";
    /**
     * 办理类型有:
     * 1:dosubmit    提交
     * 2:dowithdraw  拿回
     * 3:dorefer     提交
     * 4:dotransmit  转阅
     * 5:dosupersede 转办
     * 6:doadduser   加签
     * 7:dosupplement 补发
     * 8:doadduserandsubmit 加签并直接提交
     * 9:dowriteidea  填写意见
     * 10:dostepuserdefined 连续处理
     * 11:doworkhandcancel ,  取消委托
     * 12:doglobalidea  , 修改意见
     * 13:doautoworkHand,自动委托
     */
    public static final String FUNCTION_TYPE_DOSUBMIT = "dosubmit";
    public static final String FUNCTION_TYPE_REJECTTOFIRST= "doretreattodraft";//退回草稿人
    public static final String FUNCTION_TYPE_REJECTTOPREV= "doretreattoprev";//退回上一步
    public static final String FUNCTION_TYPE_REJECTTOWANT= "doretreattowant";//任意退回
    public static final String  FUNCTION_TYPE_REJECTTOACTIVITY = "doretreattoactivity";//退回环节

    /**
     * Withdraw codes: the plain withdraw, plus two assignee-level variants that getOpType labels
     * separately for the affected user and for the operator.
     */
    public static final String FUNCTION_TYPE_WITHDRAW = "dowithdraw";
    public static final String FUNCTION_TYPE_INNERWITHDRAW = "dowithdrawassignee";
    public static final String FUNCTION_TYPE_INNERWITHDRAW_OP = "dowithdrawassigneeop";
    public static final String FUNCTION_TYPE_REFER = "dorefer";
    public static final String FUNCTION_TYPE_REISSUE = "dosupplement";
    public static final String FUNCTION_TYPE_ADDUSER = "doadduser";
    public static final String FUNCTION_TYPE_ADDUSERANDSUBMIT = "doadduserandsubmit";
    public static final String FUNCTION_TYPE_TRANSMIT = "dotransmit";
    public static final String FUNCTION_TYPE_SUPERSEDE = "dosupersede";
    public static final String FUNCTION_TYPE_WRITEIDEA = "dowriteidea";
    public static final String FUNCTION_TYPE_STEPUSERDEFINED = "dostepuserdefined";
    public static final String FUNCTION_TYPE_WORKHANDCANCEL = "doworkhandcancel";
    public static final String FUNCTION_TYPE_JUMP = "doglobaljump";
    public static final String FUNCTION_TYPE_READER = "doglobalreader";
    public static final String FUNCTION_TYPE_TASKREADER = "dotaskreader";
    public static final String FUNCTION_TYPE_GLOBALTRANSMIT = "doglobaltransmit";
    public static final String FUNCTION_TYPE_STARTSUBPROCESS = "dostartsubprocess";
    public static final String FUNCTION_TYPE_TIMER = "dotimer";
    public static final String FUNCTION_TYPE_DOEND = "doend"; //流程结束
    public static final String FUNCTION_TYPE_DOGLOBALIDEA = "doglobalidea";
    public static final String FUNCTION_TYPE_DOAUTOWORKHAND = "doautoworkHand"; //自动委托
    /**
     * 任务类型
     * 0:正常待办任务
     * 1：待阅任务
     */
    public static final String TASK_TYPE_DO = "0";
    /**
     * Task type and finished flags reuse "0" and "1", so a value alone does not show which field
     * it came from.
     */
    public static final String TASK_TYPE_READ = "1";

    /**
     * 任务完成
     */
    public static final String TASK_FINISHED_NO = "0";
    public static final String TASK_FINISHED_YES = "1";
    /**
     * 委托信息类型
     */
    public static final String WORK_HAND_TYPE_S = "s";//流程转办：task
    public static final String WORK_HAND_TYPE_W = "w";//事项列表：task
    public static final String WORK_HAND_TYPE_N = "n";//自动委托： execution

    /**
     * 不需要构造器
     */
    private TaskConstants() {
    }
	/**
	 * 汉字转换
	 * @param code
	 * @return
	 */
    public static String convertCode2Chinese(String code){
    	// Starts empty so that a null code yields the empty string rather than null.
    	String result = "";
    	if(null==code)
    		return result;
    	else{
        	// The chain is tested top to bottom and the first equal constant wins. For example,
        	// "dorefer" misses the submit test but gets the same label as "dosubmit". The
        	// doretreat* return codes and the dowithdrawassignee codes have no branch here.
        	if(code.equals(FUNCTION_TYPE_DOSUBMIT)){
        		result = "提交";
        	}else if(code.equals(FUNCTION_TYPE_WITHDRAW)){
        		result = "拿回";
        	}else if(code.equals(FUNCTION_TYPE_REFER)){
        		result = "提交";
        	}else if(code.equals(FUNCTION_TYPE_REISSUE)){
        		result = "补发";
        	}else if(code.equals(FUNCTION_TYPE_ADDUSER)){
        		result = "增发";
        	}else if(code.equals(FUNCTION_TYPE_REISSUE)){
        		result = "补发";
        	}else if(code.equals(FUNCTION_TYPE_ADDUSER)){
        		result = "增发";
        	}else if(code.equals(FUNCTION_TYPE_TRANSMIT)){
        		result = "转发";
        	}else if(code.equals(FUNCTION_TYPE_SUPERSEDE)){
        		result = "转办";
        	}else if(code.equals(FUNCTION_TYPE_ADDUSERANDSUBMIT)){
        		result = "增发并提交";
        	}else if(code.equals(FUNCTION_TYPE_WRITEIDEA)){
        		result = "填写意见";
        	}else if(code.equals(FUNCTION_TYPE_STEPUSERDEFINED)){
        		result = "自定义流程审批";
        	}else if(code.equals(FUNCTION_TYPE_WORKHANDCANCEL)){
        		result = "工作移交拿回";
        	}else if(code.equals(FUNCTION_TYPE_JUMP)){
        		result = "流程跳转";
        	}else if(code.equals(FUNCTION_TYPE_READER)){
        		result = "全局读者";
        	}else if(code.equals(FUNCTION_TYPE_TASKREADER)){
        		result = "读者";
        	}else if(code.equals(FUNCTION_TYPE_GLOBALTRANSMIT)){
        		result = "全局转发";
        	}else if(code.equals(FUNCTION_TYPE_STARTSUBPROCESS)){
        		result = "发起子流程";
        	}else if(code.equals(FUNCTION_TYPE_TIMER)){
        		result = "自动流转";
        	}else if(code.equals(FUNCTION_TYPE_DOEND)){
        		result = "流程结束";
        	}else if(code.equals(FUNCTION_TYPE_DOGLOBALIDEA)){
        		result = "修改意见";
        	}else if(code.equals(FUNCTION_TYPE_DOAUTOWORKHAND)){//自动委托
        		result = "自动委托";
        	}else{
        		// Unknown codes come back unchanged, so getting "foo" returns "foo" and every
        		// non-null input yields a displayable string.
        		result = code;
        	}
    	}
    	return result;
    }

    /**
     * 办理类型汉字转换
     * @param opType
     * @return
     */
    public static String getOpType(String opType){
    	// Each test calls equals on the constant, so a null opType matches nothing and reaches the
    	// final return, which hands back null. convertCode2Chinese instead returns the empty
    	// string for null.
    	if(FUNCTION_TYPE_REFER.equals(opType)){
    		return "提交";
    	}else if(FUNCTION_TYPE_WITHDRAW.equals(opType)){
    		return "拿回";
    	}else if(FUNCTION_TYPE_REJECTTOPREV.equals(opType)){
    		return "退回上一步";
    	}else if(FUNCTION_TYPE_REJECTTOFIRST.equals(opType)){
    		return "退回拟稿人";
    	}else if(FUNCTION_TYPE_REJECTTOWANT.equals(opType)){
    		return "任意退回";
    	}else if(FUNCTION_TYPE_REJECTTOACTIVITY.equals(opType)){
    		return "跨节点退回";
    	}else if(FUNCTION_TYPE_JUMP.equals(opType)){
    		return "流程跳转";
    	}else if(FUNCTION_TYPE_DOGLOBALIDEA.equals(opType)){
    		return "修改意见";
    	}else if(FUNCTION_TYPE_SUPERSEDE.equals(opType)){
    		return "流程转办";
    	}else if(FUNCTION_TYPE_TRANSMIT.equals(opType)){
    		return "发送阅知";
    	}else if(FUNCTION_TYPE_TIMER.equals(opType)){
    		return "自动流转";
    	}else if(FUNCTION_TYPE_DOAUTOWORKHAND.equals(opType)){ //自动委托
    		return "自动委托";
    	}else if(FUNCTION_TYPE_STARTSUBPROCESS.equals(opType)){
    		return "发起子流程";
    	}else if(FUNCTION_TYPE_WRITEIDEA.equals(opType)){
    		return "填写意见";
    	}else if("ended".equals(opType)){
    		return "";
    	}else if(FUNCTION_TYPE_INNERWITHDRAW.equals(opType)){
    		return "被减签";
    	}else if(FUNCTION_TYPE_INNERWITHDRAW_OP.equals(opType)){
    		return "减签";
    	}else if(FUNCTION_TYPE_DOEND.equals(opType)){
    		return "流程结束";
    	}else if(FUNCTION_TYPE_ADDUSER.equals(opType)){
    		return "加签";
    	}else if(FUNCTION_TYPE_REISSUE.equals(opType)){
    		return "补发";
    	}else if(FUNCTION_TYPE_ADDUSERANDSUBMIT.equals(opType)){
    		return "加签";
    	}else if(FUNCTION_TYPE_WORKHANDCANCEL.equals(opType)){
    		return "取消委托";
    	}else if((FUNCTION_TYPE_TASKREADER.equals(opType))){
    		return "增加读者";
    	}else if(FUNCTION_TYPE_DOAUTOWORKHAND.equals(opType)){
    		return "自动委托";
    	}
    	// Codes with no branch, including dosubmit, doglobalreader, doglobaltransmit and
    	// dostepuserdefined, come back unchanged; for example, getOpType("dosubmit") returns
    	// "dosubmit".
    	return opType;
    }


}
