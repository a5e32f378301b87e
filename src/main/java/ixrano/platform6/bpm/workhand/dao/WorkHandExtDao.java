/*
 * Reads SysWorkHandExt rows through Hibernate queries supplied by the HibernateDao base class:
 * those whose workHandId matches a given id, the whole table, or the distinct model ids across all
 * rows.
 */
package ixrano.platform6.bpm.workhand.dao;

import ixrano.platform6.bpm.workhand.domain.SysWorkHandExt;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WorkHandExtDao extends HibernateDao<SysWorkHandExt, String> implements Serializable {

    /**
     * <p>
     * Field serialVersionUID.
     * (value is 1L)
     */
    private static final long serialVersionUID = 1L;


    /**
     * 根据委托主键获取该委托下的所有模块委托或流程委托关系。
     *
     * @param pid 委托主键
     * @return 该委托下的所有模块委托或流程委托关系
     */
    public List<SysWorkHandExt> getAllWorkHandExtsByPid(String pid) {
        List<SysWorkHandExt> workHandExtList = null;
        // Matches pid against workHandId with no validity filter, so entries in any state are
        // returned.
        String hql = "from SysWorkHandExt a where a.workHandId = ?";
        workHandExtList = this.createQuery(hql, pid).list();
        return workHandExtList;
    }

    /**
     * 获取流程委托或模块委托关系中所有的委托流程或模块ID
     *
     * @return 所有的委托流程或模块ID
     */
    public List<String> getAllModelId() {
        List<String> dtos = null;
        // distinct collapses a model id shared by several entries into a single list element.
        String hql = "select distinct(modelId) from SysWorkHandExt";
        dtos = this.createQuery(hql).list();
        return dtos;
    }

    /**
     * 返回所有的模块委托或流程委托关系。
     *
     * @return 所有的模块委托或流程委托关系。
     */
    public List<SysWorkHandExt> getAllWorkHandExts() {
        List<SysWorkHandExt> dtos = null;
        // Loads the whole table as one unpaged list.
        String hql = "from SysWorkHandExt";
        dtos = this.createQuery(hql).list();
        return dtos;
    }
}
