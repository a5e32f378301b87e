package ixrano.platform6.bpm.api.activity;

import ixrano.platform6.bpm.api.model.OpenExecution;

/**
 * Handle given to ActivityBehaviour.execute. It adds calls that move the process on: wait for a
 * signal, take a transition, run an action, or end.
 */
public interface ActivityExecution extends OpenExecution
{

    @Override
    String getActivityName();

    @Override
    String getActivityAlias();

    /**
     * 等待信号，由参与者触发。
     */
    void waitForSignal();

    /**
     * 执行默认转换。（如果有的话）
     */
    void takeDefaultTransition();

    /**
     * 采用指定的转换。
     * 
     * @param transitionName
     *            转换
     */
    void take(String transitionName);

    /**
     * 异步执行指定的动作。
     * 
     * @param actionName
     *            动作
     */
    void execute(String actionName);

    /**
     * 在执行例子中，结束和取消的过程。该执行例子已被永远删除。
     */
    void end();

    /**
     * 结束执行例子，与指定的状态类型的结尾。
     * 
     * @param state
     *            结束回执
     */
    void end(String state);

    /**
     * 优先设置
     * 
     * @param priority
     */
    @Override
    void setPriority(String priority);
}
