package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.util.XmlUtil;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import org.w3c.dom.Element;

/**
 * Binding of an end activity. Attribute ends="execution" ends only the arriving execution
 * (default ends="process-instance"); attribute state gives the end state; meta children go to the
 * end's meta map. The first top level end also carries the rights that hold once the instance has
 * ended (docRights, actors, metas, magics): the end definition of the process.
 */
public class EndBinding extends JpdlBinding {

  public EndBinding() {
    super("end");
  }

  @Override
  public Object parseJpdl(Element element, Parse parse, JpdlParser parser) {
    EndActivity endActivity = new EndActivity();
    String ends = XmlUtil.attribute(element, "ends", parse);
    if (ends != null) {
      if ("execution".equals(ends)) {
        endActivity.setEndProcessInstance(false);
      } else if (!"process-instance".equals(ends)) {
        parse.addProblem("attribute ends must be process-instance or execution: " + ends, element);
      }
    }
    endActivity.setState(XmlUtil.attribute(element, "state", parse));
    endActivity.setMetaMap(parser.parseMetaDefinition(element));

    ProcessDefinitionImpl processDefinition = parse.contextStackFind(ProcessDefinitionImpl.class);
    ActivityImpl activity = parse.contextStackFind(ActivityImpl.class);
    if (processDefinition != null && processDefinition.getEndDefinition() == null
        && activity != null && activity.getParentActivity() == null) {
      processDefinition.setEndDefinition(parser.parseEndDefinition(element, parse, processDefinition));
    }
    return endActivity;
  }
}
