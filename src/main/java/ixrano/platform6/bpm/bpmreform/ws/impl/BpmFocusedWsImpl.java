/*
 * Implements the SOAP endpoint by turning each getRetInfo call into one new focused-task row. It
 * builds a bpmFocusedTask from the arguments, resolves the assignee login name to a user id,
 * stamps the creation time and inserts the row through the DAO. The outcome is reported in the
 * returned map rather than by exceptions.
 */
package ixrano.platform6.bpm.bpmreform.ws.impl;

import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.bpmreform.dao.BpmFocusedTaskDao;
import ixrano.platform6.bpm.bpmreform.domain.bpmFocusedTask;
import ixrano.platform6.bpm.bpmreform.ws.BpmFocusedWsService;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebService;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WebService(endpointInterface = "ixrano.platform6.bpm.bpmreform.ws.BpmFocusedWsService")
public class BpmFocusedWsImpl implements BpmFocusedWsService {
    @Autowired
    private BpmFocusedTaskDao bpmFocusedTaskDao;
    @Autowired
    private SysUserAPI sysUserAPI;
    @Override
    public Map<String, String> getRetInfo(String title, String url, String username, String assignee) {
        // The map always carries exactly one entry: Success=Finished after the insert, or
        // Error=Defeat if any step threw.
        Map<String,String> rstMap = new HashMap<String, String>();
        try {
            bpmFocusedTask retInfo = new bpmFocusedTask();
            retInfo.setTask_dbid_(ComUtil.getId());
            //流程标题
            retInfo.setTask_title_(title);
            //流程连接
            retInfo.setForm_(url);
            //发送人
            retInfo.setTask_senduser_(username);
            //接收人，用户ID
            retInfo.setAssignee_(sysUserAPI.getSysUserByLoginName(assignee).getId());
            // Version and duration start at zero for a freshly created task.
            retInfo.setDbversion_(0L);
            retInfo.setDuration_((long) 0);
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            retInfo.setCreate_(date);
            bpmFocusedTaskDao.insertData(retInfo);
            rstMap.put("Success","Finished");
        } catch(Exception ex) {
            // Failures in the user lookup or the insert end here, so the caller gets no SOAP fault
            // and must check for the Error key.
            LoggerFactory.getLogger(BpmFocusedWsImpl.class).error("Failed to save focused task", ex);
            rstMap.put("Error","Defeat");
        }
        return rstMap;
    }
}
