/*
 * Finds the users who handled the most recent instance of a named activity in one execution,
 * resolving their assignee ids through the system user service. It returns null when either
 * argument is blank, and otherwise a list that may be empty.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.identity.impl.UserImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据执行id、环节名称获取最近一次处理该环节的处理人
 *
 */
public class GetLastDealUsersCmd extends AbstractCommand<List<User>> {
  /**
   * 系统用户接口
   */
	private SysUserAPI sysUserLoader = (SysUserAPI) SpringFactory.getBean("sysUserAPI");
  private static final long serialVersionUID = 1L;
  protected String executionId;
  protected String activityName;

  /**
   * 构造方法
   *
   * @param executionId 执行id
   * @param activityName 环节名称
   */
  public GetLastDealUsersCmd(String executionId, String activityName) {
    this.executionId = executionId;
    this.activityName = activityName;
  }

  public List<User> execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    if (!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(executionId))
        && !ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(activityName))) {
      // The subquery takes the highest dbid_ among history activity instances matching both the
      // execution and the activity name. The outer query returns the distinct assignees of that
      // instance's history tasks.
      StringBuilder sql = new StringBuilder();
      sql.append(
          "select distinct assignee_ from bpm_hist_task where hisactinst_ ="
              + " (select max(dbid_) as dbid_ from bpm_hist_actinst where execution_ = '");
      // 转义单引号，防止SQL注入
      sql.append(executionId.replace("'", "''"));
      sql.append("' and activity_name_ = '");
      sql.append(activityName.replace("'", "''"));
      sql.append("')");

      List<User> userList = new ArrayList<User>();

      List<String> list = dbSession.findCommontListBySql(sql.toString());
      String userId = null;
      if (list != null && list.size() > 0) {
        for (int i = 0; i < list.size(); i++) {
          userId = list.get(i);
          if (!ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(userId + ""))) {
            // Ids with no matching system user are skipped, so the result can be shorter than the
            // assignee list.
            SysUser sysUser = sysUserLoader.getSysUserById(userId + "");
            if (sysUser != null) {
              // Only id and name are copied onto the returned user.
              UserImpl user = new UserImpl();
              user.setId(sysUser.getId());
              user.setName(sysUser.getName());
              userList.add(user);
            }
          }
        }
      }
      return userList;
    } else {
      return null;
    }
  }
}
