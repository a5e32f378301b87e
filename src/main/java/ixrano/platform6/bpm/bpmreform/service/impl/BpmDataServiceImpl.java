/*
 * Copies workflow history into the platform's own process-analysis tables: one process row and one
 * log row for each process instance, plus one task row for each of its historical tasks.
 * SynchronizeData first reads two instance lists from the history DAO. Instances in the second
 * list are rebuilt by deleting their existing process, log and task rows and writing them again.
 * Instances in the first list are then inserted fresh. All these steps are called through the
 * Spring bean rather than on this, and the rows are built from the same field rules in both the
 * rebuild and insert paths.
 */
package ixrano.platform6.bpm.bpmreform.service.impl;

import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysUserDeptPosition;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.bpmreform.dao.BpmHistProcinstDao;
import ixrano.platform6.bpm.bpmreform.dao.BpmHistTaskDao;
import ixrano.platform6.bpm.bpmreform.dao.SysBpaProcessDao;
import ixrano.platform6.bpm.bpmreform.dao.SysBpaProcessLogDao;
import ixrano.platform6.bpm.bpmreform.dao.SysBpaProcessTaskDao;
import ixrano.platform6.bpm.bpmreform.domain.BpmHistProcinst;
import ixrano.platform6.bpm.bpmreform.domain.BpmHistTask;
import ixrano.platform6.bpm.bpmreform.domain.SysBpaProcess;
import ixrano.platform6.bpm.bpmreform.domain.SysBpaProcessLog;
import ixrano.platform6.bpm.bpmreform.domain.SysBpaProcessTask;
import ixrano.platform6.bpm.bpmreform.service.BpmDataService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BpmDataServiceImpl implements BpmDataService {
    @Autowired
    private BpmHistProcinstDao bpmHistProcinstDao;

    @Autowired
    private BpmHistTaskDao bpmHistTaskDao;

    /**
     * Used only to look up the process definition name for each instance from the definition id
     * stored in history.
     */
    @Autowired
    private ProcessEngine processEngine;

    @Autowired
    private SysBpaProcessDao sysBpaProcessDao;

    @Autowired
    private SysBpaProcessTaskDao sysBpaProcessTaskDao;

    @Autowired
    private SysBpaProcessLogDao sysBpaProcessLogDao;

    /**
     * Supplies the assignee's position id for each task row, looked up by user id and department
     * id together.
     */
    @Autowired
    private SysUserDeptPositionAPI sysUserDeptPositionAPI;

    @Override
    public void SynchronizeData() throws Exception {

        // Fetching the bean from the container instead of calling this routes each call through
        // any Spring proxy around the service; a plain self-call would bypass it. Both queries run
        // before the update and insert steps.
        List<BpmHistProcinst> list = ((BpmDataServiceImpl)SpringFactory.getBean(getClass())).findData();
        List<BpmHistProcinst> list1 = ((BpmDataServiceImpl)SpringFactory.getBean(getClass())).findData1();
        ((BpmDataServiceImpl)SpringFactory.getBean(getClass())).updataData(list1);
        ((BpmDataServiceImpl)SpringFactory.getBean(getClass())).insertData(list);
    }

    @Override
    public List<BpmHistProcinst> findData() {
        // Only seven fields are copied into fresh objects, so any other field the DAO filled stays
        // unset in the returned list; an empty query result gives an empty list.
        List<BpmHistProcinst> list = bpmHistProcinstDao.getFindData();
        List<BpmHistProcinst> list1 =new ArrayList<BpmHistProcinst>();
        for(int i=0;i <list.size();i++) {
            BpmHistProcinst dto = new BpmHistProcinst();
            dto.setDbid_(list.get(i).getDbid_());
            dto.setProcdefid_(list.get(i).getProcdefid_());
            dto.setStart_(list.get(i).getStart_());
            dto.setEnd_(list.get(i).getEnd_());
            dto.setEndactivity_(list.get(i).getEndactivity_());
            dto.setReasonable_finish_time_(list.get(i).getReasonable_finish_time_());
            dto.setWarning_finish_time_(list.get(i).getWarning_finish_time_());
            list1.add(dto);
        }
        return list1;
    }


    @Override
    public String insertData(List<BpmHistProcinst>responseMsg) {
        // An empty input list writes nothing and still returns "1"; the method returns "1" in
        // every case that does not throw.
        for(BpmHistProcinst dto : responseMsg){
            SysBpaProcess dto2 = new SysBpaProcess();
            SysBpaProcessLog dto3 = new SysBpaProcessLog();
            String status = dto.getEndactivity_();
            // One timestamp is taken per instance and shared by the process end fallback and the
            // log init date, so both hold the same moment.
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            // A null end activity marks an instance that has not reached an end, so it gets status
            // "0" and its cycle end is set to now. Any non-null value gives status "1" and uses
            // the recorded end time.
            if(status==null){
                dto2.setCycleend(date);
                dto2.setStatus("0");
                dto3.setStatus("0");
                dto3.setInitdate(date);
            }else {
                dto2.setStatus("1");
                dto3.setStatus("1");
                dto2.setCycleend(dto.getEnd_());
            }
            // Each row gets a new id from ComUtil, so running this twice for the same instance
            // produces duplicate rows; updataData avoids that by deleting first.
            dto2.setId(ComUtil.getId());
            dto2.setProcessinstanceid(dto.getDbid_());
            dto2.setProcessdefid(dto.getProcdefid_());
            dto2.setCyclefrom(dto.getStart_());
            dto2.setReasonablefinishtime(dto.getReasonable_finish_time_());
            dto2.setWarningfinishtime(dto.getWarning_finish_time_());
            dto2.setProcessdefname(processEngine.getRepositoryService().findProcessDefinitionById(dto.getProcdefid_()).getName());
            dto3.setId(ComUtil.getId());
            dto3.setProcessinstanceid(dto.getDbid_());
            dto3.setInitdate(date);
            // The insert-type system properties are applied to both rows before they are written.
            PojoUtil.setSysProperties(dto2, PlatformConstant.OpType.insert);
            PojoUtil.setSysProperties(dto3, PlatformConstant.OpType.insert);
            sysBpaProcessDao.insertData(dto2);
            sysBpaProcessLogDao.insertLogData(dto3);
            SysLogUtil.log4Insert(dto2);
            SysLogUtil.log4Insert(dto3);

            // Tasks are looked up by the instance id just set on the process row. Each task row
            // then takes its instance id from the task's own procinst_ field.
            List<BpmHistTask> list = bpmHistTaskDao.getFindData(dto2.getProcessinstanceid());
            for(BpmHistTask dto1: list) {
                SysBpaProcessTask dto4 = new SysBpaProcessTask();
                dto4.setId(ComUtil.getId());
                dto4.setProcessinstanceid(dto1.getProcinst_());
                dto4.setTaskname(dto1.getTask_title_());
                dto4.setTaskassignee(dto1.getAssignee_());
                dto4.setTaskassigneedeptid(dto1.getAssignee_dept_());
                // When no position matches the user and department pair, the position id is left
                // unset and the row is still inserted.
                SysUserDeptPosition sysUserDeptPosition = sysUserDeptPositionAPI.getModelByUserIdAndDeptId(dto1.getAssignee_(), dto1.getAssignee_dept_());
                if(sysUserDeptPosition!=null){
                    dto4.setTaskassigneepositionid(sysUserDeptPosition.getPositionId());
                }
                dto4.setCyclefrom(dto1.getCreate_());
                dto4.setReasonablefinishtime(dto1.getReasonable_finish_time_());
                dto4.setWarningfinishtime(dto1.getWarning_finish_time_());
                // A task with no end time is treated like an unfinished instance: its cycle end
                // becomes the current time. For example, a task created an hour ago and still open
                // records a one-hour cycle.
                if (dto1.getEnd_()==null) {
                    long currentTime1 = System.currentTimeMillis();
                    Date date1 = new Date(currentTime1);
                    dto4.setCycleend(date1);
                }else{
                    dto4.setCycleend(dto1.getEnd_());
                }
                // The finished flag from history is stored unchanged as the task row's status.
                dto4.setStatus(dto1.getTask_finished_());
                PojoUtil.setSysProperties(dto4, PlatformConstant.OpType.insert);
                sysBpaProcessTaskDao.insertData(dto4);
                SysLogUtil.log4Insert(dto4);
            }
        }
        return"1";
    }

    @Override
    public List<BpmHistProcinst> findData1() {

        // Same field copy as findData but from a different DAO query; this list feeds the rebuild
        // path in SynchronizeData.
        List<BpmHistProcinst> list = bpmHistProcinstDao.getFindData1();
        List<BpmHistProcinst> list2 =new ArrayList<BpmHistProcinst>();
        for(int i=0;i <list.size();i++){
            BpmHistProcinst dto = new BpmHistProcinst();
            dto.setDbid_(list.get(i).getDbid_());
            dto.setProcdefid_(list.get(i).getProcdefid_());
            dto.setStart_(list.get(i).getStart_());
            dto.setEnd_(list.get(i).getEnd_());
            dto.setEndactivity_(list.get(i).getEndactivity_());
            dto.setReasonable_finish_time_(list.get(i).getReasonable_finish_time_());
            dto.setWarning_finish_time_(list.get(i).getWarning_finish_time_());
            list2.add(dto);
        }
        return list2;
    }

    @Override
    public void updataData(List<BpmHistProcinst>list ) {

        // For each instance, the three deletes run before any insert, so the rebuilt rows replace
        // the old ones instead of sitting beside them.
        for(BpmHistProcinst dto : list){
            SysBpaProcess dto2 = new SysBpaProcess();
            SysBpaProcessLog dto3 = new SysBpaProcessLog();
            ((BpmDataServiceImpl) SpringFactory.getBean(getClass())).delete1(dto.getDbid_());
            ((BpmDataServiceImpl) SpringFactory.getBean(getClass())).delete2(dto.getDbid_());
            ((BpmDataServiceImpl) SpringFactory.getBean(getClass())).delete3(dto.getDbid_());

            // From here on, each process, log and task row is built exactly as in insertData; a
            // change to one copy of these rules needs the same change in the other.
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            String status = dto.getEndactivity_();
            if(status==null){
                dto2.setCycleend(date);
                dto2.setStatus("0");
                dto3.setStatus("0");
                dto3.setInitdate(date);
            }else {
                dto2.setStatus("1");
                dto3.setStatus("1");
                dto2.setCycleend(dto.getEnd_());
            }
            dto2.setId(ComUtil.getId());
            dto2.setProcessinstanceid(dto.getDbid_());
            dto2.setProcessdefid(dto.getProcdefid_());
            dto2.setCyclefrom(dto.getStart_());
            dto2.setReasonablefinishtime(dto.getReasonable_finish_time_());
            dto2.setWarningfinishtime(dto.getWarning_finish_time_());
            // The definition name is read live from the repository, so a rebuilt row shows the
            // definition's current name.
            dto2.setProcessdefname(processEngine.getRepositoryService().findProcessDefinitionById(dto.getProcdefid_()).getName());
            dto3.setId(ComUtil.getId());
            dto3.setProcessinstanceid(dto.getDbid_());
            dto3.setInitdate(date);
            PojoUtil.setSysProperties(dto2, PlatformConstant.OpType.insert);
            PojoUtil.setSysProperties(dto3, PlatformConstant.OpType.insert);
            sysBpaProcessDao.insertData(dto2);
            sysBpaProcessLogDao.insertLogData(dto3);
            SysLogUtil.log4Insert(dto2);
            SysLogUtil.log4Insert(dto3);

            // Task rows are rebuilt from the current history, so tasks added since the last run
            // appear and tasks no longer in history disappear.
            List<BpmHistTask> list1 = bpmHistTaskDao.getFindData(dto2.getProcessinstanceid());
            for(BpmHistTask dto1: list1) {
                SysBpaProcessTask dto4 = new SysBpaProcessTask();
                dto4.setId(ComUtil.getId());
                dto4.setProcessinstanceid(dto1.getProcinst_());
                dto4.setTaskname(dto1.getTask_title_());
                dto4.setTaskassignee(dto1.getAssignee_());
                dto4.setTaskassigneedeptid(dto1.getAssignee_dept_());
                SysUserDeptPosition sysUserDeptPosition = sysUserDeptPositionAPI.getModelByUserIdAndDeptId(dto1.getAssignee_(), dto1.getAssignee_dept_());
                if(sysUserDeptPosition!=null){
                    dto4.setTaskassigneepositionid(sysUserDeptPosition.getPositionId());
                }
                dto4.setCyclefrom(dto1.getCreate_());
                dto4.setReasonablefinishtime(dto1.getReasonable_finish_time_());
                dto4.setWarningfinishtime(dto1.getWarning_finish_time_());
                if (dto1.getEnd_()==null) {
                    long currentTime1 = System.currentTimeMillis();
                    Date date1 = new Date(currentTime1);
                    dto4.setCycleend(date1);
                }else{
                    dto4.setCycleend(dto1.getEnd_());
                }
                dto4.setStatus(dto1.getTask_finished_());
                PojoUtil.setSysProperties(dto4, PlatformConstant.OpType.insert);
                sysBpaProcessTaskDao.insertData(dto4);
                SysLogUtil.log4Insert(dto4);

            }
        }
    }

    /**
     * updataData passes the process instance id as the key here; delete2 and delete3 receive the
     * same id, one for each of the three tables.
     */
    @Override
    public void delete1(String id){
        sysBpaProcessDao.deleteData(id);
    }

    @Override
    public void delete2(String id){
        sysBpaProcessLogDao.deleteLogData(id);
    }

    @Override
    public void delete3(String id){
        sysBpaProcessTaskDao.deleteTaskData(id);
    }

}
