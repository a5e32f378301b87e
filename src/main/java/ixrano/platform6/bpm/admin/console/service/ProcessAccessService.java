package ixrano.platform6.bpm.admin.console.service;

import ixrano.platform6.bpm.ext.domain.BpmAccess;
import ixrano.platform6.core.dao.Paging;

import java.util.Map;

/**
 * 操作日志接口
 *
 */
public interface ProcessAccessService {
    /**
     * 根据请求参数分页查询操作记录
     * @param paging 分页对象
     * @param params 查询参数
     * @return
     * @throws Exception
     */
    Map<String, Object> getBpmAccessListByPage(Paging<BpmAccess> paging, Map<String, String> params)
        throws Exception;

    /**
     * 插入
     *
     * @param listenner 操作记录对象
     * @return String
     * @throws Exception Exception
     */
    String insertBpmAccess(BpmAccess listenner) throws Exception;

    /**
     * 根据Id删除
     *
     * @param id 主键Id
     * @return Boolean
     * @throws Exception Exception
     */
    boolean deleteBpmAccessById(String id) throws Exception;

    /**
     * 根据流程定义Id删除
     *
     * @param deployId 流程定义Id
     * @return Boolean
     * @throws Exception Exception
     */
    boolean deleteBpmAccessByDeployId(String deployId) throws Exception;
}
