/*
 * Holds a model element's name, alias, description, events and string meta values. Events and
 * metas are stored in maps keyed by name that are created only when the first entry is added, so
 * each getter returns null until then. createEvent builds an event bound to this element and to
 * the inherited processDefinition, then stores it through addEvent.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.model.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义事件和元信息实现类
 */
public class ObservableElementImpl extends ProcessElementImpl implements ObservableElement {


    private static final long serialVersionUID = 1L;

    protected String alias;
    protected String name;
    //添加的描述字段
    protected String description;
    /**
     * Null until the first event is added; an event is stored under its own name.
     */
    protected Map<String, EventImpl> events;
    /**
     * Null until addMeta or setMetaMap gives it a map.
     */
    protected Map<String, String> metas;

    /**
     * Always null at this level, so the element reports no parent.
     */
    public ObservableElementImpl getParent() {
        return null;
    }

    // events //////////////////////////////////////////////////////////////////

    public EventImpl getEvent(String eventName) {
        // Null when no event has ever been added, as well as when the name is not present.
        return events != null ? events.get(eventName) : null;
    }

    public boolean hasEvent(String eventName) {
        return getEvent(eventName) != null;
    }

    public EventImpl createEvent(String eventName) {
        EventImpl event = new EventImpl();
        event.setObservableElement(this);
        event.setName(eventName);
        // Uses the process definition inherited from ProcessElementImpl, so that should be set
        // before events are created.
        event.setProcessDefinition(processDefinition);
        return addEvent(event);
    }

    public EventImpl addEvent(EventImpl event) {
        if (events == null) {
            events = new HashMap<String, EventImpl>();
        }
        // A second event with the same name replaces the first.
        events.put(event.getName(), event);
        return event;
    }

    // metas ///////////////////////////////////////////////////////////////////

    public String getMeta(String key) {
        return metas != null ? metas.get(key) : null;
    }

    public boolean hasMeta(String key) {
        return getMeta(key) != null;
    }

    public String addMeta(String key, String meta) {
        // The map is created on first use; a later put with the same key overwrites the old value.
        if (metas == null) {
            metas = new HashMap<String, String>();
        }
        metas.put(key, meta);
        // Returns the key, not the stored meta value.
        return key;
    }

    public Map<String, String> getMetas() {
        // Returns the live map, or null if no meta has been added; changes made through it change
        // this element.
        return metas;
    }

    public void setMetaMap(Map<String, String> metaMap) {
        // Keeps the given map itself, so the caller and this element share it from then on.
        this.metas = metaMap;
    }

    // getters and setters /////////////////////////////////////////////////////

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, ? extends Event> getEvents() {
        // Returns the live event map, or null when no event has been added.
        return events;
    }

}
