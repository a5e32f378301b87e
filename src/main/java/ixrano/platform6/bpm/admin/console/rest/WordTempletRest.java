package ixrano.platform6.bpm.admin.console.rest;

import ixrano.platform6.bpm.admin.console.service.WordTempletService;
import ixrano.platform6.bpm.word.domain.SysWordSeal;
import ixrano.platform6.bpm.word.domain.SysWordTemplet;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 文档模板Rest
 *
 */
@RestEasyController
@Path("/api/bpm/bpmadmin/WordTemplet")
public class WordTempletRest {

    /**
     * Injected by Spring. Every endpoint below only unwraps its request bean and delegates here,
     * so validation and persistence rules live in the service.
     */
    @Autowired
    private WordTempletService service;

    /**
     * 分页获取流程文档模板
     *
     * @param bean the bean bean
     * @return ResponseMsg<Map<String, Object>>
     * @throws Exception the exception
     */
    @POST
    @Path("/getWordTempletListByPage/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String, Object>> getWordTempletListByPage(Muti2Bean<
            Map<String, Object>, Map<String, Object>> bean) throws Exception {
        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<>();
        // dto1 carries the paging parameters and dto2 the query filters, matching the service's
        // (pageParams, params) order. Swapping them would feed the filters into paging.
        responseMsg.setResponseBody(service.getWordTempletListByPage(bean.getDto1(), bean.getDto2()));
        return responseMsg;
    }

    /**
     * 获取流程文档模板
     *
     * @param bean the bean bean
     * @return ResponseMsg<SysWordTemplet>
     * @throws Exception the exception
     */
    @POST
    @Path("/getWordTemplet/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<SysWordTemplet> getWordTemplet(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<SysWordTemplet> responseMsg = new ResponseMsg<>();
        // dto1 is the template id. Whatever the service returns becomes the response body
        // unchanged.
        responseMsg.setResponseBody(service.getWordTemplet(bean.getDto1()));
        return responseMsg;
    }

    /**
     * 新增流程文档模板
     *
     * @param bean the bean bean
     * @return ResponseMsg<Void>
     * @throws Exception the exception
     */
    @POST
    @Path("/insertWordTemplet/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> insertWordTemplet(Muti1Bean<SysWordTemplet> bean) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        // Write endpoints leave the response body unset. Success shows only as a normal return,
        // since any service exception propagates out of this method uncaught.
        service.insertWordTemplet(bean.getDto1());
        return responseMsg;
    }

    /**
     * 更新流程文档模板
     *
     * @param args the args
     * @return ResponseMsg<Void>
     * @throws Exception the exception
     */
    @POST
    @Path("/updateWordTemplet/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> updateWordTemplet(Muti1Bean<SysWordTemplet> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        service.updateWordTemplet(args.getDto1());
        return responseMsg;
    }

    /**
     * 删除流程文档模板
     *
     * @param bean the bean bean
     * @return ResponseMsg<Void>
     * @throws Exception the exception
     */
    @POST
    @Path("/deleteWordTemplet/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> deleteWordTemplet(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        // dto1 is the id of the template to delete.
        service.deleteWordTemplet(bean.getDto1());
        return responseMsg;
    }

    /**
     * 分页获取流程印章
     *
     * @param bean the bean bean
     * @return ResponseMsg<Map<String, Object>>
     * @throws Exception the exception
     */
    @POST
    @Path("/getWordSealListByPage/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Map<String, Object>> getWordSealListByPage(Muti2Bean<
            Map<String, Object>, Map<String, Object>> bean) throws Exception {
        ResponseMsg<Map<String, Object>> responseMsg = new ResponseMsg<>();
        // Same dto1/dto2 order as the template listing: paging parameters first, query filters
        // second.
        responseMsg.setResponseBody(service.getWordSealListByPage(bean.getDto1(), bean.getDto2()));
        return responseMsg;
    }

    /**
     * 获取流程印章
     *
     * @param bean the bean bean
     * @return ResponseMsg<SysWordSeal>
     * @throws Exception the exception
     */
    @POST
    @Path("/getWordSeal/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<SysWordSeal> getWordSeal(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<SysWordSeal> responseMsg = new ResponseMsg<>();
        // dto1 is the seal id. The looked-up seal is returned as the body as is.
        responseMsg.setResponseBody(service.getWordSeal(bean.getDto1()));
        return responseMsg;
    }

    /**
     * 新增流程印章
     *
     * @param bean the bean bean
     * @return ResponseMsg<Void>
     * @throws Exception the exception
     */
    @POST
    @Path("/insertWordSeal/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> insertWordSeal(Muti1Bean<SysWordSeal> bean) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        // As with the template writes, nothing is put in the body, and a failure surfaces only as
        // the thrown exception.
        service.insertWordSeal(bean.getDto1());
        return responseMsg;
    }

    /**
     * 更新流程印章
     *
     * @param args the args
     * @return ResponseMsg<Void>
     * @throws Exception the exception
     */
    @POST
    @Path("/updateWordSeal/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> updateWordSeal(Muti1Bean<SysWordSeal> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        service.updateWordSeal(args.getDto1());
        return responseMsg;
    }

    /**
     * 删除流程印章
     *
     * @param bean the bean bean
     * @return ResponseMsg<Void>
     * @throws Exception the exception
     */
    @POST
    @Path("/deleteWordSeal/v1")
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseMsg<Void> deleteWordSeal(Muti1Bean<String> bean) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<>();
        service.deleteWordSeal(bean.getDto1());
        return responseMsg;
    }
}
