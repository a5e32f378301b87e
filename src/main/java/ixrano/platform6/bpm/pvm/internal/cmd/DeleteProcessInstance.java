/*
 * Deletes a process instance together with the business data, attached files and sub-process
 * records tied to it. It first loads the history process instance to get its entry id. With no
 * history record, all business cleanup is skipped and only the DbSession delete runs. For an
 * eform-type form, the form data is removed through BpmsControlUtils. Otherwise the definition's
 * delete-instance meta value names either a REST endpoint, which executeRest calls, or an
 * InstanceDeleteEventListener class. After the instance itself is deleted, its files are removed,
 * each sub-process is deleted with cascade, and the process level and ship records for the entry
 * id are dropped.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.ExecutionService;
import ixrano.platform6.bpm.api.HistoryService;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.listener.InstanceDeleteEventListener;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.bpm.bpmreform.domain.BpmFiles;
import ixrano.platform6.bpm.bpmreform.service.BpmExtProcessService;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.load.ClassLoaderUtil;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.BpmFormView;
import ixrano.platform6.eformbpms.utils.BpmsControlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.apache.commons.lang3.StringUtils;

public class DeleteProcessInstance extends AbstractCommand<Void> {

    private static final long serialVersionUID = 1L;
    
    /**
     * Used both to find the history process instance and to delete the runtime instance.
     */
    String processInstanceId;
    /**
     * Passed to DbSession.deleteProcessInstance; it stays false unless the two-argument
     * constructor sets it.
     */
    boolean cascade = false;
    
    /**
     * Fetched from Spring the first time an eform delete needs it and kept on this command object
     * afterwards.
     */
    private BpmsControlUtils bpmsControlUtils;

    public DeleteProcessInstance(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public DeleteProcessInstance(String processInstanceId, boolean cascade) {
        this.processInstanceId = processInstanceId;
        this.cascade = cascade;
    }

    public Void execute(Environment environment) throws Exception {
    	// Taken from the current EnvironmentImpl rather than from the environment argument, while
    	// the other services come from the argument.
    	DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        HistoryService historyService = environment.get(HistoryService.class);
        RepositoryService repositoryService = environment.get(RepositoryService.class);
		HistoryProcessInstanceImpl historyProcessInstance = dbSession.findHistoryProcessInstanceById(processInstanceId);
    	String entryId = null;
    	if (historyProcessInstance != null) {
    		// The history record's dbid is the entry id. It is used for the definition lookup, the
    		// ShardRecorder record, the listener and REST arguments, and the file and sub-process
    		// cleanup.
    		entryId = historyProcessInstance.getDbid();
            ShardRecorder.getInstance().startRecord(entryId,"DeleteProcessInstance", getClass().getName());
    	}
    	if (entryId != null) {
    	    // The entry id is used as the process definition id here. If no definition is found,
    	    // no business data is deleted, but the instance and its files are still removed below.
    	    ProcessDefinitionImpl pdi = (ProcessDefinitionImpl) repositoryService.getProcessDefinition(entryId + "");
            if (pdi != null) {
                boolean isEformFlag = false;
                String formCode = historyProcessInstance.getFormCode();
                if (formCode != null && !formCode.equals("")) {
                    BpmFormView bfv = ((BpmReformService) SpringFactory.getBean(BpmReformService.class))
                            .getBpmFormViewByFormCodeInBpm(formCode);
                    if (bfv != null && "eform".equals(bfv.getFormsType())) {
                        isEformFlag = true;
                        String url = bfv.getFormUrl();
                        // The form URL is split on '=', '&' and '?', so query names and their
                        // values sit next to each other. For example,
                        // 'edit.jsp?formInfoId=12&tableName=T_A' becomes [edit.jsp, formInfoId,
                        // 12, tableName, T_A], which gives formInfoId 12 and tableName T_A.
                        String[] urlArrs = url.split("[=&\\?]");
                        String formInfoId = "";
                        String tableName = "";
                        for (int i = 0; i < urlArrs.length; i++) {
                            if ("formInfoId".equals(urlArrs[i])) {
                                formInfoId = urlArrs[i + 1];
                            }
                            if ("tableName".equals(urlArrs[i])) {
                                tableName = urlArrs[i + 1];
                            }
                        }
                        Map<String, String> urlMap = new HashMap<String, String>();
                        urlMap.put("formInfoId", formInfoId);
                        urlMap.put("tableName", tableName);
                        urlMap.put("entryId", entryId);
                        // The eform version variable is read from history and passed on as a
                        // string, or as null when it is unset.
                        Object version = historyService.getVariable(processInstanceId, BpmVariableKey.BPM_EX_EFORM_VERSION);
                        // Both formInfoId and tableName must be found in the URL. If either is
                        // missing, the form delete is skipped, but isEformFlag is already true, so
                        // the listener path is skipped too.
                        if (!(StringUtils.isEmpty(formInfoId) || StringUtils.isEmpty(tableName))) {
                            if (bpmsControlUtils == null) {
                                bpmsControlUtils = (BpmsControlUtils) SpringFactory.getBean("bpmsControlUtils");
                            }
                            bpmsControlUtils.deleteForm(tableName, historyProcessInstance.getFormId(), formInfoId, urlMap,
                                    version == null ? null : version.toString());
                        }
                    }
                }
                // Reached for non-eform form views, when the form code is empty, or when no form
                // view is found.
                if (!isEformFlag) {
                    try {
                        String eventClass = pdi.getMeta(ParseConstant.DELETE_INSTANCE_EVNET);
                        if (eventClass != null && !"".equals(eventClass)) {
                            // Any value that contains 'url:' is treated as a comma-separated REST
                            // spec, such as 'url:/api/del,serviceCode:abc'. Any other value is
                            // loaded as a listener class name.
                            if (eventClass.indexOf("url:") != -1) {// rest接口
                                // Argument positions differ from the names: entryId fills
                                // executeRest's processInstanceId parameter, and this command's
                                // processInstanceId fills its executionId parameter.
                                this.executeRest(eventClass, entryId, processInstanceId, historyProcessInstance.getFormId());
                            } else {
                                InstanceDeleteEventListener instanceDeleteEventListener = (InstanceDeleteEventListener) ClassLoaderUtil
                                        .getClass(eventClass, InstanceDeleteEventListener.class);
                                instanceDeleteEventListener.notify(entryId, processInstanceId, historyProcessInstance.getFormId());
                            }
                        }
                    } catch (Exception e) {
                        // Any failure from the listener or the REST call, including the
                        // BpmExceptions raised in executeRest, is replaced by one generic
                        // BpmException. The command then stops before the instance is deleted.
                        throw new BpmException("调用接口删除业务数据失败！");
                    }
                }
            }
        }
    	// Runs whether or not a history record was found; the third argument is always true here.
    	dbSession.deleteProcessInstance(processInstanceId, cascade, true);
    	if (entryId != null) {
	    	// The BpmFiles handed to deleteAllBpmFiles carries only this entry id.
	    	BpmFiles bpmFiles = new BpmFiles();
	    	bpmFiles.setProcessEntryid(entryId);
	    	((BpmReformService)SpringFactory.getBean(BpmReformService.class)).deleteAllBpmFiles(bpmFiles);
	    	List<BpmExtProcessLevel> subBpmExtProcessLevelList = ((BpmExtProcessService)SpringFactory.getBean(BpmExtProcessService.class)).getSubProcessList(entryId);
	    	if (subBpmExtProcessLevelList != null) {
	    		for (BpmExtProcessLevel subBpmExtProcessLevel : subBpmExtProcessLevelList) {
	    			// Each sub-process level's entry id is matched against history dbid to get the
	    			// process instance id needed for the cascading delete. Levels with no history
	    			// record are skipped.
	    			HistoryProcessInstance subHistoryProcessInstance = dbSession.createHistoryProcessInstanceQuery().dbid(subBpmExtProcessLevel.getEntryId()).uniqueResult();
	    			if (subHistoryProcessInstance != null) {
		    		    ExecutionService executionService = environment.get(ExecutionService.class);
		    		    // Sub-instances are deleted through ExecutionService with cascade, after
		    		    // the parent instance has already been deleted above.
		    		    executionService.deleteProcessInstanceCascade(subHistoryProcessInstance.getProcessInstanceId());
	    			}
	    		}
	    	}
	    	((BpmExtProcessService)SpringFactory.getBean(BpmExtProcessService.class)).deleteBpmExtProcessLevelByEntryId(entryId);
	    	((BpmExtProcessService)SpringFactory.getBean(BpmExtProcessService.class)).deleteBpmExtProcessShipByEntryId(entryId);
	        // The record is ended only when an entry id was found and the record was started at
	        // the top.
	        ShardRecorder.getInstance().endRecord(getClass().getName(), entryId);
    	}
        return null;
    }

    /**
     * Parses the comma-separated spec, resolves the service host and posts the three ids. For
     * example, 'url:/bpm/del,serviceCode:crm' posts to the host configured for 'crm' followed by
     * '/bpm/del'. The second parameter receives an entry id and is matched against history dbid
     * below.
     */
    private void executeRest(String classStr, String processInstanceId, String executionId, String formId) {
        String serviceCode = null;
        String url = null;
        String[] parts = classStr.split(",");
        for (String part : parts) {
            if (part.startsWith("url:")) {
                // replace removes every 'url:' in the part, not only the leading prefix.
                url = part.replace("url:", "");
            } else if (part.startsWith("serviceCode:")) {
                serviceCode = part.replace("serviceCode:", "");
            }
        }
        // When the spec has no serviceCode part, the service name of the history process instance
        // whose dbid equals the passed id is used.
        if (serviceCode == null) {
            DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
            HistoryProcessInstance historyProcessInstance = dbSession.createHistoryProcessInstanceQuery()
                    .dbid(processInstanceId)
                    .uniqueResult();
            serviceCode = historyProcessInstance.getServiceName();
        }
        // Both values are required; an empty or missing one raises BpmException, which the caller
        // replaces with its own message.
        if (StringUtils.isEmpty(serviceCode)) {
            throw new BpmException("serviceCode为空值");
        }
        if (StringUtils.isEmpty(url)) {
            throw new BpmException("url为空值");
        }
        String postUrl = RestClientConfig.getRestHost(serviceCode) + url;
        Map<String, String> args = new HashMap<>();
        args.put("processInstanceId", processInstanceId);
        args.put("executionId", executionId);
        args.put("formId", formId);
        // The args map is posted with RestClient.doPost, and the reply is read as
        // ResponseMsg<Void>.
        ResponseMsg<Void> responseMsg = RestClient.doPost(postUrl, args, new GenericType<ResponseMsg<Void>>(){});
        // Only a retCode of exactly "200" counts as success; any other code is thrown as the
        // exception message.
        if (responseMsg.getRetCode().equals("200")) {
        } else {
            throw new BpmException(responseMsg.getRetCode());
        }
    }
}
