/*
 * Serves POST endpoints that take and return JSON under one base path, covering BPM form records
 * and work-hand records. Each endpoint unwraps positional dto fields from a Muti bean and
 * delegates to ProcessPublishManageService, ProcessWorkHandRmi or SysWorkHandService. Any result
 * is wrapped in a ResponseMsg, and endpoints with no result return an empty one. The complete and
 * reject endpoints take a comma-separated id list, load each record, change its validFlag and save
 * it; rejection also sends the work owner a system message through insertMessage. Service
 * exceptions are not caught and propagate to the REST layer.
 */
package ixrano.platform6.bpm.bpmreform.rest;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmessage.SysMessageAPI;
import ixrano.platform6.api.sysmsg.SysMsgAPI;
import ixrano.platform6.api.sysmsg.dto.SysMsgDTO;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.bpm.admin.console.service.ProcessPublishManageService;
import ixrano.platform6.bpm.api.rmi.ProcessWorkHandRmi;
import ixrano.platform6.bpm.api.vo.WorkHandVo;
import ixrano.platform6.bpm.ext.domain.BpmFormsImpl;
import ixrano.platform6.bpm.workhand.domain.SysWorkHand;
import ixrano.platform6.bpm.workhand.domain.SysWorkHandExt;
import ixrano.platform6.bpm.workhand.service.SysWorkHandService;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/bpm/bpmengine/bpmreform/manage")
public class BpmManageRest {
	@Autowired
    public ProcessPublishManageService processPublishManageService;
	
	
	@Autowired
    public SysWorkHandService sysWorkHandService;
	
	@Autowired
	private ProcessWorkHandRmi processWorkHandRmi;
	
	@Autowired
    private SysUserAPI sysUserAPI;
    @Autowired
    private SysMessageAPI sysMessageAPI;
	

	/**
	 * Passes the condition map in dto1 unchanged to the service and returns its matching form
	 * list.
	 */
	@POST
    @Path("/getBpmFormListByCondition/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<List<BpmFormsImpl>> getBpmFormListByCondition(Muti1Bean<Map<String,Object>> args) throws Exception {
        ResponseMsg<List<BpmFormsImpl>> responseMsg = new ResponseMsg<List<BpmFormsImpl>>();
            responseMsg.setResponseBody(processPublishManageService.getBpmFormListByCondition(args.getDto1()));
            return responseMsg;
   }
	

	/**
	 * dto1 is the condition map; the two integers in dto2 and dto3 are forwarded in that order as
	 * the service's second and third arguments.
	 */
	@POST
    @Path("/getBpmFormPageByCondition/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<Paging<BpmFormsImpl>> getBpmFormPageByCondition(Muti3Bean<Map<String,Object>,Integer,Integer> args) throws Exception {
        ResponseMsg<Paging<BpmFormsImpl>> responseMsg = new ResponseMsg<Paging<BpmFormsImpl>>();
            responseMsg.setResponseBody(processPublishManageService.getBpmFormPageByCondition(args.getDto1(),args.getDto2(),args.getDto3()));
            return responseMsg;
   }

	@POST
    @Path("/getProcessFormsById/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<BpmFormsImpl> getProcessFormsById(Muti1Bean<String> args) throws Exception {
        ResponseMsg<BpmFormsImpl> responseMsg = new ResponseMsg<BpmFormsImpl>();
            responseMsg.setResponseBody(processPublishManageService.getProcessFormsById(args.getDto1()));
            return responseMsg;
   }
	
	@POST
    @Path("/deleteProcessFormById/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<Void> deleteProcessFormById(Muti1Bean<String> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
            processPublishManageService.deleteProcessFormById(args.getDto1());
            return responseMsg;
   }
	
	/**
	 * Inserts the form, then reads it back by the id the insert returned, so the response carries
	 * the stored record as the service loads it rather than the request object.
	 */
	@POST
    @Path("/addBpmFormInfo/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<BpmFormsImpl> addBpmFormInfo(Muti1Bean<BpmFormsImpl> args) throws Exception {
        ResponseMsg<BpmFormsImpl> responseMsg = new ResponseMsg<BpmFormsImpl>();
            String id=processPublishManageService.insertProcessForm(args.getDto1());
            responseMsg.setResponseBody(processPublishManageService.getProcessFormsById(id));
            return responseMsg;
   }
	
	@POST
    @Path("/updateProcessForm/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<Void> updateProcessForm(Muti1Bean<BpmFormsImpl> args) throws Exception {
        ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
        	processPublishManageService.updateProcessForm(args.getDto1());
            return responseMsg;
   }

	/**
	 * Forwards the WorkHandVo in dto1 together with the list of string maps in dto2 to the RMI
	 * update in a single call.
	 */
	@POST
    @Path("/updateWorkHand/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<Void> updateWorkHand(Muti2Bean<WorkHandVo,List<Map<String,String>>> args) throws Exception {
		ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
		processWorkHandRmi.updateSysWorkHand(args.getDto1(),args.getDto2());
           return responseMsg;
   }
	
	


    @POST
    @Path("/deleteSysWorkHand/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<Void> deleteSysWorkHand(Muti1Bean<String> args) throws Exception {
		ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
		sysWorkHandService.deleteWorkHand(args.getDto1());
        return responseMsg;
    }


    @POST
    @Path("/completeSysWorkHand/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<Void> completeSysWorkHand(Muti1Bean<String> args) throws Exception {
		ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
		// A null or blank dto1 makes this a no-op that still returns an empty response.
		if(StringUtils.isNotBlank(args.getDto1())){
			// Ids are split on commas without trimming, so "a,b" yields two lookups while "a, b"
			// looks up " b"; ids that resolve to no record are skipped silently.
			String[] ids=args.getDto1().split(",");
			for(String id:ids){
				SysWorkHand old=sysWorkHandService.getSysWorkHandById(id);
				if(old!=null){
				  old.setValidFlag("2");
				  sysWorkHandService.updateSysWorkHand(old);
				}
			}
		}
        return responseMsg;
    }



    @POST
    @Path("/rejectWorkhand/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<Void> rejectWorkhand(Muti1Bean<String> args) throws Exception {
		ResponseMsg<Void> responseMsg = new ResponseMsg<Void>();
		// Same id handling as completeSysWorkHand, but each found record gets validFlag "0" and
		// its owner is notified.
		if(StringUtils.isNotBlank(args.getDto1())){
			String[] ids=args.getDto1().split(",");
			for(String id:ids){
				SysWorkHand old=sysWorkHandService.getSysWorkHandById(id);
				if(old!=null){
				  old.setValidFlag("0");
				  sysWorkHandService.updateSysWorkHand(old);
				  // The message is sent after the record is saved, once per rejected record.
				  insertMessage(old);
				}
			}
		}
        return responseMsg;
    }

    /**
     * Builds and sends one system message to the work owner of the given record; the rejecter
     * named in the content is the record's receiving user, looked up by getReceptUserId.
     */
    private void insertMessage(SysWorkHand sysWorkHand){
        String rejectUserName = sysUserAPI.getSysUserNameById(sysWorkHand.getReceptUserId());
        SysMsgAPI sysMsgAPI = SpringFactory.getBean(SysMsgAPI.class);
        // This local shadows the injected sysUserAPI field, so the lookup above uses the field and
        // the owner lookup below uses the bean fetched from SpringFactory.
        SysUserAPI  sysUserAPI= SpringFactory.getBean(SysUserAPI.class);
        SysMsgDTO sysMsgDTO = new SysMsgDTO();
        sysMsgDTO.setTitle("流程委托被驳回");
        sysMsgDTO.setContent("您的流程委托被驳回,驳回人[" +rejectUserName+"]！");
        sysMsgDTO.setIsReaded("0");
        sysMsgDTO.setMsgType("0");
        sysMsgDTO.setSendType("0");
        sysMsgDTO.setSendDate(new Date());
        sysMsgDTO.setRecvUser(sysWorkHand.getWorkOwnerId());
        SysUser sysUser=  sysUserAPI.getSysUserById(sysWorkHand.getWorkOwnerId());
        // When no user matches the owner id, the receiver alias stays unset while recvUser is
        // still the raw owner id.
        if(null!=sysUser) {
        	sysMsgDTO.setRecvUserAlias(sysUser.getName());
        }
        sysMsgDTO.setSendUserAlias("系统");
        sysMsgDTO.setSendUser("系统");
        sysMsgDTO.setRecvDate(Calendar.getInstance().getTime());
        // disappearDate is one calendar year after now; Calendar.add keeps the month and day,
        // clamping a leap-day start to the last day of February.
        Calendar disappearDate =Calendar.getInstance();
        disappearDate.add(Calendar.YEAR, 1);
        sysMsgDTO.setDisappearDate(disappearDate.getTime());
        // Taken from SessionHelper at send time rather than from the work-hand record.
        sysMsgDTO.setOrgIdentity(SessionHelper.getCurrentOrgIdentity());
        sysMsgDTO.setSourceCode("personal");
        sysMsgDTO.setSourceName("个人");
        sysMsgAPI.sendmsg(sysMsgDTO);
    }



	/**
	 * Receives the request body directly as a String, not wrapped in a Muti1Bean, and uses it as
	 * the id for both lookups: dto1 gets the work-hand record and dto2 the extension rows
	 * getSysWorkHandExtsByPid returns for that id.
	 */
	@POST
    @Path("/workHandDetail/v1")
    @Produces("application/json")
    @Consumes({"application/json"})
    public ResponseMsg<Muti2Bean<WorkHandVo,List<SysWorkHandExt>>> showWorkhand(String id) throws Exception {
		ResponseMsg<Muti2Bean<WorkHandVo,List<SysWorkHandExt>>> msg=new ResponseMsg<Muti2Bean<WorkHandVo,List<SysWorkHandExt>>>();
		Muti2Bean<WorkHandVo,List<SysWorkHandExt>> bean=new Muti2Bean<WorkHandVo,List<SysWorkHandExt>>();
		bean.setDto1(processWorkHandRmi.getSysWorkHandById(id));
		bean.setDto2(processWorkHandRmi.getSysWorkHandExtsByPid(id));
		msg.setResponseBody(bean);
		return msg;
	}


}
