/*
 * Implements a human task node of the process engine: when an execution arrives, execute works out
 * who must handle it, creates one task per handler and then parks the execution until signal is
 * called. Handlers come from the TRANSACTOR and SUBPROCESSTRANSACTOR temp variables, may be
 * replaced by PREVIOUS_ASSIGNEE or, at a start node, by getCandidateUsers, and are resolved
 * automatically with proxy (work-hand) lookups when the list is still empty. Each handler gets a
 * TaskImpl from the nine-argument execute plus track and proxy history events, and default readers
 * get copied history records. Temp variables such as WORKHAND_LIST and ISSTART carry state between
 * these steps, so getWorkhandUserSB must run before the task loop reads WORKHAND_LIST. signal
 * later picks an outgoing transition by name, skips unfinished tasks and takes it.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.api.bpmbusiness.vo.BpmFormImpl;
import ixrano.platform6.api.expression.ExpressionParserAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.SelectPerson;
import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.api.history.HistoryTask;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.Dept;
import ixrano.platform6.bpm.api.identity.Membership;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.identity.WorkHandMessage;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.bpmreform.thirdinterface.GetCandidateUsersInterFace;
import ixrano.platform6.bpm.bpmreform.utils.BpmThreadHelper;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cal.Duration;
import ixrano.platform6.bpm.pvm.internal.cmd.AddTaskTrack;
import ixrano.platform6.bpm.pvm.internal.cmd.WorkHandTask;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetActivityFormCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.GetTransitionByConditionsCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.tools.IsAsyExecuted;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.HistoryEvent;
import ixrano.platform6.bpm.pvm.internal.history.events.ActivityStart;
import ixrano.platform6.bpm.pvm.internal.history.events.TaskActivityStart;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.DeptImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.bpm.pvm.internal.task.ParticipationImpl;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskImpl;
import ixrano.platform6.bpm.pvm.internal.util.Clock;
import ixrano.platform6.bpm.pvm.internal.util.TodoInterceptorUtil;
import ixrano.platform6.bpm.web.service.BpmOperateService;
import ixrano.platform6.bpm.workhand.service.SysWorkHandService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.StringUtils;

public class TaskActivity extends JpdlExternalActivity {
    private static final long serialVersionUID = 1l;

    /**
     * Parsed node definition that supplies the candidate expression, actors map, meta map, magic
     * readers, deal type, swimlane, priority and due date.
     */
    protected TaskDefinitionImpl taskDefinition;
    /**
     * Operator the activity was built with; when set, loginUserId prefers it over the execution's
     * USER variable.
     */
    protected String userId;
    /**
     * When non-null this becomes the type of every task created here, ahead of the opType variable
     * and the "dorefer" default.
     */
    protected String state_type;
    /**
     * Looked up from Spring when the object is built; resolves proxy users by id and a user's
     * department.
     */
    protected OrganAdapter organAdapter = (OrganAdapter) SpringHelper.getBean("organregistration");
    /**
     * Returns the proxy message for a user and process key; a null result means the user has no
     * proxy for that process.
     */
    protected SysWorkHandService sysWorkHandService= (SysWorkHandService) SpringHelper.getBean("sysWorkHandServiceImpl");

    public TaskActivity() {

    }

    public TaskActivity(TaskDefinitionImpl taskDefinition,String state_type,String userId) {
        this.taskDefinition = taskDefinition;
        this.state_type = state_type;
        this.userId=userId;
    }
    /** the login user of a run: the operator the activity was built with, else the execution's USER */
    private String loginUserId(ExecutionImpl execution) {
        return userId != null ? userId : ((User) execution.getVariable(BpmVariableKey.USER)).getId();
    }

    /**
     * 描述：如果需要自定义候选人的话，可以写一个类实现这个接口，用户来定制候选人，然后，注册到spring的配置文件即可。
     *
     * @param execution
     * @param nextUser
     */
    private void getCandidateUsers(ExecutionImpl execution, List<User> nextUser){
        // Only the first bean the iterator yields is used; when any implementation is registered
        // it alone fills nextUser and the method returns at once.
        Collection<GetCandidateUsersInterFace> objs =  SpringFactory.getApplicationContext().getBeansOfType(GetCandidateUsersInterFace.class).values();
        Iterator<GetCandidateUsersInterFace> it=objs.iterator();
        if (it.hasNext()) {
            //如果有实现类就掉实现类
            GetCandidateUsersInterFace obj=(GetCandidateUsersInterFace)it.next();
            obj.execute(taskDefinition,execution.getProcessInstanceId(),execution.getActivityName(),execution,nextUser);
            return;
        }else{
            //如果没有实现类，则获取人工节点选人类型
            //1.根据流程实例id、环节名称，获取流程定义中的自定义节点信息
            BpmOperateService bpmoperateservice=(BpmOperateService)SpringFactory.getBean(BpmOperateService.class);
            // Without a custom bean, selections stored for this process instance and step win;
            // when at least one exists the method returns after adding them, so the template
            // expression is never consulted.
            List<SelectPerson> selectPersons=bpmoperateservice.getUserDefinedByStepIdAndProcessInstanceId(execution.getProcessInstanceId(),execution.getActivityName());
            if(selectPersons!=null &&selectPersons.size()>0){

                for(SelectPerson selectPerson:selectPersons){
                    // Each selection holds a JSON array, e.g.
                    // [{"userId":"u1","deptId":"d1"},{"userId":"u2","deptId":"d2"}] adds two
                    // UserImpl objects carrying only id and department id.
                    List<Map<String,String>> userList =  JSON.parseObject(selectPerson.getSelectUserId(),new TypeReference<List<Map<String,String>>>(){}, new Feature[0]);
                    for(Map<String,String> userMap:userList){
                        User user = new UserImpl();
                        user.setId(userMap.get("userId"));
                        user.setDeptId(userMap.get("deptId"));
                        nextUser.add(user);
                    }
                }
                return;
            }
        }
        
        String candidateUsers = null;
        Actors actors = null;
        // Candidates set on the current thread take precedence, but only when both the string and
        // the Actors are present; otherwise the template's candidate expression string is used as
        // the key into the node's actors map.
        if(BpmThreadHelper.getCandidateUsers() != null && BpmThreadHelper.getActors() != null){
            //从重新设计获取候选人
            candidateUsers = BpmThreadHelper.getCandidateUsers();
            actors = BpmThreadHelper.getActors();
        }else if (taskDefinition.getCandidateUsersExpression() != null) {
            //从流程模板获取候选人
            candidateUsers = taskDefinition.getCandidateUsersExpression().getExpressionString();
            actors = taskDefinition.getActorsMap().get(candidateUsers);
        }
        // With neither source nextUser is left as it was.
        if ( candidateUsers == null ) {
            return;
        }
        // Secret flags default to empty strings when the node has no meta map, and a missing key
        // yields null.
        String isSecret = "";
        String secretVar ="";
        Map<String, String> metaMap = taskDefinition.getMetaMap();
        if(metaMap!=null) {
            isSecret = metaMap.get("isSecret");
            secretVar = metaMap.get("secretVar");
        }

        // Context handed to ActorParserProxy so actor rules can resolve relative to the process
        // instance, execution, step and login user.
        HashMap<String, Object> parameterMap=new HashMap<String, Object>();
        parameterMap.put("processInstanceId",execution.getProcessInstance().getDbid());
        parameterMap.put("executionId",execution.getId());
        parameterMap.put("activityName",execution.getActivityName());
        parameterMap.put("loginUserId",loginUserId(execution));
        parameterMap.put("isSecret",isSecret);
        parameterMap.put("secretVar",secretVar);
        Object startForm=execution.getVariable(BpmVariableKey.STARTFORM_ID);
        // The start form id is passed as text, "" when the variable is absent.
        String startFormId=startForm==null?"":startForm+"";
        parameterMap.put("startFormId",startFormId);

        List<Object> actorsList =  new ArrayList<Object>();
        // Actors are first flattened into actorsList and then resolved to users, which are
        // appended after anything already in nextUser.
        ActorParserProxy.parseToList(actors,actorsList,parameterMap);
        List<User> userList= ActorParserProxy.parseActorToUsers(actorsList,parameterMap);
        for(User u : userList){
            nextUser.add(u);
        }     
    }
    
    
    /**
     * 
     * 描述：人工节点设置办理人信息
     * @param execution
     * @param uls
     * @param transactorMap
     */
    private void getTransactorSB(ExecutionImpl execution, List<User> uls, Map<String,List<MembershipImpl>> transactorMap,
                                 Map<String,List<MembershipImpl>> subProcesstransactorMap) {

        //设置子流程办理人参数
        if(subProcesstransactorMap!=null && subProcesstransactorMap.size()>0) {
            // A null map is replaced by a local one, so entries merged here never reach the
            // caller's variable.
            if(transactorMap==null)
                transactorMap = new HashMap<String, List<MembershipImpl>>();
            for (Map.Entry<String, List<MembershipImpl>> e : subProcesstransactorMap.entrySet()) {
                if (e == null) {
                    continue;
                }
                String tarAct = ComUtil.replaceNull2Space(e.getKey());
                // Every sub-process entry with a non-blank key is stored under the current
                // activity name, so when several qualify the last one iterated wins.
                if (!ComUtil.replaceNull2Space(tarAct).equals(ComUtil.EMPTY)) {
                    transactorMap.put(execution.getActivityName(), e.getValue());
                }
            }
        }
        //设置办理人
        if (transactorMap != null && transactorMap.size()>0) {
            // More than one key is treated as a fork: only entries keyed by the default activity
            // name or the current activity name are taken; with one key its list is taken whatever
            // the key. E.g. {"A":[m1],"B":[m2]} at activity "A" yields only m1's user.
            int size = transactorMap.size();
            boolean isfork = false;
            if (size > 1) {
                isfork = true;
            }
            for (Map.Entry<String, List<MembershipImpl>> e : transactorMap.entrySet()) {
                if (e == null) {
                    continue;
                }
                if(isfork){//判断是否是 fork
                    String tarAct = ComUtil.replaceNull2Space(e.getKey());
                    List<MembershipImpl> userList = e.getValue();
                    if (tarAct.equals(BpmVariableKey.DEFALUT_ACTIVITY_NAME) || tarAct.equals(execution.getActivityName())) {
                        for(MembershipImpl membership : userList){
                            // Memberships whose user id is blank are skipped; each kept one
                            // becomes a UserImpl with the membership's user id and dept id.
                            if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(membership.getUser().getId()))){
                                continue;
                            }
                            User u = new UserImpl();
                            u.setId(membership.getUser().getId());
                            u.setDeptId(membership.getDept().getId());
                            uls.add(u);
                        }
                    }
                }else{//无 fork，则一股脑放进去就可以了不需要判断了。
                    List<MembershipImpl> userList = e.getValue();
                    for(MembershipImpl membership : userList){
                        if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(membership.getUser().getId()))){
                            continue;
                        }
                        User u = new UserImpl();
                        u.setId(membership.getUser().getId());
                        u.setDeptId(membership.getDept().getId());
                        uls.add(u);
                    }
                }

            }
        }

    }
    
    /**
     * 描述：人工节点设置代办人信息
     * @param execution
     * @param workhandUserMap
     */
    private void getWorkhandUserSB(ExecutionImpl execution, Map<String,List<WorkHandUsers>> workhandUserMap,
                                   Map<String,List<WorkHandUsers>> subProcessworkhandUserMap) {
        // Sub-process proxy maps are merged only when the SUBPROCESSTRANSACTOR temp variable, read
        // here directly, is non-empty.
        Map<String,List<MembershipImpl>> subProcesstransactorMap = (Map<String,List<MembershipImpl>>)execution.getTempVariable(BpmVariableKey.SUBPROCESSTRANSACTOR);
        //设置子流程办理人参数
        if(subProcesstransactorMap!=null && subProcesstransactorMap.size()>0) {
            if (workhandUserMap == null)
                workhandUserMap = new HashMap<String, List<WorkHandUsers>>();
            if(subProcessworkhandUserMap!=null){
                for (Map.Entry<String, List<WorkHandUsers>> e : subProcessworkhandUserMap.entrySet()) {
                    if (e == null) {
                        continue;
                    }
                    String tarAct = ComUtil.replaceNull2Space(e.getKey());
                    if (!ComUtil.replaceNull2Space(tarAct).equals(ComUtil.EMPTY)) {
                        // Same last-wins merge as for handlers: each non-blank key is rewritten to
                        // the current activity name.
                        workhandUserMap.put(execution.getActivityName(), e.getValue());
                    }
                }
            }
        }
        // No proxy data leaves WORKHAND_LIST untouched.
        if(workhandUserMap==null || workhandUserMap.size()==0)
            return;
        //设置代办人
        if (workhandUserMap != null) {
            // Same fork rule as getTransactorSB, but the chosen list is written to the
            // WORKHAND_LIST temp variable instead of returned; when several entries match, the
            // last one iterated overwrites the others.
            int size = workhandUserMap.size();
            boolean isfork = false;
            if (size > 1) {
                isfork = true;
            }
            for (Map.Entry<String, List<WorkHandUsers>> e : workhandUserMap.entrySet()) {
                if (e == null) {
                    continue;
                }
                if (isfork) {//判断是否是 fork
                    String tarAct = ComUtil.replaceNull2Space(e.getKey());
                    List<WorkHandUsers> userList = e.getValue();
                    if (tarAct.equals(BpmVariableKey.DEFALUT_ACTIVITY_NAME) || tarAct.equals(execution.getActivityName())) {
                        execution.setTempVariable(BpmVariableKey.WORKHAND_LIST, userList);
                    }
                } else {//无 fork，则一股脑放进去就可以了不需要判断了。
                    List<WorkHandUsers> userList = e.getValue();
                    execution.setTempVariable(BpmVariableKey.WORKHAND_LIST, userList);
                }

            }
        }
    }
    
    /**
     * Records the activity start with the node's deal type before the main logic runs.
     */
    public void execute(ActivityExecution execution) {
        //设置开始时间事件
        HistoryEvent.fire(new ActivityStart(taskDefinition.getDealTypeDescription()), (ExecutionImpl)execution);
        execute((ExecutionImpl) execution);
    }
    
  

    
    public void execute(ExecutionImpl execution) {
        User user = (User) execution.getVariable(BpmVariableKey.USER);
        Dept dept = (Dept) execution.getVariable(BpmVariableKey.DEPT);
        SysUserAPI sysUserAPI = (SysUserAPI)SpringFactory.getBean(SysUserAPI.class);
        SysUserDeptPositionAPI sysUserDeptPositionAPI =(SysUserDeptPositionAPI)SpringFactory.getBean(SysUserDeptPositionAPI.class);
        SysDeptAPI sysDeptAPI = (SysDeptAPI)SpringFactory.getBean(SysDeptAPI.class);
        // Department names looked up during this run, shared by all userToMembership calls so each
        // department is fetched once.
        Map<String,String> deptNameMap = new HashMap<String,String>();
        //1、依据5种类型获取办理人(将办理人信息存入办理人集合中)
        List<User> nextUserList = new ArrayList<User>();
        Map<String,List<MembershipImpl>> transactorMap = null;
        // When the engine reports asynchronous execution the handler map is read with the async
        // flag; isAsyExecuted falls back to false if its check throws.
        if(isAsyExecuted(execution)){
            boolean asyFlag = true;//如果是异步则从异步流程变量获取
            transactorMap = (Map<String,List<MembershipImpl>>)execution.getTempVariable(BpmVariableKey.TRANSACTOR,asyFlag);
        }else {
            transactorMap = (Map<String,List<MembershipImpl>>)execution.getTempVariable(BpmVariableKey.TRANSACTOR);
        }
        Map<String,List<MembershipImpl>> subProcesstransactorMap = (Map<String,List<MembershipImpl>>)execution.getTempVariable(BpmVariableKey.SUBPROCESSTRANSACTOR);
        getTransactorSB(execution,nextUserList,transactorMap,subProcesstransactorMap);
        
        
        //如果是发起人下一个活动节点获取上环节处理人信息
        if (null != execution.getVariable(BpmVariableKey.PREVIOUS_ASSIGNEE)) {
            nextUserList = (List<User>) execution.getVariable(BpmVariableKey.PREVIOUS_ASSIGNEE);
            execution.removeVariable(BpmVariableKey.PREVIOUS_ASSIGNEE);
        }
        
        //2、依据5种代办类型获取代办人(将代办人信息存入代办人集合中)
        Map<String,List<WorkHandUsers>> workhandUserMap = (Map<String,List<WorkHandUsers>>)execution.getTempVariable(BpmVariableKey.WORKHAND_MAP);
        Map<String,List<WorkHandUsers>> subProcessworkhandUserMap = (Map<String,List<WorkHandUsers>>)execution.getTempVariable(BpmVariableKey.SUBPROCESSWORKHAND_MAP);
        // Must run before the task loop, which reads the WORKHAND_LIST this call may set.
        getWorkhandUserSB(execution,workhandUserMap,subProcessworkhandUserMap);
        
        
        //3、发起人节点自动选人
        String isstrar = (String) execution.getTempVariable(BpmVariableKey.ISSTART);//是否是发起人节点传递参数
        List<User> autoUserList = new ArrayList<User>();
        // isstrar was read first, so clearing ISSTART here affects later nodes but not this run's
        // start-node check.
        if(subProcesstransactorMap!=null)
            execution.setTempVariable(BpmVariableKey.ISSTART,"");
        // Start-node auto selection runs only when ISSTART is non-blank, no sub-process handlers
        // exist and the node is not part of a group; ISSTART is cleared first so it happens once.
        if (!ComUtil.replaceNull2Space(isstrar).equals(ComUtil.EMPTY) && (subProcesstransactorMap==null || subProcesstransactorMap.size()==0)){
            if(!isInGroup(execution)){
                execution.setTempVariable(BpmVariableKey.ISSTART,"");
                getCandidateUsers(execution,autoUserList);
                // Found candidates replace the handlers and are stored both as STARTER memberships
                // and as a TRANSACTOR map keyed by the default activity name.
                if(autoUserList!=null && autoUserList.size()>0){
                    nextUserList.clear();
                    nextUserList.addAll(autoUserList);
                    List<Membership> list = new ArrayList<Membership>();
                    for(User u : nextUserList){
                        Membership membership = userToMembership(u, sysUserAPI, sysUserDeptPositionAPI, sysDeptAPI, deptNameMap);
                        list.add(membership);
                    }
                    execution.setVariable(BpmVariableKey.STARTER, list);
                    Map<String,List<Membership>> straters = new HashMap<String, List<Membership>>();
                    straters.put(BpmVariableKey.DEFALUT_ACTIVITY_NAME, list);
                    if(transactorMap!=null && transactorMap.get(BpmVariableKey.DEFALUT_ACTIVITY_NAME)!=null && transactorMap.get(BpmVariableKey.DEFALUT_ACTIVITY_NAME).size()>0){
                        // The first membership of any existing default-name entry is appended to
                        // the list placed in that TRANSACTOR map.
                        list.add(transactorMap.get(BpmVariableKey.DEFALUT_ACTIVITY_NAME).get(0));
                    }
                    execution.setVariable(BpmVariableKey.TRANSACTOR, straters);
                }
            }
        }
        
        //4、读取自动选人或过滤提醒选人

        boolean zdxr = false;//如果没有办理人则自动寻人(邮件提醒的那种特殊情况)
        // zdxr marks that no handler was supplied, which switches on automatic selection and proxy
        // lookup by process key further down.
        if(nextUserList == null || nextUserList.size() == 0){
            zdxr = true;//自动寻人(包括代办人)
        }
        String userSelectType = "";
        if(zdxr){//如果没有办理人则自动寻人(邮件提醒的那种特殊情况)
            Map<String,String> metaMap = taskDefinition.getMetaMap();
            // A node without meta data defaults to automatic selection; a meta map present but
            // lacking a non-blank userSelectType throws.
            if(metaMap == null || metaMap.size() == 0){
                metaMap = new HashMap<String, String>();
                metaMap.put("userSelectType", ParseConstant.SELECT_USER_AUTOWORK);
            }
            userSelectType = metaMap.get("userSelectType");
            if(userSelectType==null || ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(userSelectType))){
                throw new BpmException("人工节点必须设置选人方式。");
            }
        }
        // From here the selection type is always automatic, so the branch below is decided by zdxr
        // alone.
        userSelectType = ParseConstant.SELECT_USER_AUTOWORK;
        if(zdxr && ParseConstant.SELECT_USER_AUTOWORK.equals(userSelectType)){//如果没有办理人则自动寻人(邮件提醒的那种特殊情况)
            // Automatic path: candidates are resolved and deduplicated, then each is swapped for
            // its proxy when sysWorkHandService returns a message, and the proxy chain is recorded
            // for WORKHAND_LIST.
            getCandidateUsers(execution, nextUserList);
            nextUserList = checkSameUser(nextUserList);
            Map<String, List<MembershipImpl>> tempMap = new HashMap<String, List<MembershipImpl>>();
            List<MembershipImpl> tempList = new ArrayList<MembershipImpl>();
            if(nextUserList!=null && nextUserList.size()>0){
                List<WorkHandUsers> workHandUsersList = new ArrayList<WorkHandUsers>();
                for(User temp_user : nextUserList){
                    WorkHandMessage whm = sysWorkHandService.getWorkHandMessage(temp_user.getId(), execution.getProcessDefinition().getKey());
                    User t_user = null;
                    if(whm==null){
                        t_user = temp_user;
                    }else{
                        // The proxy's department comes from organAdapter; nextUserList itself
                        // keeps the original users, while the TRANSACTOR temp map built below
                        // holds the proxies.
                        t_user = organAdapter.getUserById(whm.getEndUserId());
                        WorkHandUsers whu = WorkHandMessage2WorkHandUsers(whm);
                        workHandUsersList.add(whu);
                    }
                    MembershipImpl member = new MembershipImpl();
                    member.setUser((UserImpl)t_user);
                    member.setDept((DeptImpl)organAdapter.getDeptByUserId(t_user.getId()));
                    tempList.add(member);
                }
                execution.setTempVariable(BpmVariableKey.WORKHAND_LIST, workHandUsersList);
            }
            // Resolved memberships are published under the fixed key "temp_auto_transactor" in the
            // TRANSACTOR temp variable.
            tempMap.put("temp_auto_transactor", tempList);
            execution.setTempVariable(BpmVariableKey.TRANSACTOR, tempMap);
        }else{//根据人工选人功能进行选人
            // Manual path only removes duplicate ids.
            nextUserList = checkSameUser(nextUserList);
        }
        // Reaching this point without a handler aborts the node with a BpmException.
        if ((nextUserList==null || nextUserList.size() == 0)) {
            throw new BpmException("人工节点必须要提供处理人。");
        }
    
        //5、正常办理人、代办人生成不同待办任务。
        List<User> candidateUserList = nextUserList;
        String dealType = ComUtil.replaceNull2Space(taskDefinition.getDealTypeDescription());
        // With deal type "2" only the first task is created in state "1" and the rest in "0";
        // other deal types make every task "1". E.g. users [a,b,c] under "2" give a:"1", b:"0",
        // c:"0".
        boolean state = true;
        boolean isSendReaderTodo = false;
        String isSendReaderTodoString = (String) taskDefinition.getMetaMap().get("isSendReaderTodo");
        if(isSendReaderTodoString!= null && isSendReaderTodoString.equals("yes")){
            isSendReaderTodo = true;
        }
        List<User> userList = new ArrayList<User>();
        DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        // Default readers are computed only when no history task in state "1" exists yet for this
        // process instance and activity name.
        List<HistoryTask> list = dbSession
            .createHistoryTaskQuery()
            .processInstanceId(execution.getProcessInstanceId())
            .taskName(execution.getActivityName())
            .taskState("1")
            .list();
        if(list==null || list.size()==0){
            Map<String, Actors> currentStepActorsMap =  taskDefinition.getActorsMap();
            List<MagicDefinition> _magicList = taskDefinition.getMagic();
            if(_magicList != null && _magicList.size() > 0){
                for(MagicDefinition magic : _magicList){
                    // Magic entries of type "defaultreader", case-insensitive, name an actors
                    // entry through their scope select; the users it resolves are appended to
                    // userList.
                    String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
                    if("defaultreader".equals(magicType)){
                        Actors actors = currentStepActorsMap.get(magic.getScope().getSelect());
                        if(actors!=null){
                            Map<String, String> parameterMap = new HashMap<String, String>();
                            parameterMap.put("loginUserId", loginUserId(execution));
                            parameterMap.put("processInstanceId", execution!=null ? execution.getProcessInstanceId() : "");
                            parameterMap.put("executionId", execution!=null ? execution.getId() : "");
                            parameterMap.put("activityName", execution!=null ? execution.getActivityName() : "");
                            // Here the start form id comes from the FORMID variable, whereas
                            // getCandidateUsers uses STARTFORM_ID.
                            parameterMap.put("startFormId", execution!=null ? (String)execution.getVariable(BpmVariableKey.FORMID) : "");
                            ActorParserProxy.parseToUserList(actors, userList, (HashMap)parameterMap);
                        }
                    }
                }
            }
        }
        // Ids of users who received a real task, so they are not given a reader record too.
        Set<String> tempUserSet = new HashSet<String>();
        
        List<WorkHandUsers> workhandList = (List<WorkHandUsers>)execution.getTempVariable(BpmVariableKey.WORKHAND_LIST);
        EnvironmentImpl environment = EnvironmentImpl.getCurrent();//任务
        String formUrl = "";
        String formUrlParas="";
        String formUrlMobile="";
        String appId=null;
        String taskFormCode=null;
        try {
            String formCode = (String)execution.getVariable(BpmVariableKey.STARTFORM_CODE); //流程提交表单
            // The node's bound form is tried first; when it has no URL but the submission carries
            // a form code, a form is built from that code's BpmFormView. Any exception is printed
            // and swallowed, leaving empty URLs and null app id and form code.
            BpmFormImpl form = new GetActivityFormCmd(execution.getId(), execution.getActivityName(), execution.getProcessDefinitionId(), formCode).execute(environment);
            //表单定义去除该判断，直接返回form无值，则取本次提交的工单的
            if((form==null || form.getFormUrl() == null) && formCode != null ){
            	BpmFormView bpmFormsViewImpl = ((BpmReformService)SpringFactory.getBean(BpmReformService.class)).getBpmFormViewByFormCodeInBpm(formCode);
            	form = new BpmFormImpl();
                form.setFormCode(formCode);
				form.setAppId(bpmFormsViewImpl.getSysApplicationId());
				form.setFormName(bpmFormsViewImpl.getFormName());
				form.setFormType(bpmFormsViewImpl.getFormsType());
				form.setFormUrl(bpmFormsViewImpl.getFormUrl());
				form.setIsProxy(bpmFormsViewImpl.getIsProxy());
            }
            
            if(form!=null){
                formUrl = form.getFormUrl();
                formUrlMobile = form.getFormUrlMobile();
                String isProxy = form.getIsProxy();
                formUrlParas= form.getRemark();//参数
                // Proxy forms get a proxyPage flag joined by "?" or "&": "/f.do" becomes
                // "/f.do?proxyPage=Y", "/f.do?a=1" becomes "/f.do?a=1&proxyPage=Y".
                if(isProxy!=null && isProxy.equals("Y")){
                    if(formUrl.indexOf("?")!=-1){
                        formUrl = formUrl + "&proxyPage=Y";
                    }else{
                        formUrl = formUrl + "?proxyPage=Y";
                    }
                }
                appId=form.getAppId();
                // The task's form code is the submitted STARTFORM_CODE, not the code of the form
                // found above.
                taskFormCode=formCode;//流程step_id绑定的节点上的表单，提交表单
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Expression exp = null;
        if(taskDefinition.getMetaMap() !=null){
            String todoTitle = (String) taskDefinition.getMetaMap().get("todo");
            if((todoTitle==null || todoTitle.equals("")) && execution.getProcessDefinition().getMetas()!=null)
                todoTitle = (String) execution.getProcessDefinition().getMetas().get("todo");
            if(todoTitle != null && !todoTitle.equals("")) {
                HashMap<String, Object> paramMaps = new HashMap<String, Object>();
                paramMaps.put("_userId", user.getId());
                paramMaps.put("_deptId", dept.getId());
                paramMaps.put("_languageCode", SessionHelper.getCurrentLanguageCode());
                todoTitle = ExpressionParserAPI.executeRule(todoTitle, paramMaps);
                exp = Expression.create(todoTitle, "uel-value");
            }
        }
        for (User nextuser : candidateUserList) {

            // Blank ids create no task and are not recorded in tempUserSet.
            if ("".equals(ComUtil.replaceNull2Space(nextuser.getId()))) {
                continue;
            }
            tempUserSet.add(nextuser.getId());
            TaskImpl task = null;
            if(!dealType.equals("2")) {
                task = execute(execution, nextuser,"1",exp,appId,taskFormCode,formUrlParas,formUrl,formUrlMobile);
            }else{
                if(state) {
                    task = execute(execution, nextuser,"1",exp,appId,taskFormCode,formUrlParas,formUrl,formUrlMobile);
                    state = false;
                }else{
                    task = execute(execution, nextuser,"0",exp,appId,taskFormCode,formUrlParas,formUrl,formUrlMobile);
                }
            }
            // The tracked user is the proxy: looked up by process key on the automatic path, or
            // from WORKHAND_LIST otherwise, then filled out with name and department.
            User trackUser = nextuser;
            if(zdxr){
                trackUser = getWorkHandUser(nextuser, execution.getProcessDefinition().getKey());
            }else{
                trackUser = getWorkHandUser(nextuser, workhandList);
            }
            Membership membership = userToMembership(trackUser, sysUserAPI, sysUserDeptPositionAPI, sysDeptAPI, deptNameMap);
            // Each task gets a track event and a proxy link event carrying the whole workhandList.
            HistoryEvent.fire(new AddTaskTrack(task.getId(), user, dept, membership, task.getType(),taskDefinition.getName()), execution);
            //加入任务代办关联关系
            HistoryEvent.fire(new WorkHandTask(task.getId(), workhandList));
        }
        if(userList != null && userList.size () >0){
            // The history query runs after the task loop; the first record returned is the
            // template that each reader's record is copied from.
            List<HistoryTask> tempList = dbSession
                .createHistoryTaskQuery()
                .processInstanceId(execution.getProcessInstanceId())
                .taskName(execution.getActivityName())
                .taskState("1")
                .list();
            HistoryTaskImpl historyTaskImpl = (HistoryTaskImpl)tempList.get(0);
            for(User readerUser : userList){
                // Readers who already hold a real task are skipped.
                if(tempUserSet.contains(readerUser.getId())){
                    continue;
                }
                String id = ComUtil.getId();
                HistoryTaskImpl newHistoryTaskImpl = new HistoryTaskImpl();
                PojoUtil.copyProperties(newHistoryTaskImpl, historyTaskImpl);
                // The copy keeps the template's other properties but gets a new id, state
                // "reader", a fresh creation time and the reader as assignee, with proxy, outcome
                // and open fields cleared.
                newHistoryTaskImpl.setDbid(id);
                newHistoryTaskImpl.setState("reader");
                newHistoryTaskImpl.setTaskType("1");
                newHistoryTaskImpl.setCreateTime(Clock.getTime());
                if(isSendReaderTodo){
                    newHistoryTaskImpl.setTaskFinished("0");
                    newHistoryTaskImpl.setEndTime(null);
                }else{
                    newHistoryTaskImpl.setTaskFinished("1");
                    newHistoryTaskImpl.setEndTime(Clock.getTime());
                }
                
                newHistoryTaskImpl.setTakeState("receive");
                newHistoryTaskImpl.setOpen(null);
                newHistoryTaskImpl.setOutcome(null);
                newHistoryTaskImpl.setPriority("0");
                newHistoryTaskImpl.setWorkhandType(null);
                newHistoryTaskImpl.setWorkhandUser(null);
                newHistoryTaskImpl.setAssignee(readerUser.getId());
                newHistoryTaskImpl.setAssigneeDept(readerUser.getDeptId());
                dbSession.save(newHistoryTaskImpl);
                TodoInterceptorUtil.TodoInterForInsert(newHistoryTaskImpl);
            }
        }
        
        //节点等待
        execution.waitForSignal();
    }
    
    /**
     * 
     * 描述：如果选人人有重复，进行过滤
     * @param nextUserList
     */
    private List<User> checkSameUser(List<User> nextUserList) {
        
        // Keeps the first user per id and the original order, e.g. [a,b,a] becomes [a,b]; a
        // HashMap accepts a null key, so only the first user with a null id survives. Null or
        // empty input yields a new empty list, never null.
        Map<String,String> sameUsers = new HashMap<String,String>();
        List<User> tempNextUserList = new ArrayList<User>();
        if(nextUserList != null && nextUserList.size()>0){
            for(User temp_user : nextUserList){
                if(sameUsers.containsKey(temp_user.getId())) {
                    continue;
                }else{
                    sameUsers.put(temp_user.getId(), temp_user.getId());
                    tempNextUserList.add(temp_user);
                }
            }
        }
        return tempNextUserList;
    }
    

    /**
     * 
     * 描述：将数据库获取到的数据安照代办规则进行转换
     * @param whm
     * @return
     */
    private WorkHandUsers WorkHandMessage2WorkHandUsers(WorkHandMessage whm) {
        
        // Only begin and end user ids are copied; every name and department field is set to "".
        // Null input returns null.
        WorkHandUsers whu = null;
        if(whm!=null){
            whu = new WorkHandUsers();
            whu.setBeginDeptId("");
            whu.setBeginDeptName("");
            whu.setBeginUserId(whm.getBeginUserId());
            whu.setBeginUserName("");
            whu.setEndDeptId("");
            whu.setEndDeptName("");
            whu.setEndUserId(whm.getEndUserId());
            whu.setEndUserName("");
            String middleUserIds = "";
            List<String> middleList = whm.getPassUserIdList();
            if(middleList!=null && middleList.size()>0){
                for(String mid : middleList){
                    middleUserIds += mid+";";
                }
                // Middle ids are joined with ";" and the trailing separator cut, e.g. [x,y] gives
                // "x;y"; no middle users gives "".
                middleUserIds = middleUserIds.substring(0,middleUserIds.length()-1);
            }
            whu.setMiddleUserId(middleUserIds);
            whu.setMiddleUserName("");
        }
        return whu;
    }




    /**
     * 
     * 描述：获取自由节点真正的用户
     * @param user
     * @param processKey
     * @return
     */
    private User getWorkHandUser(User user, String processKey) {
        
        // Returns null for a null user, the proxy fetched by id when a proxy message exists for
        // this process key, else the user itself.
        User t_user = null;
        if(user!=null){
            WorkHandMessage whm = sysWorkHandService.getWorkHandMessage(user.getId(),processKey);
            if(whm == null){
                t_user = user;
            }else{
                t_user = organAdapter.getUserById(whm.getEndUserId());
            }
        }
        return t_user;
    }
    
    /**
     * 
     * 描述：获取真实用户信息
     * @param user
     * @param workhandList
     */
    private User getWorkHandUser(User user, List<WorkHandUsers> workhandList) {
        User t_user = null;
        if(user!=null){
            // The grant user is looked up in the supplied proxy list; when found, a new UserImpl
            // copies its id, name and department, otherwise the original user is returned.
            MembershipImpl membership = ParseConstant.getWorkHandGrantUser(user.getId(), workhandList);
            if(membership!=null && membership.getUser() != null){
                t_user = new UserImpl();
                t_user.setId(membership.getUser().getId());
                t_user.setName(membership.getUser().getName());
                t_user.setDeptId(membership.getDept().getId());
                t_user.setDeptName(membership.getDept().getName());
            }else{
                t_user = user;
            }
        }
        return t_user;
    }
    
    
    /**
     * 将user转换成membership
     * @param user
     * @param sysUserAPI
     * @param sysUserDeptPositionAPI
     * @param sysDeptAPI
     * @param deptNameMap
     * @return
     */
    private Membership userToMembership(User user,SysUserAPI sysUserAPI,SysUserDeptPositionAPI sysUserDeptPositionAPI,SysDeptAPI sysDeptAPI,Map<String,String> deptNameMap){
        Membership membership = new MembershipImpl();
        UserImpl userimpl = new UserImpl();
        userimpl.setId(user.getId());
        // A missing name is fetched by user id; a given name is kept.
        if(StringUtils.isEmpty(user.getName())){
            userimpl.setName(sysUserAPI.getSysUserNameById(user.getId()));
        }else{
            userimpl.setName(user.getName());
        }
        String deptId = user.getDeptId();
        String deptName = user.getDeptName();
        // A missing department id falls back to the user's chief department.
        if(StringUtils.isEmpty(deptId)){
            deptId = sysUserDeptPositionAPI.getChiefDeptIdBySysUserId(user.getId());                        
        }
        if(StringUtils.isEmpty(deptName)){
            // Department names are cached by id in deptNameMap; containsKey also caches a null
            // name, so a failed lookup is not repeated.
            if(deptNameMap.containsKey(deptId)){
                deptName = deptNameMap.get(deptId);
            }else{
                deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getCurrentLanguageCode());//部门名称
                deptNameMap.put(deptId, deptName);
            }
        }        
        userimpl.setDeptId(deptId);
        userimpl.setDeptName(deptName);
        membership.setUser(userimpl);
        // The same id and name go into both the user and the membership's department.
        DeptImpl d = new DeptImpl();
        d.setId(deptId);
        d.setName(deptName);
        membership.setDept(d);
        return membership;
    }
    
    public TaskImpl execute(ExecutionImpl execution, User nextUser,String taskState,Expression exp,String appId,String taskFormCode,String formUrlParas,String formUrl,String formUrlMobile) {
        User user = (User) execution.getVariable(BpmVariableKey.USER);
        Dept dept = (Dept) execution.getVariable(BpmVariableKey.DEPT);
        DbSession dbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        // create the task instance
        TaskImpl task = dbSession.createTask();

        task.setTaskDefinition(taskDefinition);
        task.setExecution(execution);
        task.setProcessInstance(execution.getProcessInstance());

        task.setSignalling(true);

        // Null user or department ids are stored as "".
        task.setAssignee(ComUtil.replaceNull2Space(nextUser.getId()));
        task.setAssigneeDept(ComUtil.replaceNull2Space(nextUser.getDeptId()));
        task.setTaskState(taskState);
        String opType=(String)execution.getVariable("opType");
        // Task type precedence: the constructor's state_type, then a non-empty opType variable,
        // then "dorefer".
        if(state_type!=null){
            task.setType(state_type);
        }else if(opType!=null && !opType.equals(""))
            task.setType(opType);
        else
            task.setType("dorefer");
        //需要判断人员是否可以办理
        if(taskDefinition.getDealTypeDescription()!=null && "2".equals(taskDefinition.getDealTypeDescription()))
            task.setTaskOrder(task.getDbid() + "");
        // The definition name is used when present, else the activity name.
        if (taskDefinition.getName() != null) {
            task.setName(taskDefinition.getName());
        } else {
            task.setName(execution.getActivityName());
        }
        Expression descriptionExpression = taskDefinition.getDescription();
        if (descriptionExpression != null) {
            String description = (String) descriptionExpression.evaluate(task);
            task.setDescription(description);
        }
        task.setPriority(taskDefinition.getPriority());

        // 设置流程的标题
        if (exp != null){
            Object titleValue = exp.evaluate(task);
            task.setTaskTitle(titleValue != null ? titleValue + "" : null);
        }
        if(task.getTaskTitle() ==null || task.getTaskTitle().equals("")){
            task.setTaskTitle(taskDefinition.getAlias() + "");
        }
        String title = (String) execution.getVariable(BpmVariableKey.TITLE);
        // TITLE ends up equal to this task's title whenever it was blank or different, so with
        // several tasks the last one created sets it.
        if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(title))){
            execution.setVariable(BpmVariableKey.TITLE, task.getTaskTitle());
        }else{
            if(!ComUtil.replaceNull2Space(title).equals(ComUtil.replaceNull2Space(task.getTaskTitle()))){
                execution.setVariable(BpmVariableKey.TITLE, task.getTaskTitle());
            }
        }      
        //设置任务的发送人、部门信息
        task.setTaskSendUser(user.getName());
        task.setTaskSendDept(dept.getName());

        if(appId!=null){
            task.setAppId(appId);
        }
        if(taskFormCode!=null){
            task.setFormCode(taskFormCode);
        }
        //格式类似stepId=F008
        if(formUrlParas!=null && !formUrlParas.equals("")){
            String[] p1 = formUrlParas.split("&");
            if(p1!=null && p1.length>0){
                for(int i=0;i<p1.length;i++){
                    if(p1[i]!=null && !p1[i].equals("") && p1[i].indexOf("=")!=-1){
                        String[] p2 = p1[i].split("=");
                        Expression expUrl = Expression.create(p2[1], "uel-value");
                        String paraValue = expUrl.evaluate(task)+"";
                        formUrlParas = formUrlParas.replace(p2[1], paraValue);
                    }
                }
            }
            if(formUrl.indexOf("?")!=-1){
                formUrl = formUrl + "&" + formUrlParas;
            }else{
                formUrl = formUrl + "?" + formUrlParas;
            }
        }
        task.setFormResourceName(formUrl);
        task.setFormUrlMobile(formUrlMobile);
        // FORMURL follows the same rule as TITLE: set whenever blank or different from this task's
        // URL.
        String url = (String) execution.getVariable(BpmVariableKey.FORMURL);
        if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(url))){
            execution.setVariable(BpmVariableKey.FORMURL, task.getFormResourceName());
        }else{
            if(!ComUtil.replaceNull2Space(url).equals(ComUtil.replaceNull2Space(task.getFormResourceName()))){
                execution.setVariable(BpmVariableKey.FORMURL, task.getFormResourceName());
            }
        }
        String dueDateDescription = taskDefinition.getDueDateDescription();
        if (dueDateDescription != null) {
            // The due date is computed from the definition's text description at creation time.
            task.setDuedate(Duration.calculateDueDate(dueDateDescription));
        }
        
        // Saved before swimlane handling; a swimlane then overrides the assignee set above and
        // copies its participations onto the task.
        dbSession.save(task);
        
        SwimlaneDefinitionImpl swimlaneDefinition = taskDefinition.getSwimlaneDefinition();
        if (swimlaneDefinition != null) {
            SwimlaneImpl swimlane = execution.getInitializedSwimlane(swimlaneDefinition);
            task.setSwimlane(swimlane);
            task.setAssignee(swimlane.getAssignee());
            for (ParticipationImpl participant : swimlane.getParticipations()) {
                task.addParticipation(participant.getUserId(), participant.getGroupId(), participant.getType());
            }
        }
        // Definition-driven assignments run after the swimlane so they see its result.
        execution.initializeAssignments(taskDefinition, task);

        // Task start history is recorded with the login user from loginUserId.
        HistoryEvent.fire(new TaskActivityStart(task, loginUserId(execution)), execution);
        return task;
    }

    public void signal(ActivityExecution execution, String signalName, Map<String, ? > parameters) throws Exception {
        // Delegates to the ExecutionImpl overload.
        signal((ExecutionImpl) execution, signalName, parameters);
    }

    public void signal(ExecutionImpl execution, String signalName, Map<String, ? > parameters) throws Exception {
        ActivityImpl activity = execution.getActivity();
        // Parameters become execution variables before the signal event fires, so listeners can
        // read them.
        if (parameters != null) {
            execution.setVariables(parameters);
        }
        execution.fire(signalName, activity);
        DbSession taskDbSession = EnvironmentImpl.getFromCurrent(DbSession.class);
        // Every task of this execution is marked non-signalling before a transition is chosen.
        List<TaskImpl> taskList = taskDbSession.findTaskListByExecution(execution);
        if(taskList!=null && taskList.size()>0){
            for(TaskImpl task : taskList){
                task.setSignalling(false);
            }
        }
        Transition transition = null;
        EnvironmentImpl environment = EnvironmentImpl.getCurrent();
        // The command decides whether any outgoing transition applies; when it returns none,
        // nothing more happens and the execution stays here.
        List<? extends Transition> outgoingTransitions = new GetTransitionByConditionsCmd(execution.getId()).execute(environment);
        if (outgoingTransitions != null && !outgoingTransitions.isEmpty()) {
            // The special no-outcome name falls back to the unnamed transition, and failing that
            // to the single condition-selected transition; a null name with no unnamed transition,
            // an unknown name, or several candidates throw BpmException.
            boolean noOutcomeSpecified = "bpm_no_task_outcome_specified_bpm".equals(signalName);
            if (noOutcomeSpecified && activity.findOutgoingTransition(signalName) == null) {
                transition = activity.findOutgoingTransition(null);
            } else {
                transition = activity.findOutgoingTransition(signalName);
            }

            if (transition==null) {
                if (signalName == null) {
                    throw new BpmException("No unnamed transitions were found for the task '" + getTaskDefinition().getName() + "'");
                }
                if (!noOutcomeSpecified) {
                    throw new BpmException("No transition named '" + signalName + "' was found.");
                }
                if (outgoingTransitions.size() != 1) {
                    throw new BpmException("No unnamed transitions were found for the task '" + getTaskDefinition().getName() + "'");
                }
                transition = outgoingTransitions.get(0);
            }

            // Unfinished tasks are skipped with the chosen transition's name before the activity's
            // history is closed and the transition taken.
            if(taskList!=null && taskList.size()>0){
                for(TaskImpl task : taskList){
                    if (task!=null && !task.isCompleted()) {
                        task.skip(transition.getName());
                    }
                }
            }
            if (transition!=null) {
                execution.historyActivityEnd(transition.getName());
                execution.take(transition);
            }
        }
    }
    
    public TaskDefinitionImpl getTaskDefinition() {
        return taskDefinition;
    }

    public void setTaskDefinition(TaskDefinitionImpl taskDefinition) {
        this.taskDefinition = taskDefinition;
    }
    //获取节点标识，组合为and的任务节点不会自动执行，所以不用考虑，当都走到组合结束时才会自动执行

    private boolean isInGroup(ExecutionImpl execution){
        // True when the parent activity is of type "group", or when a "task" activity has an
        // incoming transition from a "group" source; start-node auto selection is bypassed for
        // such nodes.
        boolean flag= false;
        ActivityImpl activity = execution.getActivity();
        ActivityImpl parentActivity =(ActivityImpl)activity.getParentActivity();
        if (parentActivity!=null&&"group".equals(parentActivity.getType())){
            flag=true;
        	return flag;
        }
		else if ("task".equals(activity.getType())){
            List<? extends Transition> transitionList =activity.getIncomingTransitions();
            for(Transition trans : transitionList){
                if("group".equals(trans.getSource().getType()))
                	return true;
            }
        }
        return flag;
    }
    
    private boolean isAsyExecuted(ExecutionImpl execution){
        EnvironmentImpl environment = EnvironmentImpl.getCurrent();
        boolean rst=false;

        try {
            // Any exception from the asynchronous check is treated as not asynchronous, so the
            // plain TRANSACTOR temp variable is read.
            rst=new IsAsyExecuted(execution.getId()).execute(environment);
        } catch (Exception e) {
            return rst;
        }
        return rst;
    }
}
