/*
 * Declares the remote operations of the process entry console: paged lists of entries, of one
 * process instance's activities and of its to-do tasks, the catalog tree as a JSON string,
 * instance variables, subcatalog process keys, the forms of a process definition and a version
 * check.
 */
package ixrano.platform6.bpm.admin.api.rmi;

import ixrano.platform6.bpm.ext.domain.BpmEntryConsole;
import ixrano.platform6.bpm.ext.domain.BpmHistActinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.core.dao.Paging;

import java.util.List;
import java.util.Map;

/**
 * 入口流程维护service
 *
 */
public interface ProcessEntryConsoleServiceAPI{
	public  Map<String ,Object> getProcessEntryListByPage(Paging<BpmEntryConsole> page, Map<String,String> parameter) throws Exception;
	public  String getCatalogTreeDataJson(String nodeType, String nodeId) throws Exception;
	public Map<String ,Object> getProcessEntryActList(Paging<BpmHistActinst> page, String processInstanceId) throws Exception;
	public Map<String ,Object> getProcessEntryTodoList(Paging<BpmHistTask > page, String processInstanceId) throws Exception;
	public Map<String ,Object>  getProcessEntryVariable(String processInstanceId,String hqlLocalTable,String hqlLocalTableFldName)throws Exception;
	public String getSubcatalogProcessKey(String id);
	public String getSubcatalogProcessKeys(String id);
	/**
	 * Returns a raw List; the implementation fills it with BpmFormView items.
	 */
	public List getProcessforms(String processDefinitionId);
	public Map<String ,Object> checkProcessVersion(String processDefinitionId);
}
