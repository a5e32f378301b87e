/*
 * Holds an element's identity and a map of named properties that stays null until the first
 * setProperty call. Reads work without the map: getProperty answers null and getPropertyKeys an
 * empty set.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base of every element of a parsed process definition: its database id, the definition it belongs
 * to and free properties set by the parser.
 */
public class ProcessElementImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String dbid;
  protected ProcessDefinitionImpl processDefinition;
  /**
   * Null until the first setProperty; a stored null value reads the same as an absent key.
   */
  protected Map<String, Object> properties;

  public String getDbid() {
    return dbid;
  }

  public void setDbid(String dbid) {
    this.dbid = dbid;
  }

  public ProcessDefinitionImpl getProcessDefinition() {
    return processDefinition;
  }

  public void setProcessDefinition(ProcessDefinitionImpl processDefinition) {
    this.processDefinition = processDefinition;
  }

  public Object getProperty(String propertyName) {
    return properties != null ? properties.get(propertyName) : null;
  }

  public void setProperty(String propertyName, Object value) {
    if (properties == null) {
      properties = new HashMap<String, Object>();
    }
    properties.put(propertyName, value);
  }

  public Set<String> getPropertyKeys() {
    if (properties == null) {
      return Collections.emptySet();
    }
    // A read-only view of the live key set, so keys added later also appear in a set already
    // returned.
    return Collections.unmodifiableSet(properties.keySet());
  }
}
