/*
 * Client-side implementation of process publishing administration that sends its operations over
 * REST to the bpmadmin service under the processPublishManage path. Methods that return a result
 * go through post, which turns a code other than "200" into a logged null. Boolean results are
 * read with Boolean.TRUE.equals, so a failed call or a null body reads as false. Methods without a
 * result go through postVoid, which throws instead. Failures of updateProcessForm,
 * saveProcessDeployForm, deleteObject, deleteRecordById and saveOrUpdateObject therefore reach the
 * caller as exceptions.
 */
package ixrano.platform6.bpm.admin.api.rmi.impl;

import ixrano.platform6.bpm.admin.api.rmi.ProcessPublishManageServiceAPI;
import ixrano.platform6.bpm.admin.console.vo.BmpCatalogTreeModel;
import ixrano.platform6.bpm.admin.console.vo.ProcessForm;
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
    private static final Logger log = LoggerFactory.getLogger(ProcessPublishManageServiceAPIImpl.class);
    
    /**
     * Every endpoint URL is the bpmadmin host, then this path, then /name and /v1.
     */
    private static final String REST_BASE_PATH = "/api/bpm/bpmadmin/processPublishManage";
    
    @Override
    public List<BmpCatalogTreeModel> getCatalogTreeDataJson(String nodeType, String nodeId)
            throws Exception
    {
        // The GenericType subclass keeps List<BmpCatalogTreeModel> at run time, so the body
        // deserializes into model objects rather than raw maps.
        return post("getCatalogTreeDataJson", new GenericType<ResponseMsg<List<BmpCatalogTreeModel>>>()
        {
        }, nodeType, nodeId);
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
            // For post("checkUrl", type, "/a.jsp") the body is {dto1: "/a.jsp"}; numbering follows
            // argument order starting at 1.
            map.put("dto" + (i + 1), dtos[i]);
        }
        String url = RestClientConfig.getRestHost("bpmadmin")
                + REST_BASE_PATH + "/" + endpoint + "/v1";
        ResponseMsg<T> responseMsg = RestClient.doPost(url, map, type);
        // Only the exact code "200" returns the body; any other code is logged and ends in null
        // rather than being thrown.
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

    /**
     * Same request as post, for endpoints without a body in the answer; any code other than "200" is
     * logged and thrown.
     */
    private static void postVoid(String endpoint, Object... dtos) throws Exception
    {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < dtos.length; i++)
        {
            map.put("dto" + (i + 1), dtos[i]);
        }
        String url = RestClientConfig.getRestHost("bpmadmin")
                + REST_BASE_PATH + "/" + endpoint + "/v1";
        // With the Void response type any body is ignored, and only the return code is checked.
        ResponseMsg<Void> responseMsg = RestClient.doPost(url, map, new GenericType<ResponseMsg<Void>>()
        {
        });
        // Unlike post, a failure here is thrown after logging, so a caller never takes a failed
        // write for success.
        if (!responseMsg.getRetCode().equals("200"))
        {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            throw new Exception("url:" + url + ",error:" + responseMsg.getErrorDesc());
        }
    }
    
    @Override
    public Map<String, Object> getProcessPublishByProcessKeys(Integer curPage, Integer pageSize,
            Map<String, String> parameter) throws Exception
    {
        // The page number, page size and filter map become dto1, dto2 and dto3 in that order.
        return post("getProcessPublishByProcessKeys", new GenericType<ResponseMsg<Map<String, Object>>>()
        {
        }, curPage, pageSize, parameter);
    }
    
    @Override
    public Map<String, Object> getProcessNoPublishByProcessKeys(Integer curpage, Integer pageSize,
            String bpmProcesskeys) throws Exception
    {
        return post("getProcessNoPublishByProcessKeys", new GenericType<ResponseMsg<Map<String, Object>>>()
        {
        }, curpage, pageSize, bpmProcesskeys);
    }
    
    @Override
    public boolean isDeleteProcessDefinitionById(String processDefId) throws Exception
    {
        // Boolean.TRUE.equals maps both FALSE and the null from a failed call to false, so false
        // does not tell the two apart.
        return Boolean.TRUE.equals(post("isDeleteProcessDefinitionById", new GenericType<ResponseMsg<Boolean>>()
        {
        }, processDefId));
    }
    
    @Override
    public boolean startOrSuspendedProcessTemplate(String deploymentId, String flag) throws Exception
    {
        // Sends deploymentId as dto1 and flag as dto2; the flag is passed through unchanged.
        return Boolean.TRUE.equals(post("startOrSuspendedProcessTemplate", new GenericType<ResponseMsg<Boolean>>()
        {
        }, deploymentId, flag));
    }
    
    @Override
    public Map<String, Object> getAllProcessForms() throws Exception
    {
        // dto1 is the endpoint's mobile flag: false lists every form, not only those with a mobile url
        return post("getAllProcessForms", new GenericType<ResponseMsg<Map<String, Object>>>()
        {
        }, false);
    }
    
    @Override
    public BpmFormsImpl getProcessFormsById(String id) throws Exception
    {
        return post("getProcessFormsById", new GenericType<ResponseMsg<BpmFormsImpl>>()
        {
        }, id);
    }
    
    @Override
    public String insertProcessForm(BpmFormsImpl bpmFormsImpl) throws Exception
    {
        // Returns the string the endpoint sends back, or null when the call fails.
        return post("insertProcessForm", new GenericType<ResponseMsg<String>>()
        {
        }, bpmFormsImpl);
    }
    
    @Override
    public void updateProcessForm(BpmFormsImpl bpmFormsImpl) throws Exception
    {
        // Goes through postVoid, so a failed update throws rather than returning quietly.
        postVoid("updateProcessForm", bpmFormsImpl);
    }
    
    @Override
    public boolean deleteProcessFormById(String dbId) throws Exception
    {
        return Boolean.TRUE.equals(post("deleteProcessFormById", new GenericType<ResponseMsg<Boolean>>()
        {
        }, dbId));
    }
    
    @Override
    public List<ProcessForm> getProcessDeployForms(Map<String, String> mapValues) throws Exception
    {
        // The filter map is the only value and is sent as dto1.
        return post("getProcessDeployForms", new GenericType<ResponseMsg<List<ProcessForm>>>()
        {
        }, mapValues);
    }
    
    @Override
    public void saveProcessDeployForm(TaskAttribute bpmExtTaskAttribute) throws Exception
    {
        // A failed save throws, as with every method that uses postVoid.
        postVoid("saveProcessDeployForm", bpmExtTaskAttribute);
    }
    
    @Override
    public List<TaskAttribute> getProcessDeployForm(TaskAttribute beta) throws Exception
    {
        return post("getProcessDeployForm", new GenericType<ResponseMsg<List<TaskAttribute>>>()
        {
        }, beta);
    }
    
    @Override
    public void deleteObject(Object entity) throws Exception
    {
        // Any entity can be passed; it goes into the body as dto1, so it must be something the
        // REST client can serialize.
        postVoid("deleteObject", entity);
    }
    
    @Override
    public void deleteRecordById(String id, String entryName) throws Exception
    {
        // The id is dto1 and the record table name is dto2.
        postVoid("deleteRecordById", id, entryName);
    }
    
    @Override
    public void saveOrUpdateObject(Object obj) throws Exception
    {
        postVoid("saveOrUpdateObject", obj);
    }
    
    @Override
    public List<FormSecurity> getFormSecuritys(FormSecurity fs) throws Exception
    {
        return post("getFormSecuritys", new GenericType<ResponseMsg<List<FormSecurity>>>()
        {
        }, fs);
    }
    
    @Override
    public String insertProcessCatalog(BpmCatalog bpmCatalog) throws Exception
    {
        return post("insertProcessCatalog", new GenericType<ResponseMsg<String>>()
        {
        }, bpmCatalog);
    }
    
    @Override
    public String deleteProcessCatalogById(String dbId) throws Exception
    {
        // Returns the endpoint's string answer, or null on failure, rather than a boolean as
        // updateProcessCatalog does.
        return post("deleteProcessCatalogById", new GenericType<ResponseMsg<String>>()
        {
        }, dbId);
    }
    
    @Override
    public boolean updateProcessCatalog(BpmCatalog bpmCatalog) throws Exception
    {
        return Boolean.TRUE.equals(post("updateProcessCatalog", new GenericType<ResponseMsg<Boolean>>()
        {
        }, bpmCatalog));
    }
    
    @Override
    public boolean checkUrl(String url)
    {
        // A failed call reads as false, the same as a rejected url.
        return Boolean.TRUE.equals(post("checkUrl", new GenericType<ResponseMsg<Boolean>>()
        {
        }, url));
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
