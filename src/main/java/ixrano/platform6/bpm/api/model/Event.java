/*
 * Six event names as shared string constants, with no methods, so code agrees on one spelling.
 */
package ixrano.platform6.bpm.api.model;

public interface Event {
    public static final String TAKE = "take";
    public static final String START = "start";
    public static final String AFTERSTART = "afterStart";
    public static final String END = "end";
    public static final String ASSIGN = "assign";
    public static final String REMIND = "remind";
}
