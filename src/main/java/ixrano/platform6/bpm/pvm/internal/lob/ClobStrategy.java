/*
 * Copies a large character value into a Lob and reads it back out.
 */
package ixrano.platform6.bpm.pvm.internal.lob;

public interface ClobStrategy {

  void set(char[] chars, Lob lob);

  char[] get(Lob lob);
}
