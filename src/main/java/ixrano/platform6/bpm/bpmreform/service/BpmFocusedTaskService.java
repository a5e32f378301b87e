package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.bpm.bpmreform.domain.bpmFocusedTask;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;

import java.util.Map;

/**
 * 流程关注。
 */
public interface BpmFocusedTaskService {
    /**
     * 数据清除
     * @param param
     * 		type=entryId的格式为：
     * 			{entryId=[{userId=user123,revokeTime=2020-06-24 14:11:11},{userId=user456,revokeTime=2020-06-24 14:11:11}},type=userId的格式为：
     * 			{user123=[{entryId=entry123,revokeTime=2020-06-24 14:11:11},{entryId=entry456,revokeTime=2020-06-24 14:11:11}}
     * 		param中必传字段：
     * 			entrys	entryId键
     * 			users	useId键
     * @return 错误提示
     * 	type	entryId	userId	错误提示
     *	entryId	必传		非必传		删除entryId=xxx的，并且userId in xxx的 GG
     *	entryId	非必传	必传		删除entryId in xxxx的， userId=yyy的 GG
     *	entryId	非必传	非必传	删除entryId in xxxx的， 并且userId in yyy的 GG
     */
    Map<String,String> clean(Map<String,String> param);

    /**
     * <p>
     * <p>
     * 分页查询关注任务时调用此方法
     * </p>
     * @param queryReq
     * @param userId 用户ID
     * @return
     */
    QueryRespBean<bpmFocusedTask> searchFocusedTaskByPage(QueryReqBean<bpmFocusedTask> queryReq, String userId) throws Exception;

}
