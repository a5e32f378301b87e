/*
 * Serializable tree node with one getter and setter per field and no logic; parentId links a node
 * to its parent by id, and nodeType together with the attributes map tells a reader how to treat
 * the node.
 */
package ixrano.platform6.bpm.bpmreform.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * Node of the process catalog tree: a catalog, a process or a free flow, with attributes such as pdId and permission.
 */
public class FlowTypeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String parentId;
    /** "catalog", "process" or "uFlow" */
    private String nodeType;
    /**
     * With a getter named getIsParent and a setter setIsParent, JavaBeans introspection sees a
     * property called isParent rather than parent; it defaults to false.
     */
    private boolean isParent;
    /**
     * The setter keeps the given map itself and the getter returns it, so null means no attributes
     * were set.
     */
    private Map<String, String> attributes;

    public FlowTypeModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
