package ixrano.platform6.bpm.pvm.internal.task;

import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.FieldAuthGroup;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.SubModel;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.op.AttachmentAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/**
 * Definition of a task step (a &lt;task&gt; node), parsed from the process definition and cached
 * with it: performers (inherited), description and priority of the tasks it creates, due date,
 * deal type (how several performers finish the step), the operate rights (magic), the document
 * rights, attachment and field rights, the sub-process models it may start and the opinion
 * texts offered per outcome.
 */
public class TaskDefinitionImpl extends AssignableDefinitionImpl implements OpenTaskDefinition {

  private static final long serialVersionUID = 1L;

  /** the process definition this step belongs to */
  protected ProcessDefinitionImpl processDefinition;

  /** description of the created tasks, evaluated per task */
  protected Expression description;

  /** priority given to the created tasks */
  protected String priority;

  /** due date of the created tasks, as a business-calendar duration ("2 business days") */
  protected String dueDateDescription;

  /**
   * how the performers finish the step: "1" one of them, "2" one after the other in task order,
   * "3" the first one for all, "4" by the finish rule of the meta settings
   */
  protected String dealTypeDescription;

  /** the swimlane the step's tasks are assigned through, if any */
  protected SwimlaneDefinitionImpl swimlaneDefinition;

  /** operate rights of the step */
  protected List<MagicDefinition> magic = new ArrayList<MagicDefinition>();

  /** document rights of the step */
  protected List<DocRightDefinition> docRight = new ArrayList<DocRightDefinition>();

  /** attachment rights of the step */
  protected List<AttachmentAuth> attachmentAuthList = new ArrayList<AttachmentAuth>();

  /** field linkage rights of the step */
  protected List<FieldAuthGroup> fieldRelationAuthList = new ArrayList<FieldAuthGroup>();

  /** sub-process models the step may start */
  protected List<SubModel> subModelList = new ArrayList<SubModel>();

  /** opinion texts offered per outcome, as JSON (list of {outcome, outcome_name, content}) */
  protected String ideasBySelf;

  public ProcessDefinitionImpl getProcessDefinition() {
    return processDefinition;
  }

  public void setProcessDefinition(ProcessDefinitionImpl processDefinition) {
    this.processDefinition = processDefinition;
  }

  public Expression getDescription() {
    return description;
  }

  public void setDescription(Expression description) {
    this.description = description;
  }

  public String getPriority() {
    return priority;
  }

  public void setPriority(String priority) {
    this.priority = priority;
  }

  public String getDueDateDescription() {
    return dueDateDescription;
  }

  public void setDueDateDescription(String dueDateDescription) {
    this.dueDateDescription = dueDateDescription;
  }

  public String getDealTypeDescription() {
    return dealTypeDescription;
  }

  public void setDealTypeDescription(String dealTypeDescription) {
    this.dealTypeDescription = dealTypeDescription;
  }

  public SwimlaneDefinitionImpl getSwimlaneDefinition() {
    return swimlaneDefinition;
  }

  public void setSwimlaneDefinition(SwimlaneDefinitionImpl swimlaneDefinition) {
    this.swimlaneDefinition = swimlaneDefinition;
  }

  public List<MagicDefinition> getMagic() {
    return magic;
  }

  public void setMagic(List<MagicDefinition> magic) {
    this.magic = magic;
  }

  public List<DocRightDefinition> getDocRight() {
    return docRight;
  }

  public void setDocRight(List<DocRightDefinition> docRight) {
    this.docRight = docRight;
  }

  public List<AttachmentAuth> getAttachmentAuthList() {
    return attachmentAuthList;
  }

  public void setAttachmentAuthList(List<AttachmentAuth> attachmentAuthList) {
    this.attachmentAuthList = attachmentAuthList;
  }

  public List<FieldAuthGroup> getFieldRelationAuthList() {
    return fieldRelationAuthList;
  }

  public void setFieldRelationAuthList(List<FieldAuthGroup> fieldRelationAuthList) {
    this.fieldRelationAuthList = fieldRelationAuthList;
  }

  public List<SubModel> getSubModelList() {
    return subModelList;
  }

  public void setSubModelList(List<SubModel> subModelList) {
    this.subModelList = subModelList;
  }

  /** the opinion texts as JSON, null when the step defines none */
  public String getIdeasBySelf() {
    return ideasBySelf;
  }

  /** keeps the opinion texts (maps with the keys outcome, outcome_name, content) as JSON */
  public void setIdeasBySelf(List<Map<String, String>> ideasBySelf) {
    this.ideasBySelf = (ideasBySelf == null) ? null : JSON.toJSONString(ideasBySelf);
  }
}
