package ixrano.platform6.bpm.web.service;

import ixrano.platform6.bpm.web.domain.BpmClass;
import ixrano.platform6.bpm.web.domain.BpmClassProperties;
import ixrano.platform6.bpm.web.vo.OptionVo;
import ixrano.platform6.core.dao.Paging;

import java.util.List;

/**
 * 功能描述:事件管理
 */
public interface BpmEventManageService {

    /**
     * 功能描述：获取事件列表
     *
     * @param paging
     * @return
     */
    Paging<BpmClass> getEventListByPage(Paging<BpmClass> paging);

    /**
     * 功能描述：分页获取事件参数列表
     *
     * @param id
     * @return
     */
    List<BpmClassProperties> getPropertiesListByPage(String id);

    /**
     * 功能描述：删除事件及事件参数
     *
     * @param ids
     * @return
     */
    void delEvent(String ids);

    /**
     * 功能描述：删除事件参数
     *
     * @param ids
     * @return
     */
    void delProperties(String ids);

    /**
     * 功能描述：新增或修改事件定义
     *
     * @param classVo
     * @return
     */
    void insertOrUpdateEvent(BpmClass classVo);

    /**
     * 功能描述：新增或修改事件参数
     *
     * @param classVo
     * @return
     */
    void insertOrUpdateProperties(BpmClassProperties classVo);

    /**
     * 功能描述：根据DBID获取事件定义
     *
     * @param id
     * @return
     */
    BpmClass getEventById(String id);

    /**
     * 功能描述：根据DBID获取事件参数
     *
     * @param id
     * @return
     */
    BpmClassProperties getPropertiesById(String id);

    /**
     * 功能描述：获取事件列表
     *
     * @param type
     * @return
     */
    List<OptionVo> getEventListForDesigner(String type);
}
