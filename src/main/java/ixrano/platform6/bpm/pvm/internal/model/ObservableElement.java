package ixrano.platform6.bpm.pvm.internal.model;

import java.util.Set;

public interface ObservableElement {

    /** database id of this element.
     * Can be null in case of virtual elements. */
    String getDbid();

    String getName();

    String getAlias();

    OpenProcessDefinition getProcessDefinition();

    Object getProperty(String propertyName);

    Set<String> getPropertyKeys();


    /**
     * True only when an event of the given type is defined on this element.
     */
    boolean hasEvent(String eventType);

    /** returns our parent {@link ObservableElement}, null if we don't have a parent, if we don't know about our parent,
     * if we don't know whether we have a parent at all */
    ObservableElement getParent();
}
