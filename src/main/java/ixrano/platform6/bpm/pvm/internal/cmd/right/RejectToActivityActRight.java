/*
 * Decides whether the reject-to-activity action may be offered for an execution under one magic
 * definition. execute returns false for a type other than RETREATTOACTIVITY or for a null or
 * suspended state. It also returns false when the current activity's predecessor is a start
 * activity or when no previous task activity exists. Past those checks, the answer depends only on
 * the magic definition's activityAlias and activityName lists. Any exception is logged and yields
 * false.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RejectToActivityActRight {

    static Logger logger = LoggerFactory.getLogger(RejectToActivityActRight.class);
    protected MagicDefinition magic = null;
    protected ExecutionImpl execution = null;
    protected OrganAdapter organregistration = (OrganAdapter) SpringFactory.getBean("organregistration");

    public RejectToActivityActRight(final ExecutionImpl execution, final MagicDefinition magic) {
        this.execution = execution;
        this.magic = magic;
    }

    public boolean execute(final Environment environment) throws Exception {
        try {
            final String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
            if (!ParseConstant.RETREATTOACTIVITY.equals(magicType)) {
                return false;
            }

            final String state = execution.getExecution().getState();

            if ((state == null) || (state.equals("suspended"))) {
                return false;
            }

            final DbSession dbSession = environment.get(DbSession.class);

            HistoryActivityInstanceImpl histActivityInst = dbSession.get(HistoryActivityInstanceImpl.class,
                    execution.getHistoryActivityInstanceDbid());
            // The predecessor is read through getHistActiPre, and a rejection directly after the
            // start activity is refused. A missing current record makes this line throw, which
            // ends in false.
            histActivityInst = dbSession.get(HistoryActivityInstanceImpl.class, histActivityInst.getHistActiPre());
            if ((histActivityInst != null) && "start".equals(histActivityInst.getType())) {
                return false;
            }

            final String histActDbId = execution.getHistoryActivityInstanceDbid();
            // The same record is fetched again and used to walk back to the previous task
            // activity.
            final HistoryActivityInstanceImpl histActiInst = dbSession.get(HistoryActivityInstanceImpl.class, histActDbId);
            final HistoryActivityInstanceImpl targetTaskAct = histActiInst.getPreviousTaskActivity(histActiInst);
            if (targetTaskAct == null) {
                return false;
            }
            // Both lists must be non-empty and have equal comma-separated counts: "a,b" with "x,y"
            // gives 2 and 2, so true; "a,b" with "x" gives 2 and 1, so false. String.split drops
            // trailing empty pieces, so "a,b," also counts as 2.
            if (magic.getActivityAlias() != null && !magic.getActivityAlias().equals("") && magic.getActivityName() != null
                    && !magic.getActivityName().equals("")
                    && magic.getActivityAlias().split(",").length == magic.getActivityName().split(",").length) {
                return true;
            } else {
                return false;
            }
        } catch (final Exception ex) {

            logger.info("=====executeVoid(Environment environment):执行出错啦！" + ex);
            return false;
        }

    }

}
