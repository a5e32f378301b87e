package ixrano.platform6.bpm.pvm.internal.wire.binding;

import ixrano.platform6.bpm.pvm.internal.wire.xml.WireParser;
import ixrano.platform6.bpm.pvm.internal.xml.Binding;
import ixrano.platform6.bpm.pvm.internal.xml.Parser;

import org.w3c.dom.Element;

/**
 * Base of the bindings of wire elements (listed in bpm.wire.bindings.xml): it matches the
 * elements of its tag name, and its parse returns a Descriptor.
 */
public abstract class WireDescriptorBinding implements Binding {

  protected String tagName;

  public WireDescriptorBinding(String tagName) {
    this.tagName = tagName;
  }

  @Override
  public String getCategory() {
    return WireParser.CATEGORY_DESCRIPTOR;
  }

  @Override
  public boolean matches(Element element) {
    return tagName.equals(Parser.getTagName(element));
  }
}
