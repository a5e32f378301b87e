/*
 * Reads SysWorkHand delegation rows with Hibernate queries, keeping only rows whose validFlag
 * equals the string "1": either every such row or those owned by one delegating user.
 */
package ixrano.platform6.bpm.workhand.dao;

import ixrano.platform6.bpm.workhand.domain.SysWorkHand;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import java.io.Serializable;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class WorkHandDao extends HibernateDao<SysWorkHand, String> implements Serializable {

    private static final long serialVersionUID = 526546940543300198L;


    /**
     * 获取所有有效的委派关系。
     *
     * @return 所有有效的委派关系。
     */
    public List<SysWorkHand> getAllValidSysWorkHandList() {
        List<SysWorkHand> sysWordHandList = null;
        // Binds "1" as the positional parameter, so rows with a null or any other flag are left
        // out.
        String hql = "from SysWorkHand a where a.validFlag = ?";
        sysWordHandList = this.createQuery(hql, "1").list();
        return sysWordHandList;
    }

    /**
     * 获取用户作为委托者的有效委托关系列表
     *
     * @param userId 委托者用户ID
     * @return 用户作为委托者的有效委托关系列表
     */
    public List<SysWorkHand> getSysWorkHandByUserId(String userId) {
        List<SysWorkHand> sysWordHandList = null;
        // Here the flag is written into the query and only userId is bound, matched against
        // workOwnerId.
        String hql = "from SysWorkHand a where a.validFlag = '1' and a.workOwnerId = ?";
        // 使用委托者从数据库中获取有效的委托列表。一个用户可以委托多个用户。
        sysWordHandList = this.createQuery(hql, userId).list();
        return sysWordHandList;
    }

}
