/*
 * Sets the business state of a history process instance and saves it with an explicit update. It
 * returns the instance id, or an empty string when the id is null or empty, in which case the
 * database is not touched.
 */
package ixrano.platform6.bpm.pvm.internal.cmd;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

/**
 * 修改 HisInstance 的业务状态
 *
 */
public class UpdateHisInstanceBussinessStateCmd extends AbstractCommand<String> {

  private static final long serialVersionUID = 4827542811464919365L;
  
  /**
   * 流程实例id
   */
  protected String dbid;

  /**
   * 业务状态
   */
  protected String bussinessState;


  public UpdateHisInstanceBussinessStateCmd(String dbid, String bussinessState) {
      this.dbid = dbid;
      this.bussinessState = bussinessState;
  }

  @Override
  public String execute(Environment environment) throws Exception {
      DbSession dbSession = environment.get(DbSession.class);
      if (dbid != null && !dbid.equals("")) {
          HistoryProcessInstanceImpl instance = dbSession.get(HistoryProcessInstanceImpl.class, dbid);
          // Whatever value bussinessState holds, including null, is written as it is.
          instance.setBusinessState(bussinessState);
          dbSession.update(instance);
          return dbid + "";
      }
      return "";
  }
}
