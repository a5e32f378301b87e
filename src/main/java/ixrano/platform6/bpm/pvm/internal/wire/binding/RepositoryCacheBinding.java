/*
 * Binds the "repository-cache" element to a descriptor that builds a RepositoryCacheImpl. parse
 * ignores the element's attributes and children and returns a new ObjectDescriptor on each call.
 */
package ixrano.platform6.bpm.pvm.internal.wire.binding;

import ixrano.platform6.bpm.pvm.internal.repository.RepositoryCacheImpl;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;
import ixrano.platform6.bpm.pvm.internal.xml.Parser;

import org.w3c.dom.Element;

public class RepositoryCacheBinding extends WireDescriptorBinding {

  public RepositoryCacheBinding() {
    super("repository-cache");
  }

  @Override
  public Object parse(Element element, Parse parse, Parser parser) {
    ObjectDescriptor objectDescriptor = new ObjectDescriptor(RepositoryCacheImpl.class);
    return objectDescriptor;
  }
}
