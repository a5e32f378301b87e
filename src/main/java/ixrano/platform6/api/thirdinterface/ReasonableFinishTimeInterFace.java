package ixrano.platform6.api.thirdinterface;

import java.util.Date;

/**
 * Extension point: gives the reasonable finish time of a process instance or of one of its tasks.
 */
public interface ReasonableFinishTimeInterFace {

    Date getReasonableFinishTime(String processInstanceId, boolean isProcess, String activityName);
}
