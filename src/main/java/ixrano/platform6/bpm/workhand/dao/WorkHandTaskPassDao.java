package ixrano.platform6.bpm.workhand.dao;

import ixrano.platform6.bpm.workhand.domain.BpmWorkHandTaskPass;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import java.io.Serializable;

import org.springframework.stereotype.Component;

/**
 * <p>
 * The Class WorkHandTaskPassDao.
 */
@Component
public class WorkHandTaskPassDao extends HibernateDao<BpmWorkHandTaskPass, String> implements
    Serializable {

    /**
     * <p>
     * Field serialVersionUID.
     * (value is 4232731742399671270L)
     */
    private static final long serialVersionUID = 4232731742399671270L;

}
