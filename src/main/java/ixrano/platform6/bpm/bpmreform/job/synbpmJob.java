/*
 * Business job bean named synbpmJob whose synbpm method only triggers
 * BpmDataService.SynchronizeData, letting any exception reach its caller.
 */
package ixrano.platform6.bpm.bpmreform.job;

import ixrano.platform6.bpm.bpmreform.service.BpmDataService;
import ixrano.platform6.core.quartz.IBusinessJob;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("synbpmJob")
public class synbpmJob implements IBusinessJob {
    @Autowired
    private BpmDataService bpmDataService;

    public void synbpm()  throws  Exception{
        bpmDataService.SynchronizeData();
    }
}
