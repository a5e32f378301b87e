/*
 * Updates the stored history record of a process instance. It loads the record by dbid through the
 * environment's DbSession and always overwrites the title. Form id, form code, initiator and
 * department are overwritten only when the caller supplied them. Every run of execute is bracketed
 * by ShardRecorder startRecord and endRecord calls keyed by dbid.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.hibernate.ShardRecorder;

/**
 * 
 * 修改流程标题和部分信息
 *
 */
public class UpdateHisInstanceTitleCmd extends AbstractCommand<String> {
    private static final long serialVersionUID = -2657019908168174535L;
    //流程实例id
    protected String dbid;
    //流程实例标题
    protected String title;
    //表单id
    protected String formId;
    //业务表单codeid
    protected String formCode;
    //发起人personid
    protected String userId;
    //所属部门
    protected String deptId;

    /**
     * The two-argument form leaves the other four fields null, so execute changes only the title.
     */
    public UpdateHisInstanceTitleCmd(String dbid, String title) {
        this.dbid = dbid;
        this.title = title;
    }
    
    
   
    public UpdateHisInstanceTitleCmd(String dbid, String title, String formId, String formCode,
            String userId, String deptId) {
        this.dbid = dbid;
        this.title = title;
        this.formId = formId;
        this.formCode = formCode;
        this.userId = userId;
        this.deptId = deptId;
    }



    @Override
    public String execute(Environment environment) throws Exception {
        ShardRecorder.getInstance().startRecord( dbid, "UpdateHisInstanceTitle", this.getClass().getName());
        DbSession dbSession = environment.get(DbSession.class);

        // A null or empty dbid skips the lookup and update and returns an empty string; otherwise
        // the dbid itself is returned as the result.
        if(dbid != null && !dbid.equals("")){
            HistoryProcessInstanceImpl instance = dbSession.get(HistoryProcessInstanceImpl.class, dbid);
            // The title is set even when it is null, unlike the four optional fields below, which
            // a null value leaves untouched.
            instance.setTitle(title);
            if(formId != null){
                instance.setFormId(formId);
            }
            if(formCode != null){
                instance.setFormCode(formCode);
            }
            if(userId != null){
                instance.setUserId(userId);
            }
            if(deptId != null){
                instance.setDeptId(deptId);
            }
            dbSession.update(instance);
            // endRecord is called on each return path, so the recording opened at the start is
            // closed whether or not an update happened.
            ShardRecorder.getInstance().endRecord(this.getClass().getName(), dbid);
            return dbid+"";
        }
        ShardRecorder.getInstance().endRecord(this.getClass().getName(), dbid);
        return "";
    }

}
