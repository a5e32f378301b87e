/*
 * Reads a process XML document into a ProcessDefinitionImpl. parseDocumentElement reads the
 * process attributes and pushes the definition and an UnresolvedTransitions collector on the parse
 * context stack. It then reads metas, actors, operate rights, start conditions and events, and
 * finally the activities, each behaviour coming from the binding that matches its tag. Transitions
 * record only their target name while activities are read and get their destination in a second
 * pass. Errors are added as problems on the Parse rather than thrown, so parsing continues past a
 * bad element; bindings call back into the public methods for tasks, conditions, metas and actors.
 */
package ixrano.platform6.bpm.jpdl.internal.xml;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.activity.ActivityBehaviour;
import ixrano.platform6.bpm.api.identity.Actor;
import ixrano.platform6.bpm.api.identity.Actors;
import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.op.DocRightDefinition;
import ixrano.platform6.bpm.api.op.MagicDefinition;
import ixrano.platform6.bpm.api.op.SubDocRightInterface;
import ixrano.platform6.bpm.jpdl.internal.activity.ActivityTimerListener;
import ixrano.platform6.bpm.jpdl.internal.activity.JpdlBinding;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.FieldAuthGroup;
import ixrano.platform6.bpm.jpdl.internal.activity.extend.FieldRelationAuth;
import ixrano.platform6.bpm.jpdl.internal.model.DocRightDefinitionImpl;
import ixrano.platform6.bpm.jpdl.internal.model.ExpressionCondition;
import ixrano.platform6.bpm.jpdl.internal.model.MagicDefinitionImpl;
import ixrano.platform6.bpm.jpdl.internal.model.PossessImpl;
import ixrano.platform6.bpm.jpdl.internal.model.PreprocessImpl;
import ixrano.platform6.bpm.jpdl.internal.model.ScopeImpl;
import ixrano.platform6.bpm.jpdl.internal.model.SubDocRightImpl;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.cfg.ConfigurationPath;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.model.ActivityCoordinatesImpl;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.BeanShellCondition;
import ixrano.platform6.bpm.pvm.internal.model.CompositeElementImpl;
import ixrano.platform6.bpm.pvm.internal.model.Condition;
import ixrano.platform6.bpm.pvm.internal.model.Conditions;
import ixrano.platform6.bpm.pvm.internal.model.Continuation;
import ixrano.platform6.bpm.pvm.internal.model.EventImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExprConfigCondition;
import ixrano.platform6.bpm.pvm.internal.model.JScriptCondition;
import ixrano.platform6.bpm.pvm.internal.model.ObservableElementImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessCondition;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.model.RestRouteCondition;
import ixrano.platform6.bpm.pvm.internal.model.RouteCondition;
import ixrano.platform6.bpm.pvm.internal.model.ScopeElementImpl;
import ixrano.platform6.bpm.pvm.internal.model.TempExpressionCondition;
import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.PoolDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.TaskDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.actor.ActorDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.task.actor.CustomFunctionActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.DeptLevelPositonActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.ExprActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.ExprUserSelect;
import ixrano.platform6.bpm.pvm.internal.task.actor.GroupActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.IntersectionActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.ModelActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.PositionActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.RoleActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.SomeActivityActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.UserActor;
import ixrano.platform6.bpm.pvm.internal.task.actor.VariableActor;
import ixrano.platform6.bpm.pvm.internal.task.op.AttachmentAuth;
import ixrano.platform6.bpm.pvm.internal.util.XmlUtil;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.usercode.UserCodeEventListener;
import ixrano.platform6.bpm.pvm.internal.wire.usercode.UserCodeReference;
import ixrano.platform6.bpm.pvm.internal.wire.xml.WireParser;
import ixrano.platform6.bpm.pvm.internal.xml.Binding;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;
import ixrano.platform6.bpm.pvm.internal.xml.Parser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.util.ClassUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Parser of the process XML: builds a ProcessDefinitionImpl with its activities, transitions and
 * task, swimlane, pool, actor and operate-right definitions. Activity elements are handed to the
 * activity bindings listed in ixrano/platform6/bpm/cfg/bpm.jpdl.bindings.xml (and
 * bpm.user.bindings.xml when present).
 * <p>
 * The format, in short:
 * <pre>
 * &lt;process name="" key="" version="" description="" designer="" title="" isUflow="" type=""&gt;
 *   &lt;meta name=""&gt;value&lt;/meta&gt;                      process metas
 *   &lt;actors id=""&gt;&lt;actor type=""&gt;&lt;id/&gt;&lt;name/&gt;...&lt;/actor&gt;&lt;/actors&gt;   process actors
 *   &lt;magics&gt;&lt;magic type="" .../&gt;&lt;/magics&gt;          process operate rights
 *   &lt;conditions type="and|or"&gt;&lt;condition type=""&gt;..&lt;/condition&gt;&lt;/conditions&gt;  start conditions
 *   &lt;on event=""&gt;&lt;event-listener class=""/&gt;&lt;/on&gt;      event listeners
 *     (on an activity also &lt;timer duedate="" repeat=""/&gt;: the event fires when the timer is due)
 *   activity elements: &lt;start name="" alias="" order="" continue="sync|async|exclusive"&gt;, &lt;task&gt;, &lt;decision&gt;, &lt;end&gt; ...
 *     each with &lt;transition name="" alias="" to="" order=""&gt; (+ &lt;conditions&gt;, &lt;on event="take"&gt;)
 *     and its coordinates in &lt;mxCell&gt;&lt;mxGeometry x="" y="" width="" height=""/&gt;&lt;/mxCell&gt;
 * &lt;/process&gt;
 * </pre>
 */
public class JpdlParser extends Parser {

  /** binding category of the activity bindings */
  public static final String CATEGORY_ACTIVITY = JpdlBinding.CATEGORY;

  /** the deal type of a task that names none: one of the performers finishes the step */
  public static final String DEAL_TYPE_ONE = "1";

  /**
   * The user bindings are added only when that resource exists on the default class loader, so a
   * deployment without it still gets the built-in activity tags.
   */
  public JpdlParser() {
    addBindings(ConfigurationPath.BPM_JPDL_BINDINGS_XML);
    if (ClassUtils.getDefaultClassLoader().getResource(ConfigurationPath.BPM_USER_BINDINGS_XML) != null) {
      addBindings(ConfigurationPath.BPM_USER_BINDINGS_XML);
    }
  }

  /**
   * Parses one process XML document (the bytes of a deployed resource). Throws a BpmException that
   * lists the problems when the document has errors.
   */
  public ProcessDefinitionImpl parseProcessDefinition(byte[] xml, String resourceName) {
    // execute runs the document through parseDocumentElement, whose result becomes the document
    // object; checkErrors must run before that object is read, since a failed parse may have left
    // it null or half built.
    Parse parse = createParse().setInputStream(new ByteArrayInputStream(xml)).execute();
    parse.checkErrors(resourceName);
    return (ProcessDefinitionImpl) parse.getDocumentObject();
  }

  // process //////////////////////////////////////////////////////////////////

  @Override
  public Object parseDocumentElement(Element documentElement, Parse parse) {
    // Reuses a ProcessDefinitionImpl already set as the parse's document object, so a caller can
    // parse into its own instance; otherwise a new one is created.
    ProcessDefinitionImpl processDefinition = parse.getDocumentObject() instanceof ProcessDefinitionImpl
        ? (ProcessDefinitionImpl) parse.getDocumentObject() : new ProcessDefinitionImpl();
    // On a wrong root element nothing else is read and null is returned, so no definition reaches
    // the caller.
    if (!"process".equals(getTagName(documentElement))) {
      parse.addProblem("the document element of a process must be <process>", documentElement);
      return null;
    }

    String name = XmlUtil.attribute(documentElement, "name", parse);
    if (name == null) {
      parse.addProblem("process must have a name", documentElement);
    }
    processDefinition.setName(name);
    String key = XmlUtil.attribute(documentElement, "key", parse);
    // key falls back to name: name leave with no key gives key leave; with neither, both stay
    // null.
    processDefinition.setKey(key != null ? key : name);
    String version = XmlUtil.attribute(documentElement, "version", parse);
    // The version is trimmed and must be an integer: " 3 " gives 3, while "3.0" adds a problem and
    // leaves the version unset.
    if (version != null) {
      try {
        processDefinition.setVersion(Integer.parseInt(version.trim()));
      } catch (NumberFormatException e) {
        parse.addProblem("version '" + version + "' of the process is not a number", documentElement);
      }
    }
    // These optional attributes are copied as text with no checks.
    processDefinition.setAlias(XmlUtil.attribute(documentElement, "alias"));
    processDefinition.setDescription(parseDescription(documentElement));
    processDefinition.setDesigner(XmlUtil.attribute(documentElement, "designer"));
    processDefinition.setTitle(XmlUtil.attribute(documentElement, "title"));
    processDefinition.setIsUflow(XmlUtil.attribute(documentElement, "isUflow"));
    processDefinition.setType(XmlUtil.attribute(documentElement, "type"));

    UnresolvedTransitions unresolvedTransitions = new UnresolvedTransitions();
    // Pushed so bindings and parseTransitions can reach the process and the collector through
    // contextStackFind while nested elements are read.
    parse.contextStackPush(processDefinition);
    parse.contextStackPush(unresolvedTransitions);
    try {
      processDefinition.setMetaMap(parseMetaDefinition(documentElement));
      processDefinition.getActorsDefinitions().putAll(parseActorsMap(documentElement, parse));
      processDefinition.setMagicDefinitions(parseMagics(documentElement, parse));
      Element conditionsElement = XmlUtil.element(documentElement, "conditions");
      // Only the process conditions are parsed with startConditions true; transitions and joins
      // pass false.
      if (conditionsElement != null) {
        processDefinition.setConditions(parseConditions(conditionsElement, parse, true));
      }
      // Process events are read before any activity, so process listeners exist by the time
      // bindings run.
      parseOnEvents(documentElement, parse, processDefinition);

      parseActivities(documentElement, parse, processDefinition);
      // Runs only after every activity element has been turned into an activity, so a transition
      // may point to an activity declared later in the file.
      resolveTransitions(unresolvedTransitions, processDefinition, parse);
    } finally {
      parse.contextStackPop();
      parse.contextStackPop();
    }

    // Scans activities of type start: the first becomes initial; a second adds one problem and
    // ends the loop, so a third is not reported separately.
    ActivityImpl initial = null;
    for (ActivityImpl activity : processDefinition.getActivities()) {
      if ("start".equals(activity.getType())) {
        if (initial != null) {
          parse.addProblem("process '" + name + "' has more than one start activity", documentElement);
          break;
        }
        initial = activity;
      }
    }
    // With no start activity, null is set as initial alongside the problem.
    if (initial == null) {
      parse.addProblem("process '" + name + "' has no start activity", documentElement);
    }
    processDefinition.setInitial(initial);
    return processDefinition;
  }

  // activities ///////////////////////////////////////////////////////////////

  /**
   * Parses the activity elements directly under the given element into the composite (the process
   * or a group, pool or swimlane activity). Elements without an activity binding (meta, actors,
   * transition ...) are left to their owners. The transitions of the activities are resolved when
   * the whole process is parsed.
   */
  public void parseActivities(Element documentElement, Parse parse, CompositeElementImpl compositeElement) {
    // Children without an activity binding are skipped here without a problem.
    for (Element element : childElements(documentElement)) {
      Binding binding = getBinding(element, CATEGORY_ACTIVITY);
      if (binding == null) {
        continue;
      }
      String tagName = getTagName(element);
      String activityName = XmlUtil.attribute(element, "name", parse);
      // A nameless activity is reported and skipped entirely, so its events and transitions are
      // never read.
      if (activityName == null) {
        parse.addProblem("activity <" + tagName + "> must have a name", element);
        continue;
      }
      // Duplicates are checked against the process definition, not only this composite; the later
      // element with the same name is dropped along with its transitions.
      ProcessDefinitionImpl processDefinition = compositeElement.getProcessDefinition();
      if (processDefinition != null && processDefinition.findActivity(activityName) != null) {
        parse.addProblem("duplicate activity name '" + activityName + "'", element);
        continue;
      }

      // The activity exists before its binding runs so it can be pushed on the context stack for
      // the binding to find.
      ActivityImpl activity = compositeElement.createActivity(activityName);
      // The tag name is stored as the type; the start check in parseDocumentElement compares it
      // with exactly "start".
      activity.setType(tagName);
      activity.setAlias(XmlUtil.attribute(element, "alias"));
      activity.setDescription(parseDescription(element));
      activity.setOrder(XmlUtil.attribute(element, "order"));
      activity.setCoordinates(parseCoordinates(element, parse));
      // async and exclusive set a continuation, sync keeps the default and anything else is a
      // problem; the comparison is case-sensitive, so "Async" is reported.
      String continuation = XmlUtil.attribute(element, "continue", parse);
      if (continuation != null) {
        if ("async".equals(continuation)) {
          activity.setContinuation(Continuation.ASYNCHRONOUS);
        } else if ("exclusive".equals(continuation)) {
          activity.setContinuation(Continuation.EXCLUSIVE);
        } else if (!"sync".equals(continuation)) {
          parse.addProblem("attribute continue must be sync, async or exclusive: " + continuation, element);
        }
      }

      // While the binding, the events and the transitions are parsed, this activity is the
      // innermost context element.
      parse.contextStackPush(activity);
      try {
        Object behaviour = binding.parse(element, parse, this);
        // A null result is accepted without a problem; only a non-null object that is not an
        // ActivityBehaviour is reported, and the activity then keeps no behaviour.
        if (behaviour instanceof ActivityBehaviour) {
          activity.setActivityBehaviour((ActivityBehaviour) behaviour);
        } else if (behaviour != null) {
          parse.addProblem("binding of <" + tagName + "> made no activity behaviour", element);
        }
        // Events and transitions come after the behaviour, with the activity still on the stack;
        // the transitions join the process-wide unresolved list.
        parseOnEvents(element, parse, activity);
        parseTransitions(element, activity, parse);
      } finally {
        parse.contextStackPop();
      }
    }
  }

  /** the coordinates of an activity: attribute g="x,y,width,height" or mxCell/mxGeometry */
  protected ActivityCoordinatesImpl parseCoordinates(Element element, Parse parse) {
    // g wins over mxCell: a g with other than four parts, such as "10,20,100", is a problem and
    // returns null without looking at mxCell.
    String g = XmlUtil.attribute(element, "g");
    try {
      if (g != null) {
        String[] values = g.split(",");
        if (values.length == 4) {
          return new ActivityCoordinatesImpl(toInt(values[0]), toInt(values[1]), toInt(values[2]), toInt(values[3]));
        }
        parse.addProblem("attribute g must be x,y,width,height: " + g, element);
        return null;
      }
      Element geometry = XmlUtil.element(XmlUtil.element(element, "mxCell"), "mxGeometry");
      if (geometry != null) {
        // DOM getAttribute gives an empty string for an absent attribute, which toInt turns into
        // 0, so a geometry without width still yields coordinates.
        return new ActivityCoordinatesImpl(toInt(geometry.getAttribute("x")), toInt(geometry.getAttribute("y")),
            toInt(geometry.getAttribute("width")), toInt(geometry.getAttribute("height")));
      }
    } catch (NumberFormatException e) {
      // A non-number anywhere, such as x="abc", adds one problem and gives null instead of partly
      // filled coordinates.
      parse.addProblem("coordinates of the activity are not numbers: " + e.getMessage(), element);
    }
    return null;
  }

  /**
   * Null or blank gives 0; other text is trimmed, parsed as a double and rounded, so "12.5" gives
   * 13 and " 7 " gives 7.
   */
  private static int toInt(String value) {
    if (value == null || value.trim().length() == 0) {
      return 0;
    }
    return (int) Math.round(Double.parseDouble(value.trim()));
  }

  // transitions //////////////////////////////////////////////////////////////

  protected void parseTransitions(Element activityElement, ActivityImpl activity, Parse parse) {
    // Null when this runs outside parseDocumentElement; transitions are then still created but
    // never queued for a destination.
    UnresolvedTransitions unresolvedTransitions = parse.contextStackFind(UnresolvedTransitions.class);
    for (Element transitionElement : XmlUtil.elements(activityElement, "transition")) {
      // A transition is created even when to is missing, so the activity keeps it with no
      // destination beside the problem.
      TransitionImpl transition = activity.createOutgoingTransition();
      transition.setName(XmlUtil.attribute(transitionElement, "name"));
      transition.setAlias(XmlUtil.attribute(transitionElement, "alias"));
      transition.setOrder(XmlUtil.attribute(transitionElement, "order"));
      transition.setDescription(parseDescription(transitionElement));
      String to = XmlUtil.attribute(transitionElement, "to", parse);
      if (to == null) {
        parse.addProblem("transition of activity '" + activity.getName() + "' must have an attribute to", transitionElement);
      }
      transition.setTo(to);
      Element conditionsElement = XmlUtil.element(transitionElement, "conditions");
      if (conditionsElement != null) {
        transition.setConditions(parseConditions(conditionsElement, parse, false));
      }
      parseOnEvents(transitionElement, parse, transition);
      // Only transitions that name a target are queued; the element is kept alongside so a later
      // error can point at it.
      if (unresolvedTransitions != null && to != null) {
        unresolvedTransitions.add(transition, transitionElement);
      }
    }
  }

  protected void resolveTransitions(UnresolvedTransitions unresolvedTransitions, ProcessDefinitionImpl processDefinition, Parse parse) {
    // Walks both lists by index so a missing destination is reported on the transition element
    // itself; to="approve" with no such activity leaves the destination null.
    for (int i = 0; i < unresolvedTransitions.transitions.size(); i++) {
      TransitionImpl transition = unresolvedTransitions.transitions.get(i);
      ActivityImpl destination = processDefinition.findActivity(transition.getTo());
      if (destination == null) {
        parse.addProblem("transition to '" + transition.getTo() + "' of activity '" + transition.getSource().getName()
            + "' has no destination", unresolvedTransitions.elements.get(i));
      } else {
        transition.setDestination(destination);
      }
    }
  }

  /** transitions whose destination is looked up once every activity is parsed */
  protected static class UnresolvedTransitions {
    /**
     * Parallel lists: element i is the XML of transition i, and add keeps them the same length.
     */
    final List<TransitionImpl> transitions = new ArrayList<TransitionImpl>();
    final List<Element> elements = new ArrayList<Element>();

    void add(TransitionImpl transition, Element element) {
      transitions.add(transition);
      elements.add(element);
    }
  }

  // conditions ///////////////////////////////////////////////////////////////

  /**
   * A conditions element: attribute type ("and", the default, or "or") and one condition element
   * per condition, its text (or attribute expr) the expression, attribute type one of beanshell,
   * class, rest, expr, exprConfig, jScript, and an optional attribute language. For the start
   * conditions of a process (evaluated against temporary variables, no execution) class and expr
   * give the conditions that read those variables.
   */
  public Conditions parseConditions(Element conditionsElement, Parse parse, boolean startConditions) {
    Conditions conditions = new Conditions();
    // Without a type attribute, or with only blanks, the Conditions keeps its own default; other
    // text is trimmed and stored unchecked.
    String type = XmlUtil.attribute(conditionsElement, "type");
    if (type != null && type.trim().length() > 0) {
      conditions.setType(type.trim());
    }
    for (Element conditionElement : XmlUtil.elements(conditionsElement, "condition")) {
      Condition condition = parseCondition(conditionElement, parse, startConditions);
      // A condition that failed to parse is dropped after its problem, so the result can be empty.
      if (condition != null) {
        conditions.addCondition(condition);
      }
    }
    return conditions;
  }

  protected Condition parseCondition(Element conditionElement, Parse parse, boolean startConditions) {
    String type = XmlUtil.attribute(conditionElement, "type");
    // The expr attribute wins over the element text; with both missing the condition is reported
    // and null returned.
    String expression = XmlUtil.attribute(conditionElement, "expr");
    if (expression == null) {
      expression = XmlUtil.getContentText(conditionElement);
    }
    String language = XmlUtil.attribute(conditionElement, "language");
    if (expression == null) {
      parse.addProblem("condition has no expression", conditionElement);
      return null;
    }
    // A missing type counts as expr. Only expr and class switch class for start conditions; every
    // other type gives the same class either way.
    if (type == null || ParseConstant.TRANSITION_CONDITION_TYPE_EXPR.equals(type)) {
      if (startConditions) {
        TempExpressionCondition condition = new TempExpressionCondition();
        condition.setExpression(expression);
        condition.setLanguage(language);
        return condition;
      }
      ExpressionCondition condition = new ExpressionCondition();
      condition.setExpression(expression);
      condition.setLanguage(language);
      return condition;
    }
    if (ParseConstant.TRANSITION_CONDITION_TYPE_BSH.equals(type)) {
      BeanShellCondition condition = new BeanShellCondition();
      condition.setExpression(expression);
      condition.setLanguage(language);
      return condition;
    }
    if (ParseConstant.TRANSITION_CONDITION_TYPE_CLASS.equals(type)) {
      if (startConditions) {
        ProcessCondition condition = new ProcessCondition();
        condition.setExpression(expression);
        condition.setLanguage(language);
        return condition;
      }
      RouteCondition condition = new RouteCondition();
      condition.setExpression(expression);
      condition.setLanguage(language);
      return condition;
    }
    if ("rest".equals(type)) {
      RestRouteCondition condition = new RestRouteCondition();
      condition.setExpression(expression);
      condition.setLanguage(language);
      return condition;
    }
    if (ParseConstant.TRANSITION_CONDITION_TYPE_EXPRCONFIG.equals(type)) {
      ExprConfigCondition condition = new ExprConfigCondition();
      condition.setExpression(expression);
      condition.setLanguage(language);
      return condition;
    }
    // Only the jScript type is matched ignoring case, so "JSCRIPT" works here while the other
    // types must match exactly.
    if (ParseConstant.TRANSITION_CONDITION_TYPE_JSCRIPT.equalsIgnoreCase(type)) {
      JScriptCondition condition = new JScriptCondition();
      condition.setExpression(expression);
      condition.setLanguage(language);
      return condition;
    }
    // Any other type adds a problem and yields no condition.
    parse.addProblem("unknown condition type '" + type + "'", conditionElement);
    return null;
  }

  // events ///////////////////////////////////////////////////////////////////

  /**
   * The on elements of an element: attribute event names the event (start, end, take ...); each
   * child is an event-listener class="" (with optional field/property children as in the wire
   * xml) or an automatic activity element (sql, ws ...) whose behaviour listens.
   */
  public void parseOnEvents(Element element, Parse parse, ObservableElementImpl observableElement) {
    for (Element onElement : XmlUtil.elements(element, "on")) {
      // An on element without an event is skipped with all its children.
      String eventName = XmlUtil.attribute(onElement, "event", parse);
      if (eventName == null) {
        parse.addProblem("on must have an attribute event", onElement);
        continue;
      }
      // An existing event of the same name is reused, so two on elements for one event add their
      // listeners to one event in document order; an on element with no valid child still leaves
      // an empty event.
      EventImpl event = observableElement.getEvent(eventName);
      if (event == null) {
        event = observableElement.createEvent(eventName);
      }
      for (Element listenerElement : childElements(onElement)) {
        // A timer child is not passed to parseEventListener; parseTimer registers it against this
        // event name instead.
        if ("timer".equals(getTagName(listenerElement))) {
          parseTimer(listenerElement, parse, observableElement, eventName);
          continue;
        }
        EventListener listener = parseEventListener(listenerElement, parse);
        // Listeners that failed to parse are skipped; the other children of the on element are
        // still read.
        if (listener != null) {
          event.addListener(listener);
        }
      }
    }
  }

  /** a timer child of an activity's on element: attributes duedate and (optional) repeat, durations */
  protected void parseTimer(Element timerElement, Parse parse, ObservableElementImpl observableElement, String eventName) {
    // Timers attach only to activities; on the process or a transition the timer is reported and
    // ignored.
    if (!(observableElement instanceof ActivityImpl)) {
      parse.addProblem("a timer can only be set on an event of an activity", timerElement);
      return;
    }
    // A BpmException from register becomes a problem on the timer element, so the parse goes on.
    try {
      ActivityTimerListener.register((ActivityImpl) observableElement, eventName, XmlUtil.attribute(timerElement, "duedate"),
          XmlUtil.attribute(timerElement, "repeat"));
    } catch (BpmException e) {
      parse.addProblem(e.getMessage(), timerElement);
    }
  }

  protected EventListener parseEventListener(Element listenerElement, Parse parse) {
    String tagName = getTagName(listenerElement);
    if ("event-listener".equals(tagName)) {
      String className = XmlUtil.attribute(listenerElement, "class", parse);
      if (className == null) {
        parse.addProblem("event-listener must have an attribute class", listenerElement);
        return null;
      }
      // The listener is described by an ObjectDescriptor of the class name, with fields and
      // properties added as descriptors.
      ObjectDescriptor descriptor = new ObjectDescriptor(className);
      // All field children are gathered before all property children, so descriptors are added in
      // that order rather than document order.
      List<Element> memberElements = new ArrayList<Element>();
      memberElements.addAll(XmlUtil.elements(listenerElement, "field"));
      memberElements.addAll(XmlUtil.elements(listenerElement, "property"));
      if (!memberElements.isEmpty()) {
        WireParser wireParser = new WireParser();
        for (Element memberElement : memberElements) {
          String memberName = XmlUtil.attribute(memberElement, "name");
          List<Element> valueElements = childElements(memberElement);
          // Each member needs a name and exactly one child value element; two value children
          // report a problem and skip only that member.
          if (memberName == null || valueElements.size() != 1) {
            parse.addProblem(getTagName(memberElement) + " must have a name and exactly one value element", memberElement);
            continue;
          }
          Descriptor valueDescriptor = wireParser.parseDescriptor(valueElements.get(0), parse);
          // A value the wire parser gave no descriptor for is skipped here without a further
          // problem.
          if (valueDescriptor == null) {
            continue;
          }
          if ("field".equals(getTagName(memberElement))) {
            descriptor.addFieldDescriptor(memberName, valueDescriptor);
          } else {
            descriptor.addPropertyDescriptor(memberName, valueDescriptor);
          }
        }
      }
      // The returned listener holds only a UserCodeReference to the descriptor.
      UserCodeReference reference = new UserCodeReference();
      reference.setDescriptor(descriptor);
      reference.setCached(false);
      UserCodeEventListener listener = new UserCodeEventListener();
      listener.setEventListenerReference(reference);
      return listener;
    }
    // Any other tag is tried as an activity binding, so an activity element can act as a listener
    // when its binding returns an EventListener.
    Binding binding = getBinding(listenerElement, CATEGORY_ACTIVITY);
    if (binding == null) {
      parse.addProblem("unrecognized event listener <" + tagName + ">", listenerElement);
      return null;
    }
    Object listener = binding.parse(listenerElement, parse, this);
    if (listener instanceof EventListener) {
      return (EventListener) listener;
    }
    // A non-listener result is reported; a null result from the binding is dropped without a
    // further problem.
    if (listener != null) {
      parse.addProblem("<" + tagName + "> can't be an event listener", listenerElement);
    }
    return null;
  }

  // task, swimlane and pool definitions ///////////////////////////////////////

  /**
   * The definition of a task element, registered in the process definition under the task name.
   * Attributes: name, alias, description, candidate-users (the id of one of the task's actors
   * elements), swimlane, dealtype (default "1"), duedate, priority. Children: actors, meta, magics, docRights,
   * attrsAuth, fieldRelationAuth.
   */
  public TaskDefinitionImpl parseTaskDefinition(Element element, Parse parse, ScopeElementImpl scopeElement) {
    TaskDefinitionImpl taskDefinition = new TaskDefinitionImpl();
    // Without a scope element the definition has no process and is neither checked for duplicates
    // nor registered.
    ProcessDefinitionImpl processDefinition = scopeElement != null ? scopeElement.getProcessDefinition() : null;
    parseAssignmentDefinition(element, parse, taskDefinition, processDefinition);
    if (taskDefinition.getDealTypeDescription() == null) {
      // no deal type: one of the performers finishes the step, as TaskActivity already treats
      // it when it creates the tasks (every performer's task open at once)
      taskDefinition.setDealTypeDescription(DEAL_TYPE_ONE);
    }
    // Task names are unique per process: the first definition stays registered, a later one is
    // reported and returned but not registered.
    if (processDefinition != null && taskDefinition.getName() != null) {
      if (processDefinition.getTaskDefinition(taskDefinition.getName()) != null) {
        parse.addProblem("duplicate task name '" + taskDefinition.getName() + "'", element);
      } else {
        processDefinition.addTaskDefinition(taskDefinition.getName(), taskDefinition);
      }
    }
    return taskDefinition;
  }

  /**
   * The definition of the rights that hold once the process instance has ended: the docRights,
   * actors, metas and operate rights of the end element. It is not registered as a task.
   */
  public TaskDefinitionImpl parseEndDefinition(Element element, Parse parse, ProcessDefinitionImpl processDefinition) {
    // Uses the same reading as tasks, so an end element accepts the same attributes and children,
    // but no deal type default is applied.
    TaskDefinitionImpl endDefinition = new TaskDefinitionImpl();
    parseAssignmentDefinition(element, parse, endDefinition, processDefinition);
    return endDefinition;
  }

  /**
   * Fills what task and end definitions share; actors are parsed before candidate-users because
   * that check looks the id up in the actors map.
   */
  protected void parseAssignmentDefinition(Element element, Parse parse, TaskDefinitionImpl taskDefinition,
      ProcessDefinitionImpl processDefinition) {
    String name = XmlUtil.attribute(element, "name", parse);
    taskDefinition.setName(name);
    taskDefinition.setAlias(XmlUtil.attribute(element, "alias"));
    taskDefinition.setProcessDefinition(processDefinition);
    String description = parseDescription(element);
    // Kept as an Expression created from the text rather than as a plain string; without a
    // description nothing is set.
    if (description != null) {
      taskDefinition.setDescription(Expression.create(description));
    }
    taskDefinition.setActorsMap(parseActorsMap(element, parse));
    String candidateUsers = XmlUtil.attribute(element, "candidate-users", parse);
    if (candidateUsers != null) {
      // A candidate-users value naming no actors id is only a warning and the expression is still
      // set: candidate-users="a2" with only actors id="a1" warns once.
      if (!taskDefinition.getActorsMap().containsKey(candidateUsers)) {
        parse.addWarning("candidate-users '" + candidateUsers + "' names no actors element of '" + name + "'", element);
      }
      taskDefinition.setCandidateUsersExpression(Expression.create(candidateUsers));
    }
    String swimlaneName = XmlUtil.attribute(element, "swimlane", parse);
    // The lookup happens now, so only swimlanes registered before this element is parsed are
    // found; a missing one is a problem and the definition keeps no swimlane.
    if (swimlaneName != null) {
      SwimlaneDefinitionImpl swimlaneDefinition = processDefinition != null ? processDefinition.getSwimlaneDefinition(swimlaneName) : null;
      if (swimlaneDefinition == null) {
        parse.addProblem("swimlane '" + swimlaneName + "' is not defined", element);
      } else {
        taskDefinition.setSwimlaneDefinition(swimlaneDefinition);
      }
    }
    // dealtype, duedate and priority are stored as text with no checks here.
    taskDefinition.setDealTypeDescription(XmlUtil.attribute(element, "dealtype", parse));
    taskDefinition.setDueDateDescription(XmlUtil.attribute(element, "duedate", parse));
    taskDefinition.setPriority(XmlUtil.attribute(element, "priority", parse));
    taskDefinition.setMetaMap(parseMetaDefinition(element));
    taskDefinition.setMagic(parseMagics(element, parse));
    taskDefinition.setDocRight(parseDocRights(element, parse));
    taskDefinition.setAttachmentAuthList(parseAttachmentAuths(element, parse));
    taskDefinition.setFieldRelationAuthList(parseFieldRelationAuths(element, parse));
  }

  /**
   * The definition of a swimlane element (registered in the process under its name): name, alias,
   * candidate-users and actors as for a task, and the names of the activities nested in it.
   */
  public SwimlaneDefinitionImpl parseSwimlaneDefinition(Element element, Parse parse, ActivityImpl activity) {
    // Unlike a task, a swimlane has no duplicate check before it is registered below.
    SwimlaneDefinitionImpl swimlaneDefinition = new SwimlaneDefinitionImpl();
    String name = XmlUtil.attribute(element, "name", parse);
    swimlaneDefinition.setName(name);
    swimlaneDefinition.setAlias(XmlUtil.attribute(element, "alias"));
    swimlaneDefinition.setActorsMap(parseActorsMap(element, parse));
    String candidateUsers = XmlUtil.attribute(element, "candidate-users", parse);
    if (candidateUsers != null) {
      swimlaneDefinition.setCandidateUsersExpression(Expression.create(candidateUsers));
    }
    swimlaneDefinition.setMetaMap(parseMetaDefinition(element));
    // A LinkedHashSet keeps document order and drops a repeated name.
    Set<String> activityNames = new LinkedHashSet<String>();
    collectActivityNames(element, activityNames);
    swimlaneDefinition.setActivityNames(activityNames);
    // Without an activity or a name the definition is returned but not registered.
    ProcessDefinitionImpl processDefinition = activity != null ? activity.getProcessDefinition() : null;
    if (processDefinition != null && name != null) {
      processDefinition.addSwimlaneDefinition(name, swimlaneDefinition);
    }
    return swimlaneDefinition;
  }

  /**
   * Recurses only into children that have an activity binding, so nested activities are found
   * while meta, actors or transition children are not searched; a nameless activity adds no name,
   * but its children still do.
   */
  private void collectActivityNames(Element element, Set<String> activityNames) {
    for (Element child : childElements(element)) {
      if (getBinding(child, CATEGORY_ACTIVITY) != null) {
        String name = XmlUtil.attribute(child, "name");
        if (name != null) {
          activityNames.add(name);
        }
        collectActivityNames(child, activityNames);
      }
    }
  }

  /** the definition of a pool element: its name and alias */
  public PoolDefinitionImpl parsePoolDefinition(Element element, Parse parse, ActivityImpl activity) {
    // Only name and alias are read; nothing is registered in the process here.
    PoolDefinitionImpl poolDefinition = new PoolDefinitionImpl();
    poolDefinition.setName(XmlUtil.attribute(element, "name", parse));
    poolDefinition.setAlias(XmlUtil.attribute(element, "alias"));
    return poolDefinition;
  }

  // metas ////////////////////////////////////////////////////////////////////

  /**
   * The meta children of an element: attribute name to the text (or attribute value). A meta
   * without a name is skipped.
   */
  public Map<String, String> parseMetaDefinition(Element element) {
    // A HashMap keeps no document order, and a later meta with the same name overwrites an earlier
    // one.
    Map<String, String> metaMap = new HashMap<String, String>();
    for (Element metaElement : XmlUtil.elements(element, "meta")) {
      String name = XmlUtil.attribute(metaElement, "name");
      if (name == null || name.length() == 0) {
        continue;
      }
      // The value attribute wins over the text; a meta with neither, such as a bare meta named x,
      // maps x to an empty string.
      String value = XmlUtil.attribute(metaElement, "value");
      if (value == null) {
        value = XmlUtil.getContentText(metaElement);
      }
      metaMap.put(name, value != null ? value : "");
    }
    return metaMap;
  }

  // actors ///////////////////////////////////////////////////////////////////

  /** the actors children of an element, by id, in document order */
  public Map<String, Actors> parseActorsMap(Element element, Parse parse) {
    // A LinkedHashMap keeps document order; a later actors element with the same id replaces the
    // earlier one.
    Map<String, Actors> actorsMap = new LinkedHashMap<String, Actors>();
    for (Element actorsElement : XmlUtil.elements(element, "actors")) {
      Actors actors = parseActors(actorsElement, parse);
      // An actors element without id is parsed first, then dropped after the problem.
      if (actors.getId() == null) {
        parse.addProblem("actors must have an id", actorsElement);
        continue;
      }
      actorsMap.put(actors.getId(), actors);
    }
    return actorsMap;
  }

  protected Actors parseActors(Element actorsElement, Parse parse) {
    Actors actors = new Actors();
    // No id check here, so actors nested under expr elements may have no id.
    actors.setId(XmlUtil.attribute(actorsElement, "id"));
    List<Actor> actorList = new ArrayList<Actor>();
    for (Element actorElement : XmlUtil.elements(actorsElement, "actor")) {
      ActorDefinitionImpl actor = parseActor(actorElement, parse);
      // Actors without a type are left out after their problem; an actors element with no actor
      // children gets an empty list.
      if (actor != null) {
        actorList.add(actor);
      }
    }
    actors.setActorlist(actorList);
    return actors;
  }

  /**
   * One actor: its type (attribute or child), id and name (child or attribute) and, by type, the
   * values deptLevelId, positionId (dept and relation currentdept/draftdept), functionId (relation
   * customfunction), stepId (relation stepuser), variableId, typeId (relation variable), the nested
   * actor elements of an intersection, and the expr elements (attribute value, nested actor
   * elements) of an expression.
   */
  protected ActorDefinitionImpl parseActor(Element actorElement, Parse parse) {
    // type and id may each be a child element or an attribute, the child winning.
    String type = value(actorElement, "type");
    String id = value(actorElement, "id");
    // Only a missing type drops the actor; a missing id is allowed and stored as null.
    if (type == null) {
      parse.addProblem("actor must have a type", actorElement);
      return null;
    }
    ActorDefinitionImpl actor;
    if (ParseConstant.ACTOR_TYPE_USER.equals(type)) {
      actor = new UserActor();
    } else if (ParseConstant.ACTOR_TYPE_ROLE.equals(type)) {
      actor = new RoleActor();
    } else if (ParseConstant.ACTOR_TYPE_GROUP.equals(type)) {
      actor = new GroupActor();
    } else if (ParseConstant.ACTOR_TYPE_POSITION.equals(type)) {
      actor = new PositionActor();
    } else if (ParseConstant.ACTOR_TYPE_DEPT.equals(type)) {
      actor = deptLevelPositionActor(actorElement);
    } else if (ParseConstant.ACTOR_TYPE_RELATION.equals(type)) {
      // For relation actors the id, not the type, picks the subclass.
      if (ParseConstant.ACTOR_TYPE_RELATION_INTERSECTION.equals(id)) {
        IntersectionActor intersectionActor = new IntersectionActor();
        List<ActorDefinitionImpl> nestedActors = new ArrayList<ActorDefinitionImpl>();
        // Nested actors are parsed with this same method, so they may be intersections themselves;
        // nested ones without a type are dropped.
        for (Element nestedElement : XmlUtil.elements(actorElement, "actor")) {
          ActorDefinitionImpl nestedActor = parseActor(nestedElement, parse);
          if (nestedActor != null) {
            nestedActors.add(nestedActor);
          }
        }
        intersectionActor.setActorList(nestedActors);
        actor = intersectionActor;
      } else if (ParseConstant.ACTOR_TYPE_RELATION_CUSTOMFUNCTION.equals(id)) {
        CustomFunctionActor functionActor = new CustomFunctionActor();
        functionActor.setFunctionId(value(actorElement, "functionId"));
        actor = functionActor;
      } else if (ParseConstant.ACTOR_TYPE_RELATION_SOMEACTIVE.equals(id)) {
        SomeActivityActor someActivityActor = new SomeActivityActor();
        someActivityActor.setStepId(value(actorElement, "stepId"));
        actor = someActivityActor;
      } else if (ParseConstant.ACTOR_TYPE_RELATION_VARIABLE.equals(id)) {
        VariableActor variableActor = new VariableActor();
        variableActor.setVariableId(value(actorElement, "variableId"));
        variableActor.setTypeId(value(actorElement, "typeId"));
        actor = variableActor;
      } else if (ParseConstant.ACTOR_TYPE_RELATION_EXPR.equals(id)) {
        ExprActor exprActor = new ExprActor();
        // Each expr child becomes one ExprUserSelect with its value attribute and its own nested
        // actors, read through parseActors.
        for (Element exprElement : XmlUtil.elements(actorElement, "expr")) {
          ExprUserSelect exprUserSelect = new ExprUserSelect();
          String expr = XmlUtil.attribute(exprElement, "value");
          exprUserSelect.setExpr(expr);
          Actors exprActors = parseActors(exprElement, parse);
          exprUserSelect.setActors(exprActors);
          exprActor.addExpr(exprUserSelect);
        }
        actor = exprActor;
      } else {
        // alluser, allorguser, draftuser, draftdept, currentdept, currentusergroup ...
        actor = deptLevelPositionActor(actorElement);
      }
    } else {
      // currentactive, definedgroup and other types resolved by the actor parsers by type and id
      actor = new ModelActor();
    }
    // Type, id and name are set after the subclass is chosen, so every branch fills them the same
    // way.
    actor.setType(type);
    actor.setId(id);
    actor.setName(value(actorElement, "name"));
    return actor;
  }

  private DeptLevelPositonActor deptLevelPositionActor(Element actorElement) {
    // Shared by the dept type and by relation ids without their own branch; both values use the
    // child-or-attribute rule.
    DeptLevelPositonActor actor = new DeptLevelPositonActor();
    actor.setDeptLevelId(value(actorElement, "deptLevelId"));
    actor.setPositionId(value(actorElement, "positionId"));
    return actor;
  }

  /** the text of the child element of that name, else the attribute of that name */
  private static String value(Element element, String name) {
    Element child = XmlUtil.element(element, name);
    if (child != null) {
      return XmlUtil.getContentText(child);
    }
    return XmlUtil.attribute(element, name);
  }

  // operate rights ///////////////////////////////////////////////////////////

  /**
   * The magic elements of the magics child: attributes type, name, alias, activityName,
   * activityAlias (comma separated target steps) and owner/select as shortcuts; children possess
   * owner="", scope select="", preprocessing class="", postprocessing class="", jScript (text),
   * constant and variable (name, value).
   */
  public List<MagicDefinition> parseMagics(Element element, Parse parse) {
    List<MagicDefinition> magics = new ArrayList<MagicDefinition>();
    // Magic elements are looked for only inside the magics child, not directly under the element.
    Element magicsElement = XmlUtil.element(element, "magics");
    for (Element magicElement : XmlUtil.elements(magicsElement, "magic")) {
      MagicDefinitionImpl magic = new MagicDefinitionImpl();
      String type = XmlUtil.attribute(magicElement, "type");
      // A magic without type is dropped after its problem; its other children are not read.
      if (type == null) {
        parse.addProblem("magic must have a type", magicElement);
        continue;
      }
      magic.setType(type);
      magic.setName(XmlUtil.attribute(magicElement, "name"));
      magic.setAlias(XmlUtil.attribute(magicElement, "alias"));
      magic.setActivityName(XmlUtil.attribute(magicElement, "activityName"));
      magic.setActivityAlias(XmlUtil.attribute(magicElement, "activityAlias"));
      magic.setjScript(value(magicElement, "jScript"));

      // A PossessImpl is always attached, even with no owner; a possess child takes precedence
      // over the owner attribute even when the child gives no owner.
      PossessImpl possess = new PossessImpl();
      Element possessElement = XmlUtil.element(magicElement, "possess");
      possess.setOwner(possessElement != null ? value(possessElement, "owner") : XmlUtil.attribute(magicElement, "owner"));
      magic.setPossess(possess);

      Element scopeElement = XmlUtil.element(magicElement, "scope");
      // Unlike possess, a ScopeImpl is made only when a scope child or a select attribute exists,
      // so getScope can be null.
      String select = scopeElement != null ? value(scopeElement, "select") : XmlUtil.attribute(magicElement, "select");
      if (scopeElement != null || select != null) {
        ScopeImpl scope = new ScopeImpl();
        scope.setSelect(select);
        magic.setScope(scope);
      }
      // Null for a missing element or one naming no class.
      magic.setPreprocessing(parsePreprocess(XmlUtil.element(magicElement, "preprocessing")));
      magic.setPostprocessing(parsePreprocess(XmlUtil.element(magicElement, "postprocessing")));
      // Both maps are empty, never null, when there are no such children.
      magic.setConstant(parseNameValues(magicElement, "constant"));
      magic.setVariable(parseNameValues(magicElement, "variable"));
      magics.add(magic);
    }
    return magics;
  }

  /**
   * Returns null rather than a PreprocessImpl without a class, for a missing element or one with
   * neither class attribute nor text.
   */
  private PreprocessImpl parsePreprocess(Element element) {
    if (element == null) {
      return null;
    }
    String clazz = XmlUtil.attribute(element, "class");
    if (clazz == null) {
      clazz = XmlUtil.getContentText(element);
    }
    if (clazz == null) {
      return null;
    }
    PreprocessImpl preprocess = new PreprocessImpl();
    preprocess.setClazz(clazz);
    return preprocess;
  }

  /**
   * Entries without a name are skipped, the value attribute beats the text, and a repeated name
   * keeps the last value.
   */
  private Map<String, Object> parseNameValues(Element element, String tagName) {
    Map<String, Object> values = new HashMap<String, Object>();
    for (Element valueElement : XmlUtil.elements(element, tagName)) {
      String name = XmlUtil.attribute(valueElement, "name");
      if (name != null) {
        String value = XmlUtil.attribute(valueElement, "value");
        values.put(name, value != null ? value : XmlUtil.getContentText(valueElement));
      }
    }
    return values;
  }

  // document rights, attachment and field authorities /////////////////////////

  /** docRights/docRight (type, name) with subDocRight children (type, name, value) */
  protected List<DocRightDefinition> parseDocRights(Element element, Parse parse) {
    List<DocRightDefinition> docRights = new ArrayList<DocRightDefinition>();
    Element docRightsElement = XmlUtil.element(element, "docRights");
    // docRight elements are looked for only inside the docRights child; type and name are not
    // validated and may stay null.
    for (Element docRightElement : XmlUtil.elements(docRightsElement, "docRight")) {
      DocRightDefinitionImpl docRight = new DocRightDefinitionImpl();
      docRight.setType(XmlUtil.attribute(docRightElement, "type"));
      docRight.setName(XmlUtil.attribute(docRightElement, "name"));
      List<SubDocRightInterface> subDocRights = new ArrayList<SubDocRightInterface>();
      for (Element subElement : XmlUtil.elements(docRightElement, "subDocRight")) {
        SubDocRightImpl subDocRight = new SubDocRightImpl();
        subDocRight.setType(XmlUtil.attribute(subElement, "type"));
        subDocRight.setName(XmlUtil.attribute(subElement, "name"));
        String value = XmlUtil.attribute(subElement, "value");
        // The value attribute wins over the element text, as for metas and magic name/value
        // children.
        subDocRight.setValue(value != null ? value : XmlUtil.getContentText(subElement));
        subDocRights.add(subDocRight);
      }
      docRight.setSubDocRightList(subDocRights);
      docRights.add(docRight);
    }
    return docRights;
  }

  /** attrsAuth: one child per attachment, its attributes id, name, view, upload, download, delete */
  protected List<AttachmentAuth> parseAttachmentAuths(Element element, Parse parse) {
    List<AttachmentAuth> attachmentAuths = new ArrayList<AttachmentAuth>();
    Element attrsAuthElement = XmlUtil.element(element, "attrsAuth");
    // An empty list, never null, when attrsAuth is missing.
    if (attrsAuthElement == null) {
      return attachmentAuths;
    }
    // Every child of attrsAuth is taken whatever its tag, and its attributes go through
    // copyAttributes.
    for (Element attachmentElement : childElements(attrsAuthElement)) {
      AttachmentAuth attachmentAuth = new AttachmentAuth();
      copyAttributes(attachmentElement, attachmentAuth, parse);
      attachmentAuths.add(attachmentAuth);
    }
    return attachmentAuths;
  }

  /**
   * fieldRelationAuth/group (attributes order, repeatCount) with conditonValue and
   * beControledField children whose attributes are the FieldRelationAuth properties.
   */
  protected List<FieldAuthGroup> parseFieldRelationAuths(Element element, Parse parse) {
    List<FieldAuthGroup> groups = new ArrayList<FieldAuthGroup>();
    Element fieldRelationAuthElement = XmlUtil.element(element, "fieldRelationAuth");
    for (Element groupElement : XmlUtil.elements(fieldRelationAuthElement, "group")) {
      FieldAuthGroup group = new FieldAuthGroup();
      // Both numbers share one try: if order parses and repeatCount does not, order stays set,
      // repeatCount does not, and the group is still added.
      try {
        String order = XmlUtil.attribute(groupElement, "order");
        if (order != null && order.trim().length() > 0) {
          group.setOrder(Integer.parseInt(order.trim()));
        }
        String repeatCount = XmlUtil.attribute(groupElement, "repeatCount");
        if (repeatCount != null && repeatCount.trim().length() > 0) {
          group.setRepeatCount(Integer.parseInt(repeatCount.trim()));
        }
      } catch (NumberFormatException e) {
        parse.addProblem("order and repeatCount of a field authority group must be numbers", groupElement);
      }
      List<FieldRelationAuth> conditionValues = new ArrayList<FieldRelationAuth>();
      // Each child becomes a FieldRelationAuth whose String properties are filled from its
      // attributes; unknown attributes only warn.
      for (Element conditionElement : XmlUtil.elements(groupElement, "conditonValue")) {
        FieldRelationAuth fieldRelationAuth = new FieldRelationAuth();
        copyAttributes(conditionElement, fieldRelationAuth, parse);
        conditionValues.add(fieldRelationAuth);
      }
      group.setConditonValues(conditionValues);
      List<FieldRelationAuth> controledFields = new ArrayList<FieldRelationAuth>();
      for (Element controledElement : XmlUtil.elements(groupElement, "beControledField")) {
        FieldRelationAuth fieldRelationAuth = new FieldRelationAuth();
        copyAttributes(controledElement, fieldRelationAuth, parse);
        controledFields.add(fieldRelationAuth);
      }
      group.setBeControledFields(controledFields);
      groups.add(group);
    }
    return groups;
  }

  /** sets each attribute of the element on the String property of the same name */
  private void copyAttributes(Element element, Object bean, Parse parse) {
    NamedNodeMap attributes = element.getAttributes();
    for (int i = 0; i < attributes.getLength(); i++) {
      Attr attribute = (Attr) attributes.item(i);
      // The local name is used when the document was parsed namespace aware; otherwise
      // getLocalName is null and the full name is used.
      String propertyName = attribute.getLocalName() != null ? attribute.getLocalName() : attribute.getName();
      try {
        // Only a writable String property is set: attribute x fills property x only if the bean
        // has a String setter for it; anything else adds a warning.
        if (PropertyUtils.isWriteable(bean, propertyName)
            && PropertyUtils.getPropertyType(bean, propertyName) == String.class) {
          PropertyUtils.setSimpleProperty(bean, propertyName, attribute.getValue());
        } else {
          parse.addWarning("attribute '" + propertyName + "' is not a property of " + bean.getClass().getSimpleName(), element);
        }
      } catch (Exception e) {
        // Errors from PropertyUtils become a problem for that attribute only, so the loop goes on
        // with the others.
        parse.addProblem("couldn't set '" + propertyName + "' of " + bean.getClass().getSimpleName() + ": " + e.getMessage(), element);
      }
    }
  }

  // helpers //////////////////////////////////////////////////////////////////

  /** attribute description, else the text of a description child */
  protected String parseDescription(Element element) {
    String description = XmlUtil.attribute(element, "description");
    if (description == null) {
      description = XmlUtil.getContentText(XmlUtil.element(element, "description"));
    }
    return description;
  }
}
