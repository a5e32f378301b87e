/*
 * Parses a jPDL decision element into a DecisionConditionActivity when at least one of its
 * transitions carries a conditions block with at least one condition. Every transition child is
 * scanned, and if none qualifies, a parse problem naming the decision is recorded and null is
 * returned instead of an activity.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.util.XmlUtil;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import java.util.List;

import org.w3c.dom.Element;

public class DecisionBinding extends JpdlBinding {

  public DecisionBinding() {
    super("decision");
  }

  @Override
  public Object parseJpdl(Element element, Parse parse, JpdlParser parser) {
    // 判断是否有.transition列表中的至少一个transition有条件,来判断是decision选择活动节点

    boolean isCondition = false;

    List<Element> list = XmlUtil.elements(element, "transition");
    for (int i = 0; i < list.size(); i++) {
      Element element2 = list.get(i);
      element2 = XmlUtil.element(element2, "conditions");
      if (element2 != null) {
        List<Element> conditionEleList = XmlUtil.elements(element2, "condition");
        // An empty conditions element is skipped; the scan goes on to later
        // transitions.
        if (conditionEleList == null || conditionEleList.size() == 0) {
          continue;
        }
        // Once set, the flag stays true, so later transitions without conditions cannot undo it.
        isCondition = true;
      }
    }

    if (isCondition) {
      return new DecisionConditionActivity();
    }

    // Reached when no transition has a conditions child or every such child is empty.
    parse.addProblem("decision '" + element.getAttribute("name") + "' must have one of: condition expressions", element);
    return null;
  }

}
