/*
 * Builds the URL that opens a task's form by appending entryId, id, executionId and taskId as
 * query parameters, with '&' or '?' chosen by whether the URL already has a '?'. For example,
 * "/f/edit" with the values E, B, X and T gives "/f/edit?entryId=E&id=B&executionId=X&taskId=T".
 * When the URL contains "proxyPage=Y", the result is instead the configured `taskFormProxyPage`
 * plus the same parameters. The full task URL is then added to it, UTF-8 encoded, as its `url`
 * parameter.
 */
package ixrano.platform6.bpm.jpdl.internal.model;

import ixrano.platform6.bpm.load.BpmProperties;

import java.net.URLEncoder;

public class BpmFormHelper {
    /**
     * 得到任务实例对应的业务URL
     *
     * @return 业务URL
     */
    public static String getFormUrl(String url, String entryId, String businessId, String executionId, String taskId) {
        String paras = "";

        String taskUrl = "";
        String taskUrlTemp = url;
        // The parameter values are joined as given and are not encoded here.
        paras += "entryId=" + entryId;
        paras += "&id=" + businessId;
        paras += "&executionId=" + executionId;
        paras += "&taskId" + "=" + taskId;

        try {
            if (taskUrlTemp != null && taskUrlTemp.indexOf("proxyPage=Y") != -1) {
                String taskFormProxyPage = BpmProperties.getProperty("taskFormProxyPage");
                if (taskFormProxyPage != null && taskFormProxyPage.indexOf("?") != -1) {
                    taskUrl = taskFormProxyPage + "&" + paras;
                } else {
                    taskUrl = taskFormProxyPage + "?" + paras;
                }
                if (taskUrlTemp != null && taskUrlTemp.indexOf("?") != -1) {
                    // Encoding the nested URL keeps its own '&' and '=' from being read as
                    // parameters of the proxy page.
                    taskUrl += "&url=" + URLEncoder.encode(taskUrlTemp + "&" + paras, "utf-8");
                } else {
                    taskUrl += "&url=" + URLEncoder.encode(taskUrlTemp + "?" + paras, "utf-8");
                }
            } else {
                if (taskUrlTemp != null && taskUrlTemp.indexOf("?") != -1) {
                    taskUrl = taskUrlTemp + "&" + paras;
                } else {
                    taskUrl = taskUrlTemp + "?" + paras;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return taskUrl;
    }
}
