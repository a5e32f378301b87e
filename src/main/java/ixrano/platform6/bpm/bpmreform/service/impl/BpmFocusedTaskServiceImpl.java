/*
 * Spring service for focused tasks. clean passes its parameters straight to the DAO and returns a
 * fixed success map. searchFocusedTaskByPage pages a DAO query by the search params and a type,
 * then sets each task's current activity name from the alias of its history activity instance.
 * getHistoryActivityInstance sets a ShardRecorder local variable with the process instance id
 * before the history query and removes it in a finally block.
 */
package ixrano.platform6.bpm.bpmreform.service.impl;

import ixrano.platform6.bpm.bpmreform.dao.BpmFocusedTaskDao;
import ixrano.platform6.bpm.bpmreform.domain.bpmFocusedTask;
import ixrano.platform6.bpm.bpmreform.service.BpmFocusedTaskService;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityInstanceQueryImpl;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.mybatis.pagehelper.PageHelper;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BpmFocusedTaskServiceImpl implements BpmFocusedTaskService {
    @Autowired
    private BpmFocusedTaskDao bpmFocusedTaskDao;

    @Autowired
    private ProcessEngineImpl processEngine;

    /**
     * 清除重点关注事项
     *
     * @param parameterMap
     */
    @Override
    public Map<String, String> clean(Map<String, String> parameterMap) {
        // The returned map always holds the single pair "Success" to "Finished", whatever the DAO
        // did.
        Map<String, String> rstMap = new HashMap<>();

        bpmFocusedTaskDao.cleanAll(parameterMap);

        rstMap.put("Success", "Finished");
        return rstMap;
    }

    @Override
    public QueryRespBean<bpmFocusedTask> searchFocusedTaskByPage(QueryReqBean<bpmFocusedTask> dto, String type)
            throws Exception {

        try {
            // Paging is started just before findAll, because that is the query it is meant to
            // page.
            PageHelper.startPage(dto.getPageParameter());

            bpmFocusedTask list = dto.getSearchParams();

            Page<bpmFocusedTask> dataList = bpmFocusedTaskDao.findAll(list, type);

            List<bpmFocusedTask> taskList = dataList.getResult();

            // Each task on the page costs one history activity lookup, keyed by its hisactinst_
            // id.
            for (int i = 0; i < taskList.size(); i++) {
                bpmFocusedTask taskInfo = taskList.get(i);

                HistoryActivityInstanceImpl historyActivityInstanceImpl = getHistoryActivityInstance(
                        taskInfo.getProcinst_(), taskInfo.getHisactinst_());
                // Tasks with no matching history activity keep their curActName as the DAO
                // returned it.
                if (null != historyActivityInstanceImpl) {
                    taskInfo.setCurActName(historyActivityInstanceImpl.getAlias());
                }
            }

            QueryRespBean<bpmFocusedTask> queryRespBean = new QueryRespBean<>();
            queryRespBean.setResult(dataList);
            return queryRespBean;
        } catch (Exception e) {
            // Any exception, checked ones from the history lookup included, is rethrown as a
            // DaoException with the same message and cause.
            throw new DaoException(e.getMessage(), e);
        }
    }

    /**
     * 根据活动实例id，读取活动的实例
     *
     * @param processInstanceId
     * @param actInstId
     * @return
     * @throws Exception
     */
    public HistoryActivityInstanceImpl getHistoryActivityInstance(String processInstanceId, String actInstId)
            throws Exception {
        // The process instance id is used only for this ShardRecorder variable; the query itself
        // matches on the activity instance id alone.
        ShardRecorder.getInstance().setLocalVariable(processInstanceId, "getHistoryActivityInstance",
                this.getClass().getName());
        try {
            HistoryActivityInstanceQueryImpl query = (HistoryActivityInstanceQueryImpl) processEngine
                    .getHistoryService().createHistoryActivityInstanceQuery();
            HistoryActivityInstanceImpl historyActivityInstanceImpl = (HistoryActivityInstanceImpl) query
                    .setDbid(actInstId).uniqueResult();
            return historyActivityInstanceImpl;
        } catch (Exception e) {
            throw e;
        } finally {
            // Removing the variable in finally clears it on both normal return and exception, so
            // it does not stay behind on the thread for later calls.
            ShardRecorder.getInstance().removeLocalVariable(this.getClass().getName());
        }
    }
}
