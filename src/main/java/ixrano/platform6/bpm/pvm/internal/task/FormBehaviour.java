/*
 * Exposes the name of the form resource a behaviour uses.
 */
package ixrano.platform6.bpm.pvm.internal.task;

public interface FormBehaviour {

  String getFormResourceName();

}
