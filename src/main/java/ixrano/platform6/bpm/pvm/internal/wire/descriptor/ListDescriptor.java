package ixrano.platform6.bpm.pvm.internal.wire.descriptor;

import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a list whose elements are made by value descriptors (a named value descriptor keeps
 * its name, e.g. the name of a query parameter).
 */
public class ListDescriptor extends AbstractDescriptor {

  private static final long serialVersionUID = 1L;

  protected List<Descriptor> valueDescriptors = new ArrayList<Descriptor>();

  @Override
  public Object construct(WireContext wireContext) {
    return new ArrayList<Object>(valueDescriptors.size());
  }

  @Override
  @SuppressWarnings("unchecked")
  public void initialize(Object object, WireContext wireContext) {
    List<Object> list = (List<Object>) object;
    for (Descriptor valueDescriptor : valueDescriptors) {
      list.add(wireContext.create(valueDescriptor));
    }
  }

  @Override
  public Class<?> getType(WireContext wireContext) {
    return ArrayList.class;
  }

  public List<Descriptor> getValueDescriptors() {
    return valueDescriptors;
  }

  public void addValueDescriptor(Descriptor valueDescriptor) {
    valueDescriptors.add(valueDescriptor);
  }
}
