/*
 * Runs a paged query for focused history tasks and returns a map holding "total" and "rows", where
 * rows is a list of HistoryTaskVo. The DbSession is asked twice with the same filter map, once for
 * the count and once for the page, so total does not depend on pageNo or pageSize. Each returned
 * row is an Object[] whose positions are fixed by getFocusedTodos, and execute copies those
 * positions into a VO one by one. It then fills the formatted time strings from the dates it has
 * just parsed.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.api.bpmbusiness.vo.HistoryTaskVo;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已办多条件查询
 *
 */
public class GetFocusedTaskByQuery extends AbstractCommand<Map<String, Object>>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Passed unchanged to getFocusedTodos; that query decides how page number and size become
	 * offsets.
	 */
	protected int pageNo;
	protected int pageSize;
	/**
	 * Filter criteria shared by both the count and the page query; execute declares a local map of
	 * the same name, so it must use this.map to reach this field.
	 */
	protected Map map;

	public GetFocusedTaskByQuery(int pageNo, int pageSize, Map map)
	{
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.map = map;		
	}

	@Override
	public Map<String, Object> execute(Environment environment) throws Exception
	{  
		// Result map returned to the caller; it shadows the field of the same name.
		Map<String, Object> map = new HashMap<>();
		List<HistoryTaskVo> list = new ArrayList<HistoryTaskVo>();    
		DbSession dbSession = environment.get(DbSession.class);
		int total = dbSession.createHistoryTaskQuery().getFocusedTotalCount(this.map);
		List todos = dbSession.createHistoryTaskQuery().getFocusedTodos(pageNo, pageSize,this.map);

		if ((list != null) && (todos.size() > 0))
		{
			for (int i = 0; i < todos.size(); i++)
			{
				// Column positions must match the order getFocusedTodos returns them in; positions
				// 1, 10 and 11 are not read.
				Object[] objArray = (Object[]) todos.get(i);  

				HistoryTaskVo vo = new HistoryTaskVo();
				// Appending "" turns a null column into the text "null"; unlike most fields below,
				// dbid is not passed through replaceNull2Space.
				vo.setDbid(objArray[0] + "");
				vo.setExecutionId(ComUtil.replaceNull2Space(objArray[2] + ""));
				vo.setOutcome(ComUtil.replaceNull2Space(objArray[3] + ""));
				vo.setAssignee(ComUtil.replaceNull2Space(objArray[4] + ""));
				vo.setPriority(ComUtil.replaceNull2Space(objArray[5] + ""));
				vo.setState(ComUtil.replaceNull2Space(objArray[6] + ""));   //办理状态  
				vo.setCreateTime(ComUtil.String2Time(objArray[7] + "")); //创建日期 
				vo.setEndTime(ComUtil.String2Time(objArray[8] + "")); //结束时间 
				// Long.parseLong throws NumberFormatException when this column is null or not
				// numeric, and that aborts the whole command rather than skipping the row.
				vo.setDuration(Long.parseLong(objArray[9] + "")); //耗时

				vo.setTaskOrder(objArray[12] + "");    //办理顺序
				vo.setOpen(ComUtil.String2Time(objArray[13] + ""));
				vo.setTakeState(ComUtil.replaceNull2Space(objArray[14] + ""));
				vo.setProcessInstance(objArray[15] + "");
				vo.setDescription(ComUtil.replaceNull2Space(objArray[16] + ""));
				vo.setSuspendHistoryState(ComUtil.replaceNull2Space(objArray[17] + ""));
				vo.setTaskType(ComUtil.replaceNull2Space(objArray[18] + ""));  //任务类型
				vo.setBusinessId(ComUtil.replaceNull2Space(objArray[19] + ""));
				vo.setTaskTitle(ComUtil.replaceNull2Space(objArray[20] + ""));
				vo.setTaskSendUser(ComUtil.replaceNull2Space(objArray[21] + ""));
				vo.setTaskSendDept(ComUtil.replaceNull2Space(objArray[22] + ""));
				vo.setFormResourceName(ComUtil.replaceNull2Space(objArray[23] + ""));
				vo.setProcessDefName(ComUtil.replaceNull2Space(objArray[24] + "")); //流程名称
				vo.setTaskFinished(ComUtil.replaceNull2Space(objArray[25] + "")); //任务状态 
				vo.setTaskState(ComUtil.replaceNull2Space(objArray[26] + ""));  //任务结果状态
				vo.setTaskName(ComUtil.replaceNull2Space(objArray[27] + "")); //任务名
				// The id is set only when the column is neither null nor an empty string;
				// otherwise the VO keeps its default.
				if (objArray[28]!= null && !objArray[28].equals("")){
					vo.setHistoryActivityInstanceDbid(objArray[28] + "");                
				}
				vo.setWorkhandType(ComUtil.replaceNull2Space(objArray[29] + ""));
				vo.setWorkhandUser(ComUtil.replaceNull2Space(objArray[30] + ""));
				
				String appId = ComUtil.replaceNull2Space(objArray[31] + "");
				
				vo.setAppId(appId); //子系统appId
				// These strings are derived from date fields already on the VO, so this block must
				// run after setCreateTime, setEndTime and setOpen above.
				vo.setdDate(ComUtil.replaceNull2Space(ComUtil.Time2String(vo.getDuedate())));
				vo.setcTime(ComUtil.replaceNull2Space(ComUtil.Time2String(vo.getCreateTime())));   //创建日期
				vo.seteTime(ComUtil.replaceNull2Space(ComUtil.Time2String(vo.getEndTime())));             //结束时间
				vo.setoTime(ComUtil.replaceNull2Space(ComUtil.Time2String(vo.getOpen())));
				list.add(vo);     
			}
		}
		// total is autoboxed to Integer; it comes from the separate count query, not from the size
		// of rows.
		map.put("total", total);
		map.put("rows", list);
		return map;  
	}

}
