/*
 * Declares a Thread subclass that overrides nothing, keeping all inherited behaviour.
 */
package ixrano.platform6.bpm.pvm.internal.ant;

public class Launcher extends Thread {
}
