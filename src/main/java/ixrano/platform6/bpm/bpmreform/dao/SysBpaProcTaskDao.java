/*
 * Statistics queries over process and task data, declared as a MyBatis mapper interface with no
 * Java body. Each method is bound to the mapped statement whose id equals its name. It passes that
 * statement a list of ids, a start Date and an end Date, and the activity queries add a list of
 * activity names. Each result comes back untyped: one Map per row, keyed by column label, so the
 * aliases the statement chooses are the names callers read. The interface holds no state and needs
 * no particular call order.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.core.mybatis.MyBatisRepository;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * The statement id is the method name, so these methods must not be overloaded: two methods
 * sharing a name would resolve to a single statement. Every method declares throws Exception, so
 * callers must catch it or rethrow it.
 */
@MyBatisRepository
public interface SysBpaProcTaskDao {

    List<Map<String, Object>> getInstCountByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTaskCountByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getToDeptCountByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getToPosCountByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * From here the same kinds of counts take a different id list: usrIdList, deptIdList or
     * posIdList. All of them are List<String>, so passing user ids to a dept method still
     * compiles; only the key name tells the statement which kind of id it received.
     */
    List<Map<String, Object>> getInstCountByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getInstCountByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTaskCountByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTaskCountByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getInstCountByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTaskCountByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * Activity queries take two separate lists, procIdList and activityNames, plus the date range.
     * Nothing in this signature ties an activity name to a particular process id; any pairing
     * between the two lists is left to the statement.
     */
    List<Map<String, Object>> getTaskCountByActivity(@Param("procIdList") List<String> procIdList, @Param("activityNames") List<String> activityNames, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getToDeptCountByActivity(@Param("procIdList") List<String> procIdList, @Param("activityNames") List<String> activityNames, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getToPosCountByActivity(@Param("procIdList") List<String> procIdList, @Param("activityNames") List<String> activityNames, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * The Sorted methods return the same row shape as the others, a List of Maps. Nothing in Java
     * sorts these rows, so callers that rely on row order depend entirely on the order the
     * statement returns.
     */
    List<Map<String, Object>> getWaitForTaskCountSortedByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getMaxTimeSortedByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTaskCountSortedByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getWaitForTaskCountSortedByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getAvgTaskTimeSortedByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTaskCountSortedByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getWaitForTaskCountSortedByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getAvgTaskTimeSortedByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTaskCountSortedByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getWaitForTaskCountSortedByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getAvgTaskTimeSortedByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTaskCountSortedByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * KPI and Eff analyses come in Proc and Task pairs for each filter family: procIdList here,
     * followed by the ByOrg, ByDept and ByPos groups.
     */
    List<Map<String, Object>> getKPIAnalyzeForProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getKPIAnalyzeForTask(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getEffAnalyzeForProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getEffAnalyzeForTask(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * These ByOrg methods take usrIdList, so callers must pass user ids under that key.
     */
    List<Map<String, Object>> getKPIAnalyzeForProcByOrg(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getKPIAnalyzeForTaskByOrg(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getEffAnalyzeForProcByOrg(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getEffAnalyzeForTaskByOrg(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getKPIAnalyzeForProcByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getKPIAnalyzeForTaskByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getEffAnalyzeForProcByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getEffAnalyzeForTaskByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getKPIAnalyzeForProcByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getKPIAnalyzeForTaskByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getEffAnalyzeForProcByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getEffAnalyzeForTaskByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * The activity forms of the KPI and Eff analyses combine procIdList with activityNames in the
     * same way as the activity count queries above.
     */
    List<Map<String, Object>> getKPIAnalyzeForActivity(@Param("procIdList") List<String> procIdList, @Param("activityNames") List<String> activityNames, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getEffAnalyzeForActivity(@Param("procIdList") List<String> procIdList, @Param("activityNames") List<String> activityNames, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * For processes there is one wait-for detail query plus one combined time-and-put query. The
     * user, dept and pos families split time and put into two separate methods each.
     */
    List<Map<String, Object>> getWaitForDetailByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    /**
     * A single call returns both time and put detail rows for procIdList. The per-user, per-dept
     * and per-pos equivalents need their TimeDetail and PutDetail methods called separately.
     */
    List<Map<String, Object>> getTimeAndPutDetailByProc(@Param("procIdList") List<String> procIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getWaitForDetailByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTimeDetailByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getPutDetailByUser(@Param("usrIdList") List<String> usrIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getWaitForDetailByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTimeDetailByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getPutDetailByDept(@Param("deptIdList") List<String> deptIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getWaitForDetailByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getTimeDetailByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

    List<Map<String, Object>> getPutDetailByPos(@Param("posIdList") List<String> posIdList, @Param("startDate") Date start, @Param("endDate") Date end) throws Exception;

}
