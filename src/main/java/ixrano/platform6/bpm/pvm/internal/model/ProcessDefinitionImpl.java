/*
 * Holds one deployed process definition and creates instances of it. Every createProcessInstance
 * overload passes its arguments on to the seven-argument one, which resolves the start activity
 * and initializes a new ExecutionImpl without starting it. Each startProcessInstance variant
 * creates an instance through those overloads and starts it at once. The task, swimlane, for-each
 * and sub-process maps are keyed by activity name and filled by the add methods. Their get methods
 * return null for a null name. The constructor makes the definition its own owning process
 * definition.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.Execution;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.pvm.internal.client.ClientExecution;
import ixrano.platform6.bpm.pvm.internal.client.ClientProcessDefinition;
import ixrano.platform6.bpm.pvm.internal.client.ClientProcessInstance;
import ixrano.platform6.bpm.pvm.internal.task.ForEachDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.SubProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed, deployed process definition: its activities, the task, swimlane, for-each and
 * sub-process definitions keyed by activity name, the process-wide actors and operate-right
 * (magic) definitions, the start conditions, the metas and the deployment data. It is not
 * persisted: it is parsed from the deployed XML and cached per deployment.
 */
public class ProcessDefinitionImpl extends CompositeElementImpl implements ClientProcessDefinition {

  /**
   * Fixed stream version for Java serialization of the definition and its element graph.
   */
  private static final long serialVersionUID = 1L;

  protected String id;
  protected String key;
  /**
   * -1 until the deployer sets a version, so -1 marks a definition whose version was never
   * assigned.
   */
  protected int version = -1;
  protected String deploymentId;
  protected Date deploymentTime;
  protected String imageResourceName;
  protected boolean isSuspended;
  protected String type;
  protected String designer;
  protected String deployer;
  protected String isUflow;
  protected String forbidManualStart;
  protected String title;
  /**
   * Null unless the parser sets it; getInitial then searches the top level activities instead.
   */
  protected ActivityImpl initial;
  protected TaskDefinitionImpl endDefinition;
  protected Conditions conditions;
  /**
   * Keyed by activity name; adding a second definition under the same name replaces the first.
   */
  protected Map<String, TaskDefinitionImpl> taskDefinitions = new HashMap<String, TaskDefinitionImpl>();
  protected Map<String, SwimlaneDefinitionImpl> swimlaneDefinitions = new HashMap<String, SwimlaneDefinitionImpl>();
  protected Map<String, ForEachDefinitionImpl> forEachDefinitions = new HashMap<String, ForEachDefinitionImpl>();
  protected Map<String, SubProcessDefinitionImpl> subProcessDefinitions = new HashMap<String, SubProcessDefinitionImpl>();
  /**
   * Unlike the other maps, this one can be replaced wholesale, or set to null, through
   * setActorsDefinitions.
   */
  protected Map<String, Actors> actorsDefinitions = new HashMap<String, Actors>();
  /**
   * Left null until set, unlike the maps, so callers must handle a null list.
   */
  protected List<MagicDefinition> magicDefinitions;

  public ProcessDefinitionImpl() {
    // Points the inherited processDefinition reference at this object, so code that asks any
    // element, the root included, for its definition reaches this instance.
    this.processDefinition = this;
  }

  // process instances ///////////////////////////////////////////////////////

  @Override
  public ClientProcessInstance createProcessInstance() {
    // All arguments are null: start at the initial activity, with no business key and no super
    // execution, so the instance is top level.
    return createProcessInstance(null, null, null, null, null, null, null);
  }

  @Override
  public ClientProcessInstance createProcessInstance(String businessKey) {
    return createProcessInstance(businessKey, null, null, null, null, null, null);
  }

  @Override
  public ClientProcessInstance createProcessInstance(String startActivityName, String transitionName, String businessKey,
      String assigneeId, String userId, String processInstanceName) {
    // This overload takes the start activity name first. It is reordered here into the
    // seven-argument form, with the business key first and a null super execution.
    return createProcessInstance(businessKey, null, startActivityName, transitionName, assigneeId, userId, processInstanceName);
  }

  /**
   * Creates a process instance positioned in the start activity (the named one, or the initial
   * activity when the name is empty), without starting it: variables may be set before
   * {@link ClientProcessInstance#start()}. A super execution makes it a sub-process instance of
   * that execution.
   */
  @Override
  public ClientProcessInstance createProcessInstance(String businessKey, Execution superExecution, String startActivityName,
      String transitionName, String assigneeId, String userId, String processInstanceName) {
    ActivityImpl startActivity = null;
    // Both null and the empty string mean "use the initial activity".
    if (startActivityName != null && !"".equals(startActivityName)) {
      startActivity = findActivity(startActivityName);
      if (startActivity == null) {
        // Fails before any execution is created, so an unknown activity name leaves no
        // half-initialized instance behind.
        throw new ixrano.platform6.bpm.api.BpmException("activity '" + startActivityName + "' does not exist in process '" + id + "'");
      }
    } else {
      startActivity = getInitial();
    }
    ExecutionImpl processInstance = new ExecutionImpl();
    // The super execution must be an ExecutionImpl or null; any other Execution implementation
    // causes a ClassCastException here.
    processInstance.initializeProcessInstance(this, startActivity, businessKey, (ExecutionImpl) superExecution,
        transitionName, assigneeId, userId, processInstanceName);
    return processInstance;
  }

  @Override
  public ClientProcessInstance startProcessInstance() {
    // The instance is started before it is returned, so variables cannot be set before start on
    // this path; use createProcessInstance and then start() for that.
    ClientProcessInstance processInstance = createProcessInstance();
    processInstance.start();
    return processInstance;
  }

  @Override
  public ClientExecution startProcessInstance(String startActivityName) {
    // The name goes in as startActivityName of the six-argument overload, so null or "" starts at
    // the initial activity.
    ClientProcessInstance processInstance = createProcessInstance(startActivityName, null, null, null, null, null);
    processInstance.start();
    return processInstance;
  }

  // activities //////////////////////////////////////////////////////////////

  /**
   * The initial activity: the one set by the parser, else the first top level activity of type
   * start, else the first top level activity.
   */
  @Override
  public ActivityImpl getInitial() {
    // An activity set by the parser always wins over the search below.
    if (initial != null) {
      return initial;
    }
    ActivityImpl first = null;
    // Scans in getActivities() order, returns the first activity of type "start", and remembers
    // the first activity seen as a fallback. With [task A, start S, task B] it returns S; with [A,
    // B] it returns A; with no activities it returns null.
    for (ActivityImpl activity : getActivities()) {
      if ("start".equals(activity.getType())) {
        return activity;
      }
      if (first == null) {
        first = activity;
      }
    }
    return first;
  }

  public void setInitial(ActivityImpl initial) {
    this.initial = initial;
  }

  /** the start activity of the process: its default transition leads to the first step */
  public ActivityImpl getStartActivity() {
    return getInitial();
  }

  // definitions by activity name ///////////////////////////////////////////

  public TaskDefinitionImpl getTaskDefinition(String name) {
    // A null name gives null without touching the map. A name with no entry also gives null.
    return name != null ? taskDefinitions.get(name) : null;
  }

  public void addTaskDefinition(String name, TaskDefinitionImpl taskDefinition) {
    // A later call with the same name overwrites the earlier definition.
    taskDefinitions.put(name, taskDefinition);
  }

  public Map<String, TaskDefinitionImpl> getTaskDefinitions() {
    return taskDefinitions;
  }

  public SwimlaneDefinitionImpl getSwimlaneDefinition(String name) {
    return name != null ? swimlaneDefinitions.get(name) : null;
  }

  public void addSwimlaneDefinition(String name, SwimlaneDefinitionImpl swimlaneDefinition) {
    swimlaneDefinitions.put(name, swimlaneDefinition);
  }

  public Map<String, SwimlaneDefinitionImpl> getSwimlaneDefinitions() {
    return swimlaneDefinitions;
  }

  public ForEachDefinitionImpl getForEachDefinition(String name) {
    return name != null ? forEachDefinitions.get(name) : null;
  }

  public void addForEachDefinition(String name, ForEachDefinitionImpl forEachDefinition) {
    forEachDefinitions.put(name, forEachDefinition);
  }

  public SubProcessDefinitionImpl getSubProcessDefinition(String name) {
    return name != null ? subProcessDefinitions.get(name) : null;
  }

  public void addSubProcessDefinition(String name, SubProcessDefinitionImpl subProcessDefinition) {
    subProcessDefinitions.put(name, subProcessDefinition);
  }

  public Map<String, Actors> getActorsDefinitions() {
    return actorsDefinitions;
  }

  public void setActorsDefinitions(Map<String, Actors> actorsDefinitions) {
    // Replaces the whole map; a null passed here makes getActorsDefinitions return null.
    this.actorsDefinitions = actorsDefinitions;
  }

  public List<MagicDefinition> getMagicDefinitions() {
    // Null until setMagicDefinitions is called.
    return magicDefinitions;
  }

  public void setMagicDefinitions(List<MagicDefinition> magicDefinitions) {
    this.magicDefinitions = magicDefinitions;
  }

  /** the definition (document rights) of the end of the process */
  public TaskDefinitionImpl getEndDefinition() {
    return endDefinition;
  }

  public void setEndDefinition(TaskDefinitionImpl endDefinition) {
    this.endDefinition = endDefinition;
  }

  /** the conditions under which the process may be started */
  public Conditions getConditions() {
    return conditions;
  }

  public void setConditions(Conditions conditions) {
    this.conditions = conditions;
  }

  // process definition properties //////////////////////////////////////////

  @Override
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Override
  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  @Override
  public int getVersion() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  @Override
  public String getDeploymentId() {
    return deploymentId;
  }

  public void setDeploymentId(String deploymentId) {
    this.deploymentId = deploymentId;
  }

  @Override
  public Date getDeploymentTime() {
    return deploymentTime;
  }

  public void setDeploymentTime(Date deploymentTime) {
    this.deploymentTime = deploymentTime;
  }

  @Override
  public String getImageResourceName() {
    return imageResourceName;
  }

  public void setImageResourceName(String imageResourceName) {
    this.imageResourceName = imageResourceName;
  }

  @Override
  public boolean isSuspended() {
    return isSuspended;
  }

  public void setSuspended(boolean isSuspended) {
    this.isSuspended = isSuspended;
  }

  @Override
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public String getDesigner() {
    return designer;
  }

  public void setDesigner(String designer) {
    this.designer = designer;
  }

  @Override
  public String getDeployer() {
    return deployer;
  }

  public void setDeployer(String deployer) {
    this.deployer = deployer;
  }

  @Override
  public String getIsUflow() {
    return isUflow;
  }

  public void setIsUflow(String isUflow) {
    this.isUflow = isUflow;
  }

  @Override
  public String getForbidManualStart() {
    return forbidManualStart;
  }

  public void setForbidManualStart(String forbidManualStart) {
    this.forbidManualStart = forbidManualStart;
  }

  /** the title expression of the instances, null when the process defines none */
  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public ProcessDefinitionImpl getProcessDefinition() {
    return this;
  }

  @Override
  public String toString() {
    // Labels by id when set, else by the inherited name, else plain. For example, with id null and
    // name "leave" it gives processDefinition(leave).
    return id != null ? "processDefinition(" + id + ")" : name != null ? "processDefinition(" + name + ")" : "processDefinition";
  }
}
