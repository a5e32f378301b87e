/*
 * Spring service that stores and reads two kinds of process link records through two DAOs: level
 * records, which tie a child process entry to a parent entry, and ship records for related
 * processes. Ship results get their assignee ids turned into user names through SysUserAPI.
 * getSubProcessListByActivity groups a parent's child entries by activity name, and
 * getProcessLevelTree builds a nested tree under the root that getRootId finds. Unless a profile
 * flag is exactly "true", the tree build first fills in missing root ids. Most DAO calls wrapped
 * in try blocks log a DaoException and rethrow it unchanged, and their write methods return null
 * rather than a response bean.
 */
package ixrano.platform6.bpm.bpmreform.service.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.api.ProcessDefinition;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.bpmreform.dao.BpmExtProcessLevelDao;
import ixrano.platform6.bpm.bpmreform.dao.BpmExtProcessShipDao;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessLevel;
import ixrano.platform6.bpm.bpmreform.domain.BpmExtProcessShip;
import ixrano.platform6.bpm.bpmreform.service.BpmExtProcessService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.rest.msg.QueryRespBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class BpmExtProcessServiceImpl implements BpmExtProcessService {
    @Autowired
    private BpmExtProcessLevelDao bpmExtProcessLevelDao;

    @Autowired
    private SysUserAPI sysUserAPI;

    @Autowired
    private ProcessEngine processEngine;

    @Autowired
    private BpmExtProcessShipDao dao;

    @Autowired
    private SysProfileAPI sysProfileAPI;

    private static final Logger logger = LoggerFactory.getLogger(BpmExtProcessServiceImpl.class);

    @Override
    public void saveBpmExtProcessLevel(BpmExtProcessLevel dto) {
        // A caller-supplied dbId is kept; a new id is generated only when it is null.
        if (dto.getDbId() == null) {
            dto.setDbId(ComUtil.getId());
        }
        bpmExtProcessLevelDao.insert(dto);
    }

    @Override
    public Map<String, List<Map<String,String>>> getSubProcessListByActivity(String parentEntryId) {
        // The result is keyed by activity name, with one list per activity; for example, levels
        // A("x"), B("x") and C("") give {"x": [A, B]}.
        Map<String, List<Map<String,String>>> map =new HashMap<>();
        List<BpmExtProcessLevel> bpmExtProcessLevelList = bpmExtProcessLevelDao
                .getSubProcessListByParentEntryId(parentEntryId);
        for(BpmExtProcessLevel level:bpmExtProcessLevelList){
            // Rows with a null or empty activity name are left out of the map entirely.
            if(level.getActivityName()==null||"".equals(level.getActivityName())){
                continue;
            }
            Map<String, String> processMap = new HashMap<>();
            processMap.put("entryId", level.getEntryId());
            processMap.put("entryName", level.getTitle());
            // Each kept row costs one user-name lookup and one cached definition lookup by its
            // procdefid.
            processMap.put("userName", sysUserAPI.getSysUserNameById(level.getUserid()));
            processMap.put("procdefName",processEngine.getRepositoryService().findProcessDefinitionFromCache(level.getProcdefid()).getName());
            if(map.containsKey(level.getActivityName())){
                map.get(level.getActivityName()).add(processMap);
            }else{
                List<Map<String,String>> list=new ArrayList<>();
                list.add(processMap);
                map.put(level.getActivityName(),list);
            }
        }

        return map;
    }

    @Override
    public BpmExtProcessLevel getProcessLevel(String entryId) {
        return bpmExtProcessLevelDao.getProcessLevel(entryId);
    }

    @Override
    public List<BpmExtProcessLevel> getSubProcessList(String parentEntryId) {
        List<BpmExtProcessLevel> bpmExtProcessLevelList = bpmExtProcessLevelDao
                .getSubProcessListByParentEntryId(parentEntryId);
        return bpmExtProcessLevelList;
    }

    @Override
    public QueryRespBean<BpmExtProcessShip> getRelated(String pid, String key) {
        try {
            Page<BpmExtProcessShip> dataList = dao.selectRelated(pid, key);

            // Assignee names are resolved one record at a time, so a page of n rows makes n user
            // lookups.
            for (BpmExtProcessShip bpmExtProcessShip : dataList) {
                bpmExtProcessShip.setAssigneeName(sysUserAPI.getSysUserNameById(bpmExtProcessShip.getAssigneeId()));
            }

            QueryRespBean<BpmExtProcessShip> queryRespBean = new QueryRespBean<>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (DaoException e) {
            logger.error("getRelated出错：", e);
            throw e;
        }
    }

    @Override
    public QueryRespBean saveRelated(BpmExtProcessShip dto) {
        try {
            dao.insert(dto);
            // Success returns null; only a thrown DaoException tells the caller the insert failed.
            return null;
        } catch (DaoException e) {
            logger.error("insert出错：", e);
            throw e;
        }
    }

    @Override
    public QueryRespBean<BpmExtProcessShip> delRelated(String[] ids) {
        try {
            // Ids are deleted one call at a time, and a DaoException on any id ends the loop
            // there.
            for (String id : ids) {
                dao.delete(id);
            }

            return null;
        } catch (DaoException e) {
            logger.error("delete出错：", e);
            throw e;
        }
    }

    //保存子流程到子流程表
    @Override
    public QueryRespBean<BpmExtProcessLevel> saveSub(BpmExtProcessLevel dto) {
        try {
            // Because delSub is called with the entry id before the insert, saving the same entry
            // twice goes through a delete first instead of a bare second insert.
            this.delSub(dto.getEntryId());//先删，后插，insert前确保删除已有的子流程，再插。
            bpmExtProcessLevelDao.insert(dto);

            return null;
        } catch (DaoException e) {
            logger.error("insert出错：", e);
            throw e;
        }
    }

    @Override
    public QueryRespBean<BpmExtProcessLevel> delSub(String id) {
        try {
            bpmExtProcessLevelDao.delete(id);
            return null;
        } catch (DaoException e) {
            logger.error("delete出错：", e);
            throw e;
        }
    }

    @Override
    public QueryRespBean<BpmExtProcessLevel> findSub(String dbid1, String dbid2) {
        try {
            Page<BpmExtProcessLevel> dataList = bpmExtProcessLevelDao.findSub(dbid1, dbid2);

            QueryRespBean<BpmExtProcessLevel> queryRespBean = new QueryRespBean<>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (DaoException e) {
            logger.error("findSub出错：", e);
            throw e;
        }
    }

    @Override
    public QueryRespBean<BpmExtProcessShip> findRelated(String dbid1, String dbid2) {
        try {
            Page<BpmExtProcessShip> dataList = dao.findRelated(dbid1, dbid2);

            QueryRespBean<BpmExtProcessShip> queryRespBean = new QueryRespBean<>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (DaoException e) {
            logger.error("findSub出错：", e);
            throw e;
        }
    }

    //根据parentid=指定pid，可能一条，可能多条
    @Override
    public QueryRespBean<BpmExtProcessLevel> findSubId(String pid) {
        try {
            Page<BpmExtProcessLevel> dataList = bpmExtProcessLevelDao.findSubId(pid);

            QueryRespBean<BpmExtProcessLevel> queryRespBean = new QueryRespBean<>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (DaoException e) {
            logger.error("findSubId出错：", e);
            throw e;
        }
    }

    //根据子流程实例id查询父流程实例id
    @Override
    public String findParentEntryId(String subEntryId) {
        return bpmExtProcessLevelDao.findParentEntryId(subEntryId);
    }

    //根据流程实例字段查询实例id，查出关联流程流转痕迹
    @Override
    public List<BpmExtProcessShip> selectRelatedByProcInstId(String procInstId) {

        List<BpmExtProcessShip> list = dao.selectRelatedByProcInstId(procInstId);

        for (BpmExtProcessShip bpmExtProcessShip : list) {
            bpmExtProcessShip.setAssigneeName(sysUserAPI.getSysUserNameById(bpmExtProcessShip.getAssigneeId()));
        }

        return list;
    }

    //根据流程实例id删除子流程层级数据
    @Override
    public void deleteBpmExtProcessLevelByEntryId(String entryId) {
        bpmExtProcessLevelDao.deleteBpmExtProcessLevelByEntryId(entryId);
    }


    @Override
    public void deleteBpmExtProcessShipByEntryId(String entryId) {
        dao.deleteBpmExtProcessShipByEntryId(entryId);
    }

    // 获取树
    @Override
    public BpmExtProcessLevel getProcessLevelTree(String entryId) throws Exception {
        // The flag is read per application id; any value other than the exact string "true",
        // including null, turns the root-id backfill on.
        String closed =
                sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_BPMLEVELROOTINIT_CLOSED", SessionHelper.getApplicationId());
        // 预处理rootId为空的字段
        if (!"true".equals(closed)) {
            // Each record without a root id gets it resolved from its parent through getRootId and
            // written back into attribute01, so later getRootId calls stop at that stored value.
            List<BpmExtProcessLevel> nullRootList = bpmExtProcessLevelDao.getSubProcessListByNullRootId();
            for (BpmExtProcessLevel extProcessLevel : nullRootList) {
                String rootId = getRootId(extProcessLevel.getParentEntryId());
                extProcessLevel.setAttribute01(rootId);
                bpmExtProcessLevelDao.updateRootId(extProcessLevel);
            }
        }

        // 获取当前EntryId属于哪个根节点
        String topId = getRootId(entryId);
        // The root node is built in memory rather than loaded, with its name taken from the
        // history title (or definition name) and its business state from history.
        BpmExtProcessLevel top = new BpmExtProcessLevel();
        top.setEntryId(topId);
        top.setName(getProcessName(topId));
        top.setBusinessState(getBusinessState(topId));
        // All levels sharing the root id come from one query and are grouped by parent entry id,
        // so reCreateTree finds each node's children by map lookup instead of a query per node.
        List<BpmExtProcessLevel> subList = bpmExtProcessLevelDao.getSubProcessListByRootId(topId);
        // 分类整理数据
        Map<String, List<BpmExtProcessLevel>> tempMap = new HashMap<>();
        for (BpmExtProcessLevel extProcessLevel : subList) {
            if (tempMap.containsKey(extProcessLevel.getParentEntryId())) {
                tempMap.get(extProcessLevel.getParentEntryId()).add(extProcessLevel);
            } else {
                List<BpmExtProcessLevel> list = new ArrayList<>();
                list.add(extProcessLevel);
                tempMap.put(extProcessLevel.getParentEntryId(), list);
            }
        }

        // 生成树
        reCreateTree(top, tempMap);

        return top;
    }

    /**
     * Depth-first build: a node whose entry id has no key in the map gets no children set, and
     * every child is named before its own subtree is built. For example, {R: [A, B], A: [C]} gives
     * R children [A, B] and A children [C].
     */
    private void reCreateTree(BpmExtProcessLevel bpmExtProcessLevel, Map<String, List<BpmExtProcessLevel>> tempMap) {
        if (!tempMap.containsKey(bpmExtProcessLevel.getEntryId())) {
            return;
        }
        List<BpmExtProcessLevel> subList = tempMap.get(bpmExtProcessLevel.getEntryId());
        for (BpmExtProcessLevel subBpmExtProcessLevel : subList) {
            subBpmExtProcessLevel
                    .setName(getProcessName(subBpmExtProcessLevel.getEntryId(), subBpmExtProcessLevel.getTitle()));
            reCreateTree(subBpmExtProcessLevel, tempMap);
        }
        bpmExtProcessLevel.setChildren(subList);
    }

    // 获取当前EntryId属于哪个根节点
    @Override
    public String getRootId(String entryId) {
        // Walks up parent links until it reaches a root. A missing level row means the entry is
        // itself a root, and a stored attribute01 is returned at once. For example, C (parent B,
        // no attribute01) and then B (parent A, no row) return A.
        BpmExtProcessLevel processLevel = bpmExtProcessLevelDao.getProcessLevelForRootId(entryId);
        if (processLevel == null) {
            return entryId;
        }
        if (!StringUtils.isEmpty(processLevel.getAttribute01())) {
            return processLevel.getAttribute01();
        }
        return getRootId(processLevel.getParentEntryId());
    }

    private String getProcessName(String id, String title) {
        if (StringUtils.isEmpty(title)) {
            // When the title is empty, the name comes from the process definition looked up with
            // the same id.
            ProcessDefinition processDefinition = processEngine.getRepositoryService().getProcessDefinition(id);
            return processDefinition.getName();
        }
        return title;
    }

    private String getProcessName(String id) {
        // The history instance's title is preferred, and the definition name is used only when
        // that title is empty.
        HistoryProcessInstance historyProcessInstance =
                processEngine.getHistoryService().createHistoryProcessInstanceQuery().dbid(id).uniqueResult();
        return getProcessName(id, historyProcessInstance.getTitle());
    }

    private String getBusinessState(String id) {
        HistoryProcessInstance historyProcessInstance =
                processEngine.getHistoryService().createHistoryProcessInstanceQuery().dbid(id).uniqueResult();
        // Null and empty business states both come back as "".
        if (historyProcessInstance.getBusinessState() != null && !"".equals(historyProcessInstance.getBusinessState())) {
            return historyProcessInstance.getBusinessState();
        }
        return "";
    }
}
