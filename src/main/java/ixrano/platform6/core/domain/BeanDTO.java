package ixrano.platform6.core.domain;

import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Base of the MyBatis data objects: each one names the form, title and kind its changes are
 * logged under. These audit hints stay out of JSON.
 */
public abstract class BeanDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonIgnore
    public abstract String getLogFormName();

    @JsonIgnore
    public abstract String getLogTitle();

    @JsonIgnore
    public abstract PlatformConstant.LogType getLogType();
}
