/*
 * Character strategy that stores chars as a String in the Lob's text field.
 */
package ixrano.platform6.bpm.pvm.internal.lob;

public class ClobStrategyText implements ClobStrategy {

  public char[] get(Lob lob) {
    // Reading is left to the Lob itself; this strategy adds no caching.
    return lob.extractChars();
  }

  public void set(char[] chars, Lob lob) {
    // Copies the array into a new String; a null array throws a NullPointerException here.
    String text = new String(chars);
    lob.text = text;
  }
}
