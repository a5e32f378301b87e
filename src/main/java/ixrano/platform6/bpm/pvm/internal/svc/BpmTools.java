/*
 * Converts a process-instance state code into its Chinese display label for the service's state
 * strings.
 */
package ixrano.platform6.bpm.pvm.internal.svc;

public class  BpmTools {

    /**
     * 流程实例状态转换
     */
    public static String processStateCode2StateName(String stateCode) {

        // Null or unrecognised codes fall through to this empty string.
        String stateName = "";

        if (stateCode != null && stateCode.equals("active")) {

            stateName = "流转中";

        } else if (stateCode != null && stateCode.equals("ended")) {

            stateName = "结束";

        } else if (stateCode != null && stateCode.equals("start")) {

            stateName = "草稿";
        }
        return stateName;
    }



}
