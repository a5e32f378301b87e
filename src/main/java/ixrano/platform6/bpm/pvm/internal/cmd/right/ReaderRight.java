/*
 * Decides whether a user may read the task an execution currently sits on, under one magic
 * definition of the task-reader type. execute passes through a chain of gates: a matching magic
 * type, a non-null and non-suspended state, and a history activity record of type "task". If any
 * gate fails, the result is false. The owner named by the magic definition then selects an Actors
 * entry; a missing entry, or one that ParseConstant.ignoreUserRight accepts, grants access
 * outright. Otherwise the actors are expanded to users, and access is granted when userId or
 * workhand matches one of their ids. Any exception is logged at info level and turns into false.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ActorParserProxy;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.query.HistoryActivityInstanceQueryImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReaderRight {

    static Logger logger = LoggerFactory.getLogger(ReaderRight.class);
    protected ExecutionImpl execution = null;
    protected MagicDefinition magic = null;
    protected Map<String, Actors> actorsMap = null;
    protected String workhand;
    protected String userId;

    public ReaderRight(final ExecutionImpl execution, final MagicDefinition magic, final Map<String, Actors> actorsMap,
            final String workhand, final String userId) {
        this.execution = execution;
        this.magic = magic;
        this.actorsMap = actorsMap;
        this.workhand = workhand;
        this.userId = userId;
    }

    public boolean execute(final Environment environment) throws Exception {
        try {
            // Lower-casing makes the comparison ignore the case of the stored type, provided
            // ParseConstant.TASKREADER is itself lower case.
            final String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
            if (!ParseConstant.TASKREADER.equals(magicType)) {
                return false;
            }

            final String state = execution.getExecution().getState();
            if ((state == null) || (state.equals("suspended"))) {
                return false;
            }
            final DbSession dbSession = environment.get(DbSession.class);
            final HistoryActivityInstanceQueryImpl historyActivityInstanceQueryImpl = dbSession.createHistoryActivityInstanceQuery();
            historyActivityInstanceQueryImpl.setDbid(execution.getHistoryActivityInstanceDbid());
            // The query is filtered by a single dbid and only the first row is read; an empty
            // result throws at get(0), which the catch turns into false.
            final List<HistoryActivityInstance> listHistAct = historyActivityInstanceQueryImpl.list();
            final String type = ((HistoryActivityInstanceImpl) listHistAct.get(0)).getType();
            if (!"task".equals(type)) {
                return false;
            }

            // The possess owner is a key into actorsMap; no entry means no reader restriction,
            // hence true.
            final Actors actors = actorsMap.get(magic.getPossess().getOwner());
            if (actors == null) {
                return true;
            }

            if (ParseConstant.ignoreUserRight(actors)) {
                return true;
            }

            final List<User> userList = new ArrayList<User>();
            final Map<String, String> parameterMap = new HashMap<String, String>();
            // These parameters are the context the actor parser resolves against; the typed map is
            // passed on through a raw HashMap cast.
            parameterMap.put("loginUserId", userId);
            parameterMap.put("processInstanceId", (this.execution != null) ? this.execution.getProcessInstanceId() : "");
            parameterMap.put("executionId", (this.execution != null) ? this.execution.getId() : "");
            parameterMap.put("activityName", (this.execution != null) ? this.execution.getActivityName() : "");
            parameterMap.put("startFormId", (this.execution != null) ? (String) this.execution.getVariable(BpmVariableKey.FORMID) : "");

            ActorParserProxy.parseToUserList(actors, userList, (HashMap) parameterMap);

            // Returns on the first user whose id equals either the login user or workhand; if none
            // matches, control leaves the try and reaches the final false.
            for (final User user : userList) {
                if (userId.equals(user.getId())) {
                    return true;
                }
                if (ComUtil.replaceNull2Space(workhand).equals((user.getId()))) {
                    return true;
                }

            }
        } catch (final Exception ex) {
            logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
            return false;
        }
        return false;
    }

}
