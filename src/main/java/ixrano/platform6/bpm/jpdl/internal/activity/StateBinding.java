/*
 * Maps the "state" tag to a new StateActivity for each element. The element, parse context and
 * parser are not read, so nothing is configured from the XML.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import org.w3c.dom.Element;

/**
 * @preserve 状态绑定对象
 */

public class StateBinding  extends JpdlBinding {

	public StateBinding() {
		super("state");
	}

	public Object parseJpdl(Element element, Parse parse, JpdlParser parser) {
		StateActivity stateActivity = new StateActivity();
		return stateActivity;
	}
}
