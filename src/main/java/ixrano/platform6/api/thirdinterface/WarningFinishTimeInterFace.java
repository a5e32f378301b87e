package ixrano.platform6.api.thirdinterface;

import java.util.Date;

/**
 * Extension point: gives the warning time of a process instance or of one of its tasks.
 */
public interface WarningFinishTimeInterFace {

    Date getWarningFinishTime(String processInstanceId, boolean isProcess, String activityName);
}
