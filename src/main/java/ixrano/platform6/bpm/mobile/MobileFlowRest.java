/*
 * Serves JSON POST endpoints that let a mobile client work through workflow tasks. The endpoints
 * list a user's to-dos, read operate rights and the finished history track, and collect candidate
 * users for the next step. They also complete, fork, transmit or reject tasks, and read process
 * definitions, current activities and form field rights. Most endpoints take a loose argument map,
 * resolve the login name to a system user, and derive that user's id and chief department id
 * before calling the operate or display services. Submitting endpoints build a map from target
 * activity name to MembershipImpl lists, each entry pairing a user with that user's chief
 * department. After the engine call they queue an asynchronous write-back through
 * setProcinstAndTaskMessage. Candidate lists are built by expanding departments, roles, positions,
 * groups and organisations (recursively through sub-organisations) into users and then dropping
 * repeated user ids.
 */
package ixrano.platform6.bpm.mobile;

import ixrano.platform6.bpm.web.service.impl.ClientWriteBack;

import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.SysUserGroupAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.bpm.admin.console.service.IdeaStyleManagerService;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Group;
import ixrano.platform6.bpm.api.identity.Org;
import ixrano.platform6.bpm.api.identity.Position;
import ixrano.platform6.bpm.api.identity.Role;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.vo.ProcessDefInfoVo;
import ixrano.platform6.bpm.api.vo.TrackVo;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.GrantBpmengine;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.identity.impl.DeptImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.web.service.BpmDisplayService;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.component.GrantMethod;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.rest.resteasy.RestEasyController;
import ixrano.platform6.core.threadPool.BpmThreadManager;

import com.google.common.base.CaseFormat;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import springfox.documentation.annotations.ApiIgnore;

/**
 * bpm流程操作专用rest
 */
@Api(tags = "bpmengine,platform-bpm,6.3.5", description = "移动平台专用接口类")
@ApiResponses(value = { @ApiResponse(code = 200, message = "操作成功"), @ApiResponse(code = 10021, message = "接口停用"), @ApiResponse(code = 10014, message = "内部错误") })
@RestEasyController
@Path("/api/platform6/bpm/MobileFlow")
@RequestMapping(value = "/api/platform6/bpm/MobileFlow")
@GrantBpmengine
public class MobileFlowRest  {

    // Runs every state-changing call: finishing to-read tasks, completing, transmitting and both
    // kinds of rejection.
    @Autowired
    private BpmOperateService bpmOperateServiceS;

    // Resolves login names for every endpoint that takes userName, and looks up selected users by
    // id when memberships are built.
    @Autowired
    private SysUserAPI sysUserAPI;

    // Supplies department names in the session language, and the departments that belong to an
    // organisation during org expansion.
    @Autowired
    private SysDeptAPI sysDeptAPI;


    // Used only by parseRole to list the users holding a role.
    @Autowired
    private SysUserRoleAPI sysUserRoleAPI;

    // Used only by parseGroup to list the members of a group.
    @Autowired
    private SysUserGroupAPI sysUserGroupAPI;

    // Supplies sub-organisations so reParseOrgToDept can walk an organisation tree.
    @Autowired
    private SysOrgAPI sysOrgAPI;

    // Answers chief-department lookups for both submitters and candidates, and lists the users of
    // a department or position.
    @Autowired
    private SysUserDeptPositionAPI sysUserDeptPositionAPI;

    // Engine entry point for to-do paging, candidate selection, history tracks, history tasks and
    // live executions.
    @Autowired
    private ProcessEngineImpl processEngine;

    // Provides the button rights shown for a task and the process definitions available for a form
    // code.
    @Autowired
    private BpmDisplayService bpmDisplayServiceS;

    @Autowired
    private IdeaStyleManagerService ideaStyleManagerService;

    @Autowired(required = true)
    private CommonHibernateDao2 commonHibernateDao;

    // Loads the field-level form rights of one node of a process definition.
    @Autowired
    private BpmLoader bpmLoader;

    // Maps a process instance id to its definition id before form rights are loaded.
    @Autowired
    private BpmReformService reformService;

    // Pages a user's open to-do tasks, returning "data" (the rows) and "total" (the full count
    // before paging).
    @POST
    @Path("/getAllTaskByUserName/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "获取待办", notes="通过用户登录名分页获取待办", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/getAllTaskByUserName/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "userName", value = "用户登录名", dataType = "string", required = true),
            @ApiImplicitParam(name = "pageNo", value = "第几页", dataType = "String", required = true),
            @ApiImplicitParam(name = "pageSize", value = "每页多少条数据", dataType = "String", required = true)
    })
    @GrantMethod
    public Map<String, Object> getAllTaskByUserName(@ApiIgnore Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String userName = (String) args.get("userName");
        // pageNo and pageSize must arrive as JSON strings. A JSON number fails the String cast,
        // and non-numeric text throws NumberFormatException before any query runs.
        Integer pageNo = Integer.valueOf((String)args.get("pageNo"));
        Integer pageSize = Integer.valueOf((String)args.get("pageSize"));

        //获取用户待办列表
        SysUser sysUser = sysUserAPI.getSysUserByLoginName(userName);
        // These defaults are what the client receives when the login name matches no user: an
        // empty data list and a total of 0.
        List<HistoryTaskVo> list = new ArrayList<HistoryTaskVo>();
        Integer total=0;
        if(sysUser!=null) {
            // The query is limited to the resolved user's id plus the fixed taskFinished and
            // taskState filters, all passed as strings.
            Map<String,String> parameter = new HashMap<String, String>();
            parameter.put("userId",sysUser.getId());
            parameter.put("taskFinished","0");
            parameter.put("taskState","1");
            // The tool service returns a map whose "rows" entry is the requested page and whose
            // "total" entry is the overall count. Both are cast to the types this endpoint
            // returns.
            Map<String, Object> rmap=processEngine.getBpmToolService().getTodosByQuery(pageNo,pageSize,parameter);
            list=(List<HistoryTaskVo>)rmap.get("rows");
            total= (Integer) rmap.get("total");
        }
        resultMap.put("data",list);
        resultMap.put("total",total);
        return resultMap;
    }

    // Marks a to-read task as finished. The reply is always result "success" unless the service
    // throws, and any exception propagates to the caller.
    @POST
    @Path("/finishTodoNew/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "把待阅任务标记完成", notes="把待阅任务标记完成", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/finishTodoNew/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "taskId", value = "任务id", dataType = "string", required = true),
            @ApiImplicitParam(name = "processInstanceId", value = "流程实例id", dataType = "String", required = true)
    })
    @GrantMethod
    public Map<String, Object> finishTodoNew(@ApiIgnore Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String taskId = (String)args.get("taskId");
        String processInstanceId  =(String) args.get("processInstanceId");
        bpmOperateServiceS.finishTodoNew(taskId,processInstanceId);
        resultMap.put("result", "success");
        return resultMap;
    }

    // Returns the buttons the user may press on the current task, together with the completed
    // steps of the process instance.
    @POST
    @Path("/getOperateRights/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "获取流程权限信息", notes="通过用户登录名等信息获取流程权限信息", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/getOperateRights/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "processInstanceId", value = "流程实例id", dataType = "string", required = true),
            @ApiImplicitParam(name = "executionId", value = "指针id", dataType = "string", required = true),
            @ApiImplicitParam(name = "taskId", value = "任务id", dataType = "string", required = true),
            @ApiImplicitParam(name = "userName", value = "用户登录名", dataType = "String", required = true)
    })
    @GrantMethod
    public Map<String, Object> getOperateRights(@ApiIgnore Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();

        String processInstanceId = (String)args.get("processInstanceId");
        String executionId = (String)args.get("executionId");
        String taskId  =(String) args.get("taskId");
        String userName = (String) args.get("userName");

        SysUser sysUser = sysUserAPI.getSysUserByLoginName(userName);

        // An unknown login name leaves the buttons empty, but the track list is still built
        // because it depends only on processInstanceId.
        List<ButtonVo> buttonVos = new ArrayList<>();
        if(sysUser!=null) {
            buttonVos = bpmDisplayServiceS.getOperateRights(processInstanceId, executionId, taskId, sysUser.getId());
        }
        // getHistoryTrack keeps only steps that have an end time, so the still-open step is absent
        // from trackList.
        resultMap.put("trackList",getHistoryTrack(processInstanceId));
        resultMap.put("operateRight",buttonVos);
        return resultMap;
    }

    // Lists the next activities a submit of the given type and outcome would reach, each with a
    // flattened and de-duplicated list of candidate users.
    @POST
    @Path("/getActivityUserInfo/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "提交前获取节点及人员数据", notes="提交前获取节点及人员数据", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/getActivityUserInfo/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "processInstanceId", value = "流程实例id", dataType = "string", required = true),
            @ApiImplicitParam(name = "executionId", value = "指针id", dataType = "string", required = true),
            @ApiImplicitParam(name = "outcome", value = "流程流向", dataType = "string", required = true),
            @ApiImplicitParam(name = "type", value = "提交类型", dataType = "string", required = true),
            @ApiImplicitParam(name = "targetActivityName", value = "目标节点", dataType = "string", required = true),
            @ApiImplicitParam(name = "userName", value = "用户登录名", dataType = "string", required = true),
            @ApiImplicitParam(name = "taskId", value = "任务id", dataType = "String", required = true)

    })
    @GrantMethod
    public Map<String, Object> getActivityUserInfo(@ApiIgnore Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();

        String processInstanceId = (String)args.get("processInstanceId");
        String executionId = (String)args.get("executionId");
        String outcome = (String)args.get("outcome");
        String type  = (String)args.get("type");
        String targetActivityName = (String)args.get("targetActivityName");
        String userName = (String) args.get("userName");
        String taskId = (String) args.get("taskId");
        SysUser sysUser = sysUserAPI.getSysUserByLoginName(userName);

        // Stays null when the login name is unknown, and the response then carries taskUserSelect
        // as null.
        TaskUserSelect taskVo = null;

        if(sysUser!=null){
            taskVo = processEngine.getBpmToolService().getTaskActivityForUserSelect(processInstanceId,executionId,outcome,type,targetActivityName,sysUser.getId(),taskId);
            // Each next activity may name candidates directly as users or indirectly as
            // departments, roles, positions, groups or organisations.
            List<TaskUserSelect> nextList = taskVo.getNextTask();
            if (nextList != null) {
                for (TaskUserSelect taskUserSelect : nextList) {
                    List<User> userList = taskUserSelect.getUserList();
                    // A missing user list is replaced with an empty one so the parse methods have
                    // a list to append to.
                    if (userList == null) {
                        userList = new ArrayList<User>();
                    }
                    List<Dept> deptList = taskUserSelect.getDeptList();
                    List<Role> roleList = taskUserSelect.getRoleList();
                    List<Position> positionList = taskUserSelect.getPositionList();
                    List<Group> groupList = taskUserSelect.getGroupList();
                    List<Org> orgList = taskUserSelect.getOrgList();
                    // Expansion happens in a fixed order and appends without checking for repeats.
                    // A user reached through both a department and a role is added twice until
                    // uniqueUser runs.
                    parseDept(userList, deptList);
                    parseRole(userList, roleList);
                    parsePosition(userList, positionList);
                    parseGroup(userList, groupList);
                    parseOrg(userList, orgList);
                    // The de-duplicated list replaces the activity's user list in place, so the
                    // returned taskVo carries the expanded candidates.
                    taskUserSelect.setUserList(uniqueUser(userList));
                }
            }
        }



        resultMap.put("taskUserSelect",taskVo);
        return resultMap;
    }

    // Keeps the first user seen for each id and preserves input order. For example, ids [a, b, a,
    // c] give [a, b, c]. The first entry wins, so whichever expansion added a user first decides
    // that user's department fields.
    private List<User> uniqueUser(List<User> userList){
        List<User> newUserList = new ArrayList<>();
        Set<String> _tempSet = new HashSet<>();
        for(User user : userList){
            if(!_tempSet.contains(user.getId())){
                _tempSet.add(user.getId());
                newUserList.add(user);
            }
        }

        return newUserList;
    }

    // Appends every user of each department. Each added user carries their own chief department,
    // not the department that matched. A user found through department D2 whose chief department
    // is D1 is reported with D1 and D1's name in the session language.
    private void parseDept(List<User> userList, List<Dept> deptList){
        if (deptList != null) {
            for (Dept dept : deptList) {
                // The second argument is a fixed flag handed to the department-user lookup. Each
                // member then costs two further lookups, one for the chief department id and one
                // for its name.
                List<SysUser> sysUsers = sysUserDeptPositionAPI.getSysUserListBySysDeptId(dept.getId(), true);
                for (SysUser sysUser : sysUsers) {
                    User user = new UserImpl();
                    user.setId(sysUser.getId());
                    user.setName(sysUser.getName());
                    String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(sysUser.getId());
                    String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getCurrentLanguageCode());

                    user.setDeptId(deptId);
                    user.setDeptName(deptName);
                    userList.add(user);
                }
            }
        }

    }
    // Appends the holders of each role. As with departments, each user's department fields come
    // from their chief department, not from the role.
    private void parseRole(List<User> userList, List<Role> roleList){
        if (roleList != null) {
            for (Role role : roleList) {
                List<SysUser> sysUsers = sysUserRoleAPI.getSysUserListBySysRoleId(role.getId());
                for (SysUser sysUser : sysUsers) {
                    User user = new UserImpl();
                    user.setId(sysUser.getId());
                    user.setName(sysUser.getName());
                    String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(sysUser.getId());
                    String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getCurrentLanguageCode());

                    user.setDeptId(deptId);
                    user.setDeptName(deptName);
                    userList.add(user);
                }
            }
        }
    }
    // Appends the users of each position, filling the department fields from each user's chief
    // department.
    private void parsePosition(List<User> userList, List<Position> positionList){

        if (positionList != null) {
            for (Position position : positionList) {
               List<SysUser> sysUsers = sysUserDeptPositionAPI.getSysUserListBySysPositionId(position.getId());
                for (SysUser sysUser : sysUsers) {
                    User user = new UserImpl();
                    user.setId(sysUser.getId());
                    user.setName(sysUser.getName());
                    String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(sysUser.getId());
                    String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getCurrentLanguageCode());

                    user.setDeptId(deptId);
                    user.setDeptName(deptName);
                    userList.add(user);
                }
            }
        }
    }

    // Appends the members of each group, filling the department fields from each user's chief
    // department.
    private void parseGroup(List<User> userList, List<Group> groupList){
        if (groupList != null) {
            for (Group group : groupList) {
                List<SysUser> sysUsers = sysUserGroupAPI.getSysUserListBySysGroupId(group.getId());
                for (SysUser sysUser : sysUsers) {
                    User user = new UserImpl();
                    user.setId(sysUser.getId());
                    user.setName(sysUser.getName());
                    String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(sysUser.getId());
                    String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getCurrentLanguageCode());

                    user.setDeptId(deptId);
                    user.setDeptName(deptName);
                    userList.add(user);
                }
            }
        }

    }
    // Flattens every organisation into the departments under it, including departments of
    // sub-organisations, and then reuses parseDept. A department reached through two organisations
    // yields repeated users, which uniqueUser later removes.
    private void parseOrg(List<User> userList, List<Org> orgList){
        if (orgList != null) {
            List<Dept> detpList = new ArrayList<>();
            for (Org org : orgList) {
                reParseOrgToDept(detpList, org.getId());
            }
            parseDept(userList, detpList);
        }
    }

    // Depth first: adds the organisation's own departments, then recurses into each
    // sub-organisation. Only the id of each department is set, which is all parseDept reads.
    // Recursion ends only if the organisation tree has no cycles.
    private void reParseOrgToDept(List<Dept> detpList, String orgId){
        List<SysDept> sysDepts = sysDeptAPI.getSysDeptsByOrgId(orgId);
        for (SysDept sysDept : sysDepts) {
            DeptImpl dept = new DeptImpl();
            dept.setId(sysDept.getId());
            detpList.add(dept);
        }
        List<SysOrg> sysOrgs = sysOrgAPI.getAllSubSysOrgListBySysOrgId(orgId);
        if (sysOrgs != null) {
            for (SysOrg subOrg : sysOrgs) {
                reParseOrgToDept(detpList, subOrg.getId());
            }
        }
    }

    // Completes a task and sends it to one target activity. The reply's "result" is whatever
    // completeTask returns.
    @POST
    @Path("/completeTask/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "提交流程", notes="提交流程", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/completeTask/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "userName", value = "用户登录名", dataType = "string", required = true),
            @ApiImplicitParam(name = "taskId", value = "任务id", dataType = "string", required = true),
            @ApiImplicitParam(name = "outcome", value = "流程流向", dataType = "string", required = true),
            @ApiImplicitParam(name = "targetActivityName", value = "目标节点", dataType = "string", required = true),
            @ApiImplicitParam(name = "selectedUser", value = "选择的提交人员列表", dataType = "string", required = true),
            @ApiImplicitParam(name = "message", value = "意见", dataType = "string", required = true),
            @ApiImplicitParam(name = "compelManner", value = "强制表态意见", dataType = "string", required = true),
            @ApiImplicitParam(name = "processInstanceId", value = "流程实例id", dataType = "String", required = true)

    })
    @GrantMethod
    public Map<String, Object> completeTask(@ApiIgnore Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String userName = (String)args.get("userName");
        SysUser sysUser = sysUserAPI.getSysUserByLoginName(userName);
        // Unlike the read endpoints, submitting with an unknown login name throws instead of
        // returning an empty result.
        if (sysUser == null) {
            throw new IllegalArgumentException("user not found: " + userName);
        }
        String taskId = (String)args.get("taskId");
        String userId = sysUser.getId();
        // The submitter's chief department is passed to the engine as the department the action is
        // taken in.
        String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(sysUser.getId());
        String outcome = (String)args.get("outcome");
        String targetActivityName = (String)args.get("targetActivityName");
        // selectedUser is a JSON array of objects, and only each object's "id" field is read. The
        // raw cast means any other shape fails when the loop runs.
        List<Map<String,String>> selectedUser = (List)args.get("selectedUser");
        Map<String, List<MembershipImpl>> membershipMap = new HashMap<String, List<MembershipImpl>>();
        List<MembershipImpl> membershipList = new ArrayList<>();
        for(Map<String,String> map : selectedUser){
            String _id = map.get("id");
            // Name and chief department are reloaded from the user store by id, so a client-sent
            // name or department is ignored. An id with no user or no chief department fails on
            // the following getters.
            SysUser _sysUser = sysUserAPI.getSysUserById(_id);
            SysDept _sysDept = sysUserDeptPositionAPI.getChiefDeptBySysUserId(_id);

            MembershipImpl membership = new MembershipImpl();
            UserImpl user = new UserImpl();
            user.setId(_id);
            user.setName(_sysUser.getName());

            DeptImpl dept = new DeptImpl();
            dept.setId(_sysDept.getId());
            dept.setName(_sysDept.getDeptName());

            membership.setUser(user);
            membership.setDept(dept);

            membershipList.add(membership);
        }
        // Every selected user is filed under the single targetActivityName. For branches that need
        // separate lists, completeTaskFork is used instead.
        membershipMap.put(targetActivityName,membershipList);
        // No work-hand users and no process variables are sent from this endpoint; both maps stay
        // empty.
        Map<String, List<WorkHandUsers>> workhandUserMap = new HashMap<String, List<WorkHandUsers>>();
        Map<String, Object> variables = new HashMap<String, Object>();
        String message = (String)args.get("message");
        String compelManner = (String)args.get("compelManner");
        String processInstanceId = (String)args.get("processInstanceId");
        resultMap.put("result", bpmOperateServiceS.completeTask(taskId,userId,deptId,outcome,membershipMap,workhandUserMap,variables,message,compelManner,processInstanceId));
        // Runs only after completeTask returns, so a failed completion throws before any
        // write-back is queued. The instance id is found from taskId.
        setProcinstAndTaskMessage(null, null, taskId);
        return resultMap;
    }

    // Completes a task that fans out to several activities. selectedUser here is an object keyed
    // by activity name, each value being an array of user objects.
    @POST
    @Path("/completeTaskFork/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "向分支节点提交流程", notes="向分支节点提交流程", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/completeTaskFork/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "userName", value = "用户登录名", dataType = "string", required = true),
            @ApiImplicitParam(name = "taskId", value = "任务id", dataType = "string", required = true),
            @ApiImplicitParam(name = "outcome", value = "流程流向", dataType = "string", required = true),
            @ApiImplicitParam(name = "selectedUser", value = "选择的提交人员列表", dataType = "string", required = true),
            @ApiImplicitParam(name = "message", value = "意见", dataType = "string", required = true),
            @ApiImplicitParam(name = "compelManner", value = "强制表态意见", dataType = "string", required = true),
            @ApiImplicitParam(name = "processInstanceId", value = "流程实例id", dataType = "String", required = true)

    })
    @GrantMethod
    public Map<String, Object> completeTaskFork(@ApiIgnore Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String userName = (String)args.get("userName");
        SysUser sysUser = sysUserAPI.getSysUserByLoginName(userName);
        if (sysUser == null) {
            throw new IllegalArgumentException("user not found: " + userName);
        }
        String taskId = (String)args.get("taskId");
        String userId = sysUser.getId();
        String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(sysUser.getId());
        String outcome = (String)args.get("outcome");
        Map<String,List<Map<String,String>>> selectedUser = (Map) args.get("selectedUser");
        Map<String, List<MembershipImpl>> membershipMap = new HashMap<String, List<MembershipImpl>>();
        // Each key becomes its own membership list. For example,
        // {"A":[{id:u1}],"B":[{id:u2},{id:u3}]} yields A→[u1] and B→[u2,u3]. An activity missing
        // from the object gets no entry at all.
        for(Map.Entry<String, List<Map<String,String>>> entry:selectedUser.entrySet()){
            List<MembershipImpl> membershipList = new ArrayList<>();
            for(Map<String,String> map : entry.getValue()){
                String _id = map.get("id");
                SysUser _sysUser = sysUserAPI.getSysUserById(_id);
                SysDept _sysDept = sysUserDeptPositionAPI.getChiefDeptBySysUserId(_id);

                MembershipImpl membership = new MembershipImpl();
                UserImpl user = new UserImpl();
                user.setId(_id);
                user.setName(_sysUser.getName());

                DeptImpl dept = new DeptImpl();
                dept.setId(_sysDept.getId());
                dept.setName(_sysDept.getDeptName());

                membership.setUser(user);
                membership.setDept(dept);

                membershipList.add(membership);
            }
            membershipMap.put(entry.getKey(),membershipList);
        }

        Map<String, List<WorkHandUsers>> workhandUserMap = new HashMap<String, List<WorkHandUsers>>();
        Map<String, Object> variables = new HashMap<String, Object>();
        String message = (String)args.get("message");
        String compelManner = (String)args.get("compelManner");
        String processInstanceId = (String)args.get("processInstanceId");
        // Same engine call as completeTask. Only the membership map differs, since it can now hold
        // more than one activity.
        resultMap.put("result", bpmOperateServiceS.completeTask(taskId,userId,deptId,outcome,membershipMap,workhandUserMap,variables,message,compelManner,processInstanceId));
        setProcinstAndTaskMessage(null, null, taskId);
        return resultMap;
    }

    // Transmits from an execution to other activities, taking executionId and activityName instead
    // of a task id. selectedUser uses the same activity-keyed shape as completeTaskFork.
    @POST
    @Path("/transmit/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @GrantMethod
    public  Map<String, Object>transmit(Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String userName = (String)args.get("userName");
        SysUser sysUser = sysUserAPI.getSysUserByLoginName(userName);
        if (sysUser == null) {
            throw new IllegalArgumentException("user not found: " + userName);
        }
        String userId = sysUser.getId();
        String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(sysUser.getId());
        String executionId = (String)args.get("executionId");
        String activityName = (String)args.get("activityName");
        Map<String,List<Map<String,String>>> selectedUser = (Map) args.get("selectedUser");
        Map<String, List<MembershipImpl>> membershipMap = new HashMap<String, List<MembershipImpl>>();
        for(Map.Entry<String, List<Map<String,String>>> entry:selectedUser.entrySet()){
            List<MembershipImpl> membershipList = new ArrayList<>();
            for(Map<String,String> map : entry.getValue()){
                String _id = map.get("id");
                SysUser _sysUser = sysUserAPI.getSysUserById(_id);
                SysDept _sysDept = sysUserDeptPositionAPI.getChiefDeptBySysUserId(_id);

                MembershipImpl membership = new MembershipImpl();
                UserImpl user = new UserImpl();
                user.setId(_id);
                user.setName(_sysUser.getName());

                DeptImpl dept = new DeptImpl();
                dept.setId(_sysDept.getId());
                dept.setName(_sysDept.getDeptName());

                membership.setUser(user);
                membership.setDept(dept);

                membershipList.add(membership);
            }
            membershipMap.put(entry.getKey(),membershipList);
        }
        // An empty work-hand list and an empty variable map are sent.
        List<WorkHandUsers> workHandUsers =new ArrayList<WorkHandUsers>();
        Map<String, Object> variables = new HashMap<String, Object>();
        String message = (String)args.get("message");
        String compelManner = (String)args.get("compelManner");
        String processInstanceId = (String)args.get("processInstanceId");
        // The service's map is returned as the whole response, replacing the empty resultMap
        // rather than being wrapped under "result". The submitter's id is passed in two argument
        // positions.
        resultMap = bpmOperateServiceS.transmit(processInstanceId,executionId,activityName,userId,membershipMap,workHandUsers,message,compelManner,variables ,userId,deptId);
        // No task id is available here, so the write-back finds the process instance from
        // executionId.
        setProcinstAndTaskMessage(null, executionId, null);
        return resultMap;
    }


    // Sends the process back to its first activity, addressed to the candidates the engine
    // proposes for that move, not to users chosen by the client.
    @POST
    @Path("/rejectToFirstAct/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "退回拟稿人", notes="退回拟稿人", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/rejectToFirstAct/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "userName", value = "用户登录名", dataType = "string", required = true),
            @ApiImplicitParam(name = "message", value = "意见", dataType = "string", required = true),
            @ApiImplicitParam(name = "processInstanceId", value = "流程实例id", dataType = "string", required = true),
            @ApiImplicitParam(name = "executionId", value = "指针id", dataType = "string", required = true),
            @ApiImplicitParam(name = "outcome", value = "流程流向", dataType = "string", required = true),
            @ApiImplicitParam(name = "taskId", value = "任务id", dataType = "string", required = true),
            @ApiImplicitParam(name = "targetActivityName", value = "目标节点名称", dataType = "String", required = true)
    })
    @GrantMethod
    public Map<String, Object> rejectToFirstAct(@ApiIgnore Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String userName = (String)args.get("userName");
        SysUser sysUser = sysUserAPI.getSysUserByLoginName(userName);
        if (sysUser == null) {
            throw new IllegalArgumentException("user not found: " + userName);
        }
        String userId = sysUser.getId();
        String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(sysUser.getId());
        String message = (String)args.get("message");
        // Rejection always sends an empty compelManner, whatever the client passes.
        String compelManner ="";
        List<WorkHandUsers> workHandUsers =new ArrayList<WorkHandUsers>();
        String processInstanceId = (String)args.get("processInstanceId");
        String executionId = (String)args.get("executionId");
        String outcome = (String)args.get("outcome");
        String taskId = (String)args.get("taskId");
        // Asks the selection service for the candidates of this kind of move. The same lookup with
        // a different type string serves rejectToPrevAct.
        String type="doretreattodraft";
        String targetActivityName = (String)args.get("targetActivityName");
        TaskUserSelect taskVo = processEngine.getBpmToolService().getTaskActivityForUserSelect(processInstanceId,executionId,outcome,type,targetActivityName,sysUser.getId(),taskId);
        Map<String, List<MembershipImpl>> membershipMap = new HashMap<String, List<MembershipImpl>>();
        List<MembershipImpl> membershipList = new ArrayList<>();
        // Requires the selection to contain at least one next activity with a non-null user list.
        // Only the first activity's users are used, and all of them are filed under
        // targetActivityName.
        List<User> userList = taskVo.getNextTask().get(0).getUserList();
        for (User u : userList){
            MembershipImpl membership = new MembershipImpl();
            UserImpl user = new UserImpl();
            user.setId(u.getId());
            user.setName(u.getName());
            DeptImpl dept = new DeptImpl();
            // Department id and name are copied from the candidate data as returned, with no fresh
            // chief-department lookup as in completeTask.
            dept.setId(u.getDeptId());
            dept.setName(u.getDeptName());
            membership.setUser(user);
            membership.setDept(dept);
            membershipList.add(membership);
        }
        membershipMap.put(targetActivityName,membershipList);
        // The service answer is wrapped under "result", and the write-back is then resolved
        // through executionId.
        resultMap.put("result",bpmOperateServiceS.rejectToFirstAct(executionId,membershipMap,workHandUsers,message,compelManner,userId,deptId,processInstanceId));
        setProcinstAndTaskMessage(null, executionId, null);
        return resultMap;
    }

    // Sends the process back to the previous activity. It follows the same steps as
    // rejectToFirstAct but with a different move type.
    @POST
    @Path("/rejectToPrevAct/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "退回上一步", notes="退回上一步", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/rejectToPrevAct/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "userName", value = "用户登录名", dataType = "string", required = true),
            @ApiImplicitParam(name = "message", value = "意见", dataType = "string", required = true),
            @ApiImplicitParam(name = "processInstanceId", value = "流程实例id", dataType = "string", required = true),
            @ApiImplicitParam(name = "executionId", value = "指针id", dataType = "string", required = true),
            @ApiImplicitParam(name = "outcome", value = "流程流向", dataType = "string", required = true),
            @ApiImplicitParam(name = "taskId", value = "任务id", dataType = "string", required = true),
            @ApiImplicitParam(name = "targetActivityName", value = "目标节点名称", dataType = "String", required = true)
    })
    @GrantMethod
    public Map<String, Object> rejectToPrevAct(@ApiIgnore Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String userName = (String)args.get("userName");
        SysUser sysUser = sysUserAPI.getSysUserByLoginName(userName);
        if (sysUser == null) {
            throw new IllegalArgumentException("user not found: " + userName);
        }
        String userId = sysUser.getId();
        String deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(sysUser.getId());
        String message = (String)args.get("message");
        String compelManner ="";
        List<WorkHandUsers> workHandUsers =new ArrayList<WorkHandUsers>();
        String processInstanceId = (String)args.get("processInstanceId");
        String executionId = (String)args.get("executionId");
        String outcome = (String)args.get("outcome");
        String taskId = (String)args.get("taskId");
        // This type string selects the previous activity's candidates in
        // getTaskActivityForUserSelect.
        String type="doretreattoprev";
        String targetActivityName = (String)args.get("targetActivityName");
        TaskUserSelect taskVo = processEngine.getBpmToolService().getTaskActivityForUserSelect(processInstanceId,executionId,outcome,type,targetActivityName,sysUser.getId(),taskId);
        Map<String, List<MembershipImpl>> membershipMap = new HashMap<String, List<MembershipImpl>>();
        List<MembershipImpl> membershipList = new ArrayList<>();
        // Same precondition as rejectToFirstAct: at least one next activity must come back, and
        // only the first one's users are addressed.
        List<User> userList = taskVo.getNextTask().get(0).getUserList();
        for (User u : userList){
            MembershipImpl membership = new MembershipImpl();
            UserImpl user = new UserImpl();
            user.setId(u.getId());
            user.setName(u.getName());
            DeptImpl dept = new DeptImpl();
            dept.setId(u.getDeptId());
            dept.setName(u.getDeptName());
            membership.setUser(user);
            membership.setDept(dept);
            membershipList.add(membership);
        }
        membershipMap.put(targetActivityName,membershipList);
        resultMap.put("result",bpmOperateServiceS.rejectToPrevAct(executionId,membershipMap,workHandUsers,message,compelManner,userId,deptId,processInstanceId));
        setProcinstAndTaskMessage(null, executionId, null);
        return resultMap;
    }


    /**
     * 根据processInstanceId查询Track信息
     *
     * @param processInstanceId
     * @return
     */
    private List<TrackVo> getHistoryTrack(String processInstanceId) {
        // Returned as is, and possibly empty, when the query fails partway, because the catch
        // below does not rethrow.
        List<TrackVo> tvols = new ArrayList<>();
        // Opens a shard recording keyed by processInstanceId around the history query. The finally
        // block always closes it, even if the query or copying throws.
        ShardRecorder.getInstance().startRecord(processInstanceId, "getHistoryTrack", this.getClass().getName());
        try {
            // Tracks are read in ascending intoTime order, so the list follows the order in which
            // steps were entered.
            List<Track> tls = processEngine
                    .getHistoryService()
                    .createHistoryTrackQuery()
                    .processInstanceId(processInstanceId)
                    .orderAsc("intoTime").list();
            if (tls != null && tls.size() > 0) {
                for (int i = 0; i < tls.size(); i++) {
                    Track t = tls.get(i);
                    TrackVo vo = new TrackVo();
                    // Commons BeanUtils copies every readable property of the track onto a
                    // same-named writable property of the view object.
                    PropertyUtils.copyProperties(vo, t);
                    // The three time values are also exposed as formatted strings alongside the
                    // raw values.
                    vo.setiTime(ComUtil.Time2String(vo.getIntoTime()));
                    vo.setoTime(ComUtil.Time2String(vo.getOpenTime()));
                    vo.seteTime(ComUtil.Time2String(vo.getEndTime()));
                    // Only finished steps are kept. A step with a null end time, such as the one
                    // currently open, is dropped.
                    if (vo.getEndTime() != null) {
                        tvols.add(vo);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller gets whatever tracks were collected
            // before the failure.
            e.printStackTrace();
        }
        finally {
            // Ends the recording started above, using the class name and instance id in the order
            // endRecord expects.
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
        }
        return tvols;
    }


    // Lists the process definitions a user may start for a form code, flattened into
    // ProcessDefInfoVo entries under "result".
    @POST
    @Path("/findProcessDefinitionByFormCode/v1")
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json;charset=UTF-8"})
    @ApiOperation(value = "获取formCode对应的的流程", notes="获取formCode对应的的流程", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/findProcessDefinitionByFormCode/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "userName", value = "用户登录名", dataType = "string", required = true),
            @ApiImplicitParam(name = "formCode", value = "Form Code", dataType = "string", required = true),
            @ApiImplicitParam(name = "orgIdentity", value = "多组织情况下，所属组织id", dataType = "String", required = true),
    })
    @GrantMethod
    public Map<String, Object> findProcessDefinitionByFormCode(@ApiIgnore Map<String, Object> args) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<ProcessDefInfoVo> pd2List = new ArrayList<>();
        try {
            String userName = (String)args.get("userName");
            SysUser sysUser = sysUserAPI.getSysUserByLoginName(userName);
            if (sysUser == null) {
                throw new IllegalArgumentException("user not found: " + userName);
            }
            String userId = sysUser.getId();
            String formCode = (String) args.get("formCode");
            String orgIdentity = (String)args.get("orgIdentity");
            // A missing or empty orgIdentity falls back to the root organisation identifier.
            if(orgIdentity==null || "".equals(orgIdentity)){
                orgIdentity="ORG_ROOT";
            }
            Map<String, Object> tempVariables = new HashMap<String, Object>();
            // An empty variable map and fixed flag values are passed through, and the result may
            // be null or empty, both giving an empty "result".
            List<ProcessDefinition> pdls = bpmDisplayServiceS.findProcessDefinitionByFormCode(formCode,userId,tempVariables,false,orgIdentity,true);
            if (pdls != null && pdls.size() > 0) {
                for (ProcessDefinition pd : pdls) {
                    // Only id, version, name, description, key, deployment id and type are copied
                    // into the view object.
                    ProcessDefInfoVo pdvo = new ProcessDefInfoVo();
                    pdvo.setDbid(pd.getId());
                    pdvo.setVersion(pd.getVersion());
                    pdvo.setName(pd.getName());
                    pdvo.setDesc(pd.getDescription());
                    pdvo.setKey(pd.getKey());
                    pdvo.setDeploymentId(pd.getDeploymentId());
                    pdvo.setType(pd.getType());
                    pd2List.add(pdvo);
                }
            }


        } catch (Exception e) {
            // Every failure, including the unknown-user IllegalArgumentException above, reaches
            // the client wrapped in a RuntimeException.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        resultMap.put("result",pd2List);
        return resultMap;
    }



    /**
     * 写一些流程信息
     *
     * @param processInstanceId
     * @param executionId
     * @param taskId
     */
    private void setProcinstAndTaskMessage(String processInstanceId, String executionId,
                                           String taskId) {
        // 获取流程信息,并将信息写入业务模块表单
        // app client 开线程 去执行
        if (processInstanceId == null) {
            // When no instance id is given, it is resolved from the history task record of taskId
            // if one is given, otherwise from executionId. Every caller in this class passes null
            // here, so a lookup always happens.
            processInstanceId = taskId != null ? processEngine.getHistoryService().createHistoryTaskQuery().taskId(taskId).uniqueResult().getProcessInstance()
                    : processEngine.getExecutionService().findProcessIdByExecutionId(executionId);
        }
        // The write-back runs on the shared BPM thread pool, so the endpoint returns without
        // waiting. An exception inside it does not reach the HTTP caller.
        ClientWriteBack writeBack = new ClientWriteBack(processInstanceId);
        ExecutorService service = BpmThreadManager.getExecutorService();
        // The printed time covers only handing the job to the executor, not the write-back itself.
        long start = System.currentTimeMillis();
        service.execute(writeBack);
        System.out.println("=========writeback is: "
                + (System.currentTimeMillis() - start) + "=====");
    }

    // Returns the activity aliases of the instance's current executions as one semicolon-joined
    // string, each alias once, in the order the executions are returned.
    @POST
    @Path("/getCurrentActivitys/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "获取指定流程所处节点名称", notes="获取指定流程所处节点名称", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/getCurrentActivitys/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = {
            @ApiImplicitParam(name = "processInstanceId", value = "流程实例id", dataType = "String", required = true)
    })
    @GrantMethod
    public Map<String,Object> getCurrentActivitys(@ApiIgnore Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String processInstanceId = (String)args.get("processInstanceId");
        // An instance with no executions yields an empty string.
        String activityAlias_="";
        List<Execution> executionList = processEngine.getExecutionService().findExecutionsByProcessInstanceId(processInstanceId);
        if(executionList!=null && executionList.size()>0) {
            Set<String> _temp = new HashSet<>();
            for (Execution execution : executionList) {
                // The set suppresses repeats. For example, aliases [A, B, A] build "A;B;", which
                // the trim below turns into "A;B".
                if (!_temp.contains(execution.getActivityAlias())) {
                    activityAlias_ = activityAlias_ + execution.getActivityAlias() + ";";
                    _temp.add(execution.getActivityAlias());
                }
            }
        }
        // Removes only the single trailing separator added after the last alias.
        if(activityAlias_.endsWith(";")){
            activityAlias_=activityAlias_.substring(0,activityAlias_.length()-1);
        }
        resultMap.put("result",activityAlias_);
        return resultMap;
    }

    // Returns the field-level form rights for one node of the process that an instance belongs to.
    @POST
    @Path("/getFormSecuritysForMobile/v1")
    @Produces({MediaType.APPLICATION_JSON})
    @Consumes({MediaType.APPLICATION_JSON})
    @ApiOperation(value = "通过流程树实例ID和任务名称查询表单字段权限", notes="通过流程树实例ID和任务名称查询表单字段权限", produces="application/json;charset=UTF-8", consumes="application/json;charset=UTF-8")
    @RequestMapping(value = "/getFormSecuritysForMobile/v1", method = RequestMethod.POST)
    @ApiImplicitParams(value = { @ApiImplicitParam(name = "processInstanceId", value = "流程实例id", dataType = "String", required = true),
            @ApiImplicitParam(name = "taskName", value = "流程节点标识", dataType = "String", required = true)
    })
    @GrantMethod
    public Map<String, Object> getFormSecuritys(@ApiIgnore Map<String, Object> args) throws Exception {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        String processInstanceId = (String)args.get("processInstanceId");
        String taskName = (String)args.get("taskName");
        //通过流程实例ID获取流程ID
        String procDefId = reformService.getDefineIdByEntryId(processInstanceId);
        List<FormSecurity> list = bpmLoader.getFormSecurity(procDefId,taskName);
        //字段名由下划线格式转为驼峰格式
        for(FormSecurity security:list){
            // Guava converts each tag from lower underscore to lower camel case, for example
            // "user_name" to "userName". The objects in the list are changed in place before being
            // returned.
            security.setTag(CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, security.getTag()));
        }
        resultMap.put("data",list);
        return resultMap;
    }
}
