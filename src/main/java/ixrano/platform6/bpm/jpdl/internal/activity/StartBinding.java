/*
 * Builds a StartActivity for a start element and copies only its form attribute into the form
 * resource name; no other attribute or child is read here.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.util.XmlUtil;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import org.w3c.dom.Element;

/**
 * Binding of the start activity: attribute form names the start form resource.
 */
public class StartBinding extends JpdlBinding {

  public StartBinding() {
    super("start");
  }

  @Override
  public Object parseJpdl(Element element, Parse parse, JpdlParser parser) {
    StartActivity startActivity = new StartActivity();
    startActivity.setFormResourceName(XmlUtil.attribute(element, "form", parse));
    return startActivity;
  }
}
