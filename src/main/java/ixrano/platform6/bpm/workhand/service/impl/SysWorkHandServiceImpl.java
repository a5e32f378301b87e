/*
 * Manages handover records, where a work owner passes duties to a receiving user, and the handover
 * of individual pending tasks built on them. Create, update and delete calls on handover records
 * are wrapped by the optional WorkHandEvent listeners, which run before and after each call.
 * getWorkHandMap turns the valid, already effective handover records and their extension rows into
 * an owner-to-receiver map for one process key. getWorkHandMessage, isCanWorkHand and
 * getWorkHandMessageList walk that map as a chain. insertWorkHandTask and the deleteWorkHandTask
 * methods store and trim the per-task chain as one task row plus ordered pass rows, linked by the
 * history task id.
 */
package ixrano.platform6.bpm.workhand.service.impl;

import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.identity.WorkHandMessage;
import ixrano.platform6.bpm.api.vo.WorkHandUsers;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;
import ixrano.platform6.bpm.pvm.internal.identity.impl.WorkHandmessageImpl;
import ixrano.platform6.bpm.workhand.dao.WorkHandDao;
import ixrano.platform6.bpm.workhand.dao.WorkHandExtDao;
import ixrano.platform6.bpm.workhand.dao.WorkHandTaskDao;
import ixrano.platform6.bpm.workhand.dao.WorkHandTaskPassDao;
import ixrano.platform6.bpm.workhand.domain.BpmWorkHandTask;
import ixrano.platform6.bpm.workhand.domain.BpmWorkHandTaskPass;
import ixrano.platform6.bpm.workhand.domain.SysWorkHand;
import ixrano.platform6.bpm.workhand.domain.SysWorkHandExt;
import ixrano.platform6.bpm.workhand.service.SysWorkHandService;
import ixrano.platform6.bpm.workhand.service.WorkHandEvent;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.DateUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.PropertyFilter;
import ixrano.platform6.core.domain.BeanBase;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.service.ServiceBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <pre>
 * 流程工作交接服务实现
 * </pre>
 *
 */
@Service
public class SysWorkHandServiceImpl extends ServiceBase implements SysWorkHandService {

    /** serialVersionUID. */
    private static final long serialVersionUID = -4001507918327311104L;

    /**
     * Used only in getWorkHandMap, to log a failure with its process key instead of passing the
     * exception to the caller.
     */
    Logger log = LoggerFactory.getLogger(SysWorkHandServiceImpl.class);

    /** 交接班登记数据访问. */
    @Autowired(required = true)
    private WorkHandDao sysWorkHandDao;

    /** 交接班扩展信息数据访问. **/
    @Autowired(required = true)
    private WorkHandExtDao sysWorkHandExtDao;

    /** 待办事宜交接信息数据访问. **/
    @Autowired(required = true)
    private WorkHandTaskDao bpmWorkHandTaskDao;

    /** 代办事宜交接相关人员信息数据访问. **/
    @Autowired(required = true)
    private WorkHandTaskPassDao bpmWorkHandTaskPassDao;

    /** 工作交接事件管理. */
    @Autowired(required = false)
    private List<WorkHandEvent> sysWorkHandEvents;

    /** 流程引擎接口. **/
    @Autowired(required = false)
    private ProcessEngine processEngine;

    /** 流程引擎接口. **/
    @Autowired
    private BpmLoader bpmLoader;

    /**
     * Injected user and department lookups; no method shown here calls them.
     */
    @Autowired
    SysUserAPI sysUserLoader;

    @Autowired
    SysDeptAPI sysDeptLoader;

    /**
     * 通过交接班对象主键获取交接班对象信息.
     * @param id - 主键
     * @return SysWorkHand
     * @exception
     */
    @Override
    public SysWorkHand getSysWorkHandById(String id) {
        SysWorkHand sysWorkHand = sysWorkHandDao.findUniqueBy("id", id);
        return sysWorkHand;
    }

    /**
     * 【注】创建交接班对象信息.
     * @param sysWorkHand
     * @exception
     */
    @Override
    public void insertSysWorkHand(SysWorkHand sysWorkHand) {
        // The listener list is injected with required = false, so it stays null when no
        // WorkHandEvent beans exist; every listener loop is guarded for that case.
        if (null != sysWorkHandEvents) {
            for (WorkHandEvent beforeInsertEvent : sysWorkHandEvents) {
                beforeInsertEvent.beforeInsertSysWorkHand(sysWorkHand);
            }
        }
        // The id is assigned after the before-listeners run, so any id they set is overwritten and
        // they never see the new key.
        sysWorkHand.setId(ComUtil.getId());
        sysWorkHandDao.save(sysWorkHand);

        // After-listeners get the same object that was saved, now carrying its generated id.
        if (null != sysWorkHandEvents) {
            for (WorkHandEvent afterInsertEvent : sysWorkHandEvents) {
                afterInsertEvent.afterInsertSysWorkHand(sysWorkHand);
            }
        }
    }

    /**
     * 【注】 批量创建或修改交接班对象信息.
     * @param sysWorkHands
     * @throws Exception
     * @exception
     */
    @Override
    public void insertOrUpdateSysWorkHands(Collection<SysWorkHand> sysWorkHands) throws Exception {
        Assert.notNull(sysWorkHands, "没有可供新增或修改的对象！");
    }

    /**
     * 【注】修改交接班对象信息.
     * @param sysWorkHand
     * @exception
     */
    @Override
    public void updateSysWorkHand(SysWorkHand sysWorkHand) throws Exception {
        if (null != sysWorkHandEvents) {
            for (WorkHandEvent beforeUpdateEvent : sysWorkHandEvents) {
                beforeUpdateEvent.beforeUpdateSysWorkHand(sysWorkHand);
            }
        }
        // Loads the stored record by the caller's id so that the update goes through the persisted
        // entity rather than the detached argument.
        SysWorkHand oldSysWorkHand = sysWorkHandDao.findUniqueBy("id", sysWorkHand.getId());

        SysWorkHand logSysWorkHand = oldSysWorkHand;
        // Merges the incoming values and the loaded entity through PojoUtil before the loaded
        // entity is written back.
        PojoUtil.copyProperties(oldSysWorkHand, sysWorkHand);
        sysWorkHandDao.update(oldSysWorkHand);

        if (null != sysWorkHandEvents) {
            for (WorkHandEvent afterUpdateEvent : sysWorkHandEvents) {
                // After-listeners receive the caller's object, not the entity that was updated.
                afterUpdateEvent.afterUpdateSysWorkHand(sysWorkHand);
            }
        }
    }

    /**
     * 【注】删除交接班对象信息.
     * @param sysWorkHand
     * @exception
     */
    @Override
    public void deleteSysWorkHand(SysWorkHand sysWorkHand) throws Exception {
        if (null != sysWorkHandEvents) {
            for (WorkHandEvent beforeDeleteEvent : sysWorkHandEvents) {
                beforeDeleteEvent.beforeDeleteSysWorkHand(sysWorkHand);
            }
        }

        // Same load-and-merge pattern as the update, but the stored row is kept.
        SysWorkHand oldSysWorkHand = sysWorkHandDao.findUniqueBy("id", sysWorkHand.getId());

        SysWorkHand logSysWorkHand = oldSysWorkHand;

        PojoUtil.copyProperties(oldSysWorkHand, sysWorkHand);
        // Soft delete: the row stays in the table with validFlag "0", so queries that filter on
        // validFlag '1' no longer return it.
        oldSysWorkHand.setValidFlag("0");
        sysWorkHandDao.update(oldSysWorkHand);

        if (null != sysWorkHandEvents) {
            for (WorkHandEvent afterDeleteEvent : sysWorkHandEvents) {
                afterDeleteEvent.afterDeleteSysWorkHand(sysWorkHand);
            }
        }
    }

    /**
     * 【注】删除交接班对象信息.
     * @param id - 主键
     * @exception
     */
    @Override
    public void deleteSysWorkHandById(String id) {
        // Unlike deleteSysWorkHand, this removes the row itself. Both listener sets receive the
        // entity loaded here, not a caller-supplied object.
        SysWorkHand sysWorkHand = sysWorkHandDao.findUniqueBy("id", id);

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

    /**
     * 【注】 删除一批交接班对象信息.
     * @param sysWorkHands
     * @throws Exception
     * @exception
     */
    @Override
    public void deleteSysWorkHands(Collection<SysWorkHand> sysWorkHands) throws Exception {

        Assert.notNull(sysWorkHands, "没有可删除对象");
    }

    /**
     * 查询所有交接班对象.
     * @return List<SysWorkHand>
     * @exception
     */
    @Override
    public List<SysWorkHand> getAllList() {
        return sysWorkHandDao.getAll();
    }

    /**
     * 分页查询交接班对象信息.
     * @param page - 分页信息
     * @param parameter - 查询参数Map<String,Object>
     * @return Paging<SysWorkHand>
     * @exception Exception
     */
    @Override
    public Paging<SysWorkHand> getSysWorkHandListByPage(Paging<SysWorkHand> page, Map<String, Object> parameter,
        String workOwnerId) throws Exception {
        // A null parameter map is replaced so that the owner filter can always be added.
        if (parameter == null) {
            parameter = new HashMap<>();
        }
        // Always overrides any owner filter the caller passed, so a page only holds the given
        // owner's records. A non-null caller map is modified in place.
        parameter.put("filter_EQ_workOwnerId", workOwnerId);

        List<PropertyFilter> filters = PropertyFilter.buildFromParameterMap(parameter);
        // Each of the four comma-separated directions pairs by position with the four fields set
        // next. All sort descending, so validFlag is compared first, then handDate,
        // handEffectiveDate and backDate.
        page.setOrder("desc,desc,desc,desc");
        page.setOrderBy("validFlag,handDate,handEffectiveDate,backDate");
        Paging<SysWorkHand> paging = this.sysWorkHandDao.findPage(page, filters);
        return paging;
    }

    /**
     * insert.
     * @param bean
     * @exception DaoException
     */
    public void insert(BeanBase bean) throws DaoException {

    }

    /**
     * delete.
     * @param bean
     * @exception DaoException
     */
    public void delete(BeanBase bean) throws DaoException {

    }

    /**
     * update.
     * @param bean
     * @exception DaoException
     */
    public void update(BeanBase bean) throws DaoException {

    }

    /**
     * 根据用户ID查询交接班.
     * @param userId
     * @return List<SysWorkHand>
     * @exception
     */
    @Override
    public List<SysWorkHand> getSysWorkHandByUserId(String userId) {
        // Delegates to the DAO's own query for this user.
        return sysWorkHandDao.getSysWorkHandByUserId(userId);
    }

    /**
     * 把交接班关系持久化到内存缓存中.
     * @param processKey
     * @return Map<String, String>
     * @exception
     */
    @Override
    public Map<String, String> getWorkHandMap(String processKey) {
        // 用来存储交接班关系的容器
        Map<String, String> workHandMap = new HashMap<String, String>();
        // 查询所有有效的交接班主记录
        List<SysWorkHand> sysWorkHandList = this.sysWorkHandDao.getAllValidSysWorkHandList();
        try {
            // An empty or null record list skips the loop and returns an empty map.
            if (sysWorkHandList != null && sysWorkHandList.size() > 0) {
                // 当前时间
                String nowString = DateUtil.getCurDateStr("yyyy-MM-dd");
                // Formatting and re-parsing with a day-only pattern drops the time of day, so the
                // comparison below works on whole days.
                Date now = DateUtil.parseDate(nowString, "yyyy-MM-dd");
                for (SysWorkHand sysWorkHand : sysWorkHandList) {
                    // The effective date and back date are truncated to whole days in the same way
                    // as today.
                    String dd1 = DateUtil.format(sysWorkHand.getHandEffectiveDate(), "yyyy-MM-dd");
                    String dd2 = DateUtil.format(sysWorkHand.getBackDate(), "yyyy-MM-dd");
                    Date d1 = DateUtil.parseDate(dd1, "yyyy-MM-dd");
                    Date d2 = DateUtil.parseDate(dd2, "yyyy-MM-dd");

                    // 根据当前时间与交接班生效的开始时间比较进行过滤
                    if (now.before(d1)) { // 当前时间小于生效的开始时间
                        // Records whose effective day is still in the future are ignored. A record
                        // effective today passes, because before() is false for equal days.
                        continue;
                    }

                    // The record's own receiver is the default mapping for its owner. A later
                    // record for the same owner, or a matching extension row below, replaces it
                    // because HashMap.put overwrites.
                    if (null != sysWorkHand.getReceptUserId() && !"".equals(sysWorkHand.getReceptUserId())) {
                        workHandMap.put(sysWorkHand.getWorkOwnerId(), sysWorkHand.getReceptUserId());
                    }

                    // 存储交接班扩展记录指定交接班记录
                    List<SysWorkHandExt> workHandExts =
                        this.sysWorkHandExtDao.getAllWorkHandExtsByPid(sysWorkHand.getId());
                    // Extension rows give a receiver for a specific process or category. The first
                    // row that matches overrides the default and ends the scan through break.
                    for (SysWorkHandExt ext : workHandExts) {
                        // Type "1" compares the row's modelId with the process key directly. Any
                        // other type is treated as a category and matched against the process's
                        // catalog hierarchy.
                        if ("1".equals(ext.getWorkHandType())) {
                            // 1代表流程
                            if (processKey.equals(ext.getModelId())) {
                                workHandMap.put(sysWorkHand.getWorkOwnerId(), ext.getReceptUserId());
                                break;
                            }
                        }
                        else { // 2 代表分类
                               // 获取对应的流程分类id
                            List<String> catalogIdList = this.bpmLoader.getParentCatalogIdForKey(processKey);
                            if (catalogIdList != null) {
                                // The set gathers every catalog id tied to the process key plus
                                // all their ancestors, so a category row on any parent catalog
                                // also matches. For example, if the key maps to catalog C whose
                                // parent is P, the set is {C, P}, and a row with modelId P
                                // applies.
                                Set<String> set = new HashSet<String>();

                                for (String catalogId : catalogIdList) {
                                    // 查询当前节点下的所有父节点id
                                    set.add(catalogId);
                                    // The loader adds ancestor ids into the passed set. The set is
                                    // rebuilt for each extension row.
                                    this.bpmLoader.getAllParentCatalogId(catalogId, set);
                                }

                                // Only when the extension's category lies in the collected
                                // hierarchy does it replace the owner's receiver.
                                if (set.contains(ext.getModelId())) {
                                    workHandMap.put(sysWorkHand.getWorkOwnerId(), ext.getReceptUserId());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception, including one from a null processKey reaching equals, is logged. The
            // map built up to that point is still returned.
            log.error("构建交接班关系失败, processKey=" + processKey, e);
        }
        // Keys are owner ids and values are receiver ids. At most one receiver is kept per owner.
        return workHandMap;
    }

    /**
     * 获取当前所有者的交接班信息.
     * @param workOwnerId
     * @param workHandMap
     * @return WorkHandMessage
     * @exception
     */
    @Override
    public WorkHandMessage getWorkHandMessage(String workOwnerId, Map<String, String> workHandMap) {
        WorkHandMessage workHandMessage = null;
        // Returns null when the owner id is empty, the map is null, or the owner has no non-empty
        // receiver in the map.
        if (workOwnerId != null && workOwnerId.length() > 0 && workHandMap != null) {
            String passUserId = workHandMap.get(workOwnerId);
            if (passUserId != null && !"".equals(passUserId)) {
                workHandMessage = new WorkHandmessageImpl();
                // 开始交接人
                workHandMessage.setBeginUserId(workOwnerId);
                String passUserIdTemp = null;
                // Tracks users already on the chain so that a loop is detected instead of being
                // followed forever.
                Set<String> visitedUserIds = new HashSet<String>();
                visitedUserIds.add(workOwnerId);
                // Follows receiver links until a user with no onward mapping is found. With map
                // {A:B, B:C} and owner A: B maps to C, so B is added to the pass list; C maps to
                // nothing, so C becomes the end user. The result is begin A, pass [B], end C.
                while (passUserId != null && passUserId.length() > 0) {
                    passUserIdTemp = workHandMap.get(passUserId);
                    if (passUserIdTemp == null || "".equals(passUserIdTemp)) {
                        workHandMessage.setEndUserId(passUserId);
                        return workHandMessage;
                    }
                    else if (passUserId.equals(passUserIdTemp) || visitedUserIds.contains(passUserIdTemp)) {
                        // A user mapped to itself, or a link back to an earlier user, makes the
                        // whole chain null. For example, {A:B, B:A} from A yields null rather than
                        // a message.
                        workHandMessage = null;
                        return workHandMessage;
                    }
                    else {
                        // Only intermediate users go into the pass list; the begin and end users
                        // are kept in their own fields.
                        workHandMessage.getPassUserIdList().add(passUserId);
                        visitedUserIds.add(passUserId);
                    }
                    // Step to the next receiver; the loop exits only through one of the returns
                    // above.
                    passUserId = passUserIdTemp;
                }
            }
        }
        // Reached only with null, when no chain starts at the owner.
        return workHandMessage;
    }

    /**
     * 获取当前所有者的交接班信息并持久化到内存缓存中.
     * @param workOwnerId
     * @param processKey
     * @return WorkHandMessage
     * @exception
     */
    @Override
    public WorkHandMessage getWorkHandMessage(String workOwnerId, String processKey) {
        // Rebuilds the map from the database on every call; callers handling several owners can
        // reuse one map through the map-taking overload.
        return getWorkHandMessage(workOwnerId, getWorkHandMap(processKey));
    }

    /**
     * 判断是否能给指定人交接班.
     * @param workOwnerId
     * @param receptUserId
     * @param workHandMap
     * @return boolean
     * @exception
     */
    @Override
    public boolean isCanWorkHand(String workOwnerId, String receptUserId, Map<String, String> workHandMap) {
        boolean is = false;
        if (workOwnerId != null && workOwnerId.length() > 0 && receptUserId != null && receptUserId.length() > 0
            && workHandMap != null) {
            // Checks whether the owner already sits on the chain that starts at the proposed
            // receiver, which would create a loop. Example: with map {B:A}, handing A's work to B
            // gives chain begin B, end A, so the result is false. With {B:C} the chain excludes A,
            // so the result is true.
            WorkHandMessage workHandMessage = getWorkHandMessage(receptUserId, workHandMap);
            if (workHandMessage == null) {
                // 代表receptUserId没有需要交接班的流程
                is = true;
            }
            else {
                // The owner may not be the chain's begin, end or any pass user. A null chain,
                // meaning no onward mapping or a loop, counts as allowed.
                if (workOwnerId.equals(workHandMessage.getBeginUserId())) {
                    is = false;
                }
                else if (workOwnerId.equals(workHandMessage.getEndUserId())) {
                    is = false;
                }
                else if (workHandMessage.getPassUserIdList().contains(workOwnerId)) {
                    is = false;
                }
                else { // 可以交接班
                    is = true;
                }

            }
        }
        return is;
    }

    /**
     * 根据用户工号和流程key查询其需要进行交接班的待办事宜.
     * @param userIdList
     * @param processKey
     * @return List<WorkHandMessage>
     * @exception
     */
    @Override
    public List<WorkHandMessage> getWorkHandMessageList(List<String> userIdList, String processKey) {
        // Returns null rather than an empty list when the user list is null or empty.
        List<WorkHandMessage> workHandMessageList = null;
        // 持久化交接班关系到内存中
        Map<String, String> workHandMap = getWorkHandMap(processKey);

        // One map is built and shared for all users, so the database is read once per call.
        if (workHandMap != null && userIdList != null && userIdList.size() > 0) {
            workHandMessageList = new ArrayList<WorkHandMessage>();
            for (String workOwnerId : userIdList) {
                WorkHandMessage workHandMessage = getWorkHandMessage(workOwnerId, workHandMap);
                // Users with no chain, or with a looping chain, are left out, so the result can be
                // shorter than the input.
                if (workHandMessage != null) {
                    workHandMessageList.add(workHandMessage);
                }
            }
        }
        return workHandMessageList;
    }

    /**
     * 保存待办事宜交接记录及交接链上的相关人员.
     * @param instanceId
     * @param executionId
     * @param hisTaskId
     * @param trackId
     * @param workHandUsers
     */
    @Override
    public void insertWorkHandTask(String instanceId, String executionId, String hisTaskId, String trackId,
        WorkHandUsers workHandUsers) {
        // The task row records the whole handover from the chain's begin user to its end user for
        // one history task. Its generated id links the pass rows saved below.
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
        // Builds the ordered user sequence: begin, then each ';'-separated middle user, then end.
        // Example: begin A, middle "B;C", end D gives [A, B, C, D].
        List<String> passList = new LinkedList<>();
        passList.add(workHandUsers.getBeginUserId());
        String middleUserId = workHandUsers.getMiddleUserId();
        if (null != middleUserId && !middleUserId.equals("")) {
            // An empty middle string is skipped, so begin and end alone give the single pair A to
            // D.
            String[] middleUserIds = middleUserId.split(";");
            for (String userId : middleUserIds) {
                passList.add(userId);
            }
        }
        passList.add(workHandUsers.getEndUserId());
        // 保存待办任务相关人员
        for (int i = 0; i < passList.size() - 1; i++) {
            // One pass row is saved per adjacent pair, so n users give n - 1 rows. For [A, B, C,
            // D] the rows are A to B, B to C and C to D.
            BpmWorkHandTaskPass bpmWorkHandTaskPass = new BpmWorkHandTaskPass();
            bpmWorkHandTaskPass.setDbid(ComUtil.getId());
            bpmWorkHandTaskPass.setWorkHandTaskId(id);
            bpmWorkHandTaskPass.setHisTaskId(hisTaskId);
            bpmWorkHandTaskPass.setWorkOwnerId(passList.get(i));
            bpmWorkHandTaskPass.setReceptUserId(passList.get(i + 1));
            // The pair index is stored as orderBy, which deleteWorkHandTask uses to cut the chain
            // at a given user.
            bpmWorkHandTaskPass.setOrderBy(i);
            bpmWorkHandTaskPassDao.save(bpmWorkHandTaskPass);
        }
    }

    /**
     * 从指定待办的交接链中移除当前人及其之后的交接信息.
     * @param workOwnerId
     * @param hisTaskId
     */
    @Override
    public void deleteWorkHandTask(String workOwnerId, String hisTaskId) {
        // Nothing happens unless both the user and the history task id are non-empty.
        if (workOwnerId != null && !"".equals(workOwnerId) && hisTaskId != null && !hisTaskId.equals("")) {
            // 先处理要删除的节点对应的pass表数据
            // 删除除了当前人之前的所有人员
            String hql01 = "From BpmWorkHandTaskPass b where b.hisTaskId = ? and b.workOwnerId = ?";
            // Finds the pass row in which this user hands on the task. Only the first match's
            // orderBy is used.
            List<BpmWorkHandTaskPass> bpmWorkHandTaskPassList01 =
                bpmWorkHandTaskPassDao.find(hql01, hisTaskId, workOwnerId);
            if (bpmWorkHandTaskPassList01 != null && bpmWorkHandTaskPassList01.size() > 0) {
                // This position marks where the chain is cut.
                long orderBy = bpmWorkHandTaskPassList01.get(0).getOrderBy();

                String hql02 = "From BpmWorkHandTaskPass b where b.hisTaskId = ?";
                List<BpmWorkHandTaskPass> bpmWorkHandTaskPassList02 = bpmWorkHandTaskPassDao.find(hql02, hisTaskId);
                for (BpmWorkHandTaskPass bpmWorkHandTaskPass : bpmWorkHandTaskPassList02) {
                    // Deletes this user's pass row and every later one, keeping only the links
                    // before the user. With rows A to B (0), B to C (1) and C to D (2), cutting at
                    // B leaves only A to B.
                    if (bpmWorkHandTaskPass.getOrderBy() > orderBy || bpmWorkHandTaskPass.getOrderBy() == orderBy) {
                        bpmWorkHandTaskPassDao.delete(bpmWorkHandTaskPass);
                    }
                }
            }
            // 处理BpmWorkHandTask对应的数据
            String hql03 = "From BpmWorkHandTask b where b.hisTaskId = ?";
            // The task rows are updated even when no pass row was found for the user above.
            List<BpmWorkHandTask> bpmWorkHandTaskList = bpmWorkHandTaskDao.find(hql03, hisTaskId);
            if (bpmWorkHandTaskList != null) {
                for (BpmWorkHandTask bpmWorkHandTask : bpmWorkHandTaskList) {
                    // If the user started the handover, the task row is removed. Otherwise the
                    // chain now ends at this user, so the user becomes the receiver.
                    if (workOwnerId.equals(bpmWorkHandTask.getWorkOwnerId())) {
                        // 删除整条hisTaskId相关待办事宜交接记录
                        bpmWorkHandTaskDao.delete(bpmWorkHandTask);
                    }
                    else { // 把接收人置为当前用户
                        // In the example above, A's task row now shows B as its receiver.
                        bpmWorkHandTask.setReceptUserId(workOwnerId);
                        bpmWorkHandTaskDao.update(bpmWorkHandTask);
                    }
                }
            }
        }
    }

    /**
     * 删除所有相关待办，删除接手前的相关信息.
     * @param workOwnerId
     * @return void
     * @exception
     */
    @Override
    public void deleteWorkHandTask(String workOwnerId) {
        // Clears every task handover that this user started, along with the whole pass chain of
        // each.
        if (workOwnerId != null && !"".equals(workOwnerId)) {
            // 处理BpmWorkHandTask对应的数据
            String hql01 = "From BpmWorkHandTask b where b.workOwnerId = ?";
            List<BpmWorkHandTask> bpmWorkHandTaskList = bpmWorkHandTaskDao.find(hql01, workOwnerId);
            if (bpmWorkHandTaskList != null) {
                for (BpmWorkHandTask bpmWorkHandTask : bpmWorkHandTaskList) {
                    // Pass rows are found through the task's history id. A task row with no
                    // history id is deleted without touching pass rows.
                    String hisTaskId = bpmWorkHandTask.getHisTaskId();
                    if (hisTaskId != null && !hisTaskId.equals("")) {
                        String hql02 = "From BpmWorkHandTaskPass b where b.hisTaskId = ?";
                        List<BpmWorkHandTaskPass> bpmWorkHandTaskPassList02 =
                            bpmWorkHandTaskPassDao.find(hql02, hisTaskId);
                        // Removes all pass rows for that history task, not only those tied to this
                        // user.
                        for (BpmWorkHandTaskPass bpmWorkHandTaskPass : bpmWorkHandTaskPassList02) {
                            bpmWorkHandTaskPassDao.delete(bpmWorkHandTaskPass);
                        }
                    }
                    // The task row goes after its pass rows.
                    bpmWorkHandTaskDao.delete(bpmWorkHandTask);
                }
            }
        }
    }

    /**
     * 将当前交接班的干系人员置为无效.
     * @param workOwnerId
     * @return void
     * @exception
     */
    @Override
    public void deleteWorkHand(String workOwnerId) {
        // The argument is a comma-separated list of handover record ids, each loaded by primary
        // key. Blank input does nothing.
        if (StringUtils.isNotBlank(workOwnerId)) {
            // Ids with no stored record are skipped silently.
            String[] ids = workOwnerId.split(",");
            for (String id : ids) {
                SysWorkHand old = sysWorkHandDao.get(id);
                if (old != null) {
                    // Marks the record with "-1", which differs from the "0" used by the other
                    // delete methods. Both values fall outside queries that filter on validFlag
                    // '1'.
                    old.setValidFlag("-1");
                    sysWorkHandDao.update(old);
                }
            }
        }
    }

    /**
     * 获取交接班相关待办事宜.
     * @param workOwnerId
     * @return List<HistoryTaskImpl>
     * @exception
     */
    @Override
    public List<HistoryTaskImpl> getWorkHandTask(String workOwnerId) {
        // Always returns a list, empty when the user id is empty or nothing matches.
        List<HistoryTaskImpl> historyTaskImplList = new ArrayList<HistoryTaskImpl>();
        if (workOwnerId != null && !"".equals(workOwnerId)) {
            // Joins unfinished history tasks with the pass rows in which this user is the handing
            // owner, so it lists open tasks the user has passed on.
            String hql01 = " From HistoryTaskImpl h, BpmWorkHandTaskPass b ";
            hql01 = hql01 + " where h.taskFinished = '0' ";
            hql01 = hql01 + " and h.dbid = b.hisTaskId and b.workOwnerId = ?";
            List<Object[]> objectList = bpmWorkHandTaskDao.find(hql01, workOwnerId);
            if (objectList != null) {
                for (int i = 0; i < objectList.size(); i++) {
                    Object[] object = objectList.get(i);
                    if (object != null && object.length > 0) {
                        // Each result row is an Object[] for the two joined entities; only the
                        // history task in position 0 is kept. A task appears once for each
                        // matching pass row.
                        if (object[0] instanceof HistoryTaskImpl) {
                            historyTaskImplList.add((HistoryTaskImpl) object[0]);
                        }
                    }
                }
            }
        }
        return historyTaskImplList;
    }

    /**
     * 1.删除交接班信息 delete.
     * @param historyTaskImpls
     * @param workOwnerId
     * @return void
     * @exception Exception
     */
    @Override
    public void deleteSysWorkHandPass(Collection<HistoryTaskImpl> historyTaskImpls, String workOwnerId)
        throws Exception {
        // A null collection fails with an IllegalArgumentException before anything changes.
        Assert.notNull(historyTaskImpls, "没有可删除对象");
        if (workOwnerId != null && !"".equals(workOwnerId)) {
            // 根据当前的流程Key 删除任务的时候，如果存在交接班记录，则需要将交接班的记录也要删除
            String hql01 = "From SysWorkHand s where s.workOwnerId = ? and s.validFlag = '1'";
            // Only records still valid ('1') for the owner are loaded and then soft-deleted.
            List<SysWorkHand> sysWorkHandList = this.sysWorkHandDao.find(hql01, workOwnerId);
            if (sysWorkHandList != null) {
                for (SysWorkHand sysWorkHand : sysWorkHandList) {
                    SysWorkHand oldSysWorkHand = this.sysWorkHandDao.findUniqueBy("id", sysWorkHand.getId());

                    SysWorkHand logSysWorkHand = oldSysWorkHand;

                    PojoUtil.copyProperties(oldSysWorkHand, sysWorkHand);
                    // Same soft delete as deleteSysWorkHand, but no listeners are called.
                    oldSysWorkHand.setValidFlag("0");
                    this.sysWorkHandDao.update(oldSysWorkHand);
                }
            }
        }
    }

    /**
     * 1.删除交接班信息 delete.
     * @param workOwnerId
     * @return void
     * @exception
     */
    @Override
    public void deleteSysWorkHandPass(String workOwnerId) throws Exception {
        // Removes the owner's task handover rows and their pass chains first, then soft-deletes
        // the owner's valid handover records in the same way as the collection-taking overload.
        if (workOwnerId != null && !"".equals(workOwnerId)) {
            // 先删除流程跟待办之间的关系
            deleteWorkHandTask(workOwnerId);

            // 根据当前的流程Key 删除任务的时候，如果存在交接班记录，则需要将交接班的记录也要删除
            String hql01 = "From SysWorkHand s where s.workOwnerId = ? and s.validFlag = '1'";
            List<SysWorkHand> sysWorkHandList = this.sysWorkHandDao.find(hql01, workOwnerId);
            if (sysWorkHandList != null) {
                for (SysWorkHand sysWorkHand : sysWorkHandList) {
                    SysWorkHand oldSysWorkHand = this.sysWorkHandDao.findUniqueBy("id", sysWorkHand.getId());

                    SysWorkHand logSysWorkHand = oldSysWorkHand;

                    PojoUtil.copyProperties(oldSysWorkHand, sysWorkHand);
                    oldSysWorkHand.setValidFlag("0");
                    this.sysWorkHandDao.update(oldSysWorkHand);
                }
            }
        }
    }

}
