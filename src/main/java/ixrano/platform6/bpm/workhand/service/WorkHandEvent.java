/*
 * Declares six callbacks that pair a before and an after hook around the insert, update and delete
 * of a SysWorkHand, each receiving the affected record and returning nothing.
 */
package ixrano.platform6.bpm.workhand.service;

import ixrano.platform6.bpm.workhand.domain.SysWorkHand;

public interface WorkHandEvent {

    void beforeInsertSysWorkHand(SysWorkHand sysWorkHand);

    void afterInsertSysWorkHand(SysWorkHand sysWorkHand);

    void beforeUpdateSysWorkHand(SysWorkHand sysWorkHand);

    void afterUpdateSysWorkHand(SysWorkHand sysWorkHand);

    void beforeDeleteSysWorkHand(SysWorkHand sysWorkHand);

    void afterDeleteSysWorkHand(SysWorkHand sysWorkHand);

}
