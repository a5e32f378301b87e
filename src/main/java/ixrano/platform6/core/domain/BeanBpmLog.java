package ixrano.platform6.core.domain;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

/**
 * Base of the engine's mapped entities whose changes go to the audit log; each entity gives its
 * own log form name, title and type.
 */
@MappedSuperclass
public abstract class BeanBpmLog implements Serializable {

    private static final long serialVersionUID = 1L;
}
