/*
 * Gathers classpath resource paths as string constants: the main and identity configuration files,
 * the binding files for process and wire elements, jpdl schemas for four versions, a task
 * lifecycle file, the BPMN flow node and schema files, a Spring base configuration, and two
 * property locations.
 */
package ixrano.platform6.bpm.pvm.internal.cfg;

public class ConfigurationPath {

  /**
   * All paths are relative with no leading slash, and except the Spring and defined-properties
   * paths they sit under the ixrano/platform6/bpm/cfg folder.
   */
  public static final String BPM_CFG_XML = "ixrano/platform6/bpm/cfg/bpm.cfg.xml";
  public static final String BPM_IDENTITY_CFG_XML = "ixrano/platform6/bpm/cfg/bpm.identity.cfg.xml";

  public static final String BPM_JPDL_BINDINGS_XML = "ixrano/platform6/bpm/cfg/bpm.jpdl.bindings.xml";
  public static final String BPM_USER_BINDINGS_XML = "ixrano/platform6/bpm/cfg/bpm.user.bindings.xml";
  public static final String JPDL_4_0_XSD = "ixrano/platform6/bpm/cfg/jpdl-4.0.xsd";
  public static final String JPDL_4_2_XSD = "ixrano/platform6/bpm/cfg/jpdl-4.2.xsd";
  public static final String JPDL_4_3_XSD = "ixrano/platform6/bpm/cfg/jpdl-4.3.xsd";
  public static final String JPDL_4_4_XSD = "ixrano/platform6/bpm/cfg/jpdl-4.4.xsd";

  public static final String BPM_TASK_LIFECYCLE_XML = "ixrano/platform6/bpm/cfg/bpm.task.lifecycle.xml";

  public static final String BPM_WIRE_BINDINGS_XML = "ixrano/platform6/bpm/cfg/bpm.wire.bindings.xml";
  public static final String BPM_USER_WIRE_BINDINGS_XML = "ixrano/platform6/bpm/cfg/bpm.user.wire.bindings.xml";

  public static final String BPM_BPMN_FLOWNODES = "ixrano/platform6/bpm/cfg/bpmn/bpm.bpmn.flownodes.xml";
  public static final String BPMN20_XSD = "ixrano/platform6/bpm/cfg/bpmn/BPMN20.xsd";
  public static final String DIAGRAMDEFINITION_XSD = "ixrano/platform6/bpm/cfg/bpmn/DiagramDefinition.xsd";
  public static final String DIAGRAMINTERCHANGE_XSD = "ixrano/platform6/bpm/cfg/bpmn/DiagramInterchange.xsd";
  public static final String BPMNDI_XSD = "ixrano/platform6/bpm/cfg/bpmn/BpmnDi.xsd";

  // Spring configuration
  public static final String SPRING_CFG_XML = "configuration/spring/spring-base.xml";

  /**
   * Unlike the other paths, these two carry no file extension; the first sits beside the defaults
   * above, the second under the configuration folder shared with the Spring file.
   */
  public static final String DEFAULTBPM_PROPERTIES = "ixrano/platform6/bpm/cfg/bpm";
  public static final String DEFINEDBPM_PROPERTIES = "configuration/bpm";
}
