/*
 * Declares form caching: load fills the data, three reload methods refresh forms, form security
 * and task attributes separately, and lookups read them by form id, form code, deployment id or
 * activity.
 */
package ixrano.platform6.bpm.api.loader;

import ixrano.platform6.bpm.api.FormSecurityI;
import ixrano.platform6.bpm.api.model.BpmForms;
import ixrano.platform6.bpm.api.task.TaskAttributeI;

import java.util.List;

/**
 * <p>ixrano.platform6.bpm.api.loader</p>
 * <p>classname:BpmFormsLoaderI</p>
 */
public interface BpmFormsLoaderI {

    public void load();

    public void reLoadFormsCache();
    
    public void reLoadFormSecurityCache();

    /**
     * 重新加载任务属性缓存
     */
    public void reLoadTaskAttributeCache() ;

    public List<TaskAttributeI> getTaskAttributeByPdId(String pdId,String activityId);

    public List<String> getProcessDeplymentIdsByformCode(String formCode);
    
    public BpmForms getFormsByFormId(String id);
    
    public List<BpmForms> getAllFormList();
    
    public List<FormSecurityI> getFormSecurity(String processDeploymentId, String activityName);
    
    /**
     * Unlike reLoadTaskAttributeCache, this takes a single pdId, so it targets one process
     * definition.
     */
    public void loadTaskAttributeByPdIdInTime(String pdId);
}
