/*
 * Exposes the document, template, permission and seal operations of the process word module as
 * JSON REST endpoints under /api/platform6/bpm/processWord. Each method unpacks positional values
 * from a Muti bean or a path parameter, delegates to SysWordService, and wraps the result in a
 * ResponseMsg. Blob content from entities is turned into byte arrays with ComUtil.blobToBytes
 * before it is returned. Write endpoints return the body "ok" once the service call returns, so a
 * failure surfaces as an exception rather than as a different body.
 */
package ixrano.platform6.bpm.word.rest;

import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.bpm.word.domain.SysWordSeal;
import ixrano.platform6.bpm.word.service.SysWordService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.rest.resteasy.RestEasyController;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;

@RestEasyController
@Path("/api/platform6/bpm/processWord")
public class ProcessWordRest {

	/**
	 * Injected service that holds the logic; the endpoints only adapt request values to its calls.
	 */
	@Autowired
	private SysWordService sysWordService;
	@Autowired
	private ProcessEngineImpl processEngine;

	
	@Path("/getWord/v1")
	@POST
	@Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	@Consumes({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseMsg<byte[]> getWord(Muti3Bean<String,String,String> bean) {
		ResponseMsg<byte[]> msg = new ResponseMsg<byte[]>();
		SysWord sysWord = sysWordService.getSysWordById(bean.getDto1(), bean.getDto2(), bean.getDto3());
		if(sysWord!=null){
			msg.setResponseBody(ComUtil.blobToBytes(sysWord.getWordBody()));
		}
		return msg;
	}

	@Path("/insertWord/v1")
	@POST
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @Consumes({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseMsg<String> insertWord(Muti2Bean<String, byte[]> bean) {
		sysWordService.insertSysWord(bean.getDto1(), bean.getDto2());
		ResponseMsg<String> msg = new ResponseMsg<String>();
		msg.setResponseBody("ok");
		return msg;
	}

	@Path("/deleteWord/v1")
	@POST
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @Consumes({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseMsg<String> deleteWord(Muti1Bean<String> bean) {
		ResponseMsg<String> msg = new ResponseMsg<String>();
		sysWordService.deleteSysWord(bean.getDto1());
		msg.setResponseBody("ok");
		return msg;
	}

	@Path("/deleteSysWordByExecutionId/v1")
	@POST
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @Consumes({ MediaType.APPLICATION_JSON + ";charset=UTF-8"})
	public ResponseMsg<String> deleteSysWordByExecutionId(Muti1Bean<String> bean) {
		ResponseMsg<String> msg = new ResponseMsg<String>();
		sysWordService.deleteSysWordByExecutionId(bean.getDto1());
		msg.setResponseBody("ok");
		return msg;
	}

	@Path("/updateWord/v1")
	@POST
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @Consumes({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseMsg<String> updateWord(Muti2Bean<String, byte[]> bean) {
		sysWordService.updateSysWord(bean.getDto1(), bean.getDto2());
		ResponseMsg<String> msg = new ResponseMsg<String>();
		msg.setResponseBody("ok");
		return msg;
	}

	@Path("/updateWordLockUser/v1")
	@POST
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @Consumes({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseMsg<String> updateWordLockUser(String processInstanceId) {
		sysWordService.updateWordLockUser(processInstanceId);
		ResponseMsg<String> msg = new ResponseMsg<String>();
		msg.setResponseBody("ok");
		return msg;
	}

	@Path("/getWordTempletList/v1")
	@POST
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @Consumes({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseMsg<String> getWordTempletList(Muti4Bean<String, String,String,String> bean) {
		// updateWordLockUser runs with dto1 before the list is fetched, so listing templates also
		// has that side effect; the list call then receives all four values in order and returns a
		// string.
		sysWordService.updateWordLockUser(bean.getDto1());
		ResponseMsg<String> msg = new ResponseMsg<String>();
		msg.setResponseBody(sysWordService.getWordTempletList(bean.getDto1(), bean.getDto2(),bean.getDto3(),bean.getDto4()));
		return msg;
	}

	@Path("/getWordTemplet/v1/{templetId}")
	@GET
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseMsg<byte[]> getWordTemplet(@PathParam("templetId")  String templetId) {
		ResponseMsg<byte[]> msg = new ResponseMsg<byte[]>();
		// Fetches the template by its path id and converts the Blob to bytes for the response
		// body.
		msg.setResponseBody(ComUtil.blobToBytes(sysWordService.getSysWordTempletById(templetId).getTempletBody()));
		return msg;
	}

	@Path("/getWordRight/v1")
	@POST
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @Consumes({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseMsg<Map<String,Object>> getWordRight(Muti3Bean<String, String,String> bean) {
		ResponseMsg<Map<String,Object>> msg = new ResponseMsg<Map<String,Object>>();
		msg.setResponseBody(sysWordService.getWordRight(bean.getDto1(), bean.getDto2(),bean.getDto3()));
		return msg;
	}

	@Path("/getWordSealList/v1/{userId}")
	@GET
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public  ResponseMsg<String> getWordSealList(@PathParam("userId") String userId){
		ResponseMsg<String> msg = new ResponseMsg<String>();
		msg.setResponseBody(sysWordService.getWordSealList(userId));
		return msg;
	}
	
	@Path("/getWordSeal/v1/{wordSealId}")
	@GET
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseMsg<byte[]> getWordSeal(@PathParam("wordSealId") String wordSealId){
		SysWordSeal sysWordSeal =  sysWordService.getWordSeal(wordSealId);
		// Unlike getWord, a missing seal returns null rather than an empty ResponseMsg, and JAX-RS
		// turns a null return into a response with no content.
		if(sysWordSeal!=null){
			ResponseMsg<byte[]> msg = new ResponseMsg<byte[]>();
			msg.setResponseBody(ComUtil.blobToBytes(sysWordSeal.getSealBody()));
			return msg;
		}else {
		    return null;
        }
	}
}
