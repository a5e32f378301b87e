/*
 * Plain serializable holder of three values: its own id, the ProcessDefImpl it belongs to, and a
 * form id. It has no logic beyond getters and setters.
 */
package ixrano.platform6.bpm.pvm.internal.moudle;

import java.io.Serializable;

/**
 * 流程定义版本关联的表单id
 */
public class FromsRelationImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String id;
  protected ProcessDefImpl processDef;
  protected String formId;
  
  
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public ProcessDefImpl getProcessDef() {
    return processDef;
  }

  public void setProcessDef(ProcessDefImpl processDef) {
    this.processDef = processDef;
  }

  public String getFormId() {
    return formId;
  }

  public void setFormId(String formId) {
    this.formId = formId;
  }
  
}
