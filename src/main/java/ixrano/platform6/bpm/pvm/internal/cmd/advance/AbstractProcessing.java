/*
 * Base class for commands that run configured pre- and post-processing hooks around a process
 * execution. Both hook methods read a class string from the MagicDefinition. If that string
 * contains "url:", the hook is a REST call made by executeRest. Otherwise the string names a
 * PrecessingInterface implementation, which is loaded through ClassLoaderUtil and called with a
 * parameter map. Subclasses fill that map by overriding setParams.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.advance;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.load.ClassLoaderUtil;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 *	ProcessingInterface接口的抽象实现类
 *
 */
public abstract class AbstractProcessing<T> extends AbstractCommand<T> implements ProcessingInterface {

    /**
     * Injected by Spring, so it is set only when the instance is managed by a Spring container;
     * nothing in this class reads it.
     */
    @Autowired
    protected OrganAdapter organregistration;
    
    /**
     * 绑定后置处理类名称  PrecessingInterface.execute方法的执行入口
     */
    @Override
    public void postProcessing(ExecutionImpl executionImpl, MagicDefinition magic){
        // No magic definition or no post-processing entry means no hook runs; a null or empty
        // class string is skipped the same way.
        if(magic == null || magic.getPostprocessing() == null){
            return;
        }
        
        String  postClass = magic.getPostprocessing().getClazz();
        if(postClass != null && !"".equals(postClass)) {
            // Any "url:" anywhere in the string selects the REST path, for example
            // "url:/hook,serviceCode:abc".
            if (postClass.indexOf("url:") != -1) {
                executeRest(executionImpl, postClass, magic);
            }else {
                // A fresh map is built on each call and filled by setParams before the loaded hook
                // runs.
                Map<String, Object> map = new HashMap<String, Object>();
                setParams(map, magic);
                PrecessingInterface postPrecessingInterface = (PrecessingInterface) ClassLoaderUtil.getClass(postClass, PrecessingInterface.class);
                postPrecessingInterface.execute(executionImpl, map);
            }
        }
    }
    
    /**
     * 绑定前置处理类名称   PrecessingInterface.execute方法的执行入口
     */
    @Override
    public void preProcessing(ExecutionImpl executionImpl, MagicDefinition magic){
        // Mirrors postProcessing, but reads the pre-processing entry of the magic definition.
        if(magic == null || magic.getPreprocessing() == null){
            return;
        }
        String  preClass = magic.getPreprocessing().getClazz();
        if(preClass != null && !"".equals(preClass)) {
            if (preClass.indexOf("url:") != -1) {
                executeRest(executionImpl, preClass, magic);
            }else {
                Map<String, Object> map = new HashMap<String, Object>();
                setParams(map, magic);
                PrecessingInterface prePrecessingInterface = (PrecessingInterface) ClassLoaderUtil.getClass(preClass, PrecessingInterface.class);
                prePrecessingInterface.execute(executionImpl, map);
            }
        }
    }
    
    private void executeRest(ExecutionImpl executionImpl, String classStr, MagicDefinition magic) {
        String serviceCode = null;
        String url = null;
        // Splits on commas and keeps the text after each prefix; for example,
        // "url:/notify,serviceCode:crm" gives url "/notify" and serviceCode "crm". A repeated
        // prefix keeps the last value, and other parts are ignored.
        String[] arr = classStr.split(",");
        for (String str : arr) {
            if (str.startsWith("url:")) {
                url = str.replace("url:", "");
            }else if (str.startsWith("serviceCode:")) {
                serviceCode = str.replace("serviceCode:", "");
            }
        }
        
        // Without an explicit service code, the service name of the process instance's history
        // record is used.
        if (serviceCode == null) {
            DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
            serviceCode = dbSession.createHistoryProcessInstanceQuery().dbid(
                executionImpl.getProcessInstanceId()).uniqueResult().getServiceName();
        }
        
        if (StringUtils.isEmpty(serviceCode)) {
            throw new BpmException("serviceCode为空值");
        }

        if (StringUtils.isEmpty(url)) {
            throw new BpmException("url为空值");
        }
        
        // The host comes from RestClientConfig for the service code, and the url part is appended
        // to it as is.
        String postUrl = RestClientConfig.getRestHost(serviceCode) + url;
        Map<String, String> args = new HashMap<String, String>();
        args.put("processInstanceId", executionImpl.getProcessInstanceId());
        args.put("executionId", executionImpl.getId());
        args.put("formId", (String)executionImpl.getVariable(BpmVariableKey.FORMID));
        args.put("processDefId", executionImpl.getProcessDefinitionId());
        args.put("activityName", executionImpl.getActivityName());
        args.put("magicType", magic.getType());
        ResponseMsg<Void> responseMsg = RestClient.doPost(postUrl, args, new GenericType<ResponseMsg<Void>>(){});
        
        // Only a return code of "200" counts as success; any other code is thrown as a
        // BpmException carrying that code.
        if (responseMsg.getRetCode().equals("200")) {
            return;
        }else {
            throw new BpmException(responseMsg.getRetCode());
        }
    }
    
    /**
     * Extension point for subclasses to add parameters for class-based hooks; REST hooks send a
     * fixed set of fields instead.
     */
    public void setParams(Map<String, Object> map, MagicDefinition magic){}
}
