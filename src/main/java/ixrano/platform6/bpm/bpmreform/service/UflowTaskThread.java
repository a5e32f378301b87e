package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reloads a free-flow (uflow) deployment after UflowTaskListener has rewritten its XML: the
 * deployment is dropped from the engine's definition cache, so the next lookup reads the new XML.
 * It runs on the shared pool, outside the command that fired the listener.
 */
public class UflowTaskThread implements Runnable {

	static Logger logger = LoggerFactory.getLogger(UflowTaskThread.class);

	private String deploymentId;

	private ProcessEngineImpl processEngine;

	/**
	 * 
	 * @param deploymentId 重新加载的部署ID
	 * @param processEngine
	 */
	public UflowTaskThread(String deploymentId, ProcessEngineImpl processEngine) {
		this.deploymentId = deploymentId;
		this.processEngine = processEngine;
	}

	@Override
	public void run() {
		try {
			processEngine.getAdvanceService().load(deploymentId);
		} catch (Exception ex) {
			// Nobody waits for this thread, so the failure is only logged.
			logger.error("自由流程重新加载失败, deploymentId=" + deploymentId, ex);
		}
	}
}
