/*
 * A route condition that asks a remote REST service for its answer. The expression gives a url
 * path and, if wanted, a service code as comma-separated parts, each of the form name:value. When
 * no code is given, the service name stored on the history record of this process instance is
 * used. The code picks the host through RestClientConfig, and the execution's ids, form id and
 * activity name are posted there. A reply code of "200" returns the Boolean body, and any other
 * code is thrown as a BpmException.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.util.StringUtils;

/**
 * 流程路由条件Rest接口路由的实现类
 */
public class RestRouteCondition implements Condition {

    private static final long serialVersionUID = 1L;
    protected final String type = "class";
    /**
     * Expected form, for example "url:/route/check,serviceCode:crm": the part after the first
     * colon of each comma-separated entry is taken as the value.
     */
    protected String expression;
    protected String language;
    protected Map<String, Object> tempVariables;
    /**
     * 创建默认条件实例
     */
    public RestRouteCondition() {
    }

    public boolean evaluate(OpenExecution execution) {
    	//1、解析url
    	String[] expressionArr = expression.split(",");
    	String url = "";
    	String serviceCode = "";
    	//有可能没有serviceCode
    	if(expressionArr.length > 1) {
    		// For "url:/route/check,serviceCode:crm" this gives url "/route/check" and serviceCode
    		// "crm". Only the text between the first and second colon is kept, so each part must
    		// contain a colon.
    		url = expressionArr[0].split(":")[1];
    		serviceCode = expressionArr[1].split(":")[1];
    	} else {
    		// With one part, such as "url:/route/check", serviceCode stays "" and is looked up
    		// below.
    		url = expressionArr[0].split(":")[1];
    	}
    	// Blank covers a value part that is empty, as in "url:".
    	if(StringUtils.isEmpty(url)) {
    		throw new BpmException("url为空值");
    	}
    	//从历史流程实例取
    	ExecutionImpl executionImpl = (ExecutionImpl) execution;
    	if(StringUtils.isEmpty(serviceCode)) {
    		DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
    		// Falls back to the service name recorded on this instance's history record, found by
    		// its dbid.
    		serviceCode = dbSession.createHistoryProcessInstanceQuery().dbid(executionImpl.getProcessInstanceId()).uniqueResult().getServiceName();
    	}
    	if(StringUtils.isEmpty(serviceCode)) {
    		throw new BpmException("serviceCode为空值");
    	}
    	// The host comes from the service code and the path from the expression, so the url part
    	// should begin with any separator the host lacks.
    	String postUrl = RestClientConfig.getRestHost(serviceCode)+url;
    	//2、组装参数
    	Map<String,String> args = new HashMap<String,String>();
    	args.put("processInstanceId", executionImpl.getProcessInstanceId());
    	args.put("executionId", executionImpl.getId());
    	// The form id is read as a String process variable; a missing variable is sent as null.
    	args.put("formId", (String) executionImpl.getVariable(BpmVariableKey.FORMID));
    	args.put("processDefId", executionImpl.getProcessDefinitionId());
    	args.put("activityName", executionImpl.getActivityName());
    	//3、发送post请求
    	ResponseMsg<Boolean> responseMsg = RestClient.doPost(postUrl, args, new GenericType<ResponseMsg<Boolean>>(){});
    	//4、成功状态200，返回结果，否则抛错
    	if(responseMsg.getRetCode().equals("200")) {
    		return responseMsg.getResponseBody();
    	} else {
    		throw new BpmException(responseMsg.getRetCode());
    	}
     }
    /**
     * 设置一个条件
     *
     * @param expression
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getType() {
        return type;
    }

	/**
	 * @return the tempVariables
	 */
	public Map<String, Object> getTempVariables() {
		return tempVariables;
	}

	/**
	 * @param tempVariables the tempVariables to set
	 */
	public void setTempVariables(Map<String, Object> tempVariables) {
		this.tempVariables = tempVariables;
	}

}
