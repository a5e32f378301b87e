package ixrano.platform6.bpm.ext.dao;

import ixrano.platform6.bpm.api.history.HistoryTaskView;
import ixrano.platform6.core.dao.hibernate.HibernateDao;

import org.springframework.stereotype.Repository;

/**
 * 历史任务视图的数据访问
 */
@Repository(value = "ixrano.bpm.historyTaskViewDao")
public class HistoryTaskViewDao extends HibernateDao<HistoryTaskView, String> {

}
