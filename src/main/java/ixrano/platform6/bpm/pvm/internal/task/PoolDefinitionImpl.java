package ixrano.platform6.bpm.pvm.internal.task;

import java.io.Serializable;

/**
 * Definition of a pool (a &lt;pool&gt; node, a container of swimlanes and activities in the
 * designer): its name and display name.
 */
public class PoolDefinitionImpl implements Serializable {

  private static final long serialVersionUID = 1L;

  protected String name;

  protected String alias;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }
}
