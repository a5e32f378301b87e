/*
 * Parses a custom activity element by resolving the class named in its class attribute against
 * ActivityBehaviour through ClassLoaderUtil.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.api.activity.ActivityBehaviour;
import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.load.ClassLoaderUtil;
import ixrano.platform6.bpm.pvm.internal.util.XmlUtil;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import org.w3c.dom.Element;

/**
 * Binding of a custom activity: attribute class names the ActivityBehaviour (usually an
 * ExternalActivityBehaviour, a wait state) that runs the activity.
 */
public class CustomBinding extends JpdlBinding {

  public CustomBinding() {
    super("custom");
  }

  @Override
  public Object parseJpdl(Element element, Parse parse, JpdlParser parser) {
    String className = XmlUtil.attribute(element, "class", parse);
    // A missing attribute is recorded as a parse problem and null is returned, so the parse
    // continues instead of aborting.
    if (className == null) {
      parse.addProblem("custom activity must have an attribute class", element);
      return null;
    }
    try {
      return ClassLoaderUtil.getClass(className, ActivityBehaviour.class);
    } catch (RuntimeException e) {
      parse.addProblem("couldn't create the behaviour " + className + " of custom activity: " + e.getMessage(), e);
      return null;
    }
  }
}
