/*
 * Decides the process-level reader (supervision) right for one MagicDefinition. The type must
 * equal ParseConstant.GLOBALREADER, and a suspended execution refuses the right. A missing actor
 * set for the owner, or one flagged by ParseConstant.ignoreUserRight, grants it outright.
 * Otherwise the actors are resolved into users with execution context and matched against userId,
 * then workhand. Exceptions are logged at info level and give false.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
*
* <pre>
 * 类描述：阅者完成权限（督办）
 * </pre>
 */
public class GlobalReaderRight
{
  static Logger logger = LoggerFactory.getLogger(GlobalReaderRight.class);
  protected ExecutionImpl execution;
  protected MagicDefinition magic;
  protected Map<String, Actors> actorsMap;
  protected String workhand;
  protected String userId;

  public GlobalReaderRight(ExecutionImpl execution, MagicDefinition magic, Map<String, Actors> actorsMap, String workhand, String userId)
  {
    this.execution = execution;
    this.magic = magic;
    this.actorsMap = actorsMap;
    this.workhand = workhand;
    this.userId = userId;
  }

  public boolean execute(Environment environment)
    throws Exception
  {
      try {

          String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
          if (!ParseConstant.GLOBALREADER.equals(magicType)) {
              return false;
          }

          // 流程是否挂起
          if ((this.execution != null) && this.execution.getState().equals("suspended")) {
              return false;
          }

          // The owner of the definition's possess part selects the actor set.
          Actors actors = (Actors)this.actorsMap.get(this.magic.getPossess().getOwner());
          if (actors == null) {
              return true;
          }

          // Checked only after the null case, so the actors passed in always exist.
          if (ParseConstant.ignoreUserRight(actors)) {
              return true;
          }

          List<User> userList = new ArrayList<User>();
          Map<String, String> parameterMap = new HashMap<String, String>();
          parameterMap.put("loginUserId", this.userId);
          // Every execution-derived value falls back to an empty string when execution is null.
          parameterMap.put("executionId", this.execution != null ? this.execution.getId() : "");
          parameterMap.put("processInstanceId", this.execution != null ? this.execution.getProcessInstanceId() : "");
          parameterMap.put("activityName", this.execution != null ? this.execution.getActivityName() : "");

          // 增加一个参数startFormId
          parameterMap.put("startFormId", this.execution != null ? ((String)(this.execution).getVariable(BpmVariableKey.FORMID)) : "");

          // Resolution fills userList; each resolved user is compared first with userId, then with
          // workhand.
          ActorParserProxy.parseToUserList(actors, userList, (HashMap<String, String>) parameterMap);
          for (User user : userList) {
              if (this.userId.equals(user.getId())) {
                  return true;
              }

              if (ComUtil.replaceNull2Space(this.workhand).equals(user.getId())) {
                  return true;
              }

          }

      }
    catch (Exception ex) {
        logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
      }

    // Reached when no resolved user matches or an exception was caught.
    return false;
  }
}
