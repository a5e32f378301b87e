/*
 * Declares an empty class with no fields or methods.
 */
package ixrano.platform6.bpm.pvm.internal.ant;

public class BpmDeployTask {
}
