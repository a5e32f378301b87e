/*
 * Reads the "string" array from the JSON text and copies every element, converted with getString,
 * into a new list in the same order.
 */
package ixrano.platform6.bpm.bpmreform.event;

import ixrano.platform6.bpm.api.model.OpenExecution;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WsresultConvertDemo1 implements WsResultConvertInterface {
    @Override
    public Object getReslut(String json, OpenExecution execution) {
        JSONObject jo = JSONObject.parseObject(json);
        JSONArray ja = jo.getJSONArray("string");
        List<String> rl = new ArrayList<String>();
        for(int i = 0 ;i < ja.size() ;i++){
            rl.add(ja.getString(i));
        }
        return rl;
    }
}
