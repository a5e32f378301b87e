/*
 * Splits one execution into parallel paths at a fork node. An outgoing transition is kept only if
 * its conditions pass and the user-selection check in DecisionExecute also passes. With no kept
 * transition the execution ends, and with one it simply takes it. With several, one
 * "active-concurrent" child per transition is created under a concurrent root, and each child then
 * takes its own transition.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ActivityExecution;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.Transition;
import ixrano.platform6.bpm.pvm.internal.model.Conditions;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类ForkActivity.java的实现描述：
 * 分支网关：fork节点执行逻辑
 *
 */
public class ForkActivity extends JpdlActivity {

    private static final long serialVersionUID = 1L;

    @Override
    public void execute(ActivityExecution execution) {
        // Delegates to the ExecutionImpl overload; an execution of any other type fails here with
        // a ClassCastException.
        execute((ExecutionImpl) execution);
    }

    public void execute(ExecutionImpl execution) {

        //获取当前网关节点
        Activity activity = execution.getActivity();

        //声明参与流转的转向
        List<Transition> forkingTransitions = new ArrayList<Transition>();

        //判断转向列表
        for (Transition transition : activity.getOutgoingTransitions()) {
            // The cast to TransitionImpl is needed because conditions are only reachable on the
            // implementation class.
            Conditions conditions = ((TransitionImpl) transition).getConditions();
            //条件判断通过，且判断该节点是否存在处理人
            boolean passesConditions = DecisionExecute.passesConditions(conditions, execution);
            // Both checks must pass, and the user-selection check runs only after the conditions
            // pass.
            if (passesConditions) {
                if (DecisionExecute.passesIsMustSelectUser(execution, transition)) {
                    //将满足条件的转向存入
                    forkingTransitions.add(transition);
                }
            }
        }

        // The count of kept transitions picks the path: for example, three passing transitions out
        // of four fall to the default case and give three children.
        switch (forkingTransitions.size()) {
            case 0://无流转方向，结束当前执行
                execution.end();
                break;
            case 1: //普通情况
                execution.take(forkingTransitions.get(0));
                break;
            default:
                //多个转向：确定并发根实例
                ExecutionImpl concurrentRoot = null;
                //判断执行实例状态：
                if ("active-root".equals(execution.getState())) {
                    // A top-level execution becomes the root itself; its activity is cleared so
                    // that only the children sit at the fork.
                    concurrentRoot = execution;
                    execution.setState("inactive-concurrent-root");
                    execution.setActivity(null);
                } else if ("active-concurrent".equals(execution.getState())) {
                    // A fork reached from a concurrent child attaches the new children to that
                    // child's parent. The parent is read before the child is ended.
                    concurrentRoot = execution.getParent(); //父节点作为主节点实例，
                    execution.end();    //子节点结束
                } else {
                    //只允许以上两种状态，否则报错
                    throw new AssertionError(execution.getState());
                }

                // All children are created and placed at the fork before any of them moves. The
                // HashMap fixes no order in which the transitions are then taken.
                Map<Transition, ExecutionImpl> concurrentExecutions = new HashMap<Transition, ExecutionImpl>();
                //为每个转向创建并发子实例
                for (Transition transition : forkingTransitions) {
                    //创建并发子实例
                    ExecutionImpl concurrentExecution = concurrentRoot.createExecution(transition.getName());
                    //设置当前节点
                    concurrentExecution.setActivity(activity);
                    //设置状态标识
                    concurrentExecution.setState("active-concurrent");
                    //沿用当前历史活动实例ID
                    concurrentExecution.setHistoryActivityInstanceDbid(execution.getHistoryActivityInstanceDbid());
                    //设置流程处理方向与子实例一一对应
                    concurrentExecutions.put(transition, concurrentExecution);
                }

                //循环各子实例并实现转向流转
                for (Map.Entry<Transition, ExecutionImpl> entry : concurrentExecutions.entrySet()) {
                    ExecutionImpl prunedExecution = entry.getValue();
                    prunedExecution.take(entry.getKey());
                    //并发根实例已结束时停止流转
                    if (concurrentRoot.isEnded()) {
                        // If a path already taken has ended the root, the remaining children are
                        // not moved on.
                        break;
                    }
                }

        }
    }
}
