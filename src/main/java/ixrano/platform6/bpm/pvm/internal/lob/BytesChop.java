/*
 * A Chop subclass that carries a byte array and returns the same array reference.
 */
package ixrano.platform6.bpm.pvm.internal.lob;

public class BytesChop extends Chop {

  private static final long serialVersionUID = 1l;

  protected byte[] bytes;

  public BytesChop(byte[] bytes) {
    this.bytes = bytes;
  }

  public byte[] getBytes() {
    return bytes;
  }
}
