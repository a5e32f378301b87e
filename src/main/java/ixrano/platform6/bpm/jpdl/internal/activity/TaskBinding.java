/*
 * Builds a TaskActivity from a "task" element. It parses the task definition within the nearest
 * enclosing scope and, when the task has no candidate-users expression, takes candidate users from
 * a matching swimlane. It then reads two optional blocks into the definition: "sub", which lists
 * subprocess models with their form mappings, and "ideasBySelf", which holds per-outcome opinion
 * entries. Form mappings are split into one list of main-table entries and sub-table entries
 * grouped by table name.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.activity.extend.SubModel;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.SubProcessFormImpl;
import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ScopeElementImpl;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.util.XmlUtil;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class TaskBinding extends JpdlBinding {
	private static final String TAG = "task";
	
	public TaskBinding() {
        super(TAG);
    }
	
 	@Override
    public Object parseJpdl(Element element, Parse parse, JpdlParser parser) {
    	 TaskActivity taskActivity = new TaskActivity();
    	 // The nearest ScopeElementImpl on the parse context stack is the parent of the task
    	 // definition and also supplies the process definition.
    	 ScopeElementImpl scopeElement = parse.contextStackFind(ScopeElementImpl.class); 
    	 TaskDefinitionImpl taskDefinition = parser.parseTaskDefinition(element, parse, scopeElement);
    	 taskActivity.setTaskDefinition(taskDefinition);
    	 ProcessDefinitionImpl processDefinition = scopeElement.getProcessDefinition();
    	 // Swimlane lookup needs a process definition; without one, the candidate users stay as
    	 // parsed.
    	 if(processDefinition != null){
    		 resetTaskDefinition(taskDefinition, processDefinition);
    	 }
    	 // 子流程xml解析 显示视图流程表中表单、列表
    	 Element sub = XmlUtil.element(element, "sub");
    	 // Without a "sub" element, setSubModelList is never called for this task.
    	 if (sub != null) {
    		 // 放入所有的子流程模型ID（source表单主键、目标表单主键、事件）
    		 List<SubModel> subModelList = new ArrayList<SubModel>();
    		 // One SubModel is made for each procmodel child, in document order.
    		 for (Element procmodel : XmlUtil.elements(sub, "procmodel")) {
    			 SubModel subModel = new SubModel();
    			 // 子流程模型ID
    			 String id = XmlUtil.attribute(procmodel, "id");
    			 // 子流程模型名称
    			 String name = XmlUtil.attribute(procmodel, "name");
    			 // 子流程模型KEY
    			 String key = XmlUtil.attribute(procmodel, "key");
    			 subModel.setId(id);
    			 subModel.setName(name);
    			 subModel.setKey(key);

    			 // 放入source表单主键、目标表单主键、事件
    			 List<SubProcessFormImpl> inForms = new ArrayList<SubProcessFormImpl>();
    			 // 子表事件存储MAP(以子表来存储事件在LIST里)
    			 Map<String, List<SubProcessFormImpl>> subInForms = new HashMap<String, List<SubProcessFormImpl>>();
    			 // Only an isSubTable value of exactly "1" counts as a sub-table. For example,
    			 // entries A and B with isSubTable="1" and formTable="T1", plus C with
    			 // isSubTable="0", give subInForms {T1: [A, B]} and inForms [C].
    			 for (Element inElement : XmlUtil.elements(procmodel, "form-in")) {
    				 SubProcessFormImpl inForm = new SubProcessFormImpl();
    				 // 放入表单xml解析结果
    				 this.parseParameter(inElement, inForm);
    				 // 分开事件为子表的事件和主表的事件
    				 if ("1".equals(inForm.getIsSubTable())) {
    					 String tableName = inForm.getFormTable();
    					 // Entries for the same table keep their document order within that
    					 // table's list.
    					 if (subInForms.containsKey(tableName)) {
    						 subInForms.get(tableName).add(inForm);
    					 } else {
    						 List<SubProcessFormImpl> list = new ArrayList<SubProcessFormImpl>();
    						 list.add(inForm);
    						 subInForms.put(tableName, list);
    					 }
    				 } else {
    					 inForms.add(inForm);
    				 }
    			 }
    			 subModel.setInForms(inForms);
    			 subModel.setSubInForms(subInForms);
    			 subModelList.add(subModel);
    		 }
    		 taskDefinition.setSubModelList(subModelList);
    	 }

    	 //节点自主选择意见地址配置
    	 Element ideasBySelf = XmlUtil.element(element, "ideasBySelf");
    	 // Each "sub" child becomes a map with the keys outcome, outcome_name and content (the
    	 // element's text), kept in document order.
    	 if(ideasBySelf != null){
    		 List<Map<String, String>> ideasBySelfList = new ArrayList<Map<String,String>>();
    		 for(Element ideas: XmlUtil.elements(ideasBySelf, "sub")){
    			 Map<String, String> ideasMap = new HashMap<String, String>();
    			 String outcome = XmlUtil.attribute(ideas, "outcome");
    			 String outcome_name = XmlUtil.attribute(ideas, "outcome_name");
    			 String content = XmlUtil.getContentText(ideas);
    			 ideasMap.put("outcome", outcome);
    			 ideasMap.put("outcome_name", outcome_name);
    			 ideasMap.put("content", content);
    			 ideasBySelfList.add(ideasMap);
    		 }
    		 taskDefinition.setIdeasBySelf(ideasBySelfList);
    	 }
         return taskActivity;
    }

 	/**
 	 * 分解XML PARAMETER
 	 * @param element
 	 * @param form
 	 */
    void parseParameter(Element element, SubProcessFormImpl form) {
    	// 子表表单
    	String subFormTable = XmlUtil.attribute(element, "subFormTable");
    	// 子表列
    	String subFormCol = XmlUtil.attribute(element, "subFormCol");
    	// 父表单
    	String formTable = XmlUtil.attribute(element, "formTable");
    	// 父表列
    	String formCol = XmlUtil.attribute(element, "formCol");
    	// 列类型
    	String colType = XmlUtil.attribute(element, "colType");
    	// 发送表单
    	String tableModify = XmlUtil.attribute(element, "tableModify");
    	// 组织字段
    	String isOrgIdentity = XmlUtil.attribute(element, "isOrgIdentity");
    	// 是否子表
    	String isSubTable = XmlUtil.attribute(element, "isSubTable");
    	// 主表对应子表的字段
    	String fromFkColName = XmlUtil.attribute(element, "fromFkColName");
    	// 子表对应主表的字段
    	String toFkColName = XmlUtil.attribute(element, "toFkColName");

    	// Copies the ten attributes onto the form as read, with no defaults or checks. The
    	// grouping in parseJpdl therefore depends on isSubTable and formTable exactly as they
    	// appear here.
    	form.setSubFormTable(subFormTable);
    	form.setSubFormCol(subFormCol);
    	form.setFormTable(formTable);
    	form.setFormCol(formCol);
    	form.setColType(colType);
    	form.setTableModify(tableModify);
    	form.setIsOrgIdentity(isOrgIdentity);
    	form.setIsSubTable(isSubTable);
    	form.setFromFkColName(fromFkColName);
    	form.setToFkColName(toFkColName);
    }
    
    /**
     * Acts only when the task's candidate-users expression is missing or empty. It scans every
     * swimlane of the given process definition, or of the task's own when none is given. Each
     * swimlane that contains an activity with the task's name has its candidate-users expression
     * and actors map copied onto the task. If several match, the last one in the map's iteration
     * order wins.
     */
    public void resetTaskDefinition(TaskDefinitionImpl definition, ProcessDefinitionImpl processDefinition) { 
    	Expression candidateUsersExpression = definition.getCandidateUsersExpression();
    	if(candidateUsersExpression == null || candidateUsersExpression.getExpressionString() == null || "".equals(candidateUsersExpression.getExpressionString())){
    	  Map<String, SwimlaneDefinitionImpl> sdmap = null;
    	  if(processDefinition == null){
    		  sdmap = definition.getProcessDefinition().getSwimlaneDefinitions();
    	  }else{
    		  sdmap = processDefinition.getSwimlaneDefinitions();
    	  }
	      if(sdmap !=null && sdmap.isEmpty() == false){
	    	  Collection<SwimlaneDefinitionImpl> values = sdmap.values();
	    	  if(values != null && values.isEmpty() == false){
	    		  Iterator<SwimlaneDefinitionImpl> iterator = values.iterator();
	    		  while(iterator.hasNext()){
	    			  SwimlaneDefinitionImpl swimlaneDefinition = iterator.next();
	    			  if(  swimlaneDefinition != null && swimlaneDefinition.isContainActivity(definition.getName())){
	    				  definition.setCandidateUsersExpression(swimlaneDefinition.getCandidateUsersExpression());
	    				  definition.setActorsMap(swimlaneDefinition.getActorsMap());
	    			  }
	    		  }
	    	  } 
	      }
    	}
    }
}
