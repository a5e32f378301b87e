/*
 * Starts a batch of process instances from one definition and pushes each one through its first
 * step. doBatchstartsetusersubmit parses two JSON strings from the request map. jsonString becomes
 * one variable map per instance, and taskUser becomes a string-to-string map passed entry by entry
 * to saveUserDefined. For each variable map, it starts an instance through BpmOperateService,
 * saves every taskUser entry for it, signals its first execution and calls ClientWriteBack. The
 * started instance ids are returned in input order.
 */
package ixrano.platform6.bpm.web.rest;

import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.bpm.web.service.impl.ClientWriteBack;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/bpm/bpmengine/bpmStartSetUserSubmitRest")
public class BpmStartSetUserSubmitRest {

    @Autowired
    private BpmOperateService bpmOperateService;
    @Autowired
    private ProcessEngine processEngine;

    /**
     * 实例批量流转，自定义流程
     */
    @POST
    @Path("/doBatchstartsetusersubmit/v1")
    @Produces({"application/json"})
    @Consumes({"application/json"})
    public ResponseMsg<List<String>> doBatchstartsetusersubmit(Map<String, String> args) throws Exception {
        ResponseMsg<List<String>> responseMsg = new ResponseMsg<List<String>>();

        String userId = args.get("userId");
        String deptId = args.get("deptId");
        String processDefId = args.get("processDefId");
        String formCode = args.get("formCode");
        String serviceName = args.get("serviceName"); //业务名称，用于区分业务


        // Each array element becomes one process instance, so the result holds one id per element,
        // and an empty array starts nothing.
        List<Map<String, Object>> variablesList = JSON.parseObject(args.get("jsonString"), new TypeReference<List<Map<String, Object>>>() {
        }, new Feature[0]);
        Map<String, String> taskUser = JSON.parseObject(args.get("taskUser"), new TypeReference<Map<String, String>>() {
        }, new Feature[0]);


        List<String> resultList = new ArrayList<String>();
        for (Map<String, Object> variables : variablesList) {
            // A null element in the JSON array still starts an instance, using an empty variable
            // map.
            if (variables == null) {
                variables = new HashMap<String, Object>();
            }
            // The service name is added to each instance's variables only when it is non-null and
            // non-empty.
            if (serviceName != null && !serviceName.equals("")) {
                variables.put("bpm_service_name", serviceName);//所属单据业务
            }
            String processInstanceId = bpmOperateService.startProcessInstanceById(processDefId, formCode, userId, deptId,
                    variables, false); //参数：流程定义id，表单id，用户，部门，流程参数，是否有流程图，否

            resultList.add(processInstanceId);
            // 流转自定义
            Iterator iter = taskUser.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                bpmOperateService.saveUserDefined(processInstanceId, (String) entry.getKey(), (String) entry.getValue());
            }
            // 执行第一步 流转
            ExecutionImpl execution = (ExecutionImpl) this.processEngine.getExecutionService().findExecutionsByProcessInstanceId(processInstanceId).get(0);

            this.processEngine.getExecutionService().signalExecutionById(execution.getId());

            // 更新客户端数据
            ClientWriteBack.setProcinstAndTaskMessage(execution.getDbid(), false);
        }
        responseMsg.setResponseBody(resultList);
        return responseMsg;
    }


}
