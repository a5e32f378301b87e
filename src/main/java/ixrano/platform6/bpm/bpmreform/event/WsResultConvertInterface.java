/*
 * Contract turning a service's JSON response text, alongside its execution, into one result
 * object.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.model.OpenExecution;

/**
 * webservice返回值格式化接口，在使用时候，需要实现此接口。
 */
public interface WsResultConvertInterface {
    Object getReslut(String json, OpenExecution execution);
}
