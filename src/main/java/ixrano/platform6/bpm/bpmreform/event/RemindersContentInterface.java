package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.vo.RemindersContentVo;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;

/**
 * 催办内容构造接口
 */
public interface RemindersContentInterface {
    /**
     * 获取催办内容
     * @param executionImpl 流程实例
     * @return 催办内容
     */
      RemindersContentVo getRemindersContent(ExecutionImpl executionImpl);
}
