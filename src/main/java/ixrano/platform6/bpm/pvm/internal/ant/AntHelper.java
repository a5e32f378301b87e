/*
 * Caches one ProcessEngine per configuration resource path in a static map, building an engine
 * only on the first request for a path, from a Configuration that points at that resource, or at
 * the default configuration when the path is null.
 */
package ixrano.platform6.bpm.pvm.internal.ant;

import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.pvm.internal.cfg.Configuration;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps one process engine per configuration file, so that all ant tasks within one VM share the same engine.
 */

public abstract class AntHelper {

	/**
	 * Keyed by the resource path given to getProcessEngine; a null key stands for the default
	 * configuration, which HashMap accepts as a key.
	 */
	static final Map<String, ProcessEngine> processEngines = new HashMap<String, ProcessEngine>();
	private static final Log log = LogFactory.getLog(AntHelper.class);

	public static ProcessEngine getProcessEngine(String bpmCfgXml) {
		ProcessEngine processEngine = processEngines.get(bpmCfgXml);
		if (processEngine == null) {
			Configuration configuration = new Configuration();
			if (bpmCfgXml != null) {
				log.debug("using bpm configuration " + bpmCfgXml);
				configuration.setResource(bpmCfgXml);
			} else {
				log.debug("using default bpm.cfg.xml configuration");
			}
			processEngine = configuration.buildProcessEngine();
			// Later calls with the same path, including null, return this same engine instead of
			// building another.
			processEngines.put(bpmCfgXml, processEngine);
		}
		return processEngine;
	}
}
