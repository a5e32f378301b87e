/*
 * Turns rows from the analysis DAO into chart axes for process, position and user statistics. Each
 * DAO query returns maps with an "x" label and a "y" value. When a query returns fewer than 10
 * rows, the list is padded with zero rows. Duration lists are also reduced and converted to hours.
 * parseName then splits each list into parallel x and y string lists on a BpmStatisticsAxis.
 * Padding labels come from the caller's names list for processes, from SysPositionAPI for
 * positions, and from SysUserAPI for users.
 */
package ixrano.platform6.bpm.bpmreform.service.impl;

import ixrano.platform6.api.bpmdesigner.dto.BpmStatisticsAxis;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.bpm.bpmreform.dao.BpmEngineAnalyzeDao;
import ixrano.platform6.bpm.bpmreform.domain.TimeCondition;
import ixrano.platform6.bpm.bpmreform.service.BpmEngineAnalyzeService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 流程相关分析
 */
@Service
public class BpmEngineAnalyzeServiceImpl implements BpmEngineAnalyzeService {
	/**
	 * Source of every statistics row; each query takes the id list and the time condition and
	 * returns maps keyed "x" and "y".
	 */
	@Autowired
	private BpmEngineAnalyzeDao dao;
	/**
	 * Resolves position ids to display names for padding rows in the position charts.
	 */
	@Autowired
	private SysPositionAPI sysPositionAPI;
	/**
	 * Resolves user ids to display names for padding rows in the user (org) charts.
	 */
	@Autowired
	private SysUserAPI sysUserAPI;


	/**
	 * Builds three process axes in this order: backlog, capacity and longest duration. names is
	 * read by the same index as bpmIdList, so it must hold at least as many entries as the padding
	 * loop visits.
	 */
	@Override
	public List<BpmStatisticsAxis> getBpmBankStatics(List<String> bpmIdList, List<String> names,TimeCondition timeCondition) throws Exception {
		//待办队列，取前10，若介于两者之间，用0补齐
		List<Map<String, Object>> backlogForFlow =dao.getBacklogForFlow(bpmIdList,timeCondition);
		// Padding only runs when the list is shorter than both 10 and the id count; lists of 10 or
		// more rows pass through untrimmed. Example: 3 rows labelled B and D plus one other, 5 ids
		// named A to E. The loop appends A, C and E with y 0, giving 6 rows, with the DAO rows
		// first and the padding in id order.
		if(backlogForFlow.size()<10 && backlogForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(backlogForFlow.size()>=10){
					break;
				}else{
					// The label is taken from names at the id's position, not looked up from the
					// id itself, so both lists must be in the same order.
					String _name=names.get(i);
					//如果结果集不存在该名称
					if(!contains(backlogForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						// Padding y is an Integer 0 while DAO values may be other types; parseName
						// later turns both into strings ("0").
						map.put("y", 0);
						backlogForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis backlogForFlowResult = new BpmStatisticsAxis();
		backlogForFlowResult.setxAxis(parseName(backlogForFlow,"x"));
		backlogForFlowResult.setyAxis(parseName(backlogForFlow,"y"));
		//处理能力，取前10，若介于两者之间，用0补齐
		List<Map<String, Object>> capacityForFlow =dao.getCapacityForFlow(bpmIdList,timeCondition);
		if(capacityForFlow.size()<10 && capacityForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(capacityForFlow.size()>=10){
					break;
				}else{
					String _name=names.get(i);
					//如果结果集不存在该名称
					if(!contains(capacityForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						capacityForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis capacityForFlowResult = new BpmStatisticsAxis();
		capacityForFlowResult.setxAxis(parseName(capacityForFlow,"x"));
		capacityForFlowResult.setyAxis(parseName(capacityForFlow,"y"));
		//最长时长，取前10，若介于两者之间，用0补齐，,同一个流程定义只取最长的一个
		DecimalFormat  df = new DecimalFormat("######0.00");
		List<Map<String, Object>> maxTimeForFlow =dao.getMaxTimeForFlow(bpmIdList,timeCondition);
		List<Map<String, Object>> tempMaxTimeForFlow=new ArrayList<Map<String, Object>>();
		String tempDefName=null;
		// Keeps the first row of each run of consecutive rows with the same x and drops the rest.
		// The result therefore depends on the DAO's row order, and a label that reappears after a
		// different one is kept again. A row whose x is null throws here.
		for(Map<String, Object> map:maxTimeForFlow){
			String x=(String)map.get("x");
			//同一个流程定义只取最长的一个,时长转化为小时
			if(!x.equals(tempDefName)){
				tempDefName=x;
				// y is parsed from its text form and divided by 3,600,000 to get hours. For
				// example, 5400000 gives 1.5, which formats as "1.50". The stored y becomes a
				// String and replaces the original value in the DAO's map.
				map.put("y",df.format(Double.parseDouble(map.get("y").toString())/(1000*3600)));
				tempMaxTimeForFlow.add(map);
			}
		}

		// Padding runs after the reduction, so the size checks count distinct kept rows.
		if(tempMaxTimeForFlow.size()<10 && tempMaxTimeForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(tempMaxTimeForFlow.size()>=10){
					break;
				}else{
					String _name=names.get(i);
					//如果结果集不存在该名称
					if(!contains(tempMaxTimeForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						tempMaxTimeForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis maxTimeForFlowResult = new BpmStatisticsAxis();
		maxTimeForFlowResult.setxAxis(parseName(tempMaxTimeForFlow,"x"));
		maxTimeForFlowResult.setyAxis(parseName(tempMaxTimeForFlow,"y"));
		// Callers read the axes by position: backlog, then capacity, then longest duration.
		List<BpmStatisticsAxis> result=new ArrayList<BpmStatisticsAxis>();
		result.add(backlogForFlowResult);
		result.add(capacityForFlowResult);
		result.add(maxTimeForFlowResult);
		return result;
	}

	/**
	 * Same three charts as getBpmBankStatics, but the ids are position ids and padding labels are
	 * looked up rather than passed in. Results are ordered as pending, handled, then longest
	 * duration.
	 */
	@Override
	public List<BpmStatisticsAxis> getPositionBankStatics(List<String> bpmIdList,TimeCondition timeCondition) throws Exception {
		//未办
		List<Map<String, Object>> positionBacklogForFlow=dao.getPositionBacklogForFlow(bpmIdList,timeCondition);
		if(positionBacklogForFlow.size()<10 && positionBacklogForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(positionBacklogForFlow.size()>=10){
					break;
				}else{
					String _id=bpmIdList.get(i);
					// The lookup runs for every id the loop visits, including ids whose name is
					// already present, and uses the current session's language code.
					String _name= sysPositionAPI.getSysPositionNameBySysPositionId(_id, SessionHelper.getCurrentLanguageCode());
					//如果结果集不存在该名称
					if(!contains(positionBacklogForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						positionBacklogForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis positionBacklogForFlowResult = new BpmStatisticsAxis();
		positionBacklogForFlowResult.setxAxis(parseName(positionBacklogForFlow,"x"));
		positionBacklogForFlowResult.setyAxis(parseName(positionBacklogForFlow,"y"));
		//已办
		List<Map<String, Object>> positionCapacityForFlow=dao.getPositionCapacityForFlow(bpmIdList,timeCondition);
		if(positionCapacityForFlow.size()<10 && positionCapacityForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(positionCapacityForFlow.size()>=10){
					break;
				}else{
					String _id=bpmIdList.get(i);
					String _name= sysPositionAPI.getSysPositionNameBySysPositionId(_id, SessionHelper.getCurrentLanguageCode());
					//如果结果集不存在该名称
					if(!contains(positionCapacityForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						positionCapacityForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis positionCapacityForFlowResult = new BpmStatisticsAxis();
		positionCapacityForFlowResult.setxAxis(parseName(positionCapacityForFlow,"x"));
		positionCapacityForFlowResult.setyAxis(parseName(positionCapacityForFlow,"y"));
		//最长时长，取前10，若介于两者之间，用0补齐，,同一个岗位只取最长的一个
		DecimalFormat  df = new DecimalFormat("######0.00");
		List<Map<String, Object>> positionMaxTimeForFlow=dao.getPositionMaxTimeForFlow(bpmIdList,timeCondition);
		List<Map<String, Object>> tempPositionMaxTimeForFlow=new ArrayList<Map<String, Object>>();
		String tempPositionName=null;
		// Same reduction and hour conversion as the process chart: only the first row of each
		// consecutive run of equal position labels is kept.
		for(Map<String, Object> map:positionMaxTimeForFlow){
			String x=(String)map.get("x");
			//同一个岗位只取最长的一个,时长转化为小时
			if(!x.equals(tempPositionName)){
				tempPositionName=x;
				map.put("y",df.format(Double.parseDouble(map.get("y").toString())/(1000*3600)));
				tempPositionMaxTimeForFlow.add(map);
			}
		}
		// Position names are looked up again here rather than reused from the earlier padding
		// loops.
		if(tempPositionMaxTimeForFlow.size()<10 && tempPositionMaxTimeForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(tempPositionMaxTimeForFlow.size()>=10){
					break;
				}else{
					String _id=bpmIdList.get(i);
					String _name= sysPositionAPI.getSysPositionNameBySysPositionId(_id, SessionHelper.getCurrentLanguageCode());
					//如果结果集不存在该名称
					if(!contains(tempPositionMaxTimeForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						tempPositionMaxTimeForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis positionMaxTimeForFlowResult = new BpmStatisticsAxis();
		positionMaxTimeForFlowResult.setxAxis(parseName(tempPositionMaxTimeForFlow,"x"));
		positionMaxTimeForFlowResult.setyAxis(parseName(tempPositionMaxTimeForFlow,"y"));
		List<BpmStatisticsAxis> result=new ArrayList<BpmStatisticsAxis>();
		result.add(positionBacklogForFlowResult);
		result.add(positionCapacityForFlowResult);
		result.add(positionMaxTimeForFlowResult);
		return result;
	}

	/**
	 * Three user-level charts in the order backlog, handled and longest duration. Despite the
	 * parameter name, each id in bpmIdList is resolved with getSysUserNameById, so the list is
	 * expected to hold user ids.
	 */
	@Override
	public List<BpmStatisticsAxis> getOrgBankStatics(List<String> bpmIdList,TimeCondition timeCondition) throws Exception {
		List<Map<String, Object>> orgBacklogForFlow =dao.getOrgBacklogForFlow(bpmIdList,timeCondition);
		// Padding here follows the same rules as the other charts, with labels from the user
		// lookup.
		if(orgBacklogForFlow.size()<10 && orgBacklogForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(orgBacklogForFlow.size()>=10){
					break;
				}else{
					String _id=bpmIdList.get(i);
					String _name=sysUserAPI.getSysUserNameById(_id);
					//如果结果集不存在该名称
					if(!contains(orgBacklogForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						orgBacklogForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis orgBacklogForFlowResult = new BpmStatisticsAxis();
		orgBacklogForFlowResult.setxAxis(parseName(orgBacklogForFlow,"x"));
		orgBacklogForFlowResult.setyAxis(parseName(orgBacklogForFlow,"y"));
		//已办，取前10，若介于两者之间，用0补齐
		List<Map<String, Object>> orgCapacityForFlow =dao.getOrgCapacityForFlow(bpmIdList,timeCondition);
		if(orgCapacityForFlow.size()<10 && orgCapacityForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(orgCapacityForFlow.size()>=10){
					break;
				}else{
					String _id=bpmIdList.get(i);
					// Padding labels must match the "x" values the DAO returns, or the same user
					// can appear twice: once with data and once with 0.
					String _name=sysUserAPI.getSysUserNameById(_id);
					//如果结果集不存在该名称
					if(!contains(orgCapacityForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						orgCapacityForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis orgCapacityForFlowResult = new BpmStatisticsAxis();
		orgCapacityForFlowResult.setxAxis(parseName(orgCapacityForFlow,"x"));
		orgCapacityForFlowResult.setyAxis(parseName(orgCapacityForFlow,"y"));
		//最长时长，取前10，若介于两者之间，用0补齐,同一个用户只取最长的一个
		DecimalFormat  df = new DecimalFormat("######0.00");
		List<Map<String, Object>> orgMaxTimeForFlow =dao.getOrgMaxTimeForFlow(bpmIdList,timeCondition);
		List<Map<String, Object>> tempOrgMaxTimeForFlow=new ArrayList<Map<String, Object>>();
		String tempOrgName=null;
		// Keeps one row per consecutive run of the same user label and converts its duration to
		// hours with two decimals.
		for(Map<String, Object> map:orgMaxTimeForFlow){
			String x=(String)map.get("x");
			//同一个用户只取最长的一个,时长转化为小时
			if(!x.equals(tempOrgName)){
				tempOrgName=x;
				map.put("y",df.format(Double.parseDouble(map.get("y").toString())/(1000*3600)));
				tempOrgMaxTimeForFlow.add(map);
			}
		}
		// The size check uses the reduced list, so dropped duplicates can leave room for zero
		// rows.
		if(tempOrgMaxTimeForFlow.size()<10 && tempOrgMaxTimeForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(tempOrgMaxTimeForFlow.size()>=10){
					break;
				}else{
					String _id=bpmIdList.get(i);
					String _name=sysUserAPI.getSysUserNameById(_id);
					//如果结果集不存在该名称
					if(!contains(tempOrgMaxTimeForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						tempOrgMaxTimeForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis orgMaxTimeForFlowResult = new BpmStatisticsAxis();
		orgMaxTimeForFlowResult.setxAxis(parseName(tempOrgMaxTimeForFlow,"x"));
		orgMaxTimeForFlowResult.setyAxis(parseName(tempOrgMaxTimeForFlow,"y"));
		// Order matches the other bank-statistics methods: backlog, handled, longest duration.
		List<BpmStatisticsAxis> result=new ArrayList<BpmStatisticsAxis>();
		result.add(orgBacklogForFlowResult);
		result.add(orgCapacityForFlowResult);
		result.add(orgMaxTimeForFlowResult);
		return result;
	}

	/**
	 * Two process axes, capacity then task capacity, padded with zero rows from names by index.
	 * Unlike the bank statistics, no duration chart is produced.
	 */
	@Override
	public List<BpmStatisticsAxis> getBpmEffectiveBoard(List<String> bpmIdList, List<String> names, TimeCondition timeCondition) throws Exception {
		//处理工作量，取前10，若介于两者之间，用0补齐
		List<Map<String, Object>> capacityForFlow =dao.getCapacityForFlow(bpmIdList,timeCondition);
		if(capacityForFlow.size()<10 && capacityForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(capacityForFlow.size()>=10){
					break;
				}else{
					String _name=names.get(i);
					//如果结果集不存在该名称
					if(!contains(capacityForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y",0);
						capacityForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis capacityForFlowResult = new BpmStatisticsAxis();
		capacityForFlowResult.setxAxis(parseName(capacityForFlow,"x"));
		capacityForFlowResult.setyAxis(parseName(capacityForFlow,"y"));

		// Each DAO list is padded independently, so the two axes can hold different labels in
		// different orders.
		List<Map<String, Object>> taskCapacityForFlow=dao.getTaskCapacityForFlow(bpmIdList,timeCondition);
		if(taskCapacityForFlow.size()<10 && taskCapacityForFlow.size()<bpmIdList.size()){
			for(int i=0;i<bpmIdList.size();i++){
				if(taskCapacityForFlow.size()>=10){
					break;
				}else{
					String _name=names.get(i);
					//如果结果集不存在该名称
					if(!contains(taskCapacityForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y",0);
						taskCapacityForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis taskCapacityForFlowResult = new BpmStatisticsAxis();
		taskCapacityForFlowResult.setxAxis(parseName(taskCapacityForFlow,"x"));
		taskCapacityForFlowResult.setyAxis(parseName(taskCapacityForFlow,"y"));
		List<BpmStatisticsAxis> result=new ArrayList<BpmStatisticsAxis>();
		result.add(capacityForFlowResult);
		result.add(taskCapacityForFlowResult);
		return result;
	}

	/**
	 * Position version of the effective board. It returns the handled count and then the task
	 * capacity, padding with position names in the current session language.
	 */
	@Override
	public List<BpmStatisticsAxis> getPositionEffectiveBoard(List<String> positionIds,TimeCondition timeCondition) throws Exception {
		//已办
		List<Map<String, Object>> positionCapacityForFlow=dao.getPositionCapacityForFlow(positionIds,timeCondition);

		// The threshold compares against positionIds.size(). With 2 ids and 1 returned row, at
		// most one zero row is added.
		if(positionCapacityForFlow.size()<10 && positionCapacityForFlow.size()<positionIds.size()){
			for(int i=0;i<positionIds.size();i++){
				if(positionCapacityForFlow.size()>=10){
					break;
				}else{
					String _id=positionIds.get(i);
					String _name= sysPositionAPI.getSysPositionNameBySysPositionId(_id, SessionHelper.getCurrentLanguageCode());
					//如果结果集不存在该名称
					if(!contains(positionCapacityForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						positionCapacityForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis positionCapacityForFlowResult = new BpmStatisticsAxis();
		positionCapacityForFlowResult.setxAxis(parseName(positionCapacityForFlow,"x"));
		positionCapacityForFlowResult.setyAxis(parseName(positionCapacityForFlow,"y"));

		// Names are resolved again for this second list; each visited id costs one more lookup.
		List<Map<String, Object>> positionTaskCapacityForFlow=dao.getPositionTaskCapacityForFlow(positionIds,timeCondition);
		if(positionTaskCapacityForFlow.size()<10 && positionTaskCapacityForFlow.size()<positionIds.size()){
			for(int i=0;i<positionIds.size();i++){
				if(positionTaskCapacityForFlow.size()>=10){
					break;
				}else{
					String _id=positionIds.get(i);
					String _name= sysPositionAPI.getSysPositionNameBySysPositionId(_id, SessionHelper.getCurrentLanguageCode());
					//如果结果集不存在该名称
					if(!contains(positionTaskCapacityForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						positionTaskCapacityForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis positionTaskCapacityForFlowResult = new BpmStatisticsAxis();
		positionTaskCapacityForFlowResult.setxAxis(parseName(positionTaskCapacityForFlow,"x"));
		positionTaskCapacityForFlowResult.setyAxis(parseName(positionTaskCapacityForFlow,"y"));


		// Two axes in fixed order; callers index them as handled then task capacity.
		List<BpmStatisticsAxis> result=new ArrayList<BpmStatisticsAxis>();
		result.add(positionCapacityForFlowResult);
		result.add(positionTaskCapacityForFlowResult);
		return result;
	}

	/**
	 * User version of the effective board. It returns the handled count and then the task
	 * capacity, with padding labels from getSysUserNameById.
	 */
	@Override
	public List<BpmStatisticsAxis> getOrgEffectiveBoard(List<String> userIds,TimeCondition timeCondition) throws Exception {
		List<Map<String, Object>> orgCapacityForFlow =dao.getOrgCapacityForFlow(userIds,timeCondition);
		// No padding occurs when userIds is empty, because a size of 0 is never below 0.
		if(orgCapacityForFlow.size()<10 && orgCapacityForFlow.size()<userIds.size()){
			for(int i=0;i<userIds.size();i++){
				if(orgCapacityForFlow.size()>=10){
					break;
				}else{
					String _id=userIds.get(i);
					String _name=sysUserAPI.getSysUserNameById(_id);
					//如果结果集不存在该名称
					if(!contains(orgCapacityForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						orgCapacityForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis orgCapacityForFlowResult = new BpmStatisticsAxis();
		orgCapacityForFlowResult.setxAxis(parseName(orgCapacityForFlow,"x"));
		orgCapacityForFlowResult.setyAxis(parseName(orgCapacityForFlow,"y"));

		// This list is padded on its own, so its x order can differ from the first axis.
		List<Map<String, Object>> orgTaskCapacityForFlow=dao.getOrgTaskCapacityForFlow(userIds,timeCondition);
		if(orgTaskCapacityForFlow.size()<10 && orgTaskCapacityForFlow.size()<userIds.size()){
			for(int i=0;i<userIds.size();i++){
				if(orgTaskCapacityForFlow.size()>=10){
					break;
				}else{
					String _id=userIds.get(i);
					String _name=sysUserAPI.getSysUserNameById(_id);
					//如果结果集不存在该名称
					if(!contains(orgTaskCapacityForFlow,_name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("x", _name);
						map.put("y", 0);
						orgTaskCapacityForFlow.add(map);
					}
				}
			}
		}
		BpmStatisticsAxis orgTaskCapacityForFlowResult = new BpmStatisticsAxis();
		orgTaskCapacityForFlowResult.setxAxis(parseName(orgTaskCapacityForFlow,"x"));
		orgTaskCapacityForFlowResult.setyAxis(parseName(orgTaskCapacityForFlow,"y"));

		// Two axes in fixed order: handled, then task capacity.
		List<BpmStatisticsAxis> result=new ArrayList<BpmStatisticsAxis>();
		result.add(orgCapacityForFlowResult);
		result.add(orgTaskCapacityForFlowResult);
		return result;
	}

	/**
	 * Returns the value under key from each row, as strings, in list order. Calling it with "x"
	 * and then "y" on the same list gives index-aligned label and value lists.
	 */
	private List<String> parseName(List<Map<String, Object>> argList,String key){
		List<String> result=new ArrayList<String>();
		for(Map<String, Object> map:argList){
			// Every row must hold a non-null value for key, since toString is called on it
			// directly.
			result.add(map.get(key).toString());
		}
		return result;
	}

	/**
	 * 判断列表中是否有"x"等于指定值的项
	 */
	private boolean contains(List<Map<String, Object>> argList,String key){
		// Linear scan comparing the given name with each row's "x" text. Each padding step is
		// therefore proportional to the current list size, which stays small because padding stops
		// at 10 rows.
		for(Map<String, Object> map:argList){
			if(key.equals(map.get("x").toString())){
				return true;
			}
		}
		return false;
	}
}
