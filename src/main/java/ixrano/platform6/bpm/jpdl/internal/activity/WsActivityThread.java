/*
 * Calls an external service for a WsActivity on its own thread and stores the answer as a process
 * variable. run chooses the call by the activity's service type. "restful", and any type other
 * than "servlet", go through calls that return text. "servlet" adds the process instance id to the
 * parameters and leaves the result empty. A converter class named on the activity can turn the
 * text into an object, which is then written through the engine's execution service by execution
 * id.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.api.connectcenter.RestFulAPI;
import ixrano.platform6.api.connectcenter.ServletAPI;
import ixrano.platform6.api.soapWebservice.SoapWebserviceAPI;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.bpmreform.event.WsResultConvertInterface;
import ixrano.platform6.bpm.internal.log.Log;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.util.ReflectUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Map;

public class WsActivityThread extends Thread{

    private static final Log log = Log.getLog(WsActivity.class.getName());

    private OpenExecution execution;

    private WsActivity activity;

    private Map<String, Object> paramMap;

    private Object paramTextValue;

    /**
     * The parameter map is kept by reference, so the entry added in the servlet branch is visible
     * to the caller that passed it in.
     */
    public WsActivityThread(OpenExecution execution, WsActivity activity, Map<String, Object> paramMap,
            Object paramTextValue) {
          this.execution = execution;
          this.activity = activity;
          this.paramMap = paramMap;
          this.paramTextValue = paramTextValue;
    }

    @Override
    public void run() {
        String returnVal = "";
        SoapWebserviceAPI soapWebserviceAPI = (SoapWebserviceAPI)SpringFactory.getBean("soapWebserviceAPI");
        RestFulAPI restFulAPI = (RestFulAPI)SpringFactory.getBean("restFulAPI");
        ServletAPI servletAPI = (ServletAPI)SpringFactory.getBean("servletAPI");
        if ("restful".equals(activity.getServiceType())) {
            try {
                returnVal = restFulAPI.execRestFul(activity.serviceId, paramMap, paramTextValue, execution.getVariables());
            } catch (Exception e) {
                e.printStackTrace();
                log.error("调用RestFul服务异常：" + e.getMessage());
                // A RestFul failure ends the thread without writing any variable. A servlet
                // failure is only printed, and the empty result is still stored below.
                return;
            }
        } else if ("servlet".equals(activity.getServiceType())) {
            try {
            	paramMap.put("procInstId", execution.getProcessInstanceId());
                servletAPI.execServlet(activity.serviceId, paramMap, execution.getVariables());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            returnVal = soapWebserviceAPI.webserviceRq(activity.serviceId, paramMap);
        }

        //结果类转换
        if (null != activity.resultConvertClass && !"".equals(activity.resultConvertClass)) {
            try {
            	// The converter class needs an accessible no-argument constructor. Any failure
            	// while loading, creating or converting is logged, and then no variable is
            	// written.
            	WsResultConvertInterface wsResultConvertInterface = (WsResultConvertInterface) ReflectUtil.classForName(activity.resultConvertClass).newInstance();
                Object result = wsResultConvertInterface.getReslut(returnVal, execution);
                // Only a null variableName skips storing; the converted result may itself be null.
                if (activity.variableName != null) {
                    ProcessEngineImpl processEngine = (ProcessEngineImpl) SpringFactory.getBean("processEngine");
                    processEngine.getExecutionService().setVariable(execution.getId(), activity.variableName, result);
                }
            } catch (Exception e) {
            	 log.error("调用Webservice返回结果转换类异常：" + e.getMessage());
            }
        } else {
            // Without a converter, the raw text is stored as is, which is an empty string on the
            // servlet path.
            if (activity.variableName != null) {
                ProcessEngineImpl processEngine = (ProcessEngineImpl) SpringFactory.getBean("processEngine");
                processEngine.getExecutionService().setVariable(execution.getId(), activity.variableName, returnVal);
            }
        }
    }
}
