/*
 * Keeps one static map, shared by the whole JVM, from process instance id to BpmContent, and
 * creates it on the first set call. setBpmContent is synchronized, so the map is created only
 * once, while getBpmContent reads without locking. A get returns null before any set, for a null
 * id, or for an unknown id. This class has no way to remove entries.
 */
package ixrano.platform6.bpm.load;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * 功能说明：流程实例上下文BpmContent加载器
 * </pre>
 */
public class BpmInstanceContextLoader implements Serializable {
    private static final long serialVersionUID = 7685571349521024435L;
    // 流程实例上下文HashMap
    private static ConcurrentHashMap<String, BpmContent> bpmContentMap = null;

    /**
     * 设置流程实例上下文BpmContent
     * 
     * @param processInstanceId
     *            流程id
     * @param bpmContent
     *            流程实例上下文BpmContent
     */
    public static synchronized void setBpmContent(String processInstanceId, BpmContent bpmContent) {
        // The map is created lazily inside the synchronized method, so concurrent first calls
        // cannot create two maps.
        if (bpmContentMap == null)
            bpmContentMap = new ConcurrentHashMap<String, BpmContent>();
        // A null id or null content is ignored silently, because ConcurrentHashMap rejects null
        // keys and values.
        if (processInstanceId != null && bpmContent != null)
            bpmContentMap.put(processInstanceId, bpmContent);
    }

    /**
     * 获取流程实例上下文BpmContent
     * 
     * @param processInstanceId
     *            流程实例ID
     * @return 流程实例上下文BpmContent
     */
    public static BpmContent getBpmContent(String processInstanceId) {
        // A get that runs before the first set finds the map still null and returns null without
        // creating it.
        if (processInstanceId != null && bpmContentMap != null) {
            return bpmContentMap.get(processInstanceId);
        }
        return null;
    }
}
