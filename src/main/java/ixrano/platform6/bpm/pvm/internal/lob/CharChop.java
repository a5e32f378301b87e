/*
 * A Chop subclass that carries a string and returns it unchanged.
 */
package ixrano.platform6.bpm.pvm.internal.lob;

public class CharChop extends Chop {

  private static final long serialVersionUID = 1l;

  protected String text;

  public CharChop(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
