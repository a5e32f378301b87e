/*
 * Runs one process start as a Callable: call passes the definition id, form code, user, department
 * and variables to BpmOperateService.startProcessInstanceById and returns its string result. The
 * semaphore permit is released in a finally block, so it is given back even when the start throws.
 * The caller must acquire a permit before submitting, or each release will add to the permit
 * count.
 */
package ixrano.platform6.bpm.web.task;

import ixrano.platform6.bpm.web.service.BpmOperateService;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

public class BpmCallableStartTask implements Callable<String> {

    private BpmOperateService bpmOperateServiceS;

    private String processDefId;
    private String formCode;
    private String userId;
    private String deptId;
    private Map<String, Object> variables;

    private Semaphore semaphore;

    /**
     * 构造函数，传递线程处理数据.
     *
     * @param sem    信号量
     */
    public BpmCallableStartTask(BpmOperateService bpmOperateServiceS, String processDefId, String formCode, String userId, String deptId, Map<String, Object> variables, Semaphore sem) {

        this.processDefId = processDefId;
        this.formCode = formCode;
        this.userId = userId;
        this.deptId = deptId;
        this.variables = variables;
        this.bpmOperateServiceS = bpmOperateServiceS;
        this.semaphore = sem;
    }

    /**
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public String call() throws Exception {

        try {
            return bpmOperateServiceS.startProcessInstanceById(processDefId, formCode, userId, deptId, variables);
        } finally {
            semaphore.release();
        }
    }
}
