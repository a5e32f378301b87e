/*
 * The common serializable base of the byte and text chops; it holds only a database id.
 */
package ixrano.platform6.bpm.pvm.internal.lob;

import java.io.Serializable;

/**
 * @see Lob
 */
public abstract class Chop implements Serializable {

  private static final long serialVersionUID = 1l;

  /**
   * Not set anywhere in these classes; it is exposed only through getDbid.
   */
  protected String dbid;

  public String getDbid() {
    return dbid;
  }
}
