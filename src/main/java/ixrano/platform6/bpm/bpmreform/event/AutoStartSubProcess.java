/*
 * Starts sub-process instances from the rows of a configured table that belong to the current
 * record. notify reads five settings from the task definition's meta map and checks them. It then
 * selects the rows whose foreign-key column equals the execution's ID variable. With no flow
 * column configured, every valid row goes into a single startsubprocess call. Otherwise each row
 * starts its own sub-process, whose definition comes from that row. Recipients are either the
 * session user for all rows or a per-row user column, resolved through getDefaultUserId and
 * getUserId, and getMembership wraps each one.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.pvm.internal.identity.impl.DeptImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.core.filter.session.RedisSessionService;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eformbpms.dto.TableColData;
import ixrano.platform6.eformbpms.dto.TableData;
import ixrano.platform6.eformbpms.utils.BpmsControlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AutoStartSubProcess implements EventListener {

    @Override
    public void notify(EventListenerExecution execution) throws Exception {

        ExecutionImpl executionImpl = (ExecutionImpl) execution;

        // table_name, fk_id, user_id and flow_id are column or table names used against the
        // queried rows; defaultFlow_id is used directly as a sub-process definition id.
        String defaultFlow_id = (String) executionImpl.getTaskDefinition().getMetaMap().get("event_auto_start_defaultFlow_id");
        String table_name = (String) executionImpl.getTaskDefinition().getMetaMap().get("event_auto_start_table_name");
        String fk_id = (String) executionImpl.getTaskDefinition().getMetaMap().get("event_auto_start_fk_id");
        String user_id = (String) executionImpl.getTaskDefinition().getMetaMap().get("event_auto_start_user_id");
        String flow_id = (String) executionImpl.getTaskDefinition().getMetaMap().get("event_auto_start_flow_id");

        // The table and foreign-key column are required, plus at least one of defaultFlow_id or
        // flow_id; failing that, the whole event aborts with a BpmException.
        if (StringUtils.isEmpty(table_name) || StringUtils.isEmpty(fk_id) || ((StringUtils.isEmpty(defaultFlow_id) && StringUtils.isEmpty(flow_id)))) {
            throw new BpmException("根据子表数据自动发起子流程配置信息错误");
        }

        BpmsControlUtils bpmsControlUtils = (BpmsControlUtils) SpringFactory.getBean("bpmsControlUtils");

        TableData tableData = new TableData();
        tableData.setTableName(table_name);
        List<TableColData> tableColDataList = new ArrayList<TableColData>();

        // The only filter: the fk_id column, compared as VARCHAR with EQUAL, must match this
        // execution's ID variable, so only child rows of the current record are read.
        TableColData subColFK = new TableColData();
        subColFK.setColName(fk_id);
        subColFK.setColJdbcType(EformConstant.ColJdbcTypeEnum.VARCHAR);
        subColFK.setColSelectType(EformConstant.ColSelectTypeEnum.EQUAL);
        subColFK.setColValue(executionImpl.getVariable(BpmVariableKey.ID));
        tableColDataList.add(subColFK);

        tableData.setTableColDataList(tableColDataList);

        List<Map<String, Object>> data = bpmsControlUtils.getDataList(tableData);

        // With no matching rows, no sub-process is started and the listener returns without error.
        if (data == null || data.size() == 0) {
            return;
        }

        //判断启动的是否是同一流程实例
        if (StringUtils.isEmpty(flow_id)) {
            // An empty flow_id means one engine call for all rows under defaultFlow_id; otherwise
            // startSubProcessForEvery makes one call per row.
            startSubProcessForDefault(executionImpl, data, user_id, defaultFlow_id);
        } else {
            startSubProcessForEvery(executionImpl, data, user_id, flow_id, defaultFlow_id);
        }

    }

    /**
     * Reads userId from the Redis session whose id comes from ContextCommonHolder.getCookeMid; it
     * is used only when no user column is configured.
     */
    private String getCurrentUserId() {
        String sessionId = ContextCommonHolder.getCookeMid();
        Map session = RedisSessionService.getInstance().getSessionById(sessionId);
        return (String) session.get("userId");
    }

    /**
     * variableMap is keyed by recipient user id and maps to {"id": row ID}, while toList collects
     * one membership per valid row. So rows A and B, both with user u1, leave variableMap as {u1:
     * {id: B}} and toList holding two memberships for u1.
     */
    private void startSubProcessForDefault(ExecutionImpl executionImpl, List<Map<String, Object>> data, String user_id, String defaultFlow_id) throws Exception {
        Map<String, Map<String, Object>> variableMap = new HashMap<>();
        Map<String, List<MembershipImpl>> to = new HashMap<>();
        List<MembershipImpl> toList = new ArrayList<>();

        /** 获取启动用户的id */
        String defaultUserId = getDefaultUserId(user_id);

        for (Map<String, Object> map : data) {
            Map<String, Object> variables = new HashMap<>();
            String id = (String) map.get("ID");
            String userId = getUserId(defaultUserId, user_id, map);

            // Rows lacking a non-empty ID or recipient are skipped rather than failing the event.
            if (id != null && userId != null &&
                    !"".equals(id) && !"".equals(userId)) {
                variables.put("id", id);
                variableMap.put(userId, variables);
                toList.add(getMembership(userId));
            }

        }
        // If every row was skipped, the engine is not called.
        if (variableMap.size() == 0) {
            return;
        }
        to.put("default", toList);

        /** from的需要设置 userId */
        UserImpl fromUser = (UserImpl) executionImpl.getVariable(BpmVariableKey.USER);
        DeptImpl fromDept = (DeptImpl) executionImpl.getVariable(BpmVariableKey.DEPT);

        ProcessEngine processEngine = (ProcessEngine) SpringFactory.getBean(ProcessEngine.class);

        String subPdid = defaultFlow_id;

        // Starts the sub-process from this instance and execution, using the sender from the USER
        // and DEPT process variables and the recipients under the "default" key.
        processEngine.getBpmReformCmdService().startsubprocess(executionImpl.getProcessInstanceId(), executionImpl.getId(), to, null, fromUser.getId(), fromDept.getId(), subPdid, true, variableMap);
    }

    /**
     * Applies the same row checks as startSubProcessForDefault, but the maps are fresh for each
     * row. Each valid row therefore gets its own startsubprocess call with exactly one recipient.
     */
    private void startSubProcessForEvery(ExecutionImpl executionImpl, List<Map<String, Object>> data, String user_id, String flow_id, String defaultFlow_id) throws Exception {

        /** 获取启动用户的id */
        String defaultUserId = getDefaultUserId(user_id);

        /** from的需要设置 userId */
        UserImpl fromUser = (UserImpl) executionImpl.getVariable(BpmVariableKey.USER);
        DeptImpl fromDept = (DeptImpl) executionImpl.getVariable(BpmVariableKey.DEPT);

        ProcessEngine processEngine = (ProcessEngine) SpringFactory.getBean(ProcessEngine.class);
        for (Map<String, Object> map : data
                ) {
            Map<String, Map<String, Object>> variableMap = new HashMap<>();
            Map<String, List<MembershipImpl>> to = new HashMap<>();
            List<MembershipImpl> toList = new ArrayList<>();

            Map<String, Object> variables = new HashMap<>();
            String id = (String) map.get("ID");
            String userId = getUserId(defaultUserId, user_id, map);

            if (id != null && userId != null &&
                    !"".equals(id) && !"".equals(userId)) {
                variables.put("id", id);
                variableMap.put(userId, variables);
                toList.add(getMembership(userId));
            }

            if (variableMap.size() == 0) {
                continue;
            }

            to.put("default", toList);

            // flow_id names a column. For example, with flow_id "FLOW" and row {ID: "r1", FLOW:
            // "pd-2"}, pd-2 is started; an empty or missing value falls back to defaultFlow_id.
            String subPdid = (String) map.get(flow_id);

            if (StringUtils.isEmpty(subPdid)) {

                subPdid = defaultFlow_id;

            }


            processEngine.getBpmReformCmdService().startsubprocess(executionImpl.getProcessInstanceId(), executionImpl.getId(), to, null, fromUser.getId(), fromDept.getId(), subPdid, true, variableMap);


        }

    }

    /**
     * Returns the session user only when no user column is configured, and null otherwise, so that
     * getUserId reads the column row by row.
     */
    private String getDefaultUserId(String user_id) {
        return StringUtils.isEmpty(user_id) ? getCurrentUserId() : null;
    }

    private String getUserId(String defaultUserId, String user_id, Map<String, Object> map) {
        // For example, with user_id "HANDLER" and row {HANDLER: "u7"}, the result is "u7"; a
        // non-null defaultUserId always wins over the row.
        return defaultUserId != null ? defaultUserId : (String) map.get(user_id);
    }

    /**
     * Looks up the user name, the user's chief department id and that department's name in the
     * current language. It then fills a UserImpl and a DeptImpl for the recipient membership,
     * fetching the three API beans on each call.
     */
    private MembershipImpl getMembership(String userId) {

        SysUserAPI sysUserAPI = (SysUserAPI) SpringFactory.getBean(SysUserAPI.class);

        SysUserDeptPositionAPI sysUserDeptPositionAPI = (SysUserDeptPositionAPI) SpringFactory.getBean(SysUserDeptPositionAPI.class);

        SysDeptAPI sysDeptAPI = (SysDeptAPI) SpringFactory.getBean(SysDeptAPI.class);

        MembershipImpl membership = new MembershipImpl();
        UserImpl userImpl = new UserImpl();
        DeptImpl deptImpl = new DeptImpl();

        String userName = sysUserAPI.getSysUserNameById(userId);

        String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(userId);

        String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getCurrentLanguageCode());

        userImpl.setId(userId);
        userImpl.setName(userName);
        userImpl.setDeptId(deptId);
        userImpl.setDeptName(deptName);
        deptImpl.setId(deptId);
        deptImpl.setName(deptName);

        membership.setUser(userImpl);
        membership.setDept(deptImpl);

        return membership;

    }
}
