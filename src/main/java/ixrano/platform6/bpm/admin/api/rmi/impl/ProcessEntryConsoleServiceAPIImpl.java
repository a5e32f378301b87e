package ixrano.platform6.bpm.admin.api.rmi.impl;

import ixrano.platform6.bpm.admin.api.rmi.ProcessEntryConsoleServiceAPI;
import ixrano.platform6.bpm.ext.domain.BpmEntryConsole;
import ixrano.platform6.bpm.ext.domain.BpmHistActinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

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
     * Every REST call in this class appends its endpoint to this path under the bpmadmin host.
     */
    private static final String REST_BASE_PATH = "/api/bpm/bpmadmin/processEntryConsol";
    
    @Override
    public Map<String, Object> getProcessEntryListByPage(Paging<BpmEntryConsole> page,
            Map<String, String> parameter)
            throws Exception
    {
        return null;
    }

    @Override
    public String getCatalogTreeDataJson(String nodeType, String nodeId) throws Exception {
        return null;
    }

    @Override
    public Map<String,Object> getProcessEntryActList(Paging<BpmHistActinst> page, String processInstanceId)
            throws Exception
    {
        return null;
    }

    @Override
    public Map<String,Object> getProcessEntryTodoList(Paging<BpmHistTask> page, String processInstanceId)
            throws Exception
    {
        return null;
    }
    
    @Override
    public Map<String, Object> getProcessEntryVariable(String processInstanceId, String hqlLocalTable,
            String hqlLocalTableFldName) throws Exception
    {
        return null;
    }
    
    @Override
    public String getSubcatalogProcessKey(String id)
    {
        return null;
    }
    
    @Override
    public String getSubcatalogProcessKeys(String id)
    {
        // The id is appended unencoded as the last path segment, so a null id becomes the literal
        // text null in the url.
        String url = RestClientConfig.getRestHost("bpmadmin")
                + REST_BASE_PATH + "/getSubcatalogProcessKeys/v1/"
                + id;
        ResponseMsg<String> responseMsg = RestClient.doGet(url,
            new GenericType<ResponseMsg<String>>()
            {
            });
        // The status is compared as the string "200", so a numeric or differently formatted code
        // counts as failure.
        if (responseMsg.getRetCode().equals("200"))
        {
            return responseMsg.getResponseBody();
        }
        else
        {
            // A failed call is logged rather than thrown, so callers only see the null below.
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        }
        // Null means either a failed call or a null body from the server; callers cannot tell
        // these apart.
        return null;
    }

    @Override
    public List getProcessforms(String processDefinitionId)
    {
        return null;
    }
    
    @Override
    public Map<String, Object> checkProcessVersion(String processDefinitionId)
    {
        return null;
    }


    
}
