/*
 * Manages registered event classes (BpmClass) and their parameters (BpmClassProperties) through
 * two DAOs. It covers paging and lookups by id, bulk deletes from comma-separated ids,
 * save-or-update chosen by whether dbid is blank, and an option list for a designer dropdown. A
 * parameter is tied to its event by thirdPartyDbid, which holds the event's dbid. Deleting an
 * event also removes its parameters. A new parameter is only accepted when its event exists, has
 * type "流程事件监听" and has fewer than 8 parameters.
 */
package ixrano.platform6.bpm.web.service.impl;

import ixrano.platform6.bpm.web.dao.BpmClassDao;
import ixrano.platform6.bpm.web.dao.BpmClassPropertiesDao;
import ixrano.platform6.bpm.web.domain.BpmClass;
import ixrano.platform6.bpm.web.domain.BpmClassProperties;
import ixrano.platform6.bpm.web.service.BpmEventManageService;
import ixrano.platform6.bpm.web.vo.OptionVo;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.dao.Paging;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 功能描述:事件管理
 */
@Service
public class BpmEventManageServiceImpl implements BpmEventManageService {

    @Autowired
    private BpmClassDao bpmClassDao;
    @Autowired
    private BpmClassPropertiesDao bpmClassPropertiesDao;

    /**
     * 功能描述：获取事件列表
     *
     * @param paging
     * @return
     */
    @Override
    public Paging<BpmClass> getEventListByPage(Paging<BpmClass> paging) {
        return bpmClassDao.findPage(paging);
    }

    /**
     * 功能描述：分页获取事件参数列表
     *
     * @param pid
     * @return
     */
    @Override
    public List<BpmClassProperties> getPropertiesListByPage(String pid) {
        // Parameters are matched on thirdPartyDbid and sorted by orderBy ascending. No paging is
        // applied despite the method name, so every parameter of the event is returned.
        String hqlString = "from BpmClassProperties where thirdPartyDbid = ? order by orderBy asc";
        return bpmClassPropertiesDao.find(hqlString, pid);
    }

    /**
     * 功能描述：删除事件及事件参数
     *
     * @param ids
     * @return
     */
    @Override
    public void delEvent(String ids) {
        // ids is comma-separated: "a,b" deletes event a and then its parameters, then event b and
        // then its parameters. Each parameter removal is a bulk HQL delete keyed by the event id.
        for (String id : ids.split(",")) {
            bpmClassDao.delete(id);
            String hqlString = "delete from BpmClassProperties where thirdPartyDbid = ?";
            bpmClassPropertiesDao.batchExecute(hqlString, id);
        }
    }

    /**
     * 功能描述：删除事件参数
     *
     * @param ids
     * @return
     */
    @Override
    public void delProperties(String ids) {
        for (String id : ids.split(",")) {
            bpmClassPropertiesDao.delete(id);
        }
    }

    /**
     * 功能描述：新增或修改事件定义
     *
     * @param bpmClass
     * @return
     */
    @Override
    public void insertOrUpdateEvent(BpmClass bpmClass) {
        // A null or empty dbid marks a new event: it gets a fresh id from ComUtil.getId() before
        // save. Any other dbid is passed to an update of that row.
        if (bpmClass.getDbid() == null || "".equals(bpmClass.getDbid())) {
            bpmClass.setDbid(ComUtil.getId());
            bpmClassDao.getSession().save(bpmClass);
        } else {
            bpmClassDao.getSession().update(bpmClass);
        }
    }

    /**
     * 功能描述：新增或修改事件参数
     *
     * @param bpmClassProperties
     * @return
     */
    @Override
    public void insertOrUpdateProperties(BpmClassProperties bpmClassProperties) {
        if (bpmClassProperties.getDbid() != null && !"".equals(bpmClassProperties.getDbid())) {
            bpmClassPropertiesDao.getSession().update(bpmClassProperties);
        } else {
            //先检查 事件是否还存在
            BpmClass bpmClass = bpmClassDao.get(bpmClassProperties.getThirdPartyDbid());
            // New parameters must pass three checks, each throwing RuntimeException: the owning
            // event still exists, its type is "流程事件监听", and it has fewer than 8 parameters.
            // Updates at the branch above skip all three checks.
            if (bpmClass == null){
                throw new RuntimeException("事件注册信息已经不存在，不能添加参数");
            }
            if (!bpmClass.getType().equals("流程事件监听")){
                throw new RuntimeException("类型不是【流程事件监听】的事件不能注册参数");
            }
            List list = getPropertiesListByPage(bpmClassProperties.getThirdPartyDbid());
            // The count comes from the full parameter list: with 7 existing the 8th is saved, and
            // with 8 existing the next one is rejected.
            if (list.size() >= 8) {
                throw new RuntimeException("最多可注册8个参数");
            }
            bpmClassProperties.setDbid(ComUtil.getId());
            bpmClassPropertiesDao.getSession().save(bpmClassProperties);
        }
    }

    /**
     * 功能描述：根据DBID获取事件定义
     *
     * @param id
     * @return
     */
    @Override
    public BpmClass getEventById(String id) {
        return bpmClassDao.get(id);
    }

    /**
     * 功能描述：根据DBID获取事件参数
     *
     * @param id
     * @return
     */
    @Override
    public BpmClassProperties getPropertiesById(String id) {
        return bpmClassPropertiesDao.get(id);
    }

    @Override
    public List<OptionVo> getEventListForDesigner(String type) {
        List<OptionVo> resultList = new ArrayList<OptionVo>();
        String hql = "from BpmClass where type = ? order by orderBy";
        List<BpmClass> bpmClassList = bpmClassDao.find(hql, type);
        // The first option is a "请选择" placeholder with an empty value, so the result is never
        // empty. Events of the given type follow in orderBy order, each with its name as text and
        // its dbid as value.
        OptionVo _first = new OptionVo();
        _first.setText("请选择");
        _first.setValue("");
        resultList.add(_first);
        for (BpmClass bpmClass : bpmClassList) {
            OptionVo vo = new OptionVo();
            vo.setText(bpmClass.getName());
            vo.setValue(bpmClass.getDbid());
            resultList.add(vo);
        }
        return resultList;
    }
}
