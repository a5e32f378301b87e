/*
 * Links a history record, identified by the dbid/previousid key, to the execution id, a type
 * string and the owning history process instance. It carries data only: constructors and setters
 * fill the fields and nothing here checks or derives them.
 */
package ixrano.platform6.bpm.pvm.internal.history.model;

import ixrano.platform6.bpm.api.history.HistoryActInstPrevio;
import ixrano.platform6.bpm.api.history.HistoryProcessInstance;

import java.io.Serializable;

public class HistoryActInstPrevioImpl implements Serializable, HistoryActInstPrevio {

    protected static final long serialVersionUID = -2056013000452612126L;
    /**
     * The whole identity lives in this composite key object, and there is no separate scalar id.
     */
    protected HistoryActInstPrevioIdImpl id;
    protected String executionId;
    protected String type;
    protected HistoryProcessInstance historyProcessInstance;

    public HistoryActInstPrevioImpl() {
    }

    /**
     * Sets everything except type, which stays null until setType is called.
     */
    public HistoryActInstPrevioImpl(HistoryActInstPrevioIdImpl id,
                                    String executionId, HistoryProcessInstance historyProcessInstance) {
        this.id = id;
        this.executionId = executionId;
        this.historyProcessInstance = historyProcessInstance;
    }

    /**
     * Only the key is set, and executionId, type and historyProcessInstance stay null.
     */
    public HistoryActInstPrevioImpl(HistoryActInstPrevioIdImpl id) {
        this.id = id;
    }

    public HistoryActInstPrevioIdImpl getId() {
        return id;
    }

    public void setId(HistoryActInstPrevioIdImpl id) {
        this.id = id;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public HistoryProcessInstance getHistoryProcessInstance() {
        return historyProcessInstance;
    }

    public void setHistoryProcessInstance(HistoryProcessInstance historyProcessInstance) {
        this.historyProcessInstance = historyProcessInstance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
