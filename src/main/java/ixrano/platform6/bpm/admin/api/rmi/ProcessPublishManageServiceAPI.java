/*
 * Declares the remote operations for administering published processes. They cover the catalog
 * tree as model objects and paged lists of published and unpublished processes. They also delete,
 * start or suspend process definitions, and give create, read, update and delete access to process
 * forms and catalogs. Further operations bind forms to deployed tasks, query form security, and
 * save or delete any object. In the implementation, a failed call with a result comes back as
 * false or null, while failed void operations throw.
 */
package ixrano.platform6.bpm.admin.api.rmi;

import ixrano.platform6.bpm.admin.console.vo.BmpCatalogTreeModel;
import ixrano.platform6.bpm.admin.console.vo.ProcessForm;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.bpm.ext.domain.BpmFormsImpl;
import ixrano.platform6.bpm.ext.domain.FormSecurity;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 发布流程维护service
 * 
 */
public interface ProcessPublishManageServiceAPI
{
    
    public List<BmpCatalogTreeModel> getCatalogTreeDataJson(String nodeType, String nodeId) throws Exception;
    
    /**
     * values carries the query filters, and curPage and pageSize are sent beside it as separate
     * values.
     */
    public Map<String, Object> getProcessPublishByProcessKeys(Integer curPage, Integer pageSize,
            Map<String, String> values) throws Exception;
    
    /**
     * bpmProcesskeys is one string, not a list, and is sent as it is.
     */
    public Map<String, Object> getProcessNoPublishByProcessKeys(Integer curPage, Integer pageSize,
            String bpmProcesskeys) throws Exception;
    
    public boolean isDeleteProcessDefinitionById(String processDefId) throws Exception;
    
    public boolean startOrSuspendedProcessTemplate(String processTemplateId, String processKey) throws Exception;
    
    public Map<String, Object> getAllProcessForms() throws Exception;
    
    public BpmFormsImpl getProcessFormsById(String dbId) throws Exception;
    
    public String insertProcessForm(BpmFormsImpl bpmForms) throws Exception;
    
    public void updateProcessForm(BpmFormsImpl bpmForms) throws Exception;
    
    public boolean deleteProcessFormById(String dbId) throws Exception;
    
    public List<ProcessForm> getProcessDeployForms(Map<String, String> values) throws Exception;
    
    public void saveProcessDeployForm(TaskAttribute bpmTaskAttr) throws Exception;
    
    public List<TaskAttribute> getProcessDeployForm(TaskAttribute beta) throws Exception;
    
    /**
     * deleteObject and saveOrUpdateObject take any entity, while deleteRecordById names the record
     * by id and table name instead.
     */
    public void deleteObject(Object obj) throws Exception;
    
    public void deleteRecordById(String recordId, String recordTable) throws Exception;
    
    public void saveOrUpdateObject(Object obj) throws Exception;
    
    public List<FormSecurity> getFormSecuritys(FormSecurity formSecurity) throws Exception;
    
    public String insertProcessCatalog(BpmCatalog bpmCatalog) throws Exception;
    
    public String deleteProcessCatalogById(String dbId) throws Exception;
    
    public boolean updateProcessCatalog(BpmCatalog bpmCatalog) throws Exception;
    
    /**
     * In the implementation, false comes back both when the url is rejected and when the remote
     * call fails.
     */
    public boolean checkUrl(String url);
    
    public List<FormSecurity> getPageComponent(String url, HttpServletRequest request);
    
    public void loadFormsByPdId(String dbId) throws Exception;
}
