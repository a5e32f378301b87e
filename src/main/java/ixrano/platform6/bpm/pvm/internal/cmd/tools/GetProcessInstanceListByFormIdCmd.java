/*
 * Runs a history process-instance query filtered by one form id and returns its list as produced.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.cmd.CreateHistoryProcessInstanceQueryCmd;
import ixrano.platform6.bpm.pvm.internal.query.HistoryProcessInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.List;

/**
 * 通过formId查找已完结和执行中的流程实例
 */
public class GetProcessInstanceListByFormIdCmd extends AbstractCommand<List<HistoryProcessInstance>> {

    private static final long serialVersionUID = 1L;
    protected String formId;

    public GetProcessInstanceListByFormIdCmd(String formId) {
        this.formId = formId;
    }
    @Override
    public List<HistoryProcessInstance> execute(Environment environment) throws Exception {
        DbSession session = environment.get(DbSession.class);
        // A null or empty form id returns null rather than an empty list, and no query is built;
        // callers must check for null before iterating.
        if(formId==null || ComUtil.EMPTY.equals(formId)){
            return null;
        }
        
        // The query object is built by CreateHistoryProcessInstanceQueryCmd with the same
        // environment, and only the form id filter is added before listing.
        HistoryProcessInstanceQueryImpl processInstanceQuery = new CreateHistoryProcessInstanceQueryCmd().execute(environment);
        List<HistoryProcessInstance> processInstanceList = processInstanceQuery.formId(formId).list();  
        return processInstanceList;
    }
}
