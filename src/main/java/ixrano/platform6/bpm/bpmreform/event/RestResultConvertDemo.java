/*
 * Parses the JSON text into a Map and returns its "responseBody" entry unchanged, ignoring the
 * execution.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.model.OpenExecution;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class RestResultConvertDemo implements WsResultConvertInterface {
    @Override
    public Object getReslut(String json, OpenExecution execution) {
        Map jsonMap = JSONObject.parseObject(json, Map.class);
        Map body = (Map) jsonMap.get("responseBody");
        return body;
    }
}
