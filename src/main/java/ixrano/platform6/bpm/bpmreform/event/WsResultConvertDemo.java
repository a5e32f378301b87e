/*
 * Parses the JSON text and returns the first element of its "result" array, ignoring the execution
 * argument.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.model.OpenExecution;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 从返回的json数据中取 result 数组第一个元素的demo，其他format的处理类可参照此类的编写
 */
public class WsResultConvertDemo implements WsResultConvertInterface{
    @Override
    public Object getReslut(String json, OpenExecution execution) {
        JSONObject jo = JSONObject.parseObject(json);
        JSONArray ja = jo.getJSONArray("result");
        return ja.get(0);
    }
}
