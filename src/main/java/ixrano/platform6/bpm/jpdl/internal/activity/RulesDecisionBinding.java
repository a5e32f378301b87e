/*
 * Registers the "rules-decision" tag and turns each such element into a new RulesDecisionActivity.
 * The element, parse context and parser are ignored, so nothing in the XML configures the
 * activity.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import org.w3c.dom.Element;

/**
 * @preserve 规则节点绑定对象
 */

public class RulesDecisionBinding  extends JpdlBinding {

	public RulesDecisionBinding() {
		super("rules-decision");
	}

	public Object parseJpdl(Element element, Parse parse, JpdlParser parser) {
		RulesDecisionActivity rulesDecisionActivity = new RulesDecisionActivity();
		return rulesDecisionActivity;
	}
}
