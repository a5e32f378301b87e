/*
 * Paged counterparts of the statistics queries, declared as a MyBatis mapper interface. Most
 * method names mirror SysBpaProcTaskDao with a ByPage or SByPage suffix, and they take the same
 * parameter names: an id list, activityNames for the activity queries, and startDate and endDate.
 * Instead of a List of Maps, each method returns a Page of typed DTOs, so columns reach Java
 * through result mapping onto DTO properties. The count, KPI and Eff queries all share
 * DetailByBpmDTO, while the wait-for, time and put detail queries use one DTO per filter family.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.bpm.bpmreform.domain.DetailByBpmDTO;
import ixrano.platform6.bpm.bpmreform.domain.TimeAndPutDetailDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByDeptDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByPosDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailByUserDTO;
import ixrano.platform6.bpm.bpmreform.domain.WaitForDetailDTO;
import ixrano.platform6.core.mybatis.MyBatisRepository;
import ixrano.platform6.core.mybatis.pagehelper.Page;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Statement ids equal method names, so spellings such as getKPIAnalyzeForProcSyPage must be
 * matched exactly by the mapped statement; correcting the Java name alone would unbind the method.
 * Every method declares throws Exception.
 */
@MyBatisRepository
public interface SysBpaProcTaskDetailDao {

    /**
     * The rows are DetailByBpmDTO objects, so a selected column reaches the caller only if it maps
     * onto a DetailByBpmDTO property, either by matching name or through a result map entry.
     * Columns with no matching property are not carried into the returned objects.
     */
    public Page<DetailByBpmDTO> getInstCountByProcByPage(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getTaskCountByProcByPage(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getToDeptCountByProcSByPage(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getToPosCountByProcSByPage(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * User, dept and pos variants bind their ids as usrIdList, deptIdList and posIdList. Each is a
     * List<String>, so the compiler cannot catch ids of the wrong kind passed to the wrong method.
     */
    public Page<DetailByBpmDTO> getInstCountByUserSByPage(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getInstCountByDeptSByPage(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getTaskCountByUserSByPage(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getTaskCountByDeptSByPage(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getInstCountByPosSByPage(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getTaskCountByPosSByPage(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * Activity variants bind procIdList and activityNames as two separate lists; nothing in the
     * signature pairs a name with a process id.
     */
    public Page<DetailByBpmDTO> getTaskCountByActivitySByPage(@Param("procIdList") List<String> procIdList, @Param("activityNames") List<String> activityNames, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getToDeptCountByActivitySByPage(@Param("procIdList") List<String> procIdList, @Param("activityNames") List<String> activityNames, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getToPosCountByActivitySByPage(@Param("procIdList") List<String> procIdList, @Param("activityNames") List<String> activityNames, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * The paged KPI and Eff analyses reuse DetailByBpmDTO, the same type as the count queries
     * above. A property added for one statement therefore also appears, left at its default, on
     * rows from every other statement that does not fill it.
     */
    public Page<DetailByBpmDTO> getKPIAnalyzeForProcSyPage(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getKPIAnalyzeForTaskByPage(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getEffAnalyzeForProcByPage(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getEffAnalyzeForTaskByPage(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * The ByOrgS methods take usrIdList, matching the ByOrg methods in SysBpaProcTaskDao.
     */
    public Page<DetailByBpmDTO> getKPIAnalyzeForProcByOrgSByPage(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getKPIAnalyzeForTaskByOrgSByPage(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getEffAnalyzeForProcByOrgSByPage(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getEffAnalyzeForTaskByOrgSByPage(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getKPIAnalyzeForActivityByPage(@Param("procIdList") List<String> procIdList, @Param("activityNames") List<String> activityNames, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getEffAnalyzeForActivityByPage(@Param("procIdList") List<String> procIdList, @Param("activityNames") List<String> activityNames, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getKPIAnalyzeForProcByDeptSByPage(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getKPIAnalyzeForTaskByDeptSByPage(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getEffAnalyzeForProcByDeptSByPage(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getEffAnalyzeForTaskByDeptSByPage(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getKPIAnalyzeForProcByPosSByPage(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getKPIAnalyzeForTaskByPosSByPage(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getEffAnalyzeForProcByPosSByPage(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<DetailByBpmDTO> getEffAnalyzeForTaskByPosSByPage(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * Wait-for detail by proc maps to WaitForDetailDTO, and the combined time-and-put query maps
     * to TimeAndPutDetailDTO.
     */
    public Page<WaitForDetailDTO> getWaitForDetailDTOByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<TimeAndPutDetailDTO> getTimeAndPutDetailDTOByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * For users, the wait-for, time and put queries all return WaitForDetailByUserDTO. Any column
     * one of the three statements needs to return must therefore have a property on that one
     * class.
     */
    public Page<WaitForDetailByUserDTO> getWaitForDetailDTOByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<WaitForDetailByUserDTO> getTimeDetailDTOByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<WaitForDetailByUserDTO> getPutDetailDTOByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * Dept detail queries likewise share WaitForDetailByDeptDTO across wait-for, time and put.
     */
    public Page<WaitForDetailByDeptDTO> getWaitForDetailDTOByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<WaitForDetailByDeptDTO> getTimeDetailDTOByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<WaitForDetailByDeptDTO> getPutDetailDTOByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * Pos detail queries share WaitForDetailByPosDTO in the same way, so changing that class
     * affects all three.
     */
    public Page<WaitForDetailByPosDTO> getWaitForDetailDTOByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<WaitForDetailByPosDTO> getTimeDetailDTOByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    public Page<WaitForDetailByPosDTO> getPutDetailDTOByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;
}
