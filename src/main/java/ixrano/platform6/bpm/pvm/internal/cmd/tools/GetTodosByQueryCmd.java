/*
 * Runs a paged to-do query and returns a map with "total" and "rows", where each row is a
 * HistoryTaskVo filled from a positional Object[] result. The count query and the page query are
 * separate calls, and both get the same filter map. Each row is then enriched: the title is
 * HTML-escaped, the drafter name is looked up when draft is set, the activity alias is resolved,
 * and the send type is read from the task's first history track. The send type is only read when
 * the application profile PLATFORM_V6_GETSENDTYPE equals "true".
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.api.BpmToolService;
import ixrano.platform6.bpm.api.HistoryService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.history.model.TrackImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.hibernate.ShardRecorder;
import ixrano.platform6.core.spring.SpringFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GetTodosByQueryCmd extends AbstractCommand<Map<String, Object>> {

  private static final long serialVersionUID = 1L;

  /**
   * Passed unchanged to getTodos, which decides how paging is applied.
   */
  protected int pageNo, pageSize;

  /**
   * Filter map shared by the count and page queries; its "isNeedCount" entry, if present, must be
   * a String or the cast in execute fails.
   */
  protected Map map;
  
  /**
   * When true, every row costs one extra process instance query to resolve the drafter's user
   * name.
   */
  protected boolean draft=false;

  public GetTodosByQueryCmd(int pageNo, int pageSize, Map map) {
    this.pageNo = pageNo;
    this.pageSize = pageSize;
    this.map = map;
  }

  public GetTodosByQueryCmd(int pageNo, int pageSize, Map map,boolean draft) {
    this.pageNo = pageNo;
    this.pageSize = pageSize;
    this.map = map;
    this.draft=draft;
  }

  public Map<String, Object> execute(Environment environment) throws Exception {
      Map<String, Object> rs = new HashMap<String, Object>();
      List<HistoryTaskVo> vos = new ArrayList<HistoryTaskVo>();
      DbSession dbSession = environment.get(DbSession.class);
      HistoryService historyService=environment.get(HistoryService.class);
      BpmToolService bpmToolService =  environment.get(BpmToolService.class);
      SysUserAPI sysUserAPI=(SysUserAPI) SpringFactory.getBean(SysUserAPI.class);
      // Counting is on by default; only the exact string "0" skips the count query.
      String isNeedCount="1";
      //默认显示总条数
      if(this.map.get("isNeedCount") !=null){
          isNeedCount=(String) this.map.get("isNeedCount");
      }
      int total = 0;
      if (!"0".equals(isNeedCount)) {
          total = dbSession.createHistoryTaskQuery().getTodoTotalCount(this.map);
      }
      //是否返回流转类型
      SysProfileAPI sysProfileAPI = (SysProfileAPI) SpringFactory.getBean(SysProfileAPI.class);
      // Read once per call rather than per row.
      String result=sysProfileAPI.getProfileValueByCodeByAppId("PLATFORM_V6_GETSENDTYPE",SessionHelper.getApplicationId());
      List<?> list = dbSession.createHistoryTaskQuery().getTodos(pageNo, pageSize, this.map);
      if (list != null && list.size() > 0) {
          Object[] obj = null;
          HistoryTaskVo vo = null;
          for (int i = 0; i < list.size(); i++) {
              // Columns are read by fixed index, so any change to the query's select list must be
              // mirrored here; indexes 1, 10 and 11 are not read.
              obj = (Object[]) list.get(i);
              vo = new HistoryTaskVo();
              // Unlike most columns, the id is not passed through replaceNull2Space, so a null id
              // becomes the text "null".
              vo.setDbid(obj[0] + "");
              vo.setExecutionId(ComUtil.replaceNull2Space(obj[2] + ""));
              vo.setOutcome(ComUtil.replaceNull2Space(obj[3] + ""));
              vo.setAssignee(ComUtil.replaceNull2Space(obj[4] + ""));
              vo.setPriority(ComUtil.replaceNull2Space(obj[5] + ""));
              vo.setState(ComUtil.replaceNull2Space(obj[6] + ""));
              vo.setCreateTime(ComUtil.String2Time(obj[7] + ""));
              vo.setEndTime(ComUtil.String2Time(obj[8] + ""));
              // Parsing through BigDecimal accepts integer or decimal text, and longValue drops
              // the fraction: "12.7" gives 12.
              vo.setDuration(new BigDecimal(obj[9] + "").longValue());
              vo.setTaskOrder(obj[12] + "");
              vo.setOpen(ComUtil.String2Time(obj[13] + ""));
              vo.setTakeState(ComUtil.replaceNull2Space(obj[14] + ""));
              vo.setProcessInstance(obj[15] + "");
              vo.setDescription("");
              vo.setSuspendHistoryState(ComUtil.replaceNull2Space(obj[16] + ""));
              vo.setTaskType(ComUtil.replaceNull2Space(obj[17] + ""));
              vo.setBusinessId(ComUtil.replaceNull2Space(obj[18] + ""));
              vo.setTaskTitle(ComUtil.replaceNull2Space(obj[19] + ""));
              // Only non-empty titles are escaped, so an empty title is left as it is.
              if(StringUtils.isNotEmpty(vo.getTaskTitle())){
            	  String temp = vo.getTaskTitle();
            	  // HTML-escape the title. "&" is replaced first so the ampersands of the later
            	  // entities are not escaped again. For example a<b becomes a&lt;b.
            	  temp = temp.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&#39;").replaceAll("/", "&#x2F;");
            	  vo.setTaskTitle(temp);
              }
              vo.setTaskSendUser(ComUtil.replaceNull2Space(obj[20] + ""));
              vo.setTaskSendDept(ComUtil.replaceNull2Space(obj[21] + ""));
              vo.setFormResourceName(ComUtil.replaceNull2Space(obj[22] + ""));
              vo.setProcessDefName(ComUtil.replaceNull2Space(obj[23] + ""));
              vo.setTaskFinished(ComUtil.replaceNull2Space(obj[24] + ""));
              vo.setTaskState(ComUtil.replaceNull2Space(obj[25] + ""));
              vo.setTaskName(ComUtil.replaceNull2Space(obj[26] + ""));
              // Set only for a non-null, non-empty column value; otherwise the new value object
              // keeps its default.
              if (obj[27] != null && !obj[27].equals("")) {
                  vo.setHistoryActivityInstanceDbid(obj[27] + "");
              }
              vo.setWorkhandType(ComUtil.replaceNull2Space(obj[28] + ""));
              vo.setWorkhandUser(ComUtil.replaceNull2Space(obj[29] + ""));
              String appId=ComUtil.replaceNull2Space(obj[30] + "");
              vo.setAppId(appId);
              vo.setIsReadTodo(ComUtil.replaceNull2Space(obj[31] + ""));
              vo.setMobileApproval(ComUtil.replaceNull2Space(obj[32] + ""));
              vo.setFormUrlMobile(ComUtil.replaceNull2Space(obj[33] + ""));
              vo.setFormCode(ComUtil.replaceNull2Space(obj[34] + ""));
              vo.setAssigneeDept(ComUtil.replaceNull2Space(obj[35] + ""));
              vo.setReasonableFinishTime(ComUtil.String2Time(obj[36] + ""));
              vo.setWarningFinishTime(ComUtil.String2Time(obj[37] + ""));
              // These formatted strings are derived from the Date fields set above, so they must
              // come after those setters.
              vo.setdDate(ComUtil.replaceNull2Space(ComUtil.Time2String(vo.getDuedate())));
              vo.setcTime(ComUtil.replaceNull2Space(ComUtil.Time2String(vo.getCreateTime())));
              vo.seteTime(ComUtil.replaceNull2Space(ComUtil.Time2String(vo.getEndTime())));
              vo.setoTime(ComUtil.replaceNull2Space(ComUtil.Time2String(vo.getOpen())));
              vo.setProcessStartTime(ComUtil.String2Time(obj[38]+""));
              vo.setBusinessState(ComUtil.replaceNull2Space(obj[39] + ""));
              if(draft){
              // The uniqueResult value is used directly, so a process instance id with no history
              // record would fail here.
              HistoryProcessInstance historyProcessInstance=historyService.createHistoryProcessInstanceQuery().dbid(vo.getProcessInstance()).uniqueResult();
              String draftId=historyProcessInstance.getUserId();
              vo.setDraft(sysUserAPI.getSysUserNameById(draftId));
              }

              // The alias lookup needs both the process instance and the task name, and is skipped
              // when either is empty.
              if (vo.getProcessInstance() != null && !vo.getProcessInstance().equals("") && vo.getTaskName() != null && !vo.getTaskName().equals("")) {
                  String activityName = bpmToolService.getActivityNameByActivityId(vo.getProcessInstance(), vo.getTaskName());
                  vo.setActivityalias_(activityName);
              }
              //待办轨迹的流转类型
              if("true".equals(result) && vo.getProcessInstance() != null && !vo.getProcessInstance().equals("")){
            	  try {
					// The local variable is set just for this track query and removed in finally,
					// so it is cleared even when the lookup throws.
					ShardRecorder.getInstance().setLocalVariable(vo.getProcessInstance(), "historyTrack", "historyTrack");
					List<?> trans = historyService.createHistoryTrackQuery().taskId(vo.getDbid()).list();
					// Only the first track is used; an empty list throws, and the exception is
					// caught and printed, leaving sendType unset.
					TrackImpl tran = (TrackImpl) trans.get(0);
					if(tran != null){
						vo.setSendType(tran.getSendType());
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}finally{
					ShardRecorder.getInstance().removeLocalVariable("historyTrack");
				}
            	  
              }
              vos.add(vo);
          }
      }
      // With counting off, total is the size of this page only: a page of 10 rows reports 10,
      // whatever the full match count is.
      if ("0".equals(isNeedCount)) {
          total = vos.size();
      }
      rs.put("total", total);
      rs.put("rows", vos);
      return rs;
  }

}
