/*
 * Turns a join element into a JoinActivity. The joinType attribute is merged into the meta map,
 * and the effective type is checked against the three join types. The multiplicity expression and
 * the parsed conditions are then set on the activity. Problems are added to the parse instead of
 * thrown, so the activity is returned even when it is invalid.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.el.Expression;
import ixrano.platform6.bpm.pvm.internal.util.XmlUtil;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Binding of a join. Meta joinType (all, arbitrary, condition; attribute joinType is read when no
 * such meta is given), attribute multiplicity (an expression, for arbitrary joins) and a
 * conditions child (for condition joins).
 */
public class JoinBinding extends JpdlBinding {

  public JoinBinding() {
    super("join");
  }

  @Override
  public Object parseJpdl(Element element, Parse parse, JpdlParser parser) {
    JoinActivity joinActivity = new JoinActivity();
    Map<String, String> metaMap = parser.parseMetaDefinition(element);
    String joinType = XmlUtil.attribute(element, "joinType", parse);
    // A joinType meta wins over the attribute: meta all with attribute condition keeps all.
    if (joinType != null && !metaMap.containsKey("joinType")) {
      metaMap.put("joinType", joinType);
    }
    // Read again from the map so both checks below use the effective type.
    joinType = metaMap.get("joinType");
    if (joinType != null && !JoinActivity.JOIN_TYPE_ALL.equals(joinType) && !JoinActivity.JOIN_TYPE_ARBITRARY.equals(joinType)
        && !JoinActivity.JOIN_TYPE_CONDITION.equals(joinType)) {
      parse.addProblem("joinType must be all, arbitrary or condition: " + joinType, element);
    }
    joinActivity.setMetaMap(metaMap);
    String multiplicity = XmlUtil.attribute(element, "multiplicity", parse);
    if (multiplicity != null) {
      joinActivity.setMultiplicity(Expression.create(multiplicity));
    }
    Element conditionsElement = XmlUtil.element(element, "conditions");
    // Conditions on any join type are stored; only a condition join without them is reported.
    if (conditionsElement != null) {
      joinActivity.setConditions(parser.parseConditions(conditionsElement, parse, false));
    } else if (JoinActivity.JOIN_TYPE_CONDITION.equals(joinType)) {
      parse.addProblem("a condition join must have conditions", element);
    }
    return joinActivity;
  }
}
