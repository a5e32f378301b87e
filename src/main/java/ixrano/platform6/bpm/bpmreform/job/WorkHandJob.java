package ixrano.platform6.bpm.bpmreform.job;

import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.identity.WorkHandMessage;
import ixrano.platform6.bpm.api.rmi.ProcessWorkHandRmi;
import ixrano.platform6.bpm.api.vo.WorkHandVo;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.commons.utils.DateUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class WorkHandJob implements ApplicationListener<ContextRefreshedEvent> {
	private static Logger logger = LoggerFactory.getLogger(WorkHandJob.class);
	/**
	 * Static, so it is shared by every instance of this class. It limits the startup run in
	 * onApplicationEvent to the first ContextRefreshedEvent, since Spring can publish that event
	 * more than once.
	 */
	private static boolean isInit = false;
	@Autowired
	private BpmReformService bpmReformService;

    /**
     * Injection is optional, so this field stays null if no ProcessEngine bean exists.
     */
    @Autowired(required=false)
    private ProcessEngine processEngine;
    
    @Autowired
    private ProcessWorkHandRmi processWorkHandRmi;

	/**
	 * Runs completion before transfer, the same order used at startup.
	 */
	public void init() {
		autoCompleteSysWorkHand();
		autoTransferWorkHand();
	}
	
	@Scheduled(cron = "0 0 1 * * ?")  //每天凌晨1点执行
	public void autoCompleteSysWorkHand() {
		// The catch keeps a failure inside this method, so the error is only logged and never
		// reaches the scheduler thread.
		try {
		    bpmReformService.autoCompleteSysWorkHand();
		} catch(Exception e) {
			logger.error("自动完成任务委托定时任务执行失败！", e);
		}
	}
	
	
	@Scheduled(cron = "0 0 2 * * ?")  //每天凌晨2点执行
    public void autoTransferWorkHand() {
        try {

            // Runs an hour after completion at 01:00, so delegations completed that night are
            // already settled when this list is fetched.
            List<WorkHandVo> transferWorkHandList =bpmReformService.getCanTransferWorkHandList();
            transferWorkHand(transferWorkHandList);
        } catch(Exception e) {
            logger.error("自动移交任务委托失败！", e);
        }
    }
    
    /**
     * 无效委托转移结果
     */
    public void transferWorkHand(List<WorkHandVo> transferWorkHandList) throws Exception{
        for(int i = 0; i< transferWorkHandList.size(); i++) {
            WorkHandVo workHandVo = transferWorkHandList.get(i);
            
            // 获取用户所有待办工作项
            Map<String, String> parameter = new HashMap<String, String>();
            parameter.put("userId", workHandVo.getWorkOwnerId());
            parameter.put("taskFinished", "0");
            parameter.put("taskState", "1");
            parameter.put("taskType", "0");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(workHandVo.getHandEffectiveDate());
            // The Calendar round trip keeps the same instant, so only the day survives formatting:
            // an effective date with a time of 15:30 becomes just its yyyy-MM-dd day.
            parameter.put("startDateEnd", DateUtil.format(calendar.getTime(), "yyyy-MM-dd"));
            // Page 1 with size Integer.MAX_VALUE fetches every matching row in one page; the rows
            // come back under the "rows" key of the result map.
            Map<String, Object>  rmap = this.processEngine.getBpmToolService().getTodosByQuery(1, Integer.MAX_VALUE, parameter);
            @SuppressWarnings("unchecked")
			List<HistoryTaskVo> list = (List<HistoryTaskVo>) rmap.get("rows");
            // 对每一条工作项生成委托
            for(HistoryTaskVo taskVO : list){
                ProcessDefinition procDef = this.processEngine.getRepositoryService().getProcessDefinition(taskVO.getProcessInstance());
                //获取必须参数
                List<String> userIdList = new ArrayList<>();
                userIdList.add(workHandVo.getWorkOwnerId());
                // Messages are looked up for the single owner id and this process definition's
                // key, so tasks from different processes may use different messages.
                List<WorkHandMessage> workHandMessageList = this.processWorkHandRmi.getWorkHandMessageList(userIdList,procDef.getKey());
                // A null or empty result skips the task; when several messages exist only the
                // first is used.
                if(null!=workHandMessageList&&workHandMessageList.size()!=0){
                	WorkHandMessage workHandMessage = workHandMessageList.get(0);
                	//需要切入租户ID
                	String processInstanceId = taskVO.getProcessInstance();
                	// Registers a shard variable keyed by the process instance id and tagged with
                	// this job and class name; per the existing note this selects the tenant, and
                	// it must be set before workhand runs.
                	ShardRecorder.getInstance().setLocalVariable(processInstanceId,"autoTransferWorkHand", this.getClass().getName());
                	
		            try {
		                this.processEngine.getBpmReformCmdService().workhand(taskVO, workHandMessage);
		            } finally {
		                // Removal in finally keeps the entry from staying on the thread if
		                // workhand throws; such an exception still stops the remaining loops and
		                // is logged by autoTransferWorkHand.
		                ShardRecorder.getInstance().removeLocalVariable(processInstanceId);
		            }
		            
                }
                
            }
    
        }
        
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent arg0) {
        // Both jobs run synchronously on the thread that publishes the refresh event.
        if(!isInit){
            isInit = true;
            autoCompleteSysWorkHand();
            autoTransferWorkHand();
        }
    }
}
