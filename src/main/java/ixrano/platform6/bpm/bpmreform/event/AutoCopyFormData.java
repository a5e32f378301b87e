/*
 * Copies business form data into the newly reached activity by calling a form service over REST,
 * but only when the application's PLATFORM_V6_AUTOCOPYFORMDATA profile value is exactly "true".
 * The form id and version come from process variables and the form code from the history record of
 * the process instance. BpmReformService then decides whether that form is of type eform; other
 * forms and empty codes are skipped. The request goes to the host of the instance's service name,
 * and any return code other than "200" becomes a BpmException thrown out of notify.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoCopyFormData implements EventListener {
    private static final Logger logger = LoggerFactory.getLogger(AutoCopyFormData.class);
    @Override
    public void notify(EventListenerExecution execution) throws Exception {
        SysProfileAPI sysProfileAPI = SpringFactory.getBean(SysProfileAPI.class);
        String flg = sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_AUTOCOPYFORMDATA", SessionHelper.getApplicationId());
        // Calling equals on the literal means a null or missing profile value simply disables the
        // copy.
        if("true".equals(flg)) {
            logger.debug("启动了节点表单复制功能");
            String formId = (String) execution.getVariable(BpmVariableKey.FORMID);
            String version = (String) execution.getVariable(BpmVariableKey.BPM_EX_EFORM_VERSION);
            // The process instance id serves both as the dbid for the history lookup and as
            // entryId in the request.
            String entryId = execution.getProcessInstanceId();
            String taskName = execution.getActivityName();
            HistoryProcessInstanceImpl historyProcessInstanceImpl = (HistoryProcessInstanceImpl) SpringFactory.getBean(ProcessEngine.class).getHistoryService()
                    .createHistoryProcessInstanceQuery().dbid(entryId).uniqueResult();
            String formCode = historyProcessInstanceImpl.getFormCode();
            if (formCode != null && !formCode.equals("")) {
                BpmReformService bpmReformService = SpringFactory.getBean(BpmReformService.class);
                BpmFormView bpmFormView = bpmReformService.getBpmFormViewByFormCodeInBpm(formCode);
                if (bpmFormView != null && "eform".equals(bpmFormView.getFormsType())) {


                    logger.debug("电子表单");
                    // If the activity has run several times in this instance, only the first
                    // element returned by the query supplies the form resource name.
                    HistoryTaskImpl historyTask = (HistoryTaskImpl) SpringFactory.getBean(ProcessEngine.class).getHistoryService()
                            .createHistoryTaskQuery().processInstanceId(entryId).taskName(taskName).list().get(0);
                    String url = historyTask.getFormResourceName();
                    String serviceName = historyProcessInstanceImpl.getServiceName();
                    // A blank or null service name falls back to main, which selects the REST host
                    // below.
                    if (serviceName == null || serviceName.equals("")) serviceName = "main";
                    Map<String, Object> pagrams = new HashMap<>();
                    pagrams.put("url", url);
                    pagrams.put("version", version);
                    pagrams.put("id", formId);
                    pagrams.put("pageParam", new HashMap<String, String>());
                    // taskId receives the activity name, not a task id, and pageParam is always an
                    // empty map.
                    pagrams.put("taskId", taskName);
                    pagrams.put("entryId", entryId);
                    String restURL = RestClientConfig.getRestHost(serviceName)
                            + "/api/platform6/eformclient/BpmsControlRest/doCopyFormForFlow/v1";
                    ResponseMsg<Void> responseMsg = RestClient.<ResponseMsg<Void>>doPost(
                            restURL, pagrams, new GenericType<ResponseMsg<Void>>() {});
                    if (!responseMsg.getRetCode().equals("200")) {
                        throw new BpmException("业务表单数据复制失败");
                    }
                }
            }
        }
    }

}
