/*
 * Declares the SOAP contract of the process engine web service: starting, ending and deleting
 * process instances, reading a process's view content and track history, and listing, creating and
 * finishing to-do items. The @WebParam names fix the element names that clients send. Map
 * arguments and results pass through StringObjectMapAdapter, which converts them to and from a
 * form JAXB can carry. ProcessEngineWSImpl implements the interface and forwards each call to the
 * BPM services.
 */
package ixrano.platform6.bpm.web.ws.server;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.bpm.api.vo.TrackVo;

import java.util.List;
import java.util.Map;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@WebService
public interface ProcessEngineWS {
    /**
     * Echo operation; the implementation returns the text with "Hello " in front of it.
     */
    String sayHi(@WebParam(name = "text") String text);

    /**
     * 启动流程实例
     *
     * @param processDefinitionId 流程定义ID
     * @param formCode            启动流程时的业务表单
     * @param startUserId         启动人
     * @param startDeptId         启动人所在部门
     * @param variables           流程参数
     * @return 启动结果
     */
    String startProcessInstanceById(@WebParam(name = "processDefinitionId") String processDefinitionId,
                                    @WebParam(name = "formCode") String formCode,
                                    @WebParam(name = "startUserId") String startUserId,
                                    @WebParam(name = "startDeptId") String startDeptId,
                                    @WebParam(name = "variables") @XmlJavaTypeAdapter(StringObjectMapAdapter.class) Map<String, Object> variables);

    /**
     * 企业版/终止/结束流程
     *
     * @param executionId   执行ID
     * @param userId        操作用户ID
     * @param advice        意见
     * @return 返回结束信息
     */
    @XmlJavaTypeAdapter(StringObjectMapAdapter.class)
    Map<String, Object> endProcessInstance(@WebParam(name = "executionId") String executionId,
                                           @WebParam(name = "userId") String userId,
                                           @WebParam(name = "message") String advice);


    /**
     *
     * @param processInstanceId 流程实例ID
     * @return  流程查看内容
     * @throws Exception
     */

    BpmContent getBpmContent(String processInstanceId,String version) throws Exception ;

    /**
     * Returns the track entries of one process instance; the implementation also adds string forms
     * of each entry's times.
     */
    List<TrackVo> getCharacterTracks(@WebParam(name = "processInstanceId") String processInstanceId) throws Exception;

    /**
     * maxRecord and the user id are passed unchanged to BpmDisplayService.getTodos.
     */
    List<HistoryTaskVo> getTodos(@WebParam(name = "maxRecord")int maxRecord,@WebParam(name = "userId") String userId) throws Exception;

    /**
     * Paged variant: pageNo, pageSize and a filter map go in and a map comes back, and both maps
     * pass through StringObjectMapAdapter.
     */
    @XmlJavaTypeAdapter(StringObjectMapAdapter.class)
    Map<String,Object> getTodosByPage(@WebParam(name = "pageNo") int pageNo,
                                      @WebParam(name = "pageSize") int pageSize,
                                      @XmlJavaTypeAdapter(StringObjectMapAdapter.class) Map<String, Object> map) throws Exception;

    String createTodo(@WebParam(name = "userId")String userId,@WebParam(name = "priority") String priority,@WebParam(name = "taskType") String taskType,@WebParam(name = "id") String id,@WebParam(name = "title") String title,@WebParam(name = "formUrl") String formUrl,@WebParam(name = "taskSendDept") String taskSendDept,@WebParam(name = "taskSendUser") String taskSendUser,@WebParam(name = "appId") String appId);

    /**
     * dbid and entryId identify the to-do to close; the implementation sends this call to the
     * service's adminFinishTodo.
     */
    String finishTodo(@WebParam(name = "dbid") String dbid,@WebParam(name = "entryId")String entryId);

    void deleteProcessInstanceByFormId(@WebParam(name = "formId") String formId) throws Exception;

    /**
     * Deletes a process instance by its id, using the operate service's cascade deletion.
     */
    void deleteProcessInstanceCascade(@WebParam(name = "processInstanceId") String processInstanceId) throws Exception;
}
