/*
 * Subclasses the JDK console logging handler without adding or overriding any behaviour.
 */
package ixrano.platform6.bpm.internal.log;

public class ConsoleHandler extends java.util.logging.ConsoleHandler {

}
