package ixrano.platform6.core.domain;

import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

/**
 * Base of the platform's mapped entities. It holds the audit-log hints that the entities'
 * getLogFormName/getLogTitle/getLogType fall back from; they are not persisted.
 */
@MappedSuperclass
public abstract class BeanBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Form name written to the audit log, when set. */
    protected transient String logFormName;

    /** Title written to the audit log, when set. */
    protected transient String logTitle;

    /** Kind of audit log, when set. */
    protected transient PlatformConstant.LogType logType;
}
