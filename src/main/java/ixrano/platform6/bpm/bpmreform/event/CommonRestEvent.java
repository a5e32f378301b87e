/*
 * Posts the current execution's context to a REST endpoint of a business service and fails the
 * event unless the reply code is "200". The service code is taken from the field when set, or
 * otherwise from the history process instance's service name. The target is the service's REST
 * host followed by url. The request carries the instance, execution, form, definition and activity
 * identifiers, plus any configured variables serialized as JSON.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.util.StringUtils;

/**
 * 通用事件
 */
public class CommonRestEvent implements EventListener {
    /**
     * When null, notify fills it from the history process instance and then keeps it in this
     * field.
     */
    String serviceCode;
    String url;
    /**
     * Comma-separated variable names with no trimming. For example, "amount,owner" adds an
     * "amount" and an "owner" argument, each holding the variable's JSON text.
     */
    String variables;//当前的流程，的变量数据，传递到服务

    @Override
    public void notify(EventListenerExecution execution) throws Exception {
        ExecutionImpl executionImpl = (ExecutionImpl)execution;
        if(serviceCode == null){
            //查询流程实例，获取业务系统信息
            DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
            // Looks up the history process instance whose dbid is this execution's process
            // instance id and reads its service name.
            serviceCode = dbSession.createHistoryProcessInstanceQuery().dbid(executionImpl.getProcessInstanceId()).uniqueResult().getServiceName();
        }
        if (StringUtils.isEmpty(serviceCode)){
            throw new BpmException("serviceCode为空值");
        }
        if (StringUtils.isEmpty(url)){
            throw new BpmException("url为空值");
        }
        // The URL is built by plain string concatenation of the service host and url.
        String postUrl = RestClientConfig.getRestHost(serviceCode) + url;
        Map<String,String> args = new HashMap<>();
        args.put("processInstanceId",executionImpl.getProcessInstanceId() );
        args.put("executionId",executionImpl.getId());
        args.put("formId",(String)executionImpl.getVariable(BpmVariableKey.FORMID));
        args.put("processDefId",executionImpl.getProcessDefinitionId());
        args.put("activityName",executionImpl.getActivityName());
        if(variables != null  && !"".equals(variables)){
            String [] strings = variables.split(",");
            for(String key:strings){
                Object value = executionImpl.getVariable(key);
                // Variables that are null are left out of the request instead of being sent empty.
                if(value != null ){
                    args.put(key,JSONObject.toJSONString(value));
                }
            }
        }
        ResponseMsg<Void> responseMsg =  RestClient.doPost(postUrl,args,new GenericType<ResponseMsg<Void>>(){});
        // Any retCode other than "200" aborts the event, using the code itself as the exception
        // message.
        if(!responseMsg.getRetCode().equals("200")){
            throw new BpmException(responseMsg.getRetCode());
        }
    }
}
