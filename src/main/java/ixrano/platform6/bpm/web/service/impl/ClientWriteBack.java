/*
 * Copies a process instance's history records (instance rows and task rows from
 * BpmOperateService.getProcinstAndTask) either into local SysBpmHistProcinst2/SysBpmHistTask2
 * tables or to a remote service over REST. setProcinstAndTaskMessage is the entry point and hands
 * a new Runnable for the instance id to the shared BpmThreadManager executor. run waits 500 ms,
 * then calls updateProcinstAndTaskMessage while holding a lock keyed on the instance id. The
 * platform property bpm_write_local chooses between the local and remote paths.
 */
package ixrano.platform6.bpm.web.service.impl;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.ext.domain.BpmHistProcinst;
import ixrano.platform6.bpm.ext.domain.BpmHistTask;
import ixrano.platform6.bpm.mobile.domain.SysBpmHistProcinst2;
import ixrano.platform6.bpm.mobile.domain.SysBpmHistTask2;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.core.threadPool.BpmThreadManager;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * bpm 客户端向服务回写
 */
public class ClientWriteBack implements Runnable{
	private static final Logger log = LoggerFactory.getLogger(ClientWriteBack.class);

	/**
	 * When async is false, the call returns without writing if ContextCommonHolder reports a
	 * non-empty cookie id. Otherwise, and every time async is true, the write-back is queued on
	 * the executor, so the caller never waits for it.
	 */
	public static void setProcinstAndTaskMessage(String processInstanceId, boolean async){
		if ( !async ){
			String sessionId = ContextCommonHolder.getCookeMid();
			if (!StringUtils.isEmpty(sessionId)){
				return;
			}
		}
		ClientWriteBack writeBack = new ClientWriteBack(processInstanceId);
		ExecutorService service = BpmThreadManager.getExecutorService();
		service.execute(writeBack);
	}

	private CommonHibernateDao2 commonHibernateDao;
	private String processInstanceId;
	private static final Logger logger = LoggerFactory.getLogger(ClientWriteBack.class);

	/**
	 * The DAO is fetched from the Spring context in the constructor, so instances can only be
	 * built once that context is running.
	 */
	public ClientWriteBack(String processInstanceId){
		this.processInstanceId = processInstanceId;
		this.commonHibernateDao = (CommonHibernateDao2)SpringFactory.getBean(CommonHibernateDao2.class);
	}

	@Override
	public void run() {
		//延迟500毫秒后再回写
		try {
			// If the sleep is interrupted, the stack trace is printed and the write-back still
			// goes ahead.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Write-backs of one instance run one after the other: two at once (a start and the to-do
		// it creates each ask for one) would both delete and then both insert the same rows.
		synchronized (("ClientWriteBack:" + this.processInstanceId).intern()) {
			// Interning makes equal instance ids resolve to one String object, so they share one
			// lock within this JVM.
			this.updateProcinstAndTaskMessage(this.processInstanceId);
		}
	}


	/**
	 * 方法描述
	 * sysbpm_hist_task2 sysbpm_hist_procinst2回写写入数据实现
	 * @param processInstanceId
	 * @return void
	 */
	@SuppressWarnings({ "unchecked" })
	public void updateProcinstAndTaskMessage(String processInstanceId) {

		logger.debug("开始回写流程数据");
		//获取流程操作服务
		BpmOperateService bpmOperateService = SpringFactory.getBean(BpmOperateService.class);
		//根据流程实例ID查询流程实例对应的数据
		Muti2Bean<List<BpmHistTask>,List<BpmHistProcinst>> procinstAndTask = bpmOperateService.getProcinstAndTask(processInstanceId);
		// Nothing is written unless the instance list (dto2) is present and non-empty. The task
		// list (dto1) is handled only inside the local branch.
		if ( procinstAndTask!= null && procinstAndTask.getDto2()!=null){
			if(procinstAndTask.getDto2().size()>0){
				if ( PlatformProperties.getBoolean("bpm_write_local")){
					//回写到本地表中，先删除已有数据再插入最新数据
					List<SysBpmHistProcinst2> sysBpmHistProcinstList = JSON.parseArray(JSON.toJSONString(procinstAndTask.getDto2()),SysBpmHistProcinst2.class);
					List<SysBpmHistTask2> sysBpmHistTaskList = JSON.parseArray(JSON.toJSONString(procinstAndTask.getDto1()),SysBpmHistTask2.class);

					//删除已存在的流程实例数据后重新写入
					if ( sysBpmHistProcinstList != null && sysBpmHistProcinstList.size()>0){
						// Only the first record's dbid_ is used as the delete key. Every record is
						// then saved with lastupdatedate_ set to now, so the rows are replaced
						// rather than appended.
						String dbid_ = sysBpmHistProcinstList.get(0).getDbid_() + "";

						if ( dbid_ != null){
							String hql = " delete from SysBpmHistProcinst2 where dbid_ = ? ";
							commonHibernateDao.bulkUpdate(hql,new Object[]{dbid_});
						}
						for ( SysBpmHistProcinst2 sysBpmHistProcinst : sysBpmHistProcinstList ){
							sysBpmHistProcinst.setLastupdatedate_(new Date());
							commonHibernateDao.save(sysBpmHistProcinst);
						}
					}

					if ( sysBpmHistTaskList != null && sysBpmHistTaskList.size()>0){
						// Task rows are deleted by the first task's procinst_ before the new set
						// is saved. As a result, tasks no longer returned by the source also
						// disappear locally.
						String procinst_ = sysBpmHistTaskList.get(0).getProcinst_() + "";

						if ( procinst_ != null){
							String hql = " delete from SysBpmHistTask2 where procinst_ = ? ";
							commonHibernateDao.bulkUpdate(hql,new Object[]{procinst_});
						}
						for (SysBpmHistTask2 sysBpmHistTask : sysBpmHistTaskList){
							sysBpmHistTask.setLastupdatedate_(new Date());
							commonHibernateDao.save(sysBpmHistTask);
						}
					}
				}else{
					//从集合中获取serviceName 暂时默认为集合中的第一个对象
					String serviceName=procinstAndTask.getDto2().get(0).getServiceName();
					//如果当前没有service_name则默认为main模块
					if(serviceName==null||serviceName.equals("")){
						// serviceName is taken from the first instance record, and a null or empty
						// value falls back to "main". RestClientConfig.getRestHost turns this name
						// into the host that receives the POST of the whole Muti2Bean.
						serviceName="main";
					}

					//根据serviceName获取对应的服务地址
					String writeUrl=RestClientConfig.getRestHost(serviceName)+"/api/platform6/bpmclient/ClientWriteRest/write/v1";
					//通过服务框架的接口回写数据
					ResponseMsg<Void> writeResponseMsg= RestClient.doPost(writeUrl, procinstAndTask, new GenericType<ResponseMsg<Void>>(){});
					//判断是否返回成功，如果不成功则手动抛一个异常
					if(!writeResponseMsg.getRetCode().equals("200")){
						// Any retCode other than the string "200" is logged and raised as
						// BpmException. Because run executes on a pool thread, the exception ends
						// that task and never reaches the code that queued it.
						log.error("url:"+writeUrl+",error:"+writeResponseMsg.getErrorDesc());
						throw new BpmException(writeResponseMsg.getErrorDesc());
					}
				}
			}
		}
	}
}
