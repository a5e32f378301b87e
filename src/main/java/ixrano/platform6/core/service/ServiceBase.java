package ixrano.platform6.core.service;

import java.io.Serializable;

/**
 * Base class of the platform's service beans.
 */
public abstract class ServiceBase implements Serializable {

    private static final long serialVersionUID = 1L;
}
