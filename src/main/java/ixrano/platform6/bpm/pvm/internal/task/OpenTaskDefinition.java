/*
 * Marker interface with no methods, used only as a type.
 */
package ixrano.platform6.bpm.pvm.internal.task;

public interface OpenTaskDefinition {
}
