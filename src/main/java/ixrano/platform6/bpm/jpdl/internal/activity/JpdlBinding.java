package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.xml.Binding;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;
import ixrano.platform6.bpm.pvm.internal.xml.Parser;

import org.w3c.dom.Element;

/**
 * Base of the activity bindings: one binding per activity tag of the process XML. The parser
 * finds the binding by the tag name of an activity element and asks it for the behaviour.
 */
public abstract class JpdlBinding implements Binding {

  /** category of every activity binding in the bindings resource */
  public static final String CATEGORY = "activity";

  protected String tagName;

  public JpdlBinding(String tagName) {
    this.tagName = tagName;
  }

  public String getTagName() {
    return tagName;
  }

  @Override
  public String getCategory() {
    return CATEGORY;
  }

  /**
   * Matches an element by its local name (or node name when the document is not namespace aware).
   */
  @Override
  public boolean matches(Element element) {
    if (element == null) {
      return false;
    }
    String name = element.getLocalName();
    if (name == null) {
      name = element.getTagName();
    }
    return tagName.equals(name);
  }

  @Override
  public Object parse(Element element, Parse parse, Parser parser) {
    return parseJpdl(element, parse, (JpdlParser) parser);
  }

  /**
   * Parses the activity element into its behaviour (an ActivityBehaviour). The ActivityImpl of
   * the element is on the parse context stack while this runs.
   */
  public abstract Object parseJpdl(Element element, Parse parse, JpdlParser parser);
}
