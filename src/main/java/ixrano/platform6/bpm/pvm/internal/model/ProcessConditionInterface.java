/*
 * Interface that custom condition classes implement to decide a route from a map of parameters.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import java.io.Serializable;
import java.util.Map;

/**
 *	自定义实现条件类需要继承此接口<br/>
 */
public interface ProcessConditionInterface extends Serializable{
	boolean evaluate(Map<String,Object> parameters);
}
