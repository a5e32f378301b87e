/*
 * Builds the drawing data for a process instance's track on its diagram, as three comma-separated
 * string lists in one map. The lists hold the boxes where executions currently sit, the boxes of
 * ended history activity instances in start order, and the lines joining each instance to its
 * predecessor. The process definition comes from the live execution, or from the repository cache
 * when no execution is found. Every box is made absolute by adding the positions of all enclosing
 * activities through getParentX and getParentY. Ended instances are first grouped by transition
 * name, so an arrival through a "to join" transition can draw one line from each distinct activity
 * that left by it.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.history.HistoryActivityInstance;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.env.EnvironmentImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryActivityInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityCoordinatesImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 根据流程实例ID 获取流程流转的路线坐标
 */
public class GetGraphTrackCoordinateCmd extends AbstractCommand<Map<String, List<String>>> {

  private static final long serialVersionUID = 1L;
  protected String processInstanceId;
  
  public GetGraphTrackCoordinateCmd(String processInstanceId) {
	    this.processInstanceId = processInstanceId;
  }

  public Map<String, List<String>> execute(Environment environment) throws Exception {
    DbSession dbSession = environment.get(DbSession.class);
    HistoryProcessInstanceImpl processInstance = (HistoryProcessInstanceImpl) dbSession
        .createHistoryProcessInstanceQuery().dbid(processInstanceId).uniqueResult();
    if (processInstance == null) {
      throw new BpmException("couldn't find process instance " + processInstanceId);
    }
    ProcessDefinitionImpl processDefinition = null;
    // The live execution is looked up by the process instance id stored on the history record, not
    // by the constructor argument.
    ExecutionImpl execution = (ExecutionImpl) dbSession
        .findAllStateProcessInstanceById(processInstance.getProcessInstanceId());
    // No execution found: the definition is taken from the repository cache by the history
    // record's definition id, and a miss there throws.
    if (execution == null) {
      // 根据流程定义ID 查找流程模板
      RepositoryService repositoryService = EnvironmentImpl
          .getFromCurrent(RepositoryService.class);
      processDefinition = (ProcessDefinitionImpl) repositoryService
          .findProcessDefinitionFromCache(processInstance.getProcessDefinitionId());
      if (processDefinition == null) {
        throw new BpmException("couldn't find process definition "
            + processInstance.getProcessDefinitionId() + " in the repository");
      }
    } else {
      processDefinition = execution.getProcessDefinition();
    }

    // All three keys are always present in the result, even when their lists stay empty.
    Map<String, List<String>> coordinateMap = new HashMap<String, List<String>>();
    List<String> currentActivityXY = new ArrayList<String>();
    List<String> historyActivityXY = new ArrayList<String>();
    List<String> onLineActivityXY = new ArrayList<String>();
    coordinateMap.put("currentXY", currentActivityXY);
    coordinateMap.put("historyXY", historyActivityXY);
    coordinateMap.put("onlineXY", onLineActivityXY);
    
    ActivityImpl curActivity = null;
    ActivityCoordinatesImpl curActivityCoordinates = null;
    // x, y, w and h keep the box of the instance being handled, and each line drawn below ends at
    // the centre of that box.
    String xywh = "";
    int x = 0;
    int y = 0;
    int w = 0;
    int h = 0;
    
    List<Execution> executionList = dbSession.createExecutionQuery().
    		getExecutionByProcessInstanceId(processInstanceId);
    if (executionList != null && executionList.size() > 0 ) {
    	for (Execution currentexe : executionList) {
    		// The activity is looked up by name in the definition; the code assumes every
    		// execution's activity name is found.
    		curActivity = processDefinition.findActivity(currentexe.getActivityName());
    		// Executions sitting on an end activity add no current box.
    		if (!"end".equals(curActivity.getType())) {
                curActivityCoordinates = curActivity.getCoordinates();
                
                int parentX = getParentX(curActivity, 0);
                int parentY = getParentY(curActivity, 0);

                // xywh格式: x,y,宽,高,环节名称
                xywh = (curActivityCoordinates.getX() + parentX) + ","
                        + (curActivityCoordinates.getY() + parentY) + ","
                        + curActivityCoordinates.getWidth() + ","
                        + curActivityCoordinates.getHeight() + ","
                        + currentexe.getActivityName();
                currentActivityXY.add(xywh);
            }
    	}
    }
    
    //查询历史环节实例，按开始时间升序
    List<HistoryActivityInstance> historyActivityList = dbSession
            .createHistoryActivityInstanceQuery().processInstanceId(processInstanceId).orderAsc("startTime").list();
    
    // Maps each transition name to the ended instances that left through it, in ascending start
    // time; used only for "to join" arrivals.
    Map<String, List<HistoryActivityInstanceImpl>> transMap = new HashMap<String, List<HistoryActivityInstanceImpl>>();
    List<HistoryActivityInstanceImpl> haiiList = null;
    if (historyActivityList != null && historyActivityList.size() > 0) {
		for (HistoryActivityInstance historyActInst : historyActivityList) {	
			HistoryActivityInstanceImpl historyActInstTemp = (HistoryActivityInstanceImpl)historyActInst;
			// Instances still running or without a transition name are not grouped.
			if (historyActInstTemp.getEndTime() != null && historyActInstTemp.getTransitionName() != null) {
				haiiList = transMap.get(historyActInstTemp.getTransitionName());
				if (haiiList != null) {
					haiiList.add(historyActInstTemp);
				} else {
					haiiList = new ArrayList<HistoryActivityInstanceImpl>();
					haiiList.add(historyActInstTemp);
					transMap.put(historyActInstTemp.getTransitionName(), haiiList);
				}
			}
		}
	}
    
    HistoryActivityInstanceImpl hist = null;
    ActivityImpl historyActivity = null; 
    ActivityCoordinatesImpl activityCoordinates = null;
    String transition = "";
    if (historyActivityList != null && historyActivityList.size() > 0) {
		for (HistoryActivityInstance historyActInst : historyActivityList) {
			// Ended instance: adds its box to historyXY and then its incoming line, or lines, to
			// onlineXY.
			if (historyActInst.getEndTime() != null) {
				curActivity = processDefinition.findActivity(historyActInst.getActivityName());
				int parentX = getParentX(curActivity, 0);
				int parentY = getParentY(curActivity, 0);
				activityCoordinates = curActivity.getCoordinates();

				x = activityCoordinates.getX() + parentX;
				y = activityCoordinates.getY() + parentY;
				w = activityCoordinates.getWidth();
				h = activityCoordinates.getHeight();
				xywh = x + "," + y + "," + w + "," + h + "," + historyActInst.getActivityName();
				historyActivityXY.add(xywh);
				
				// A null, empty or "0" predecessor id means no incoming line, and "" is added to
				// onlineXY in its place.
				if ( historyActInst.getHistActiPre() == null || historyActInst.getHistActiPre().equals("") 
						|| historyActInst.getHistActiPre().equals("0")) {
					onLineActivityXY.add("");
				} else {
					// Linear scan for the predecessor by dbid; the first match is used and the
					// loop breaks, and if nothing matches no line is added.
					for (int i = 0; i < historyActivityList.size(); i++) {
						hist = (HistoryActivityInstanceImpl) historyActivityList.get(i);
						if (hist.getDbid().equals(historyActInst.getHistActiPre())) {
							historyActivity = processDefinition.findActivity(hist.getActivityName());
							transition = hist.getTransitionName();
							// A predecessor that left by a transition whose name starts with "to
							// join" draws lines from every activity grouped under that transition
							// name, not only from the recorded predecessor.
							if (transition != null && transition.indexOf("to join") == 0) {
								// 如果是通过汇聚线条流转至聚合网关的
								haiiList = transMap.get(transition);
								if (haiiList != null) {
									// Deduplicates by activity name, so an activity that left
									// through the join several times draws a single line.
									Set<String> temp = new HashSet<String>();
									for (HistoryActivityInstanceImpl haii : haiiList) {
										if (temp.contains(haii.getActivityName())) {
											continue;
										}
										temp.add(haii.getActivityName());
										ActivityImpl historyActivityTemp = processDefinition.findActivity(haii.getActivityName());
										int parentX01 = getParentX(historyActivityTemp, 0);
										int parentY01 = getParentY(historyActivityTemp, 0);
										activityCoordinates = historyActivityTemp.getCoordinates();
										int px = activityCoordinates.getX() + parentX01;
										int py = activityCoordinates.getY() + parentY01;
										int pw = activityCoordinates.getWidth();
										int ph = activityCoordinates.getHeight();
										// Line format is from-centre x,y then to-centre x,y,
										// followed by both names. Example: from box 40,60,100,50
										// gives centre 90,85, to box 200,60,101,50 gives 250,85
										// after integer halving, so the line is
										// "90,85,250,85,a,b".
										xywh = (px + (pw / 2)) + "," + (py + (ph / 2)) + "," + (x + w / 2) + "," + (y + h / 2);
										onLineActivityXY.add(xywh + "," + haii.getActivityName() + "," + historyActInst.getActivityName());
									}
								}
								// Leaves the scan so the single predecessor line below is not also
								// added.
								break;
							}
							
							int parentX01 = getParentX(historyActivity, 0);
							int parentY01 = getParentY(historyActivity, 0);
							activityCoordinates = historyActivity.getCoordinates();
							int px = activityCoordinates.getX() + parentX01;
							int py = activityCoordinates.getY() + parentY01;
							int pw = activityCoordinates.getWidth();
							int ph = activityCoordinates.getHeight();
							// Same line format as the join case, drawn from the one recorded
							// predecessor.
							xywh = (px + (pw / 2)) + "," + (py + (ph / 2)) + "," + (x + w / 2) + "," + (y + h / 2);
							onLineActivityXY.add(xywh + "," + hist.getActivityName() + "," + historyActInst.getActivityName());
							break;
						}
					}
				}
				
				
		    } else {
				// Running instance: its box is computed only to serve as the line end. Nothing is
				// added to historyXY, but the incoming line is still drawn.
				historyActivity = processDefinition.findActivity(historyActInst.getActivityName());
				int parentX = getParentX(historyActivity, 0);
				int parentY = getParentY(historyActivity, 0);
				activityCoordinates = historyActivity.getCoordinates();
				x = activityCoordinates.getX() + parentX;
				y = activityCoordinates.getY() + parentY;
				w = activityCoordinates.getWidth();
				h = activityCoordinates.getHeight();
				// No empty or "0" check here; a null predecessor id matches no dbid, so no line
				// and no placeholder are added.
				for (int i = 0; i < historyActivityList.size(); i++) {
					hist = (HistoryActivityInstanceImpl) historyActivityList.get(i);
					if (hist.getDbid().equals(historyActInst.getHistActiPre())) {
						historyActivity = processDefinition.findActivity(hist.getActivityName());
						transition = hist.getTransitionName();
						if (transition != null && transition.indexOf("to join") == 0) {
							// 如果是通过汇聚线条流转至聚合网关的
							haiiList = transMap.get(transition);
							if (haiiList != null) {
								Set<String> temp = new HashSet<String>();
								for (HistoryActivityInstanceImpl haii : haiiList) {
									if (temp.contains(haii.getActivityName())) {
										continue;
									}
									temp.add(haii.getActivityName());
									ActivityImpl historyActivityTemp = processDefinition.findActivity(haii.getActivityName());
									int parentX01 = getParentX(historyActivityTemp, 0);
									int parentY01 = getParentY(historyActivityTemp, 0);
									activityCoordinates = historyActivityTemp.getCoordinates();
									int px = activityCoordinates.getX() + parentX01;
									int py = activityCoordinates.getY() + parentY01;
									int pw = activityCoordinates.getWidth();
									int ph = activityCoordinates.getHeight();
									xywh = (px + (pw / 2)) + "," + (py + (ph / 2)) + "," + (x + w / 2) + "," + (y + h / 2);
									onLineActivityXY.add(xywh + "," + haii.getActivityName() + "," + historyActInst.getActivityName());
								}
							}
							break;
						}
						
						int parentX01 = getParentX(historyActivity, 0);
						int parentY01 = getParentY(historyActivity, 0);
						activityCoordinates = historyActivity.getCoordinates();
						int px = activityCoordinates.getX() + parentX01;
						int py = activityCoordinates.getY() + parentY01;
						int pw = activityCoordinates.getWidth();
						int ph = activityCoordinates.getHeight();
						xywh = (px + (pw / 2)) + "," + (py + (ph / 2)) + "," + (x + w / 2) + "," + (y + h / 2);
						onLineActivityXY.add(xywh + "," + hist.getActivityName() + "," + historyActInst.getActivityName());
						break;
					}
				}
		    }
		}
    }
   
    // The same map was filled through the list references put in it earlier.
    return coordinateMap;
  }

  /**
   * 判定活动节点是否在分组中
   *
   * @param activity 活动节点定义
   * @return <code>true</code> 如果活动节点在分组中，否则<code>false</code>
   */
  private boolean isInGroup(ActivityImpl activity) {
    boolean flag = false;
    Activity parentActivity = activity.getParentActivity();
    if (null != parentActivity && "group".equals(parentActivity.getType())) {
      flag = true;
    }
    return flag;
  }

  /**
   * 递归处理分组中子活动的x坐标值
   *
   * @param activity 活动节点
   * @param x        x坐标值
   * @return 子活动节点绝对x坐标值
   */
  private int getParentX(ActivityImpl activity, int x) {
    // Adds the X of every enclosing activity up to the top one. Example: an activity inside a
    // group at 100, which sits inside a pool at 20, gets 100, then +21 and +20, giving 141. Its
    // own x of 30 becomes 171.
    if (null != activity && null != activity.getParentActivity()) {
      if ("swimlane".equals(activity.getParentActivity().getType())
          || "pool".equals(activity.getParentActivity().getType())) {
        // The extra 21 applies for each swimlane or pool ancestor, not for groups.
        x += 21;
      }
      x += activity.getParentActivity().getCoordinates().getX();
      x = getParentX(activity.getParentActivity(), x);
    }
    return x;
  }

  /**
   * 递归处理分组中子活动的y坐标值
   *
   * @param activity 活动节点
   * @param y        y坐标值
   * @return 子活动节点绝对y坐标值
   */
  private int getParentY(ActivityImpl activity, int y) {
    if (null != activity && null != activity.getParentActivity()) {
      // In Y, only group ancestors add the extra 18. Example: a group at 100 inside a pool at 20
      // gives 18+100+20 = 138.
      if ("group".equals(activity.getParentActivity().getType())) {
        y += 18;
      }
      y += activity.getParentActivity().getCoordinates().getY();
      y = getParentY(activity.getParentActivity(), y);
    }
    return y;
  }

}
