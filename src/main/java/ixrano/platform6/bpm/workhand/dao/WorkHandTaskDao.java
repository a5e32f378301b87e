package ixrano.platform6.bpm.workhand.dao;

import ixrano.platform6.bpm.workhand.domain.BpmWorkHandTask;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import java.io.Serializable;

import org.springframework.stereotype.Component;

/**
 * <p>
 * The Class WorkHandTaskDao.
 */
@Component
public class WorkHandTaskDao extends HibernateDao<BpmWorkHandTask, String> implements
    Serializable {

    /**
     * <p>
     * Field serialVersionUID.
     * (value is 5947047274197559593L)
     */
    private static final long serialVersionUID = 5947047274197559593L;
}
