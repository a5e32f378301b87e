/*
 * Decides whether a human node's completion rule is already met for an execution, counting the
 * submission in progress as one more completion. It loads the execution and returns false unless
 * the task definition's deal type description is "4" and a task in state "1" exists. It then reads
 * the rule settings from the definition's meta map and checks each configured rule in turn: a
 * plain count, a percentage, counts limited to a role, position or user group, and a
 * single-department check. Any rule that passes sets the result to true, and no later rule resets
 * it.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.SysUserGroupAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysGroup;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.thirdinterface.GetProcessManyMergeDeptInterFace;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.task.Task;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.filter.session.RedisSessionService;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.util.StringUtils;

/**
 * 判断节点是否通过
 *
 */
public class IsFinisheNumberAndPercentCmd extends AbstractCommand<Boolean> {


    private static final long serialVersionUID = -2121154677673589310L;
    /**
     * Id of the execution to check; the execution is looked up again on every execute call.
     */
    private String executionId;

    public IsFinisheNumberAndPercentCmd(String executionId) {
        this.executionId = executionId;
    }

    @Override
    public Boolean execute(Environment environment) throws Exception {

        DbSession dbSession = environment.get(DbSession.class);
        ExecutionImpl execution = (ExecutionImpl) dbSession.findExecutionById(executionId);
        // A missing execution throws instead of returning false, so callers can tell an unknown id
        // from a rule that is not yet met.
        if (execution == null) {
            throw new BpmException("当前节点为空.");
        }

        TaskDefinitionImpl taskDesc = execution.getTaskDefinition();
        Map<String, String> metaMap = taskDesc.getMetaMap();
        // Any other deal type description returns false before any task query runs, even though
        // the meta map has already been read.
        if (!"4".equals(ComUtil.replaceNull2Space(taskDesc.getDealTypeDescription()))) {
            //只有完成规则类型为完成个数或完成百分比的，才标域此标志，因此若不存在此标志，则说明不需判断，直接返回false
            return false;
        }

        //开始判断当前未完成任务是否完成
        List<Task> taskls = dbSession.createTaskQuery().executionId(execution.getId())
                .taskState("1").list();
        // No task in state "1" means there is nothing to decide, and a null result is treated the
        // same as an empty list.
        if (taskls == null || taskls.size() == 0) {
            //已经完成并提交了，或还没有开始生成任务，则不需重复判断
            return false;
        }
        // Only the first returned task is used, and only its activity name matters below.
        TaskImpl task = (TaskImpl) taskls.get(0);
        if (task == null) {
            return false;
        }
        String acivityName = ComUtil.replaceNull2Space(task.getActivityName());
        // History tasks of this execution that share the activity name are what every rule below
        // counts over; for the percentage rule their number is the total.
        List<HistoryTask> list = dbSession.createHistoryTaskQuery().executionId(execution.getId())
                .taskName(acivityName).list();
        // Every rule setting starts empty, so when the meta map is null or empty no rule is
        // configured and the method returns false.
        String number = "";
        String percent = "";
        String role_number = "";
        String dealtype_4_roleId = "";
        String position_number = "";
        String dealtype_4_positionId = "";
        String group_number = "";
        String dealtype_4_groupId = "";
        String dept_one = "";
        if (metaMap != null && metaMap.size() > 0) {
            number = metaMap.get(ParseConstant.FINISH_RULE_NUMBER);
            percent = metaMap.get(ParseConstant.FINISH_RULE_PERCENT);

            //处理角色完成个数条件
            role_number = metaMap.get(ParseConstant.FINISH_RULE_ROLE_NUMBER);
            dealtype_4_roleId = metaMap.get(ParseConstant.FINISH_RULE_ROLEID);

            //处理岗位完成个数条件
            position_number = metaMap.get(ParseConstant.FINISH_RULE_POSITION_NUMBER);
            dealtype_4_positionId = metaMap.get(ParseConstant.FINISH_RULE_POSITIONID);

            //处理用户组完成个数条件
            group_number = metaMap.get(ParseConstant.FINISH_RULE_GROUP_NUMBER);
            dealtype_4_groupId = metaMap.get(ParseConstant.FINISH_RULE_GROUPID);


            //处理单一部门存在一个
            dept_one = metaMap.get(ParseConstant.FINISH_RULE_DEPT_ONE);

        }

        boolean isFinish = false;
        // For the count rule, n starts at 1 to include the current submission and grows by one for
        // each history task in state "completed". For example, a required count of 3 with two
        // completed history tasks gives n = 3, so the rule passes.
        if (!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(number))) {
            // isDigits rejects signs and decimals, so a malformed count stops the command with an
            // exception instead of being skipped.
            if (!NumberUtils.isDigits(number)) {
                throw new BpmException("人工节点：" + taskDesc.getAlias() + "完成规则中完成个数必须是数字！");
            }
            //'已经完成的个数'+'1' >=完成个数，为完成了
            int finishNum = Integer.parseInt(number);
            int n = 1;
            for (HistoryTask htask : list) {
                if ("completed".equals(htask.getState())) {
                    n++;
                }
            }
            if (finishNum <= n) {
                isFinish = true;
            }
        }
        // For the percentage rule, the setting is divided by 100 and compared with (completed + 1)
        // divided by the number of history tasks. For example, 50 with four history tasks, one of
        // them completed, gives 0.5 <= 2/4, so the rule passes.
        if (!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(percent))) {
            // isNumber accepts decimal text such as "66.6", unlike the digits-only check used for
            // the count rules.
            if (!NumberUtils.isNumber(percent)) {
                throw new BpmException("人工节点：" + taskDesc.getAlias() + "完成规则中完成百分比必须是数字！");
            }
            //'已经完成的个数'+'1' /总个数
            Double finishPercent = Double.parseDouble(percent) / 100;
            int totality = list.size();
            int n = 1;
            for (HistoryTask htask : list) {
                if ("completed".equals(htask.getState())) {
                    n++;
                }
            }
            // The cast to double makes this a floating-point division; integer division would cut
            // the ratio down to 0 or 1.
            Double p = n / ((double) totality);
            if (finishPercent <= p) {
                isFinish = true;
            }
        }

        //处理角色完成个数条件
        if (!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(role_number)) && !ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(dealtype_4_roleId))) {
            if (!NumberUtils.isDigits(role_number)) {
                throw new BpmException("人工节点：" + taskDesc.getAlias() + "完成规则中完成个数必须是数字！");
            }
            int finishNum = Integer.parseInt(role_number);
            int n = 0;
            // The current user comes from the session, not from the task, so the outcome depends
            // on who runs the command.
            String userId = this.getCurrentUserId();
            if (userId != null && hasRole(userId, dealtype_4_roleId)) {
                n++;
            }
            for (HistoryTask htask : list) {
                // Each completed history task causes a separate role lookup through the user-role
                // API, so the number of calls grows with the history list.
                if ("completed".equals(htask.getState()) && hasRole(htask.getAssignee(), dealtype_4_roleId)) {
                    n++;
                }
            }
            if (finishNum <= n) {
                isFinish = true;
            }
        }

        //处理岗位完成个数条件
        if (!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(position_number)) && !ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(dealtype_4_positionId))) {
            if (!NumberUtils.isDigits(position_number)) {
                throw new BpmException("人工节点：" + taskDesc.getAlias() + "完成规则中完成个数必须是数字！");
            }
            int finishNum = Integer.parseInt(position_number);
            int n = 0;
            String userId = this.getCurrentUserId();
            if (userId != null && hasPosition(userId, dealtype_4_positionId)) {
                n++;
            }
            for (HistoryTask htask : list) {
                if ("completed".equals(htask.getState()) && hasPosition(htask.getAssignee(), dealtype_4_positionId)) {
                    n++;
                }
            }
            if (finishNum <= n) {
                isFinish = true;
            }
        }

        //处理用户组完成个数条件
        if (!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(group_number)) && !ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(dealtype_4_groupId))) {
            if (!NumberUtils.isDigits(group_number)) {
                throw new BpmException("人工节点：" + taskDesc.getAlias() + "完成规则中完成个数必须是数字！");
            }
            int finishNum = Integer.parseInt(group_number);
            int n = 0;
            String userId = this.getCurrentUserId();
            if (userId != null && hasGroup(userId, dealtype_4_groupId)) {
                n++;
            }
            for (HistoryTask htask : list) {
                if ("completed".equals(htask.getState()) && hasGroup(htask.getAssignee(), dealtype_4_groupId)) {
                    n++;
                }
            }
            if (finishNum <= n) {
                isFinish = true;
            }
        }


        //单一部门
        if ("true".equals(dept_one)) {
            Set<String> deptIdSet_run = new HashSet<>();
            for (HistoryTask htask : list) {
                HistoryTaskImpl historyTask = (HistoryTaskImpl) htask;

                // Keeps only history tasks whose task type is "0", whose finished flag is "0" and
                // whose end time is null; every other entry is skipped before any department
                // lookup.
                if (!"0".equals(historyTask.getTaskType()) ||
                        !"0".equals(htask.getTaskFinished()) || htask.getEndTime() != null) {
                    continue;
                }

                String deptId = "";
                // The merge-department beans are fetched from the Spring context again for each
                // kept task. When any exist, only the first one returned is asked for a department
                // id; otherwise the task's own assignee department is used.
                Collection<GetProcessManyMergeDeptInterFace> processManyMergeDeptInterFaces = SpringFactory.getApplicationContext().getBeansOfType(GetProcessManyMergeDeptInterFace.class).values();
                if (processManyMergeDeptInterFaces.size() > 0) {
                    for (Iterator iterator = processManyMergeDeptInterFaces.iterator(); iterator.hasNext(); ) {
                        GetProcessManyMergeDeptInterFace getProcessManyMergeDeptInterFace = (GetProcessManyMergeDeptInterFace) iterator.next();
                        deptId = getProcessManyMergeDeptInterFace.getManyMergeDeptId(historyTask.getAssignee(), historyTask.getAssigneeDept());
                        // Breaking after the first bean means that, when several beans exist, the
                        // result depends on the order the context returns them in.
                        break;
                    }
                } else {
                    deptId = historyTask.getAssigneeDept();
                }
                // A null or empty department id still counts as one distinct entry in the set.
                deptIdSet_run.add(deptId);

            }
            // The rule passes only when every kept task maps to the same single department. With
            // no kept tasks the set is empty and the result is left as it was.
            if (deptIdSet_run.size() == 1) {
                isFinish = true;
            }
        }
        return isFinish;
    }


    /**
     * 判断是否有角色
     *
     * @param userId
     * @param roleId
     * @return
     */
    private boolean hasRole(String userId, String roleId) {
        // The bean is fetched on every call. Role ids must match exactly through equals, and a
        // null role list counts as no match.
        SysUserRoleAPI sysUserRoleAPI = (SysUserRoleAPI) SpringFactory.getBean(SysUserRoleAPI.class);
        List<SysRole> sysRoles = sysUserRoleAPI.getSysRoleListBySysUserIdNoAppId(userId);
        if (sysRoles != null) {
            for (SysRole sysRole : sysRoles) {
                if (sysRole.getId().equals(roleId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否有岗位
     *
     * @param userId
     * @param positionId
     * @return
     */
    private boolean hasPosition(String userId, String positionId) {
        // Matches position ids exactly, and a null position list counts as no match.
        SysUserDeptPositionAPI sysUserDeptPositionAPI = (SysUserDeptPositionAPI) SpringFactory.getBean(SysUserDeptPositionAPI.class);
        List<SysPosition> sysPositions = sysUserDeptPositionAPI.getSysPositionListBySysUserId(userId);
        if (sysPositions != null) {
            for (SysPosition sysPosition : sysPositions) {
                if (sysPosition.getId().equals(positionId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否有用户组
     *
     * @param userId
     * @param groupId
     * @return
     */
    private boolean hasGroup(String userId, String groupId) {
        // Matches group ids exactly, and a null group list counts as no match.
        SysUserGroupAPI sysUserGroupAPI = (SysUserGroupAPI) SpringFactory.getBean(SysUserGroupAPI.class);
        List<SysGroup> sysGroups = sysUserGroupAPI.getSysGroupListBySysUserId(userId);
        if (sysGroups != null) {
            for (SysGroup sysGroup : sysGroups) {
                if (sysGroup.getId().equals(groupId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String getCurrentUserId() {
        // The session map is loaded from Redis only when the cookie value has text. Otherwise the
        // empty map yields a null userId, which the callers treat as having no current user.
        String sessionId = ContextCommonHolder.getCookeMid();
        Map session = new HashMap<String, String>();
        if (StringUtils.hasText(sessionId)) {
            session = (Map) RedisSessionService.getInstance().getSessionById(sessionId);
        }
        return (String) session.get("userId");
    }
}
