/*
 * Manages work handovers, in which a work owner's work is redirected to a receiving user for a
 * date range. A handover is stored as a SysWorkHand row with SysWorkHandExt rows that send
 * particular process keys or catalogs to other receivers, and BpmWorkHandTask/BpmWorkHandTaskPass
 * rows record the chain of hops for each handed-over task. Insert and update validate dates and
 * overlaps, then walk each day of the range through getWorkHandMessageForValid to reject loops
 * back to the owner. At runtime, getWorkHandMap builds today's owner-to-receiver map for a process
 * key and getWorkHandMessage follows it from a begin user to an end user. Optional WorkHandEvent
 * beans are called before and after writes, and task transfers go through the process engine
 * inside ShardRecorder start/end brackets.
 */
package ixrano.platform6.bpm.workhand.service;

import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.thirdinterface.GetSysWorkHandListByPageInterFace;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.identity.WorkHandMessage;
import ixrano.platform6.bpm.api.rmi.ProcessWorkHandRmi;
import ixrano.platform6.bpm.api.vo.WorkHandTaskVo;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.api.vo.WorkHandVo;
import ixrano.platform6.bpm.bpmreform.domain.FlowTypeModel;
import ixrano.platform6.bpm.bpmreform.job.WorkHandJob;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.identity.impl.WorkHandmessageImpl;
import ixrano.platform6.bpm.workhand.dao.WorkHandDao;
import ixrano.platform6.bpm.workhand.dao.WorkHandExtDao;
import ixrano.platform6.bpm.workhand.dao.WorkHandTaskDao;
import ixrano.platform6.bpm.workhand.dao.WorkHandTaskPassDao;
import ixrano.platform6.bpm.workhand.domain.BpmWorkHandTask;
import ixrano.platform6.bpm.workhand.domain.BpmWorkHandTaskPass;
import ixrano.platform6.bpm.workhand.domain.SysWorkHand;
import ixrano.platform6.bpm.workhand.domain.SysWorkHandExt;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.DateUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.PropertyFilter;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.spring.SpringFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * process-Work-Hand 远程服务
 *
 */
@Service
public class ProcessWorkHandRmiServiceImpl implements ProcessWorkHandRmi {

    @Autowired(required = true)
    private WorkHandDao sysWorkHandDao;

    @Autowired(required = true)
    private WorkHandExtDao sysWorkHandExtDao;

    @Autowired(required = true)
    private WorkHandTaskDao bpmWorkHandTaskDao;

    @Autowired(required = true)
    private WorkHandTaskPassDao bpmWorkHandTaskPassDao;

    /**
     * Optional listeners; the field stays null when no bean exists, which is why every
     * notification loop checks for null first.
     */
    @Autowired(required = false)
    private List<WorkHandEvent> sysWorkHandEvents;

    /**
     * Optional engine; it is used for process-definition names, for cancelling handed-over tasks
     * and for fetching to-do lists.
     */
    @Autowired(required = false)
    private ProcessEngine processEngine;

    @Autowired
    SysUserAPI sysUserLoader;

    @Autowired
    SysUserDeptPositionAPI sysUserDeptPositionLoader;

    @Autowired
    SysDeptAPI sysDeptLoader;

    @Autowired
    SysOrgAPI sysOrgLoader;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Resolves the parent catalog ids of a process key or catalog, used to match catalog-type ext
     * rows.
     */
    @Autowired
    private BpmLoader bpmLoader;

    @Autowired
    private BpmReformService bpmReformService;

    //语言
    private String languageCode = "zh_CN";

    @Override
    public WorkHandVo getSysWorkHandById(String id)
            throws Exception {
        // Department names below use the languageCode field, zh_CN, not a caller-supplied
        // language.
        SysWorkHand h = sysWorkHandDao.findUniqueBy("id", id);
        WorkHandVo workhandVo = new WorkHandVo();
        PojoUtil.copyProperties(workhandVo, h);
        // Names are resolved only when a row was found; otherwise the VO returned carries no
        // looked-up names.
        if (h != null) {

            workhandVo.setReceptDeptName(sysDeptLoader.getSysDeptNameBySysDeptId(workhandVo.getReceptDeptId(), languageCode));
            workhandVo.setReceptUserName(sysUserLoader.getSysUserNameById(workhandVo.getReceptUserId()));
            workhandVo.setWorkOwnerDeptName(sysDeptLoader.getSysDeptNameBySysDeptId(workhandVo.getWorkOwnerDeptId(), languageCode));
            workhandVo.setWorkOwnerName(sysUserLoader.getSysUserNameById(workhandVo.getWorkOwnerId()));

        }
        return workhandVo;
    }

    @Override
    public List<SysWorkHandExt> getSysWorkHandExtsByPid(String id) throws Exception {
        // Fills display names on each ext row of the given handover before returning the same
        // list.
        List<SysWorkHandExt> sysWorkHandExts = sysWorkHandExtDao.getAllWorkHandExtsByPid(id);
        for (SysWorkHandExt ext : sysWorkHandExts) {
            ext.setReceptUserName(sysUserLoader.getSysUserNameById(ext.getReceptUserId()));

            // Rows with a null or empty modelId keep no model name.
            if (null != ext.getModelId() && !"".equals(ext.getModelId())) {
                // Type "1" means modelId is a process definition key, and the name comes from the
                // first matching definition; any other type treats modelId as a flow-type id.
                if ("1".equals(ext.getWorkHandType())) {
                    List<ProcessDefinition> procDefList = processEngine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey(ext.getModelId()).list();
                    if (procDefList != null && procDefList.size() > 0) {
                        ext.setModelName(procDefList.get(0).getName());
                    }
                } else {
                    FlowTypeModel flowTypeModel = bpmReformService.getFlowTypeById(ext.getModelId());
                    // Catalog-type names get the "(分类)" suffix so they can be told apart from
                    // process names in the list.
                    ext.setModelName(flowTypeModel.getName() + "(分类)");
                }
            }
        }
        return sysWorkHandExts;
    }

    @Override
    public WorkHandVo getSysWorkHandByUserId(String userId) throws Exception {
        // Only the first handover returned for the user is converted; null means the user has
        // none.
        List<SysWorkHand> h = sysWorkHandDao.getSysWorkHandByUserId(userId);
        if (h != null && h.size() != 0) {
            WorkHandVo vo = new WorkHandVo();
            PojoUtil.copyProperties(vo, h.get(0));
            return vo;
        } else {
            return null;
        }
    }

    @Override
    public String insertSysWorkHand(WorkHandVo workhandVo,List<Map<String, String>> modules) throws Exception {
        //初始化用于校验的时间段
        String ss1 = DateUtil.format(workhandVo.getHandEffectiveDate(), "yyyy-MM-dd");
        // Each date is formatted to yyyy-MM-dd and parsed back, which drops the time of day so
        // every comparison below is by calendar day; a start of 09:30 today becomes midnight and
        // is not before nowDate.
        String ss2 = DateUtil.format(workhandVo.getBackDate(), "yyyy-MM-dd");
        String nowStr = DateUtil.format(new Date(),"yyyy-MM-dd");
        Date s1= DateUtil.parseDate(ss1,"yyyy-MM-dd");
        Date s2 = DateUtil.parseDate(ss2,"yyyy-MM-dd");
        Date nowDate = DateUtil.parseDate(nowStr,"yyyy-MM-dd");
        //校验起始时间不能小于当前时间
        if(s1.before(nowDate)){
            // A start date of today passes; only days before today are rejected.
            throw new Exception("起始时间不能小于当前时间，添加失败！");
        }
        //校验起始截止时间
        if(s2.before(s1)){
            // Equal start and back dates are allowed, giving a one-day range.
            throw new Exception("起始时间不能大于返回时间(或截止时间)，添加失败！");
        }

        //校验与已有的工作移交是否存在时间重合
        List<SysWorkHand> list = sysWorkHandDao.getSysWorkHandByUserId(workhandVo.getWorkOwnerId());
        if(list != null){
            for(SysWorkHand hand: list) {
                String dd1 = DateUtil.format(hand.getHandEffectiveDate(), "yyyy-MM-dd");
                String dd2 = DateUtil.format(hand.getBackDate(), "yyyy-MM-dd");
                Date d1 = DateUtil.parseDate(dd1,"yyyy-MM-dd");
                // The test below treats any crossing endpoint or any shared endpoint day as an
                // overlap. With an existing range of days 1–5, a new range of 5–8 shares day 5 and
                // fails, 3–4 fails because 1 is before 3 and 5 is after 3, and 6–8 passes.
                Date d2 = DateUtil.parseDate(dd2,"yyyy-MM-dd");
                //日期交叉
                if(d1.before(s1)&&d2.after(s1)||
                        d1.before(s2)&&d2.after(s2)||
                        s1.before(d1)&&s2.after(d1)||
                        s1.before(d2)&&s2.after(d2)||
                        s1.compareTo(d1) == 0 ||
                        s1.compareTo(d2) == 0 ||
                        s2.compareTo(d1) == 0 ||
                        s2.compareTo(d2) == 0 ){
                    throw new Exception("与已有的工作移交存在时间重合，添加失败！");
                }
            }
        }

        //校验移交人与接受人是否存在循环交
        //1.初始化工作列表
        Set<String> _temp = new HashSet<String>();
        // Collects the module ids requested by this handover; each map in modules is expected to
        // carry modelId, userId and workHandType.
        for(Map<String,String> map : modules){
            String modelId = map.get("modelId");
            _temp.add(modelId);
        }
        //2.初始化其他工作的流程类型（目录）
        Set<String> _otherModelIdSet=new HashSet<String>();
        //3.获取数据库中的所有工作列表
        List<SysWorkHandExt> allWorkHandExts = sysWorkHandExtDao.getAllWorkHandExts();
        // Groups every stored ext row by its handover id once, so the per-day map building below
        // needs no further queries.
        Map<String,List<SysWorkHandExt>> extWorkHandMap = new HashMap<String,List<SysWorkHandExt>>();
        if(allWorkHandExts!=null){
            for(SysWorkHandExt ext:allWorkHandExts){
                _otherModelIdSet.add(ext.getModelId());
                if(extWorkHandMap.containsKey(ext.getWorkHandId())){
                    extWorkHandMap.get(ext.getWorkHandId()).add(ext);
                }else{
                    List<SysWorkHandExt> list2 = new ArrayList<SysWorkHandExt>();
                    list2.add(ext);
                    extWorkHandMap.put(ext.getWorkHandId(),list2);
                }
            }
        }

        // What remains is model ids used by existing ext rows but not requested here; the receiver
        // is also checked under each of these, since an existing handover could route such a
        // module back to the owner.
        _otherModelIdSet.removeAll(_temp);//列表不共存
        // Snapshot taken before saving, so the new handover is not part of the maps that are
        // checked.
        List<SysWorkHand> sysWorkHandList = sysWorkHandDao.getAllValidSysWorkHandList();

        //4.循环校验
        Date d  = s1;
        // Visits every day from start to back date inclusive; d is the same Date object as s1, so
        // s1 advances too, and s1 is not read after the loop. A three-day range runs three
        // iterations.
        while(!d.after(s2))
        {
            for(Map<String,String> map : modules){
                String modelId = map.get("modelId");
                String userId = map.get("userId");
                // A module receiver that is the owner would hand the work straight back, so it is
                // rejected.
                if(workhandVo.getWorkOwnerId().equals(userId)){
                    throw new Exception("移交人与接受人存在交叉关系，添加失败！");
                }
                // Follows the chain that starts at the module receiver for that module on day d;
                // if it ends at the owner, saving would close a loop.
                WorkHandMessage workHandMessage = getWorkHandMessageForValid(userId, modelId,d,sysWorkHandList,extWorkHandMap);
                if(workHandMessage!=null&&workHandMessage.getEndUserId().equals(workhandVo.getWorkOwnerId())){
                    throw new Exception("移交人与接受人存在交叉关系，添加失败！");
                }
            }
            // The default receiver may not be the owner either.
            if(workhandVo.getWorkOwnerId().equals(workhandVo.getReceptUserId())){
                throw new Exception("移交人与接受人存在交叉关系，添加失败！");
            }
            // A null module id makes the map use only each handover's default receiver.
            WorkHandMessage workHandMessage = getWorkHandMessageForValid(workhandVo.getReceptUserId(), null,d,sysWorkHandList,extWorkHandMap);
            if(workHandMessage!=null&&workHandMessage.getEndUserId().equals(workhandVo.getWorkOwnerId())){
                throw new Exception("移交人与接受人存在交叉关系，添加失败！");
            }
            // Repeats the loop check for the receiver under every module held only by other
            // handovers.
            for(String modelId : _otherModelIdSet){
                WorkHandMessage workHandMessage2 = getWorkHandMessageForValid(workhandVo.getReceptUserId(), modelId,d,sysWorkHandList,extWorkHandMap);
                if(workHandMessage2!=null&&workHandMessage2.getEndUserId().equals(workhandVo.getWorkOwnerId())){
                    throw new Exception("移交人与接受人存在交叉关系，添加失败！");
                }
            }
            // Advances by 24 hours in milliseconds to reach the next day.
            d.setTime(d.getTime() + 24*3600*1000);
        }

        SysWorkHand sysWorkHand = new SysWorkHand();

        PojoUtil.copyProperties(sysWorkHand, workhandVo);

        // Before-insert listeners see the entity before it has an id or hand date.
        if (null != sysWorkHandEvents) {
            for (WorkHandEvent beforeInsertEvent : sysWorkHandEvents) {
                beforeInsertEvent.beforeInsertSysWorkHand(sysWorkHand);
            }
        }
        // The id is set on both the entity and the VO, because the VO, not the entity, is handed
        // to WorkHandJob below.
        String workhandId = ComUtil.getId();
        sysWorkHand.setId(workhandId);
        workhandVo.setId(workhandId);
        //操作时间
        sysWorkHand.setHandDate(new Date());
        sysWorkHandDao.save(sysWorkHand);
        // One ext row per module entry, all pointing to the new handover id.
        for (Map<String, String> map : modules) {
            SysWorkHandExt ext = new SysWorkHandExt();
            ext.setId((ComUtil.getId()));
            ext.setModelId((map.get("modelId")));
            ext.setReceptUserId((map.get("userId")));
            ext.setWorkHandId(workhandId);
            ext.setWorkHandType((map.get("workHandType")));
            sysWorkHandExtDao.save(ext);
        }

        /*判断是否生效待办任务在生效日当日*/
        String nowDateStr = DateUtil.format(new Date(), "yyyy-MM-dd");
        // When accepted tasks are to be handed over and the start date is today, the job's
        // transferWorkHand is called at once with this handover.
        if (("1").equals(sysWorkHand.getHandAcceptedTask()) && nowDateStr.equals(ss1)) {
            WorkHandJob workHandJob = SpringFactory.getBean(WorkHandJob.class);
            List<WorkHandVo> workHandList = new ArrayList<WorkHandVo>();
            workHandList.add(workhandVo);
            workHandJob.transferWorkHand(workHandList);
        }

        // After-insert listeners run after the header, the ext rows and any immediate transfer.
        if (null != sysWorkHandEvents) {
            for (WorkHandEvent afterInsertEvent : sysWorkHandEvents) {
                afterInsertEvent.afterInsertSysWorkHand(sysWorkHand);
            }
        }
        return workhandId;
    }

    @Override
    public String updateSysWorkHand(WorkHandVo workhandVo, List<Map<String, String>> modules) throws Exception {
        //初始化用于校验的时间段
        String ss1 = DateUtil.format(workhandVo.getHandEffectiveDate(), "yyyy-MM-dd");
        // Same validation as insertSysWorkHand, except that the handover being edited is left out
        // of both the overlap check and the loop maps.
        String ss2 = DateUtil.format(workhandVo.getBackDate(), "yyyy-MM-dd");
        String nowStr = DateUtil.format(new Date(),"yyyy-MM-dd");
        Date s1= DateUtil.parseDate(ss1,"yyyy-MM-dd");
        Date s2 = DateUtil.parseDate(ss2,"yyyy-MM-dd");
        Date nowDate = DateUtil.parseDate(nowStr,"yyyy-MM-dd");
        //校验起始时间不能小于当前时间
        if(s1.before(nowDate)){
            throw new Exception("起始时间不能小于当前时间，添加失败！");
        }
        //校验起始截止时间
        if(s2.before(s1)){
            throw new Exception("起始时间不能大于返回时间(或截止时间)，添加失败！");
        }

        //校验与已有的工作移交是否存在时间重合
        List<SysWorkHand> list = sysWorkHandDao.getSysWorkHandByUserId(workhandVo.getWorkOwnerId());
        if(list != null){
            for(SysWorkHand hand: list) {
                // Skips the record being edited so it cannot overlap with itself.
                if(workhandVo.getId().equals(hand.getId())){
                    continue;
                }
                String dd1 = DateUtil.format(hand.getHandEffectiveDate(), "yyyy-MM-dd");
                String dd2 = DateUtil.format(hand.getBackDate(), "yyyy-MM-dd");
                Date d1 = DateUtil.parseDate(dd1,"yyyy-MM-dd");
                Date d2 = DateUtil.parseDate(dd2,"yyyy-MM-dd");
                //日期交叉
                if(d1.before(s1)&&d2.after(s1)||
                        d1.before(s2)&&d2.after(s2)||
                        s1.before(d1)&&s2.after(d1)||
                        s1.before(d2)&&s2.after(d2)||
                        s1.compareTo(d1) == 0 ||
                        s1.compareTo(d2) == 0 ||
                        s2.compareTo(d1) == 0 ||
                        s2.compareTo(d2) == 0 ){
                    throw new Exception("与已有的工作移交存在时间重合，添加失败！");
                }
            }
        }

        //校验移交人与接受人是否存在循环交
        //1.初始化工作列表
        Set<String> _temp = new HashSet<String>();
        for(Map<String,String> map : modules){
            String modelId = map.get("modelId");
            _temp.add(modelId);
        }
        //2.初始化其他工作的流程类型（目录）
        Set<String> _otherModelIdSet=new HashSet<String>();
        //3.获取数据库中的所有工作列表
        List<SysWorkHandExt> allWorkHandExts = sysWorkHandExtDao.getAllWorkHandExts();
        Map<String,List<SysWorkHandExt>> extWorkHandMap = new HashMap<String,List<SysWorkHandExt>>();
        if(allWorkHandExts!=null){
            for(SysWorkHandExt ext:allWorkHandExts){
                _otherModelIdSet.add(ext.getModelId());
                if(extWorkHandMap.containsKey(ext.getWorkHandId())){
                    extWorkHandMap.get(ext.getWorkHandId()).add(ext);
                }else{
                    List<SysWorkHandExt> list2 = new ArrayList<SysWorkHandExt>();
                    list2.add(ext);
                    extWorkHandMap.put(ext.getWorkHandId(),list2);
                }
            }
        }

        _otherModelIdSet.removeAll(_temp);//列表不共存
        // The edited handover is removed from the snapshot so its old receivers cannot make the
        // new settings look like a loop.
        List<SysWorkHand> sysWorkHandList = sysWorkHandDao.getAllValidSysWorkHandList();
        //4.剔除该数据
        List<SysWorkHand> newSysWorkHandList = new ArrayList<SysWorkHand>();
        for(SysWorkHand sysWorkHand : sysWorkHandList){
            if(sysWorkHand.getId().equals(workhandVo.getId())){
                continue;
            }
            newSysWorkHandList.add(sysWorkHand);
        }
        //5.循环校验
        Date d  = s1;
        while(!d.after(s2))
        {
            for(Map<String,String> map : modules){
                String modelId = map.get("modelId");
                String userId = map.get("userId");
                if(workhandVo.getWorkOwnerId().equals(userId)){
                    throw new Exception("移交人与接受人存在交叉关系，添加失败！");
                }
                WorkHandMessage workHandMessage = getWorkHandMessageForValid(userId, modelId,d,newSysWorkHandList,extWorkHandMap);
                if(workHandMessage!=null&&workHandMessage.getEndUserId().equals(workhandVo.getWorkOwnerId())){
                    throw new Exception("移交人与接受人存在交叉关系，添加失败！");
                }
            }
            if(workhandVo.getWorkOwnerId().equals(workhandVo.getReceptUserId())){
                throw new Exception("移交人与接受人存在交叉关系，添加失败！");
            }
            WorkHandMessage workHandMessage = getWorkHandMessageForValid(workhandVo.getReceptUserId(), null,d,newSysWorkHandList,extWorkHandMap);
            if(workHandMessage!=null&&workHandMessage.getEndUserId().equals(workhandVo.getWorkOwnerId())){
                throw new Exception("移交人与接受人存在交叉关系，添加失败！");
            }
            for(String modelId : _otherModelIdSet){
                WorkHandMessage workHandMessage2 = getWorkHandMessageForValid(workhandVo.getReceptUserId(), modelId,d,newSysWorkHandList,extWorkHandMap);
                if(workHandMessage2!=null&&workHandMessage2.getEndUserId().equals(workhandVo.getWorkOwnerId())){
                    throw new Exception("移交人与接受人存在交叉关系，添加失败！");
                }
            }
            d.setTime(d.getTime() + 24*3600*1000);
        }

        // Loads the stored row and copies only the listed fields; the owner, owner department and
        // valid flag stay as stored.
        SysWorkHand sysWorkHand = sysWorkHandDao.get(workhandVo.getId());
        sysWorkHand.setBackDate(workhandVo.getBackDate());
        sysWorkHand.setHandEffectiveDate(workhandVo.getHandEffectiveDate());
        sysWorkHand.setHandReason(workhandVo.getHandReason());
        sysWorkHand.setReceptDeptId(workhandVo.getReceptDeptId());
        sysWorkHand.setReceptUserId(workhandVo.getReceptUserId());
        sysWorkHand.setHandAcceptedTask(workhandVo.getHandAcceptedTask());
        sysWorkHand.setExpireAutoCancel(workhandVo.getExpireAutoCancel());

        // Listeners are told before the update, after the new values are already on the entity.
        if (null != sysWorkHandEvents) {
            for (WorkHandEvent beforeInsertEvent : sysWorkHandEvents) {
                beforeInsertEvent.beforeUpdateSysWorkHand(sysWorkHand);
            }
        }
        sysWorkHandDao.update(sysWorkHand);
        // Ext rows are replaced wholesale: every old row for this handover is deleted, then
        // rebuilt from modules.
        List<SysWorkHandExt> oldSysWorkHandExtList = sysWorkHandExtDao.getAllWorkHandExtsByPid(sysWorkHand.getId());

        for (SysWorkHandExt sysWorkHandExt : oldSysWorkHandExtList) {
            sysWorkHandExtDao.delete(sysWorkHandExt.getId());
        }

        for (Map<String, String> map : modules) {
            SysWorkHandExt ext = new SysWorkHandExt();
            ext.setId((ComUtil.getId()));
            ext.setModelId((map.get("modelId")));
            ext.setReceptUserId((map.get("userId")));
            ext.setWorkHandId(sysWorkHand.getId());
            ext.setWorkHandType((map.get("workHandType")));
            sysWorkHandExtDao.save(ext);
        }

        /*判断是否生效待办任务在生效日当日*/
        String nowDateStr = DateUtil.format(new Date(), "yyyy-MM-dd");
        // Same-day immediate transfer as in insertSysWorkHand, applied to the edited values.
        if (("1").equals(sysWorkHand.getHandAcceptedTask()) && nowDateStr.equals(ss1)) {
            WorkHandJob workHandJob = SpringFactory.getBean(WorkHandJob.class);
            List<WorkHandVo> workHandList = new ArrayList<WorkHandVo>();
            workHandList.add(workhandVo);
            workHandJob.transferWorkHand(workHandList);
        }

        if (null != sysWorkHandEvents) {
            for (WorkHandEvent afterInsertEvent : sysWorkHandEvents) {
                afterInsertEvent.afterUpdateSysWorkHand(sysWorkHand);
            }
        }
        // Returns the id of the stored row, which equals the VO's id.
        return sysWorkHand.getId();
    }

    /**
     * Saves a handover without date, overlap or loop checks, only wrapping the save in listener
     * calls; the id is assigned after before-insert listeners run.
     */
    public String insertSysWorkHand(SysWorkHand sysWorkHand)
            throws Exception {
        if (null != sysWorkHandEvents) {
            for (WorkHandEvent beforeInsertEvent : sysWorkHandEvents) {
                beforeInsertEvent.beforeInsertSysWorkHand(sysWorkHand);
            }
        }
        String workhandId = ComUtil.getId();
        sysWorkHand.setId(workhandId);
        sysWorkHandDao.save(sysWorkHand);

        if (null != sysWorkHandEvents) {
            for (WorkHandEvent afterInsertEvent : sysWorkHandEvents) {
                afterInsertEvent.afterInsertSysWorkHand(sysWorkHand);
            }
        }
        return workhandId;
    }

    @Override
    public String insertOrUpdateSysWorkHands(WorkHandVo workhandVo, String processKey)
            throws Exception {
        // Fails fast with the given message when no VO is supplied.
        Assert.notNull(workhandVo, "没有可供新增的对象！");
        String workhandId = null;
        // Builds today's owner-to-receiver map for the process key, which the loop check below
        // follows.
        Map<String, String> workHandMap = getWorkHandMap(processKey);
        SysWorkHand sysWorkHand = new SysWorkHand();
        PojoUtil.copyProperties(sysWorkHand, workhandVo);
        //检验是否能可以移交
        if (isCanWorkHand(sysWorkHand.getWorkOwnerId(), sysWorkHand.getReceptUserId(), workHandMap)) {

            // When no receiving department is given, the receiver's chief department is used.
            if ((sysWorkHand.getReceptDeptId() == null || "".equals(sysWorkHand.getReceptDeptId())) && sysUserDeptPositionLoader != null) {
                sysWorkHand.setReceptDeptId(sysUserDeptPositionLoader.getChiefDeptIdBySysUserId(sysWorkHand.getReceptUserId()));
            }

            // The only write is an insert with a freshly generated id.
            workhandId = insertSysWorkHand(sysWorkHand);
            return workhandId;

        } else {
            throw new Exception("不能循环移交,请修改移交[接受人]后再进行工作移交!");

        }
    }

    @Override
    public void updateSysWorkHand(WorkHandVo workhandVo) throws Exception {
        SysWorkHand sysWorkHand = new SysWorkHand();
        // Builds an entity from the VO, copies it onto the stored row and updates that row.
        PojoUtil.copyProperties(sysWorkHand, workhandVo);

        // Before-update listeners receive the copy built from the VO, not the stored row.
        if (null != sysWorkHandEvents) {
            for (WorkHandEvent beforeUpdateEvent : sysWorkHandEvents) {
                beforeUpdateEvent.beforeUpdateSysWorkHand(sysWorkHand);
            }
        }
        // The stored row is looked up by the VO's id.
        SysWorkHand oldSysWorkHand = (SysWorkHand) sysWorkHandDao.findUniqueBy("id", sysWorkHand.getId());
        PojoUtil.copyProperties(oldSysWorkHand, sysWorkHand);
        sysWorkHandDao.update(oldSysWorkHand);

        if (null != sysWorkHandEvents) {
            for (WorkHandEvent afterUpdateEvent : sysWorkHandEvents) {
                afterUpdateEvent.afterUpdateSysWorkHand(sysWorkHand);
            }
        }
    }

    @Override
    public void deleteSysWorkHand(WorkHandVo workhandVo) throws Exception {
        // Soft delete: the stored row is overwritten with the VO's properties and its valid flag
        // set to "0".
        SysWorkHand sysWorkHand = new SysWorkHand();
        PojoUtil.copyProperties(sysWorkHand, workhandVo);

        if (null != sysWorkHandEvents) {
            for (WorkHandEvent beforeDeleteEvent : sysWorkHandEvents) {
                beforeDeleteEvent.beforeDeleteSysWorkHand(sysWorkHand);
            }
        }
        SysWorkHand oldSysWorkHand = (SysWorkHand) sysWorkHandDao.findUniqueBy("id", sysWorkHand.getId());
        PojoUtil.copyProperties(oldSysWorkHand, sysWorkHand);
        // Setting the flag after the copy means a flag in the VO cannot keep the row valid.
        oldSysWorkHand.setValidFlag("0");
        sysWorkHandDao.update(oldSysWorkHand);

        if (null != sysWorkHandEvents) {
            for (WorkHandEvent afterDeleteEvent : sysWorkHandEvents) {
                afterDeleteEvent.afterDeleteSysWorkHand(sysWorkHand);
            }
        }
    }

    @Override
    public void deleteSysWorkHandById(String id) {
        // Hard delete of the row; listeners get the loaded entity before and after removal.
        SysWorkHand sysWorkHand = (SysWorkHand) sysWorkHandDao.findUniqueBy("id", id);
        if (null != sysWorkHandEvents) {
            for (WorkHandEvent beforeDeleteEvent : sysWorkHandEvents) {
                beforeDeleteEvent.beforeDeleteSysWorkHand(sysWorkHand);
            }
        }
        sysWorkHandDao.delete(sysWorkHand);

        if (null != sysWorkHandEvents) {
            for (WorkHandEvent afterDeleteEvent : sysWorkHandEvents) {
                afterDeleteEvent.afterDeleteSysWorkHand(sysWorkHand);
            }
        }
    }

    @Override
    public Map<String, Object> getSysWorkHandListByPage(Map<String, Object> pageFrom, Map<String, Object> parameter)
            throws Exception {
        // A null parameter map is replaced so the filter entries below can be added.
        if (parameter == null) {
            parameter = new HashMap<String, Object>();
        }
        Paging<SysWorkHand> page = new Paging<>();
        // pageFrom must hold Integer values for pageSize and pageNo, since they are cast directly.
        page.setPageSize((Integer)pageFrom.get("pageSize"));
        page.setPageNo((Integer)pageFrom.get("pageNo"));
        // This local languageCode hides the field; it falls back to the platform default language
        // when pageFrom has none.
        String languageCode = (String)pageFrom.get("languageCode");
        if(null == languageCode) {
        	languageCode = PlatformProperties.getProperty("platform.default.languageCode");
        }
        String oderby = (String)pageFrom.get("oderby");
        String sord = (String)pageFrom.get("sord");
        
        // Date filters arrive as yyyy-MM-dd strings and are replaced in the map by parsed Date
        // values before filters are built.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

         // 开始时间
        String filter_GE_handEffectiveDate = ComUtil.replaceNull2Space(parameter.get("filter_GE_handEffectiveDate") + "");
        if (!"".equals(filter_GE_handEffectiveDate)) {
            parameter.put("filter_GE_handEffectiveDate", dateFormat.parse(filter_GE_handEffectiveDate));
        }

        // 结束时间
        String filter_LE_handEffectiveDate = ComUtil.replaceNull2Space(parameter.get("filter_LE_handEffectiveDate") + "");
        if (!"".equals(filter_LE_handEffectiveDate)) {
        	parameter.put("filter_LE_handEffectiveDate", dateFormat.parse(filter_LE_handEffectiveDate));
        }

        //只显示有效标志为1、2的记录
        parameter.put("filter_IN_validFlag", "1,2");

        List<PropertyFilter> filters = PropertyFilter.buildFromParameterMap(parameter);

        
        // Caller sorting is used only when both the field and the direction are non-empty;
        // otherwise the default sorts four fields, each descending.
        if (oderby != null && !"".equals(oderby) && sord != null && !"".equals(sord)) {
            page.setOrder(sord);
            page.setOrderBy(oderby);
        } else {
            page.setOrder("desc,desc,desc,desc");
            page.setOrderBy("validFlag,handDate,handEffectiveDate,backDate");
        }
        
        Paging<SysWorkHand> paging = sysWorkHandDao.findPage(page, filters);
        Map<String, Object> retMap = new HashMap<String, Object>();

        List<WorkHandVo> resultList = new ArrayList<>();
        // Each record gets owner and receiver names, and a record whose enrichment throws is
        // printed and left out while the rest continue.
        if (paging != null && paging.getTotalCount() > 0) {
            for (SysWorkHand sysWorkHand : paging.getResult()) {
                try {
                    //填充workOwnerName
                    sysWorkHand.setWorkOwnerName(sysUserLoader.getSysUserNameById(sysWorkHand.getWorkOwnerId()));
                    sysWorkHand.setWorkOwnerDeptName(sysDeptLoader.getSysDeptNameBySysDeptId(sysWorkHand.getWorkOwnerDeptId(), languageCode));
                    //填充receptUserName
                    sysWorkHand.setReceptUserName(sysUserLoader.getSysUserNameById(sysWorkHand.getReceptUserId()));
                    sysWorkHand.setReceptDeptName(sysDeptLoader.getSysDeptNameBySysDeptId(sysWorkHand.getReceptDeptId(), languageCode));

				WorkHandVo currRecord = new WorkHandVo();
                    PojoUtil.copyProperties(currRecord, sysWorkHand);
                    // 若存在该接口的实现，由第一个实现根据工作移交id给出attribute01；否则取该工作移交的扩展记录数
                    Collection<GetSysWorkHandListByPageInterFace> getSysWorkHandListByPageInterFaces = SpringFactory.getApplicationContext().getBeansOfType(GetSysWorkHandListByPageInterFace.class).values();
                    if (getSysWorkHandListByPageInterFaces.size() > 0) {
                        for (GetSysWorkHandListByPageInterFace getSysWorkHandListByPageInterFace : getSysWorkHandListByPageInterFaces) {
                            currRecord.setAttribute01(getSysWorkHandListByPageInterFace.execute(sysWorkHand.getId()));
                            break;
                        }
                    } else {
                        currRecord.setAttribute01(String.valueOf(getSysWorkHandExtsByPid(sysWorkHand.getId()).size()));
                    }

                    resultList.add(currRecord);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            retMap.put("total", paging.getTotalCount());
            retMap.put("dataList", resultList);

        } else {
            // An empty page returns total 0 with a null dataList, not an empty list.
            retMap.put("total", 0);
            retMap.put("dataList", null);
        }

        return retMap;
    }

    //根据业务buss 返回代理人交互map
    //即 workhandmap<原工作人，代理人>
    @Override
    public Map<String, String> getWorkHandMap(String processKey) {
        // Builds owner to receiver for every valid handover whose start date is today or earlier;
        // the back date is parsed but only the start date is compared here.
        Map<String, String> workHandMap = new HashMap<String, String>();
        List<SysWorkHand> sysWorkHandList = sysWorkHandDao.getAllValidSysWorkHandList();

        try {
            if (sysWorkHandList != null && sysWorkHandList.size() > 0) {
                String nowString = DateUtil.getCurDateStr("yyyy-MM-dd");
                Date now = DateUtil.parseDate(nowString, "yyyy-MM-dd");
                for (SysWorkHand sysWorkHand : sysWorkHandList) {
                    String dd1 = DateUtil.format(sysWorkHand.getHandEffectiveDate(), "yyyy-MM-dd");
                    String dd2 = DateUtil.format(sysWorkHand.getBackDate(), "yyyy-MM-dd");
                    Date d1 = DateUtil.parseDate(dd1, "yyyy-MM-dd");
                    DateUtil.parseDate(dd2, "yyyy-MM-dd");
                    if (now.before(d1)) {
                        continue;
                    }
                    // The default receiver is recorded only when non-empty.
                    if(null != sysWorkHand.getReceptUserId() && !"".equals(sysWorkHand.getReceptUserId())){
                        workHandMap.put(sysWorkHand.getWorkOwnerId(), sysWorkHand.getReceptUserId());
                    }
                    // The first matching ext row replaces the default receiver for that owner;
                    // later handovers of the same owner overwrite earlier entries.
                    List<SysWorkHandExt> workHandExts = sysWorkHandExtDao.getAllWorkHandExtsByPid(sysWorkHand.getId());
                    for (SysWorkHandExt ext : workHandExts) {
                        // Type "1" ext rows match the process key exactly; other types match when
                        // their model id is one of the key's parent catalogs or any ancestor of
                        // them. With default A→B and an ext row for key K to C, the map for K
                        // holds A→C.
                        if ("1".equals(ext.getWorkHandType())) {
                            if (processKey.equals(ext.getModelId())) {
                                workHandMap.put(sysWorkHand.getWorkOwnerId(), ext.getReceptUserId());
                                break;
                            }
                        } else {
                            List<String> catalogIdList = bpmLoader.getParentCatalogIdForKey(processKey);
                            if (catalogIdList != null) {
                                Set<String> set = new HashSet<String>();
                                for (String catalogId : catalogIdList) {
                                    set.add(catalogId);
                                    bpmLoader.getAllParentCatalogId(catalogId, set);
                                }
                                if (set.contains(ext.getModelId())) {
                                    workHandMap.put(sysWorkHand.getWorkOwnerId(), ext.getReceptUserId());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including from loading catalogs, is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
        return workHandMap;
    }

    //根据移交interface 返回移交信息workhandmessage
    @Override
    public WorkHandMessage getWorkHandMessage(String workOwnerId, Map<String, String> workHandMap) {
        // Returns null when the owner is empty, the map is null or the owner has no receiver.
        WorkHandMessage workHandMessage = null;
        if (workOwnerId != null && workOwnerId.length() > 0 && workHandMap != null) {
            String passUserId = workHandMap.get(workOwnerId);
            if (passUserId == null || "".equals(passUserId)) {
                return workHandMessage;
            } else {
                workHandMessage = new WorkHandmessageImpl();
                workHandMessage.setBeginUserId(workOwnerId);
            }

            // Follows the map hop by hop. With A→B and B→C, the walk from A records B as a pass
            // user and stops with C as end user, giving begin A, pass [B], end C.
            while (passUserId != null && passUserId.length() > 0) {
                String passUserIdTemp = workHandMap.get(passUserId);
                if (passUserIdTemp == null || "".equals(passUserIdTemp)) {
                    workHandMessage.setEndUserId(passUserId);
                    return workHandMessage;
                } else {
                    //循环移交时，移交将置为null
                    if (passUserId.equals(passUserIdTemp) || workOwnerId.equals(passUserIdTemp)
                            || workHandMessage.getPassUserIdList().contains(passUserIdTemp)) {
                        workHandMessage = null;
                        return workHandMessage;
                    } else {
                        // Pass users exclude the begin and end users.
                        workHandMessage.getPassUserIdList().add(passUserId);
                    }
                }
                passUserId = passUserIdTemp;
            }

        }
        return workHandMessage;
    }

    //根据业务buss interface 返回移交信息workhandmessage
    @Override
    public WorkHandMessage getWorkHandMessage(String workOwnerId, String processKey) {
        // Uses today's handovers for the given process key.
        return getWorkHandMessage(workOwnerId, getWorkHandMap(processKey));
    }

    //按指定日期和给定移交列表返回移交信息workhandmessage，供新增、修改时校验
    private WorkHandMessage getWorkHandMessageForValid(String workOwnerId, String moduleId,Date d,List<SysWorkHand> sysWorkHandList,Map<String,List<SysWorkHandExt>> extWorkHandMap) {
        // Same chain walk as getWorkHandMessage, but over a map built for a given day from
        // preloaded data, used only by insert and update validation.
        return getWorkHandMessage(workOwnerId, getWorkHandMapForValid(moduleId,d,sysWorkHandList,extWorkHandMap));
    }
    private Map<String, String> getWorkHandMapForValid(String moduleId, Date now,List<SysWorkHand> sysWorkHandList,Map<String,List<SysWorkHandExt>> extWorkHandMap) {
        Map<String, String> workHandMap = new HashMap<String, String>();

        try {
            if (sysWorkHandList != null && sysWorkHandList.size() > 0) {

                for (SysWorkHand sysWorkHand : sysWorkHandList) {
                    String dd1 = DateUtil.format(sysWorkHand.getHandEffectiveDate(), "yyyy-MM-dd");
                    String dd2 = DateUtil.format(sysWorkHand.getBackDate(), "yyyy-MM-dd");
                    Date d1 = DateUtil.parseDate(dd1, "yyyy-MM-dd");
                    Date d2 = DateUtil.parseDate(dd2, "yyyy-MM-dd");
                    // A handover counts on day now only if now is within its start and back dates
                    // inclusive; when the back date is null, no end bound is applied.
                    if ((d2 != null && now.after(d2)) || now.before(d1)) {
                        continue;
                    }
                    //默认为代办全部
                    workHandMap.put(sysWorkHand.getWorkOwnerId(), sysWorkHand.getReceptUserId());
                    //优先使用业务
                    if (moduleId != null) {
                        // Unlike getWorkHandMap, the ext type is not checked here: a row matches
                        // when its model id equals the module or any ancestor catalog of it.
                        List<SysWorkHandExt> workHandExts = extWorkHandMap.get(sysWorkHand.getId());
                        if(workHandExts!=null){
                            for (SysWorkHandExt ext : workHandExts) {
                                //全部目录id
                                Set<String> set = new HashSet<String>();
                                set.add(moduleId);
                                bpmLoader.getAllParentCatalogId(moduleId, set);
                                if (set.contains(ext.getModelId())) {
                                    workHandMap.put(sysWorkHand.getWorkOwnerId(), ext.getReceptUserId());
                                    break;
                                }
                            }
                        }

                    }

                }

            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return workHandMap;
    }

    @Override
    public boolean isCanWorkHand(String workOwnerId, String receptUserId, Map<String, String> workHandMap) {
        // Returns false when any argument is empty or the map is null.
        boolean is = false;
        if (workOwnerId != null && workOwnerId.length() > 0 && receptUserId != null && receptUserId.length() > 0 && workHandMap != null) {
            // Walks from the receiver; handing over is allowed when the chain does not involve the
            // owner. A null result, whether there is no chain or the chain loops, yields true.
            WorkHandMessage workHandMessage = getWorkHandMessage(receptUserId, workHandMap);
            if (workHandMessage == null) {
                is = true;
            } else {
                if (workOwnerId.equals(workHandMessage.getBeginUserId())
                        || workOwnerId.equals(workHandMessage.getEndUserId())
                        || workHandMessage.getPassUserIdList().contains(workOwnerId)) {
                    is = false;
                } else {
                    is = true;
                }
            }
        }
        return is;
    }

    //根据业务buss 和人员列表 返回移交信息列表，主要是设置任务时校用
    @Override
    public List<WorkHandMessage> getWorkHandMessageList(List<String> userIdList, String processKey) {
        // The result is null when there are no users, and only users with a resolved chain are
        // added.
        List<WorkHandMessage> workHandMessageList = null;
        Map<String, String> workHandMap = getWorkHandMap(processKey);
        if (workHandMap != null && userIdList != null && userIdList.size() > 0) {
            workHandMessageList = new ArrayList<WorkHandMessage>();
            for (String workOwnerId : userIdList) {
                WorkHandMessage workHandMessage = getWorkHandMessage(workOwnerId, workHandMap);
                if (workHandMessage != null) {
                    workHandMessageList.add(workHandMessage);
                }
            }
        }
        return workHandMessageList;
    }

    @Override
    public void insertWorkHandTask(String instanceId, String executionId, String hisTaskId, String trackId, WorkHandUsers workHandUsers) {
        // Stores one header row linking the history task to the begin and end users, then one pass
        // row per hop.
        BpmWorkHandTask bpmWorkHandTask = new BpmWorkHandTask();
        String id = ComUtil.getId();
        bpmWorkHandTask.setDbid(id);
        bpmWorkHandTask.setExecutionId(executionId);
        bpmWorkHandTask.setHandTaskDate(new Date());
        bpmWorkHandTask.setHisTaskId(hisTaskId);
        bpmWorkHandTask.setInstanceId(instanceId);
        bpmWorkHandTask.setReceptUserId(workHandUsers.getEndUserId());
        bpmWorkHandTask.setTrackId(trackId);
        bpmWorkHandTask.setWorkOwnerId(workHandUsers.getBeginUserId());
        bpmWorkHandTaskDao.save(bpmWorkHandTask);

        // Chain order is begin, then middle users split on ";", then end. Begin A, middle "B;C"
        // and end D give three pass rows: A→B with order 0, B→C with order 1 and C→D with order 2.
        List<String> passList = new LinkedList<String>();
        passList.add(workHandUsers.getBeginUserId());
        String middleUserId = workHandUsers.getMiddleUserId();
        if (middleUserId != null && !middleUserId.equals("")) {
            String[] middleUserIds = middleUserId.split(";");
            for (String str : middleUserIds) {
                passList.add(str);
            }
        }
        passList.add(workHandUsers.getEndUserId());
        for (int i = 0; i < passList.size() - 1; i++) {
            BpmWorkHandTaskPass bpmWorkHandTaskPass = new BpmWorkHandTaskPass();
            bpmWorkHandTaskPass.setDbid(ComUtil.getId());
            bpmWorkHandTaskPass.setWorkHandTaskId(id);
            bpmWorkHandTaskPass.setHisTaskId(hisTaskId);
            bpmWorkHandTaskPass.setWorkOwnerId(passList.get(i));
            bpmWorkHandTaskPass.setReceptUserId(passList.get(i + 1));
            bpmWorkHandTaskPass.setOrderBy(i);
            bpmWorkHandTaskPassDao.save(bpmWorkHandTaskPass);
        }
    }

    //1、 删除WORK_HAND_TASK_PASS中hisTaskId，workOwnerId等于workOwnerId存在的记录,在删除WORK_HAND_TASK_PASS中orderBy大于此记录
    //2，修改 WORK_HAND_TASK中hisTaskId对应的记录，接受人修改为workOwnerId值（，如果移交人等于workOwnerId值则删除）
    @Override
    public void deleteWorkHandTask(String workOwnerId, String hisTaskId) {
        //workOwnerId 接受人变换  已经是某任务实际处理人 或者还是原移交给某人任务的接受人变更为本人
        //修改BpmWorkHandTask的 接受人变为workownerId

        //说明已经是被移交 某待办 转移后的处理人
        if (workOwnerId != null && !"".equals(workOwnerId) && hisTaskId != null && !("").equals(hisTaskId)) {
            // Only runs for a non-empty user and task; finds the hop where this user handed the
            // task on.
            String hql01 = "From BpmWorkHandTaskPass b where b.hisTaskId = ? and b.workOwnerId = ?";
            List<BpmWorkHandTaskPass> bpmWorkHandTaskPassList01 = bpmWorkHandTaskPassDao.find(hql01, hisTaskId, workOwnerId);
            if (bpmWorkHandTaskPassList01 != null && bpmWorkHandTaskPassList01.size() > 0) {
                // Uses the order of the first matching hop as the cut-off point.
                long orderBy = bpmWorkHandTaskPassList01.get(0).getOrderBy();
                //删除历史任务和接受人的关联

                String hql02 = "From BpmWorkHandTaskPass b where b.hisTaskId = ?";
                List<BpmWorkHandTaskPass> bpmWorkHandTaskPassList02 = bpmWorkHandTaskPassDao.find(hql02, hisTaskId);
                for (BpmWorkHandTaskPass bpmWorkHandTaskPass : bpmWorkHandTaskPassList02) {
                    // Removes that hop and every later one. With hops A→B(0), B→C(1) and C→D(2),
                    // calling this for B deletes orders 1 and 2 and keeps A→B.
                    if (bpmWorkHandTaskPass.getOrderBy() > orderBy || bpmWorkHandTaskPass.getOrderBy() == orderBy) {
                        bpmWorkHandTaskPassDao.delete(bpmWorkHandTaskPass);
                    }
                }
            }

            //还是原移交给某人任务的接受人变更为本人
            String hql03 = "From BpmWorkHandTask b where b.hisTaskId = ?";
            // Header rows for the task are then reconciled with the truncated chain.
            List<BpmWorkHandTask> bpmWorkHandTaskList = bpmWorkHandTaskDao.find(hql03, hisTaskId);
            if (bpmWorkHandTaskList != null) {
                for (BpmWorkHandTask bpmWorkHandTask : bpmWorkHandTaskList) {
                    // If the user is the original owner, the task is back at its first holder, so
                    // the header row is deleted; otherwise the user becomes the receiver.
                    if (workOwnerId.equals(bpmWorkHandTask.getWorkOwnerId())) {
                        //若 移交人为本人的  说明已经回退到最初环节 删除之前所有任务转移信息
                        bpmWorkHandTaskDao.delete(bpmWorkHandTask);
                    } else {
                        //已经是处理人的 变更接受人为workOwnerId
                        bpmWorkHandTask.setReceptUserId(workOwnerId);
                        bpmWorkHandTaskDao.update(bpmWorkHandTask);
                    }

                }
            }
        }
    }

    //删除BpmWorkHandTask和BpmWorkHandTaskPass表符合workOwnerId记录
    @Override
    public void deleteWorkHandTask(String workOwnerId) {
        // Removes every header row where the user is the original owner, together with all pass
        // rows of each such row's history task.
        if (workOwnerId != null && !"".equals(workOwnerId)) {
            String hql01 = "From BpmWorkHandTask b where b.workOwnerId = ?";
            List<BpmWorkHandTask> bpmWorkHandTaskList = bpmWorkHandTaskDao.find(hql01, workOwnerId);
            if (bpmWorkHandTaskList != null) {
                for (BpmWorkHandTask bpmWorkHandTask : bpmWorkHandTaskList) {
                    String hisTaskId = bpmWorkHandTask.getHisTaskId();//workOwnerId的hisTaskId
                    if (hisTaskId != null && !("").equals(hisTaskId)) {
                        String hql02 = "From BpmWorkHandTaskPass b where b.hisTaskId = '" + hisTaskId + "'";
                        List<BpmWorkHandTaskPass> bpmWorkHandTaskPassList02 = bpmWorkHandTaskPassDao.find(hql02);
                        for (BpmWorkHandTaskPass bpmWorkHandTaskPass : bpmWorkHandTaskPassList02) {
                            bpmWorkHandTaskPassDao.delete(bpmWorkHandTaskPass);
                        }
                    }
                    // The header is deleted after its pass rows.
                    bpmWorkHandTaskDao.delete(bpmWorkHandTask);
                }
            }
        }
    }

    @Override
    public List<WorkHandTaskVo> getWorkHandTaskList(String workOwnerId) throws Exception {
        List<WorkHandTaskVo> workHandTaskVoList = new ArrayList<WorkHandTaskVo>();
        if (workOwnerId != null && !"".equals(workOwnerId)) {
            // Lists unfinished tasks from the history-task view that have a pass row in which this
            // user handed the task on.
            String sql = "select h.* from BPM_HIST_TASK_V h, BPM_WORK_HAND_TASK_PASS b ";
            sql += "where h.TASK_FINISHED_ = '0'  ";
            sql += "and h.DBID_ = b.HIST_TASK_DBID_ and b.WORK_OWNER_ID_ = ?";
            List<Map<String, Object>> objectList = jdbcTemplate.queryForList(sql, workOwnerId);
            if (objectList != null) {
                for (int i = 0; i < objectList.size(); i++) {
                    Map<String, Object> map = objectList.get(i);
                    WorkHandTaskVo workhandVo = new WorkHandTaskVo();
                    workhandVo.setDbid((String) map.get("DBID_"));
                    workhandVo.setTaskTitle((String) map.get("TASK_TITLE_"));
                    workhandVo.setTaskSendUser((String) map.get("TASK_SENDUSER_"));
                    workhandVo.setTaskSendDept((String) map.get("TASK_SENDDEPT_"));
                    workhandVo.setProcessDefName((String) map.get("PROCESS_DEF_NAME_"));
                    workhandVo.setAssignee((String) map.get("ASSIGNEE_"));
                    // The assignee's name comes from a full user lookup on the assignee id.
                    workhandVo.setAssigneeName(
                    		sysUserLoader.getSysUserById((String) map.get("ASSIGNEE_")).getName());
                    workhandVo.setProcessInstanceId((String) (map.get("PROCINST_")));
                    workHandTaskVoList.add(workhandVo);
                }
            }
        }
        return workHandTaskVoList;
    }

    //撤销移交：删除移交任务记录，并将有效的工作移交数据置为无效
    @Override
    public void deleteSysWorkHandPass(String workOwnerId) throws Exception {
        //1.删除workHandTask相关信息
        //2.将工作移交数据的有效状态置为0
        if (workOwnerId != null && !"".equals(workOwnerId)) {
            // Task handover records are removed first, then the owner's active handovers are
            // deactivated.
            deleteWorkHandTask(workOwnerId);

            // Only handovers with valid flag "1" are deactivated.
            String hql01 = "From SysWorkHand s where s.workOwnerId = ? and s.validFlag = '1'";
            List<SysWorkHand> sysWorkHandList = (List<SysWorkHand>) sysWorkHandDao.find(hql01, workOwnerId);
            if (sysWorkHandList != null) {
                for (SysWorkHand sysWorkHand : sysWorkHandList) {
                    // Reloads each row by id and copies the query result onto it before setting
                    // the flag.
                    SysWorkHand oldSysWorkHand = sysWorkHandDao.findUniqueBy("id", sysWorkHand.getId());
                    PojoUtil.copyProperties(oldSysWorkHand, sysWorkHand);
                    //撤销移交后，工作移交数据设置无效
                    oldSysWorkHand.setValidFlag("0");
                    sysWorkHandDao.update(oldSysWorkHand);
                }
            }
        }
    }

    @Override
    public void deleteSysWorkHandPass(Collection<WorkHandTaskVo> historyTaskImpls, String workOwnerId) throws Exception {
             // Does nothing unless the owner is non-empty and the collection is non-null.
             if(workOwnerId!=null&&!"".equals(workOwnerId) && null!=historyTaskImpls) {
                for(WorkHandTaskVo historyTaskImpl: historyTaskImpls) {
                    String processInstanceId = historyTaskImpl.getProcessInstanceId();
                    // Engine work for each task is bracketed by start and end records keyed by its
                    // process instance id.
                    ShardRecorder.getInstance().startRecord(processInstanceId, "deleteSysWorkHandPass", this.getClass().getName());
                    // Moves the task from its current assignee back to the owner, then removes the
                    // owner's hop and every later one from the pass records.
                    processEngine.getAdvanceService().cancelWorkHand(historyTaskImpl.getAssignee(), workOwnerId, historyTaskImpl.getDbid() + "", "");
                    deleteWorkHandTask(workOwnerId,historyTaskImpl.getDbid());
                    ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
                }
            }
    }

    //按照用户id 返回工作移交实体
    @Override
    public WorkHandVo getWorkHandVoByUserId(String userId, String sysLanguageCode) {
        // Pre-fills a handover form for the user: owner name, chief department and that
        // department's organization, with names in the given language or the platform default.
        WorkHandVo workHandVo = new WorkHandVo();
        SysUser sysUser = sysUserLoader.getSysUserById(userId);
        workHandVo.setWorkOwnerId(userId);
        workHandVo.setWorkOwnerName(sysUser.getName());
        SysDept sysDept = sysUserDeptPositionLoader.getChiefDeptBySysUserId(userId);
        String deptId = sysDept.getId();
        workHandVo.setWorkOwnerDeptId(deptId);
        if(null == sysLanguageCode) {
        	sysLanguageCode = PlatformProperties.getProperty("platform.default.languageCode");
        }
        workHandVo.setWorkOwnerDeptName(sysDeptLoader.getSysDeptNameBySysDeptId(deptId, sysLanguageCode));
        String orgId_dept = sysDept.getOrgId();
        workHandVo.setWorkOwnerOrgId(orgId_dept);
        workHandVo.setWorkOwnerOrgName(sysOrgLoader.getSysOrgNameBySysOrgId(orgId_dept, sysLanguageCode));
        return workHandVo;
    }

    /**
     * 恢复移交
     *
     * @param workHandTaskVos
     * @param fromUserId
     * @param toUserId
     * @throws Exception
     */
    @Override
    public void transferTask(List<WorkHandTaskVo> workHandTaskVos, String fromUserId, String toUserId) throws Exception {
        // Each task is moved from fromUserId to toUserId through the engine with an empty message,
        // inside its own ShardRecorder bracket.
        for (WorkHandTaskVo workHandTaskVo : workHandTaskVos) {
            String processInstanceId = workHandTaskVo.getProcessInstanceId();
            ShardRecorder.getInstance().startRecord(processInstanceId, "transferTask", this.getClass().getName());
            processEngine.getAdvanceService().cancelWorkHand(fromUserId, toUserId, workHandTaskVo.getDbid(), "");
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
        }
    }

    /*
     * 管理员后台操作，将待办全部交给某人执行
     */
    @Override
    public void transferAllTask(String fromUserId, String toUserId, String workHandType, String workHandData) throws Exception {
        /**
         * 1.取得此人的待办列表。
         */
        Map<String, String> parameter = new HashMap<String, String>();
        // Selects the unfinished to-do items of fromUserId with state "1" and type "0", fetched as
        // a single page of Integer.MAX_VALUE rows.
        parameter.put("userId", fromUserId);
        parameter.put("taskFinished", "0");
        parameter.put("taskState", "1");
        parameter.put("taskType", "0");
        Map<String, Object> rmap = processEngine.getBpmToolService().getTodosByQuery(1, Integer.MAX_VALUE, parameter);
        List<HistoryTaskVo> list = (List<HistoryTaskVo>) rmap.get("rows");
        SysUser fromUser = sysUserLoader.getSysUserById(fromUserId);
        SysUser toUser = sysUserLoader.getSysUserById(toUserId);
        // This note names both users and is passed with each transferred task.
        String message = "备注：由管理员后台操作，将" + fromUser.getName() + "的待办全部交给" + toUser.getName() + "处理。";
        if (workHandData == null) {
            workHandData = "";
        }
        // The comma-separated ids become a set; null data becomes "", which yields a set holding
        // only the empty string.
        Set<String> tempSet = new HashSet<String>(Arrays.asList(workHandData.split(",")));
        for (HistoryTaskVo vo : list) {
            // With type "task" only the listed task ids move; any other type moves every to-do
            // item.
            if ("task".equals(workHandType)) {//任务类型
                if (!tempSet.contains(vo.getDbid())) {
                    continue;
                }
            }
            String processInstanceId = vo.getProcessInstance();
            ShardRecorder.getInstance().startRecord(processInstanceId, "transferAllTask", this.getClass().getName());
            processEngine.getAdvanceService().cancelWorkHand(fromUserId, toUserId, vo.getDbid(), message);
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), processInstanceId);
        }
    }

    @Override
    public void cancelWorkHand(String id) {
        // Deactivates the handover by setting its flag to "0"; an unknown id is ignored.
        SysWorkHand sysWorkHand = sysWorkHandDao.get(id);
        if (sysWorkHand != null) {
            sysWorkHand.setValidFlag("0");
            sysWorkHandDao.update(sysWorkHand);
        }
    }

}
