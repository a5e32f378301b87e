/*
 * Sample RemindersContentInterface implementation that returns the same fixed title and content
 * for every execution, without reading anything from it.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.vo.RemindersContentVo;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

/**
 * @fileName RemindersImplDemo.java
 * @description: 责任待办通用催办接口demo（需要配置使用），用户可以构造自己真正所需要用的类
 *
 */
public class RemindersImplDemo implements RemindersContentInterface {

    @Override
    public RemindersContentVo getRemindersContent(ExecutionImpl executionImpl) {
        RemindersContentVo remindersContentVo = new RemindersContentVo();
        remindersContentVo.setTitle("您有任务需要办理");
        remindersContentVo.setContent("您有代办任务快到期，请尽快处理！");
        return remindersContentVo;
    }
}
