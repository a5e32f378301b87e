/*
 * Mutable definition holding a type, name and alias, a jScript string, constant and variable maps,
 * an owner holder, a select scope, pre- and post-processing holders, and an activity alias and
 * name.
 */
package ixrano.platform6.bpm.api.op;

import java.util.Map;

public interface MagicDefinition {
	String getType();
	void setType(String type);
	String getName();
	void setName(String name);
	String getAlias();
	void setAlias(String alias);
	String getjScript();
	void setjScript(String jScript);
	Map<String, Object> getConstant();
	void setConstant(Map<String, Object> constant);
	Map<String, Object> getVariable();
	void setVariable(Map<String, Object> variable);
	PossessInterface getPossess();
	void setPossess(PossessInterface possess);
	ScopeInterface getScope();
	void setScope(ScopeInterface scope);
	/**
	 * Pre- and post-processing share the Preprocess type, which holds only a clazz string.
	 */
	Preprocess getPreprocessing();
	void setPreprocessing(Preprocess preprocessing);
	Preprocess getPostprocessing();
	void setPostprocessing(Preprocess postprocessing);
	String getActivityAlias();
	void setActivityAlias(String activityAlias);
	String getActivityName();
	void setActivityName(String activityName);
}
