package ixrano.platform6.bpm.pvm.internal.wire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The descriptors of one wire context, by name, in their declaration order. A descriptor without
 * a name gets a generated one, so that it can still be found by type.
 */
public class WireDefinition implements Serializable {

  private static final long serialVersionUID = 1L;

  protected Map<String, Descriptor> descriptors = new LinkedHashMap<String, Descriptor>();

  public void addDescriptor(Descriptor descriptor) {
    String name = descriptor.getName();
    if (name == null) {
      name = "#" + descriptors.size();
    }
    descriptors.put(name, descriptor);
  }

  public Descriptor getDescriptor(String name) {
    return descriptors.get(name);
  }

  public boolean hasDescriptor(String name) {
    return descriptors.containsKey(name);
  }

  /** the descriptors by name (generated names for unnamed ones), in declaration order */
  public Map<String, Descriptor> getDescriptors() {
    return Collections.unmodifiableMap(descriptors);
  }

  /** the names of the descriptors whose objects are created with the context */
  public List<String> getEagerInitNames() {
    List<String> names = new ArrayList<String>();
    for (Map.Entry<String, Descriptor> entry : descriptors.entrySet()) {
      if (entry.getValue().isEagerInit()) {
        names.add(entry.getKey());
      }
    }
    return names;
  }
}
