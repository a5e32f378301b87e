/*
 * Pairs a transition with the name of its destination, kept as a plain string.
 */
package ixrano.platform6.bpm.pvm.internal.builder;

import ixrano.platform6.bpm.pvm.internal.model.TransitionImpl;

public class UnresolvedFlow {

	TransitionImpl transition;
	String destinationName;

}
