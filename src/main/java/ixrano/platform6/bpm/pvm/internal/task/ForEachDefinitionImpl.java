/*
 * A for-each assignable definition that adds no state of its own.
 */
package ixrano.platform6.bpm.pvm.internal.task;

public class ForEachDefinitionImpl extends AssignableDefinitionImpl {

	private static final long serialVersionUID = 1L;

}
