/*
 * Copies values from the subprocess's form record back into the parent's record. `consume` reads
 * the subprocess row from `subFormTable`, using the subprocess instance's FORMID as the key. It
 * builds a single update for `formTable` keyed by the parent execution's FORMID, with one column
 * per mapping entry that takes `subFormCol` from the subprocess row into `formCol`. It passes that
 * update to `updateData`. A null or empty list does nothing, and the first entry supplies both
 * table names and the `tableModify` flag.
 */
package ixrano.platform6.bpm.jpdl.internal.activity.extend;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ScopeInstanceImpl;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eformbpms.dto.TableColData;
import ixrano.platform6.eformbpms.dto.TableData;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.eformbpms.utils.BpmsControlUtils;
import ixrano.platform6.eformbpms.utils.EformCommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubProcessOutFormImplList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The mapping is the reverse of the start-time copy: values are read by `subFormCol` and
     * written to `formCol`.
     */
    private List<SubProcessFormImpl> outForms;

    public SubProcessOutFormImplList() {
    }

    public List<SubProcessFormImpl> getOutForms() {
        return this.outForms;
    }

    public void setOutForms(List<SubProcessFormImpl> outForms) {
        this.outForms = outForms;
    }

    /**
     * Both executions must already hold a FORMID variable, because the read and the update are
     * both keyed by it.
     */
    public void consume(ExecutionImpl superExecution, ScopeInstanceImpl subProcessInstance) {
        if (this.outForms != null && this.outForms.size() != 0) {
            SubProcessFormImpl first = this.outForms.get(0);
            BpmsControlUtils bpmsControlUtils = (BpmsControlUtils)SpringFactory.getBean("bpmsControlUtils");
            TableData subTableData = new TableData();
            subTableData.setTableName(first.subFormTable);
            BpmsCacheUtils bpmsCacheUtils = (BpmsCacheUtils)SpringFactory.getBean(BpmsCacheUtils.class);
            String dataSource = "dataSource";
            try {
                dataSource = bpmsCacheUtils.getTableBytableName(first.subFormTable).getDataSourceId();
            } catch (Exception e) {
                // On failure `dataSource` keeps the literal fallback "dataSource", which is then
                // used for the subprocess-table read.
                e.printStackTrace();
            }
            subTableData.setDataSourceId(dataSource);
            subTableData.setPrimaryKeyValue((String)subProcessInstance.getVariable(BpmVariableKey.FORMID));
            Map<String, Object> subData = bpmsControlUtils.getData(subTableData);
            TableData tableData = new TableData();
            tableData.setTableName(first.formTable);
            tableData.setPrimaryKeyValue((String)superExecution.getVariable(BpmVariableKey.FORMID));
            List<TableColData> tableColDataList = new ArrayList();
            Iterator subiter = this.outForms.iterator();

            while(subiter.hasNext()) {
                SubProcessFormImpl form = (SubProcessFormImpl)subiter.next();
                TableColData subCol = new TableColData();
                subCol.setColName(form.formCol);
                subCol.setColJdbcType(SubProcessFormUtils.getColJdbcType(form.colType));
                // A column that is missing from the subprocess row gives a null value, which is
                // still included in the update.
                subCol.setColValue(subData.get(form.subFormCol));
                tableColDataList.add(subCol);
            }

            // The base columns are set for an update, not an insert, so only the properties this
            // operation type sets are added.
            if ("true".equals(first.tableModify)) {
                EformCommonUtils.setTableBasePropertiesColData(tableColDataList, PlatformConstant.OpType.update);
            }

            tableData.setTableColDataList(tableColDataList);

            // `dataSource` is reused for the parent table and reset to the fallback on failure, so
            // the subprocess table's id is never carried over.
            try {
                dataSource = bpmsCacheUtils.getTableBytableName(first.formTable).getDataSourceId();
            } catch (Exception e) {
                e.printStackTrace();
                dataSource = "dataSource";
            }

            tableData.setDataSourceId(dataSource);
            bpmsControlUtils.updateData(tableData);
        }
    }
}
