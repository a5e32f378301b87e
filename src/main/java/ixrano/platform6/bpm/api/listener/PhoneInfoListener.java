package ixrano.platform6.bpm.api.listener;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryTaskImpl;

import java.io.Serializable;

/**
 * Takes the concrete HistoryTaskImpl, which ties implementations to that internal class rather
 * than to an interface.
 */
public interface PhoneInfoListener extends Serializable {

    /**
     * 实现此接口， 手机推送的监听
     *
     * @param sysUser     当前用户
     * @param historyTask 封装的历史任务模型
     * @throws Exception
     */
    void notify(SysUser sysUser,HistoryTaskImpl historyTask) throws Exception;
}
