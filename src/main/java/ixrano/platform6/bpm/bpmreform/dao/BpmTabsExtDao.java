/*
 * Hibernate DAO for BpmTabsExt entities with String ids, adding one query that lists a user's
 * records ordered by their order property.
 */
package ixrano.platform6.bpm.bpmreform.dao;

import ixrano.platform6.api.bpmbusiness.vo.BpmTabsExt;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BpmTabsExtDao extends HibernateDao<BpmTabsExt, String> {
    public List<BpmTabsExt> getListByUserId(String userId){
        String hql="from BpmTabsExt where userid=? order by order";
        return createQuery(hql,userId).list();
    }

}
