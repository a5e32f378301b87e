/*
 * Mutable holder for a single select string, used as MagicDefinition's scope.
 */
package ixrano.platform6.bpm.api.op;

public interface ScopeInterface {
	String getSelect();
	void setSelect(String select);
}
