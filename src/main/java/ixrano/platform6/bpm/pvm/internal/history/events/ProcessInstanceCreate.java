/*
 * Records the history row for a newly started process instance. process() copies the start data
 * held in the fields onto a new HistoryProcessInstanceImpl built from the execution and sets its
 * business state to "start". It then lets setKpi fill in the KPI flag and the reasonable and
 * warning finish times, and saves the row through the current DbSession. Each finish time comes
 * first from the first Spring bean of the matching interface. Only when that bean gives null is
 * the time derived from the process definition's meta values with the BusinessCalendar.
 */
package ixrano.platform6.bpm.pvm.internal.history.events;

import ixrano.platform6.api.thirdinterface.ReasonableFinishTimeInterFace;
import ixrano.platform6.api.thirdinterface.WarningFinishTimeInterFace;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.pvm.internal.cal.BusinessCalendar;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

public class ProcessInstanceCreate extends HistoryEvent
{
    private static final long serialVersionUID = 1L;

    private String formId;
    
    private String startUserId;
    
    private String startDeptId;
    
    private String instanceTitle;
    
    private String formCode;

    /**
     * Stores the start data unchanged; null or empty strings are accepted here and filtered out
     * later in process().
     */
    public ProcessInstanceCreate(String formId,String startUserId,String startDeptId,String instanceTitle,String formCode)
    {
        this.formId = formId;
        this.startUserId = startUserId;
        this.startDeptId = startDeptId;
        this.instanceTitle = instanceTitle;
        this.formCode = formCode;
    }
    
    @Override
    public void process()
    {
        HistoryProcessInstance historyProcessInstanceImpl = new HistoryProcessInstanceImpl( execution );
        historyProcessInstanceImpl.setFormId(formId);
        // Null or empty values are skipped, so each setter is called only with real data and
        // otherwise leaves whatever the HistoryProcessInstanceImpl constructor set.
        if (startUserId != null && !startUserId.equals(""))
        {
            historyProcessInstanceImpl.setUserId(startUserId);
        }
        if (startDeptId != null && !startDeptId.equals(""))
        {
            historyProcessInstanceImpl.setDeptId(startDeptId);
        }
        if (instanceTitle != null && !instanceTitle.equals(""))
        {
            historyProcessInstanceImpl.setTitle(instanceTitle);
        }
        if (formCode != null && !formCode.equals(""))
        {
            historyProcessInstanceImpl.setFormCode(formCode);
        }
        historyProcessInstanceImpl.setBusinessState("start");
        // KPI data is filled in before the save, so the flag and finish times are stored with the
        // new row in the same save call.
        setKpi(historyProcessInstanceImpl);
        // The returned session is used without a null check, so a DbSession must be current when
        // this event is processed.
        DbSession session = EnvironmentImpl.getFromCurrent(DbSession.class, false);
        session.save(historyProcessInstanceImpl);
    }

    /**
     * Sets the KPI participation flag and the reasonable and warning finish times on the given
     * history object; a time that no source can provide stays unset.
     */
    private void setKpi(HistoryProcessInstance historyProcessInstanceImpl) {
        BusinessCalendar businessCalendar = EnvironmentImpl.getFromCurrent(BusinessCalendar.class);
        ProcessDefinitionImpl processDefinitionImpl = getExecution().getProcessDefinition();
        // 此流程是否参与KPI计算
        String isParticipateKPI = (String)processDefinitionImpl.getMetas().get("isParticipateKPI");
        // A value of "yes" gives "1" and any other non-empty value gives "0"; a missing or empty
        // meta leaves the flag untouched.
        if(null!=isParticipateKPI && !"".equals(isParticipateKPI)){
            if("yes".equals(isParticipateKPI)){
                historyProcessInstanceImpl.setIsParticipateKPI("1");
            }else{
                historyProcessInstanceImpl.setIsParticipateKPI("0");
            }
        }
        //计算流程合理完成时间
        Date reasonableFinishTime = null;
        Collection<ReasonableFinishTimeInterFace> reasonableFinishTimeInterFaces =SpringFactory
                .getApplicationContext().getBeansOfType(ReasonableFinishTimeInterFace.class).values();
        Iterator reasonableFinishTimeIterator = reasonableFinishTimeInterFaces.iterator();
        // Only the first bean the Spring context returns is asked, even if several are registered;
        // with none, the time falls back to the meta values below.
        if (reasonableFinishTimeIterator.hasNext()) {
            ReasonableFinishTimeInterFace reasonableFinishTimeInterFace = (ReasonableFinishTimeInterFace) reasonableFinishTimeIterator.next();
            // The dbid passed is the history object's value as it stands before the save.
            reasonableFinishTime = reasonableFinishTimeInterFace.getReasonableFinishTime(historyProcessInstanceImpl.getDbid(), true, null);
        }
        if (reasonableFinishTime != null) {
            historyProcessInstanceImpl.setReasonableFinishTime(reasonableFinishTime);
        } else {


            // 流程合理完成时间-天数
            String kpiProcessReasonableDay = (String)processDefinitionImpl.getMetas().get("kpiProcessReasonableDay");
            int kpiProcessReasonableDayInt = 0;
            // A missing, empty or "0" value skips this unit; any other text goes to
            // Integer.parseInt, so non-numeric text throws NumberFormatException and aborts the
            // event.
            if(null!=kpiProcessReasonableDay && !"".equals(kpiProcessReasonableDay) && !"0".equals(kpiProcessReasonableDay)){
                kpiProcessReasonableDayInt=Integer.parseInt(kpiProcessReasonableDay);
                String kpiProcessReasonableDuration=kpiProcessReasonableDayInt+" business days";
                reasonableFinishTime=businessCalendar.add(historyProcessInstanceImpl.getStartTime(), kpiProcessReasonableDuration);
            }
            // 流程合理完成时间-小时
            String kpiProcessReasonableHour = (String)processDefinitionImpl.getMetas().get("kpiProcessReasonableHour");
            int kpiProcessReasonableHourInt = 0;
            if(null!=kpiProcessReasonableHour && !"".equals(kpiProcessReasonableHour) && !"0".equals(kpiProcessReasonableHour)){
                kpiProcessReasonableHourInt=Integer.parseInt(kpiProcessReasonableHour);
                String kpiProcessReasonableDuration=kpiProcessReasonableHourInt+" business hours";
                // Units are chained: hours are added to the result of the days step when there is
                // one, otherwise to the start time. For example, days "2", hours "0" and minutes
                // "30" give the start time plus 2 business days, then plus 30 business minutes on
                // that result.
                if(null!=reasonableFinishTime){
                    reasonableFinishTime=businessCalendar.add(reasonableFinishTime, kpiProcessReasonableDuration);
                }else{
                    reasonableFinishTime=businessCalendar.add(historyProcessInstanceImpl.getStartTime(), kpiProcessReasonableDuration);
                }
            }

            // 流程合理完成时间-分钟
            String kpiProcessReasonableMinute = (String)processDefinitionImpl.getMetas().get("kpiProcessReasonableMinute");
            int kpiProcessReasonableMinuteInt = 0;
            if(null!=kpiProcessReasonableMinute && !"".equals(kpiProcessReasonableMinute) && !"0".equals(kpiProcessReasonableMinute)){
                kpiProcessReasonableMinuteInt=Integer.parseInt(kpiProcessReasonableMinute);
                String kpiProcessReasonableDuration=kpiProcessReasonableMinuteInt+" business minutes";
                if(null!=reasonableFinishTime){
                    reasonableFinishTime=businessCalendar.add(reasonableFinishTime, kpiProcessReasonableDuration);
                }else{
                    reasonableFinishTime=businessCalendar.add(historyProcessInstanceImpl.getStartTime(), kpiProcessReasonableDuration);
                }
            }
            // If all three metas are missing, empty or "0", no reasonable finish time is set.
            if(null!=reasonableFinishTime){
                historyProcessInstanceImpl.setReasonableFinishTime(reasonableFinishTime);
            }
        }

        //计算流程警告完成时间
        Date warningFinishTime = null;
        Collection<WarningFinishTimeInterFace> warningFinishTimeInterFaces =SpringFactory
                .getApplicationContext().getBeansOfType(WarningFinishTimeInterFace.class).values();
        Iterator warningFinishTimeIterator = warningFinishTimeInterFaces.iterator();
        // Same rule as for the reasonable time: only the first WarningFinishTimeInterFace bean is
        // asked, and a null answer falls back to the warning metas.
        if (warningFinishTimeIterator.hasNext()) {
            WarningFinishTimeInterFace warningFinishTimeInterFace = (WarningFinishTimeInterFace) warningFinishTimeIterator.next();
            warningFinishTime = warningFinishTimeInterFace.getWarningFinishTime(historyProcessInstanceImpl.getDbid(), true, null);
        }
        if (warningFinishTime != null) {
            historyProcessInstanceImpl.setWarningFinishTime(warningFinishTime);
        } else {

            // 流程警告完成时间-天数
            String kpiProcessWarningDay = (String)processDefinitionImpl.getMetas().get("kpiProcessWarningDay");
            int kpiProcessWarningDayInt = 0;
            // Warning days, hours and minutes follow the same skip and chaining rules as the
            // reasonable time; for example, hours "4" alone gives the start time plus 4 business
            // hours.
            if(null!=kpiProcessWarningDay && !"".equals(kpiProcessWarningDay) && !"0".equals(kpiProcessWarningDay)){
                kpiProcessWarningDayInt=Integer.parseInt(kpiProcessWarningDay);
                String kpiProcessWarningDuration=kpiProcessWarningDayInt+" business days";
                warningFinishTime=businessCalendar.add(historyProcessInstanceImpl.getStartTime(), kpiProcessWarningDuration);
            }
            // 流程警告完成时间-小时
            String kpiProcessWarningHour = (String)processDefinitionImpl.getMetas().get("kpiProcessWarningHour");
            int kpiProcessWarningHourInt = 0;
            if(null!=kpiProcessWarningHour && !"".equals(kpiProcessWarningHour) && !"0".equals(kpiProcessWarningHour)){
                kpiProcessWarningHourInt=Integer.parseInt(kpiProcessWarningHour);
                String kpiProcessWarningDuration=kpiProcessWarningHourInt+" business hours";
                if(null!=warningFinishTime){
                    warningFinishTime=businessCalendar.add(warningFinishTime, kpiProcessWarningDuration);
                }else{
                    warningFinishTime=businessCalendar.add(historyProcessInstanceImpl.getStartTime(), kpiProcessWarningDuration);
                }
            }

            // 流程警告完成时间-分钟
            String kpiProcessWarningMinute = (String)processDefinitionImpl.getMetas().get("kpiProcessWarningMinute");
            int kpiProcessWarningMinuteInt = 0;
            if(null!=kpiProcessWarningMinute && !"".equals(kpiProcessWarningMinute) && !"0".equals(kpiProcessWarningMinute)){
                kpiProcessWarningMinuteInt=Integer.parseInt(kpiProcessWarningMinute);
                String kpiProcessWarningDuration=kpiProcessWarningMinuteInt+" business minutes";
                if(null!=warningFinishTime){
                    warningFinishTime=businessCalendar.add(warningFinishTime, kpiProcessWarningDuration);
                }else{
                    warningFinishTime=businessCalendar.add(historyProcessInstanceImpl.getStartTime(), kpiProcessWarningDuration);
                }
            }
            // If none of the warning metas gives a duration, no warning finish time is set.
            if(null!=warningFinishTime){
                historyProcessInstanceImpl.setWarningFinishTime(warningFinishTime);
            }
        }
    }
}
