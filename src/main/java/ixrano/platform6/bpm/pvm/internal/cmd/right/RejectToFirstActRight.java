/*
 * Decides whether reject-to-draft may be offered for an execution under one magic definition. It
 * applies the same gates as the reject-to-activity check: a RETREATTODRAFT type, a non-null and
 * non-suspended state, a predecessor that is not a start activity, and an existing previous task
 * activity. Unlike that check, it looks at no alias or name lists, so passing the gates is enough
 * for true. Exceptions are logged at error level with only their message and yield false.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.right;

import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RejectToFirstActRight {

    static Logger logger = LoggerFactory.getLogger(RejectToFirstActRight.class);
    protected ExecutionImpl execution = null;
    protected MagicDefinition magic = null;

    public RejectToFirstActRight(final ExecutionImpl execution, final MagicDefinition magic) {
        this.execution = execution;
        this.magic = magic;
    }

    public boolean execute(final Environment environment) throws Exception {

        try {
            final String magicType = ComUtil.replaceNull2Space(magic.getType()).toLowerCase();
            if (!ParseConstant.RETREATTODRAFT.equals(magicType)) {
                return false;
            }

            final String state = execution.getExecution().getState();
            if ((state == null) || (state.equals("suspended"))) {
                return false;
            }

            final DbSession dbSession = environment.get(DbSession.class);

            HistoryActivityInstanceImpl histActivityInst = dbSession.get(HistoryActivityInstanceImpl.class,
                    execution.getHistoryActivityInstanceDbid());
            // A predecessor of type start refuses the action, while a missing predecessor does
            // not; a missing current record throws here and ends in false.
            histActivityInst = dbSession.get(HistoryActivityInstanceImpl.class, histActivityInst.getHistActiPre());
            if ((histActivityInst != null) && "start".equals(histActivityInst.getType())) {
                return false;
            }

            final HistoryActivityInstanceImpl histActiInst = dbSession.get(HistoryActivityInstanceImpl.class,
                    execution.getHistoryActivityInstanceDbid());
            final HistoryActivityInstanceImpl targetTaskAct = histActiInst.getPreviousTaskActivity(histActiInst);
            // getPreviousTaskActivity walks back from the current record, and any earlier task
            // activity is enough for true.
            if (targetTaskAct != null) {
                return true;
            }

            return false;
        } catch (final Exception ex) {
            logger.error(ex.getMessage());
            return false;
        }
    }
}
