/*
 * Client-side implementation of the process entry console that passes each of its calls over REST
 * to the bpmadmin service. Each method names its endpoint and its generic response type. The
 * shared post helper wraps the arguments as dto1, dto2 and so on in call order, builds the URL and
 * unwraps the ResponseMsg. A return code other than "200" is logged and turned into null, so
 * callers must handle null results. Only static final fields exist, so no state is kept between
 * calls.
 */
package ixrano.platform6.bpm.admin.api.rmi.impl;

import ixrano.platform6.bpm.admin.api.rmi.ProcessEntryConsoleServiceAPI;
import ixrano.platform6.bpm.ext.domain.BpmEntryConsole;
import ixrano.platform6.bpm.ext.domain.BpmHistActinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 入口流程维护service<br>
 *
 */
@Service
public class ProcessEntryConsoleServiceAPIImpl implements ProcessEntryConsoleServiceAPI
{
    private static final Logger log = LoggerFactory.getLogger(ProcessEntryConsoleServiceAPIImpl.class);
    
    /**
     * Fixed path of the entry console resource; each endpoint URL is the bpmadmin host, then this
     * path, then /name and /v1.
     */
    private static final String REST_BASE_PATH = "/api/bpm/bpmadmin/processEntryConsole";
    
    @Override
    public Map<String, Object> getProcessEntryListByPage(Paging<BpmEntryConsole> page,
            Map<String, String> parameter)
            throws Exception
    {
        // The anonymous GenericType subclass keeps the full generic type at run time, so the body
        // deserializes as a Map rather than as a raw type.
        return post("getProcessEntryListByPage", new GenericType<ResponseMsg<Map<String, Object>>>()
        {
        }, page, parameter);
    }

    @Override
    public String getCatalogTreeDataJson(String nodeType, String nodeId) throws Exception {
        return post("getCatalogTreeDataJson", new GenericType<ResponseMsg<String>>()
        {
        }, nodeType, nodeId);
    }

    @Override
    public Map<String,Object> getProcessEntryActList(Paging<BpmHistActinst> page, String processInstanceId)
            throws Exception
    {
        // The page becomes dto1 and the instance id dto2, so swapping the arguments changes what
        // the server receives.
        return post("getProcessEntryActList", new GenericType<ResponseMsg<Map<String, Object>>>()
        {
        }, page, processInstanceId);
    }

    @Override
    public Map<String,Object> getProcessEntryTodoList(Paging<BpmHistTask> page, String processInstanceId)
            throws Exception
    {
        return post("getProcessEntryTodoList", new GenericType<ResponseMsg<Map<String, Object>>>()
        {
        }, page, processInstanceId);
    }
    
    @Override
    public Map<String, Object> getProcessEntryVariable(String processInstanceId, String hqlLocalTable,
            String hqlLocalTableFldName) throws Exception
    {
        // Three values in order: the instance id as dto1, the table as dto2 and the field name as
        // dto3.
        return post("getProcessEntryVariable", new GenericType<ResponseMsg<Map<String, Object>>>()
        {
        }, processInstanceId, hqlLocalTable, hqlLocalTableFldName);
    }
    
    @Override
    public String getSubcatalogProcessKey(String id)
    {
        return post("getSubcatalogProcessKey", new GenericType<ResponseMsg<String>>()
        {
        }, id);
    }
    
    @Override
    public String getSubcatalogProcessKeys(String id)
    {
        return post("getSubcatalogProcessKeys", new GenericType<ResponseMsg<String>>()
        {
        }, id);
    }

    /**
     * POSTs the values, as the body {dto1, dto2, ...} that the endpoint reads, to endpoint/v1 under
     * REST_BASE_PATH, and returns the body of the answer.
     */
    private static <T> T post(String endpoint, GenericType<ResponseMsg<T>> type, Object... dtos)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < dtos.length; i++)
        {
            // Key numbering starts at 1: for post("getSubcatalogProcessKey", type, "42") the body
            // is {dto1: "42"} and the URL ends in /processEntryConsole/getSubcatalogProcessKey/v1.
            map.put("dto" + (i + 1), dtos[i]);
        }
        String url = RestClientConfig.getRestHost("bpmadmin")
                + REST_BASE_PATH + "/" + endpoint + "/v1";
        ResponseMsg<T> responseMsg = RestClient.doPost(url, map, type);
        // Only the exact code "200" counts as success; any other code logs the URL and the error
        // text, then falls through to return null instead of throwing.
        if (responseMsg.getRetCode().equals("200"))
        {
            return responseMsg.getResponseBody();
        }
        else
        {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        }
        return null;
    }

    @Override
    public List getProcessforms(String processDefinitionId)
    {
        // The body is read as a list of BpmFormView and handed back through the raw List of the
        // interface.
        return post("getProcessforms", new GenericType<ResponseMsg<List<BpmFormView>>>()
        {
        }, processDefinitionId);
    }
    
    @Override
    public Map<String, Object> checkProcessVersion(String processDefinitionId)
    {
        return post("checkProcessVersion", new GenericType<ResponseMsg<Map<String, Object>>>()
        {
        }, processDefinitionId);
    }


    
}
