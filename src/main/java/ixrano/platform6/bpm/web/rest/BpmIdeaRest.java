/*
 * Serves lookups of approval opinions (Idea) for process instances over POST JSON. Each call is
 * delegated to IdeaStyleManagerService and the result is wrapped in a ResponseMsg. Three endpoints
 * read string keys such as processInstanceId, userId and code from a Map body. The fourth takes a
 * list of Idea objects and returns the strings the service derives from them. The two lookups that
 * return Idea data bracket the service call with ShardRecorder startRecord and endRecord, keyed by
 * processInstanceId and this class's name.
 */
package ixrano.platform6.bpm.web.rest;

import ixrano.platform6.api.bpmbusiness.vo.Idea;
import ixrano.platform6.bpm.admin.console.service.IdeaStyleManagerService;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import springfox.documentation.annotations.ApiIgnore;

@RestEasyController
@Path("/api/bpm/bpmengine/bpmIdea")
@RequestMapping("/api/bpm/bpmengine/bpmIdea")
@Api(tags = {"bpmengine,platform-bpm,6.3.5"},description = "流程意见处理")
@ApiResponses({
        @ApiResponse(code = 200,message = "操作成功"),
        @ApiResponse(code = 10021,message = "接口停用"),
        @ApiResponse(code = 10014,message = "内部错误")
})
public class BpmIdeaRest {

    Logger logger= LoggerFactory.getLogger(this.getClass());

    // Every endpoint delegates to this Spring-injected service.
    @Autowired
    private IdeaStyleManagerService ideaStyleManagerService;


    /**
     * DESC: 根据流程实例id和当前处理人获取流程配置意见
     */
    @POST
    @Path("/getIdeaMapByProcessInstanceId/v1")
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json;charset=UTF-8"})
    @ApiOperation(value = "获取流程配置意见",
            notes = "获取流程配置意见集合",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    @RequestMapping(value = "/getIdeaMapByProcessInstanceId/v1", method=RequestMethod.POST)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "processInstanceId",value = "流程实例Id", dataType = "string", required = true),
            @ApiImplicitParam(name = "userId",value = "处理人Id", dataType = "string", required = true)
    })
    public ResponseMsg<Map<String,List<Idea>>> getIdeaMapByProcessInstanceId(@ApiIgnore Map<String,Object> map){

        // 根据流程id和处理人获取流程配置的意见
        String processInstanceId = (String)map.get("processInstanceId");
        // Map values are cast to String, so a non-string value for either key raises
        // ClassCastException, while a missing key yields null.
        String userId = (String)map.get("userId");
        // Recording starts before the service call and ends after it, both keyed by the same
        // processInstanceId and class name.
        ShardRecorder.getInstance().startRecord(processInstanceId,"getIdeaMapByProcessInstanceId",getClass().getName());
        Map<String,List<Idea>> ideaMap = ideaStyleManagerService.getIdeaMapByProcessInstanceId(processInstanceId,userId);
        ShardRecorder.getInstance().endRecord(getClass().getName(),processInstanceId);

        ResponseMsg<Map<String,List<Idea>>> msg = new ResponseMsg<Map<String,List<Idea>>>();
        msg.setResponseBody(ideaMap);
        return msg;
    }

    /**
     * DESC:根据流程实例id和任务编号获取流程审批意见集合
     */
    @POST
    @Path("/getIdeaListByProcessInstIdeaAndCode/v1")
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json;charset=UTF-8"})

    public ResponseMsg<List<Idea>> getIdeaListByProcessInstIdeaAndCode(Map<String,Object> map){
            // 根据流程id和任务编号获取审核意见集合
            String processInstanceId = (String)map.get("processInstanceId");
            // code is the task number named in the method description; it is read with the same
            // String cast as the other keys.
            String code = (String)map.get("code");
            String userId = (String) map.get("userId");
            // Same start and end recording pattern as getIdeaMapByProcessInstanceId, under this
            // method's own name.
            ShardRecorder.getInstance().startRecord(processInstanceId,"getIdeaListByProcessInstIdeaAndCode",getClass().getName());
            List<Idea> ideaList = ideaStyleManagerService.getIdeaListByProcessInstIdeaAndCode(processInstanceId,code,userId);
            ShardRecorder.getInstance().endRecord(getClass().getName(),processInstanceId);

        ResponseMsg<List<Idea>> msg = new ResponseMsg<List<Idea>>();
        msg.setResponseBody(ideaList);
        return msg;
    }

    /**
     * DESC:根据流程id和当前处理人,获取当前节点配置的意见编号CODE
     */
    @POST
    @Path("/getIdeaSytleCode/v1")
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json;charset=UTF-8"})

    public ResponseMsg<List<String>> getIdeaSytleCode(Map<String,Object> map){
        // 根据流程id和当前处理人,获取当前节点配置的意见编号CODE
        String processInstanceId = (String) map.get("processInstanceId");
        // Both keys are read as in getIdeaMapByProcessInstanceId, with the same cast behaviour for
        // non-string values.
        String userId = (String) map.get("userId");
        // Unlike the two lookups above, this call is not wrapped in ShardRecorder recording.
        List<String> ideaCodeList = ideaStyleManagerService.getIdeaSytleCode(processInstanceId, userId);

        ResponseMsg<List<String>> msg = new ResponseMsg<List<String>>();
        msg.setResponseBody(ideaCodeList);
        return msg;
    }

    /***
     * DESC: 将获取的意见List转换成List<String>
     */
    @POST
    @Path("/getIdeaStrByList/v1")
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json;charset=UTF-8"})

    public ResponseMsg<List<String>> getIdeaStrByList(List<Idea> ideaList){
        // 将获取的意见List转换成List<String>
        List<String> ideaStrList = ideaStyleManagerService.getIdeaStrByList(ideaList);

        // No map parsing or recording happens here: the JSON body binds straight to List<Idea>,
        // and the converted list from the service is returned unchanged.
        ResponseMsg<List<String>> msg = new ResponseMsg<List<String>>();
        msg.setResponseBody(ideaStrList);
        return msg;
    }
}
