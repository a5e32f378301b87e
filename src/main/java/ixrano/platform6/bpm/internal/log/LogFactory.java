/*
 * Declares the single lookup through which callers obtain a Log by name.
 */
package ixrano.platform6.bpm.internal.log;

public interface LogFactory {

	Log getLog(String name);
  
}
