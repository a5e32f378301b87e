/*
 * Mutable holder for a single clazz string, used as MagicDefinition's pre- and post-processing.
 */
package ixrano.platform6.bpm.api.op;

public interface Preprocess {
	String getClazz();
	void setClazz(String clazz);
}
