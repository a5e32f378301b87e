/*
 * Copies a large binary value into a Lob and reads it back out.
 */
package ixrano.platform6.bpm.pvm.internal.lob;

public interface BlobStrategy {

  void set(byte[] bytes, Lob lob);

  byte[] get(Lob lob);
}
