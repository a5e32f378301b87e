/*
 * Implements AdvanceService by turning each call into one command object and running it through
 * the inherited commandService, returning whatever execute yields for that command. Nothing here
 * checks arguments or touches process state itself; that is left to the command classes. The calls
 * cover operate-right lookups, moves within a running process (jump, reject, withdraw, supersede,
 * transmit, reader), process control (end, suspend, resume, load, version change) and actor
 * lookups for reject, withdraw and supplement. No method keeps state between calls, so each one
 * stands alone.
 */
package ixrano.platform6.bpm.pvm.internal.svc;

import ixrano.platform6.api.bpmbusiness.vo.ButtonVo;
import ixrano.platform6.bpm.api.AdvanceService;
import ixrano.platform6.bpm.api.ProcessInstance;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.api.history.Track;
import ixrano.platform6.bpm.api.identity.TaskUserSelect;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.pvm.internal.cmd.EndProcessInstance;
import ixrano.platform6.bpm.pvm.internal.cmd.GetSubProcessCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.CancelWorkHandCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.ChangeInstanceVersionCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.GetCharacterTrackCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.GetOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.JumpCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.JumpTaskCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.LoadCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.ReaderCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.RejectToActivityActCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.RejectToFirstActCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.RejectToPrevActCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.RejectToWantActCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.ResumeCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.SignCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.SupersedeCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.SupplementAssigneeCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.SuspendCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.TaskReaderCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.TransmitCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.WithdrawActAssigneeCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.WithdrawCurrActCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.WriteIdeaCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.ComposeOperateRightCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RejectToFirstActActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.RejectToPrevActActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.SupplementAssigneeActorCmd;
import ixrano.platform6.bpm.pvm.internal.cmd.right.WithdrawActAssigneeActorCmd;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvanceServiceImpl extends AbstractServiceImpl
        implements AdvanceService, Serializable
{

    /**
     * Fixed at 1, so Java serialization accepts older serialized forms as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public List<ButtonVo> getOperateRights(String processInstanceId, String executionId, String taskId, String userId)
    {
        // All four ids go straight to GetOperateRightCmd; the ButtonVo list is whatever that
        // command builds.
        return commandService.execute(new GetOperateRightCmd(processInstanceId, executionId, taskId, userId));
    }

    @Override
    public List<Track> getCharacterTracks(String processInstanceId)
    {
        return commandService.execute(new GetCharacterTrackCmd(processInstanceId));
    }

    @Override
    public ProcessInstance jumpAct(String executionId, String activityName, Map<String, Object> variables)
    {
        // Returns the ProcessInstance produced by JumpCmd after moving the execution to the named
        // activity.
        return commandService.execute(new JumpCmd(executionId, activityName, variables));
    }

    @Override
    public void jumpTask(String executionId, String activityName, User user, Map<String, Object> variables)
    {
        // JumpTaskCmd takes the user before the activity name, the reverse of this method's
        // parameter order; keep that swap if either signature changes.
        commandService.execute(new JumpTaskCmd(executionId, user, activityName, variables));
    }

    @Override
    public ProcessInstance rejectToFirstAct(String executionId, Map<String, Object> variables, String processInstanceId)
    {
        // processInstanceId is the last argument here and in RejectToFirstActCmd, in the same
        // position.
        return commandService.execute(new RejectToFirstActCmd(executionId, variables, processInstanceId));
    }

    @Override
    public ProcessInstance rejectToPrevAct(String executionId, Map<String, Object> variables)
    {
        // Unlike the other reject calls, this one needs only the execution id and variables;
        // RejectToPrevActCmd finds the target itself.
        return commandService.execute(new RejectToPrevActCmd(executionId, variables));
    }

    @Override
    public ProcessInstance rejectToWantAct(String executionId, String activityName, User user, Map<String, Object> variables, String processInstanceId)
    {
        // Same argument list and order as rejectToActivityAct below; only the command class
        // differs, so the behaviour differs only as the two commands do.
        return commandService.execute(new RejectToWantActCmd(executionId, activityName, user, variables, processInstanceId));
    }

    @Override
    public ProcessInstance rejectToActivityAct(String executionId, String activityName, User user, Map<String, Object> variables, String processInstanceId)
    {
        // Identical arguments to rejectToWantAct, routed to RejectToActivityActCmd instead.
        return commandService.execute(new RejectToActivityActCmd(executionId, activityName, user, variables, processInstanceId));
    }

    @Override
    public ProcessInstance withdrawCurrAct(String executionId, Map<String, Object> variables)
    {
        return commandService.execute(new WithdrawCurrActCmd(executionId, variables));
    }

    @Override
    public Map<String, Object> supersede(String executionId, String from, String to, Map<String, Object> variables)
    {
        // The from and to strings go through unchanged; the returned map is the command's result.
        return commandService.execute(new SupersedeCmd(executionId, from, to, variables));
    }

    @Override
    public Map<String, Object> transmit(String processInstanceId, String executionId, String activityName, String from,
                                        Map<String, List<MembershipImpl>> to, Map<String, Object> variables)
    {
        // The to map, of keys to lists of MembershipImpl, is handed over whole, so the command
        // sees any changes the caller makes to it before execute runs.
        return commandService.execute(new TransmitCmd(processInstanceId, executionId, activityName, from, to, variables));
    }

    @Override
    public Map<String, Object> reader(String processInstanceId, String executionId, String activityName,
                                      String from, List<String> to, Map<String, Object> variables)
    {
        // Shares its argument list with taskreader; the two differ only in ReaderCmd versus
        // TaskReaderCmd.
        return commandService.execute(new ReaderCmd(processInstanceId, executionId, activityName, from,
                to, variables));
    }

    @Override
    public Map<String, Object> taskreader(String processInstanceId, String executionId, String activityName,
                                          String from, List<String> to, Map<String, Object> variables)
    {
        // Same arguments as reader, routed to TaskReaderCmd.
        return commandService.execute(new TaskReaderCmd(processInstanceId, executionId, activityName, from,
        		to, variables));
    }

    @Override
    public String writeIdea(String userId, String processInstanceId, String taskId, String message)
    {
        // Returns the String that WriteIdeaCmd yields for the recorded message.
        return commandService.execute(new WriteIdeaCmd(userId, processInstanceId, taskId, message));
    }

    @Override
    public Map<String, Object> endProcessInstance(String executionId, String userId, String message)
    {
        // The third argument is the fixed string "ended", so every call through this method passes
        // that value alongside the caller's userId and message.
        return commandService.execute(new EndProcessInstance(executionId, userId, "ended", message));
    }

    @Override
    public Map<String, Object> supplementAssignee(String executionId, Map<String, List<MembershipImpl>> membershipMap,
                                                  Map<String, Object> variables)
    {
        // The membership map is keyed the same way as transmit's, and is passed with the variables
        // to SupplementAssigneeCmd.
        return commandService.execute(new SupplementAssigneeCmd(executionId, membershipMap, variables));
    }

    @Override
    public Map<String, Object> withdrawActAssignee(String executionId, List<String> userIdList,
                                                   Map<String, Object> variables)
    {
        // Counterpart of supplementAssignee, but takes plain user ids rather than memberships.
        return commandService.execute(new WithdrawActAssigneeCmd(executionId, userIdList, variables));
    }

    @Override
    public String sign(String processInstanceId, String activityName, String userId, String taskId)
    {
        // Note the order processInstanceId, activityName, userId, taskId, matching SignCmd's
        // constructor.
        return commandService.execute(new SignCmd(processInstanceId, activityName, userId, taskId));
    }

    @Override
    public void suspend(String processInstanceId)
    {
        // The command's result, if any, is discarded; suspend and resume return nothing.
        commandService.execute(new SuspendCmd(processInstanceId));
    }

    @Override
    public void resume(String processInstanceId)
    {
        commandService.execute(new ResumeCmd(processInstanceId));
    }

    @Override
    public void load()
    {
        // The no-argument LoadCmd; which deployments it covers is up to LoadCmd, while the
        // overload below names one deploymentId.
        commandService.execute(new LoadCmd());
    }

    @Override
    public void load(String deploymentId)
    {
        commandService.execute(new LoadCmd(deploymentId));
    }

    @Override
    public TaskUserSelect getRejectToFirstActActor(String processInstanceId, String executionId)
    {
        // The four actor lookups below all return a TaskUserSelect from their matching right
        // command; the withdraw and supplement ones also take a userId.
        return commandService.execute(new RejectToFirstActActorCmd(processInstanceId, executionId));
    }

    @Override
    public TaskUserSelect getRejectToPreActActor(String processInstanceId, String executionId)
    {
        return commandService.execute(new RejectToPrevActActorCmd(processInstanceId, executionId));
    }

    @Override
    public TaskUserSelect getWithdrawActAssigneeActor(String processInstanceId, String executionId, String userId)
    {
        return commandService.execute(new WithdrawActAssigneeActorCmd(processInstanceId, executionId, userId));
    }

    @Override
    public TaskUserSelect getSupplementAssigneeActor(String processInstanceId, String executionId, String userId)
    {
        return commandService.execute(new SupplementAssigneeActorCmd(processInstanceId, executionId, userId));
    }

    @Override
    public List<MagicDefinition> getAdvanceOperateRight(String processInstanceId, String executionId, String taskId, String userId)
    {
        // ComposeOperateRightCmd gets null for its fifth argument and a new empty ArrayList for
        // its sixth, created per call so no list is shared between calls.
        return commandService.execute(new ComposeOperateRightCmd(processInstanceId, executionId, taskId, userId, null, new ArrayList<>()));
    }

    @Override
    public void cancelWorkHand(String oldworkhand, String newworkhand, String taskId, String message)
    {
        // Argument order is old handler, new handler, task id, message, the same order
        // CancelWorkHandCmd takes.
        commandService.execute(new CancelWorkHandCmd(oldworkhand, newworkhand, taskId, message));
    }

    @Override
    public List<HistoryProcessInstance> getSubProcessInst(String processInstanceId, String activityName, String historyActivityInstanceDbid)
    {
        // historyActivityInstanceDbid travels as a String, as given, alongside the process
        // instance id and activity name.
        return commandService.execute(new GetSubProcessCmd(processInstanceId, activityName, historyActivityInstanceDbid));

    }

    @Override
    public void changeInstanceVersion(String processInstanceId, String processDefinitionId)
    {
        // Passes the target processDefinitionId with the instance id; the rebinding itself happens
        // in ChangeInstanceVersionCmd.
        commandService.execute(new ChangeInstanceVersionCmd(processInstanceId, processDefinitionId));
    }

}
