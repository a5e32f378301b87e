/*
 * Mutable record that links an execution id and a type string to a HistoryProcessInstance;
 * HistoryActivityPrevQuery returns these records.
 */
package ixrano.platform6.bpm.api.history;

public interface HistoryActInstPrevio
{
    String getExecutionId();
    void setExecutionId(String executionId);
    HistoryProcessInstance getHistoryProcessInstance();
    void setHistoryProcessInstance(HistoryProcessInstance historyProcessInstance);
    public String getType();
    public void setType(String type);
}
