package ixrano.platform6.bpm.bpmreform.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Time range of an analysis: rows whose time falls between startDate and endDate (either may be null for an open end).
 */
public class TimeCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date startDate;
    private Date endDate;

    public TimeCondition() {
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
