/*
 * A serializable bean for one node of the console tree. Callers fill it through setters and read
 * it back through getters; it has no logic of its own.
 */
package ixrano.platform6.bpm.admin.console.vo;

import java.io.Serializable;
import java.util.Map;

/**
 * Node of a catalog/process tree for the console tree widget: id, text, icon, state (true: leaf,
 * not expandable), parent id, free attributes (nodeType, code, ...) and whether it has children.
 */
public class BmpCatalogTreeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String text;
    private String iconCls;
    private boolean state;
    private String parentId;
    /**
     * No default map is created, so the field stays null until setAttributes is called.
     */
    private Map<String, Object> attributes;
    private boolean isParent;

    public BmpCatalogTreeModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconCls() {
        return iconCls;
    }

    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    /**
     * A boolean getter named with get, so bean tools see the property as state.
     */
    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    /**
     * Because the getter is named getIsParent, a bean serializer exposes the property as isParent.
     */
    public boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }
}
