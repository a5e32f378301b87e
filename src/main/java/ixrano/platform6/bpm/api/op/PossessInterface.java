/*
 * Mutable holder for a single owner string, used by MagicDefinition.
 */
package ixrano.platform6.bpm.api.op;

public interface PossessInterface {
	String getOwner();
	void setOwner(String owner);
}
