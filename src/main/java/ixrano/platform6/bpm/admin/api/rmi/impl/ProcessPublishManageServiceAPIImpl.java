package ixrano.platform6.bpm.admin.api.rmi.impl;

import ixrano.platform6.bpm.admin.api.rmi.ProcessPublishManageServiceAPI;
import ixrano.platform6.bpm.admin.console.vo.BmpCatalogTreeModel;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.bpm.ext.domain.BpmFormsImpl;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 发布流程维护service<br>

 */
@Service
public class ProcessPublishManageServiceAPIImpl implements ProcessPublishManageServiceAPI
{
    private static final Logger log = LoggerFactory.getLogger(ProcessEntryConsoleServiceAPIImpl.class);
    
    /**
     * All calls below resolve against this path on the bpmadmin rest host.
     */
    private static final String REST_BASE_PATH = "/api/bpm/bpmadmin/processPublishManage";
    
    @Override
    public List<BmpCatalogTreeModel> getCatalogTreeDataJson(String nodeType, String nodeId)
            throws Exception
    {
        // nodeType and nodeId become two raw path segments. A null value becomes the text null,
        // and a slash inside a value splits it into extra segments.
        String url = RestClientConfig.getRestHost("bpmadmin")
                + REST_BASE_PATH
                + "/getCatalogTreeDataJson/v1/" + nodeType + "/" + nodeId;
        ResponseMsg<List<BmpCatalogTreeModel>> responseMsg = RestClient.doGet(url,
            new GenericType<ResponseMsg<List<BmpCatalogTreeModel>>>()
            {
            });
        // Only a retCode equal to the string "200" counts as success. Any other code is logged and
        // returns null.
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
    public Map<String, Object> getProcessPublishByProcessKeys(Integer curPage, Integer pageSize,
            Map<String, String> parameter) throws Exception
    {
        
        // These keys are the contract with the server: curPage, pageSize and parameter must match
        // what the endpoint reads from the POST body.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("curPage", curPage);
        map.put("pageSize", pageSize);
        map.put("parameter", parameter);
        String url = RestClientConfig.getRestHost("bpmadmin")
                + REST_BASE_PATH + "/getProcessPublishByProcessKeys/v1";
        
        // The anonymous GenericType subclass keeps the full generic type, so the body is read back
        // as a Map instead of a raw type.
        ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, map,
            new GenericType<ResponseMsg<Map<String, Object>>>()
            {
            });
        if (responseMsg.getRetCode().equals("200"))
        {
            return responseMsg.getResponseBody();
        }
        else
        {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        }
        // Null covers both a failed call and an empty body from the server.
        return null;
    }
    
    @Override
    public Map<String, Object> getProcessNoPublishByProcessKeys(Integer curpage, Integer pageSize,
            String bpmProcesskeys) throws Exception
    {
        // The body key is bpmProcessKeys with a capital K, unlike the parameter name. The server
        // reads this exact key.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("curPage", curpage);
        map.put("pageSize", pageSize);
        map.put("bpmProcessKeys", bpmProcesskeys);
        String url = RestClientConfig.getRestHost("bpmadmin")
                + REST_BASE_PATH + "/getProcessNoPublishByProcessKeys/v1";
        
        ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, map,
            new GenericType<ResponseMsg<Map<String, Object>>>()
            {
            });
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
    public boolean isDeleteProcessDefinitionById(String processDefId) throws Exception
    {
        
        // processDefId is appended unencoded as the last path segment.
        String url = RestClientConfig.getRestHost("bpmadmin")
                + REST_BASE_PATH + "/isDeleteProcessDefinitionById/v1/"
                + processDefId;
        
        ResponseMsg<Boolean> responseMsg = RestClient.doGet(url,
            new GenericType<ResponseMsg<Boolean>>()
            {
            });
        if (responseMsg.getRetCode().equals("200"))
        {
            // The Boolean body is unboxed to boolean, so a 200 reply with a null body throws
            // NullPointerException.
            return responseMsg.getResponseBody();
        }
        else
        {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        }
        // False is returned for a failed call as well as for a refused delete, so a false result
        // does not prove the definition still exists.
        return false;
    }
    
    @Override
    public boolean startOrSuspendedProcessTemplate(String deploymentId, String flag) throws Exception
    {
        return false;
    }
    
    @Override
    public Map<String, Object> getAllProcessForms() throws Exception
    {
        return null;
    }
    
    @Override
    public BpmFormsImpl getProcessFormsById(String id) throws Exception
    {
        return null;
    }
    
    @Override
    public String insertProcessForm(BpmFormsImpl bpmFormsImpl) throws Exception
    {
        return null;
    }
    
    @Override
    public void updateProcessForm(BpmFormsImpl bpmFormsImpl) throws Exception
    {
        
    }
    
    @Override
    public boolean deleteProcessFormById(String dbId) throws Exception
    {
        return false;
    }
    
    @Override
    public Map<String, Object> getProcessDeployForms(Map<String, String> mapValues) throws Exception
    {
        return null;
    }
    
    @Override
    public void saveProcessDeployForm(TaskAttribute bpmExtTaskAttribute) throws Exception
    {
        
    }
    
    @Override
    public List<TaskAttribute> getProcessDeployForm(TaskAttribute beta) throws Exception
    {
        return null;
    }
    
    @Override
    public void deleteObject(Object entity) throws Exception
    {
        
    }
    
    @Override
    public void deleteRecordById(String id, String entryName) throws Exception
    {
        
    }
    
    @Override
    public void saveOrUpdateObject(Object obj) throws Exception
    {
        
    }
    
    @Override
    public List<FormSecurity> getFormSecuritys(FormSecurity fs) throws Exception
    {
        return null;
    }
    
    @Override
    public String insertProcessCatalog(BpmCatalog bpmCatalog) throws Exception
    {
        return null;
    }
    
    @Override
    public String deleteProcessCatalogById(String dbId) throws Exception
    {
        return null;
    }
    
    @Override
    public boolean updateProcessCatalog(BpmCatalog bpmCatalog) throws Exception
    {
        return false;
    }
    
    @Override
    public boolean checkUrl(String url)
    {
        return false;
    }
    
    @Override
    public List<FormSecurity> getPageComponent(String filepath, HttpServletRequest request)
    {
        return null;
    }

    @Override
    public void loadFormsByPdId(String processDefinitionId) throws Exception
    {
    }
    
}
