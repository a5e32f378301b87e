/*
 * Copies values from the parent process's form record into new subprocess records when a
 * subprocess starts. `produce` takes the parent key from the parent execution's FORMID and creates
 * one new key. It builds insert data for the main mapping list and for every list in the
 * child-table map, collects all of it into one list and passes that list to `addDataList` in a
 * single call. It then puts the new key on the subprocess instance. `createTableData` and
 * `createSubTableData` both end in `createSubTableColDataList`, which maps the columns and adds
 * the finished row. In each mapping list, the first entry supplies the table names, the flags and
 * the foreign-key column names for the whole list.
 */
package ixrano.platform6.bpm.jpdl.internal.activity.extend;

import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.filter.session.RedisSessionService;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.eform.EformConstant.ColJdbcTypeEnum;
import ixrano.platform6.eform.EformConstant.ColSelectTypeEnum;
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
import java.util.Map.Entry;

import org.springframework.util.StringUtils;

public class SubProcessInFormImplList implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each entry maps one column of the parent table (`formCol` of `formTable`) to one column of
     * the subprocess table (`subFormCol` of `subFormTable`).
     */
    private List<SubProcessFormImpl> inForms;
    /**
     * Holds one mapping list per child table; `produce` walks only the values, so the keys are
     * never read.
     */
    private Map<String, List<SubProcessFormImpl>> subInForms;

    public SubProcessInFormImplList() {
    }

    public List<SubProcessFormImpl> getInForms() {
        return this.inForms;
    }

    public void setInForms(List<SubProcessFormImpl> inForms) {
        this.inForms = inForms;
    }

    public Map<String, List<SubProcessFormImpl>> getSubInForms() {
        return this.subInForms;
    }

    public void setSubInForms(Map<String, List<SubProcessFormImpl>> subInForms) {
        this.subInForms = subInForms;
    }

    public void produce(ExecutionImpl superExecution, ExecutionImpl subProcessInstance) {
        BpmsControlUtils bpmsControlUtils = (BpmsControlUtils)SpringFactory.getBean("bpmsControlUtils");
        BpmsCacheUtils bpmsCacheUtils = (BpmsCacheUtils)SpringFactory.getBean(BpmsCacheUtils.class);
        String pkValue = (String)superExecution.getVariable(BpmVariableKey.FORMID);
        String subPkValue =  ComUtil.getId();
        List<TableData> tableDataList = new ArrayList();
        this.createTableData(bpmsControlUtils, bpmsCacheUtils, pkValue, subPkValue, this.inForms, tableDataList);
        Iterator subiter;
        Entry subProcess;
        // A null map skips child copying, but a null or empty list inside it is ignored by
        // `createSubTableData` itself.
        if (this.subInForms != null) {
            subiter = this.subInForms.entrySet().iterator();

            while(subiter.hasNext()) {
                subProcess = (Entry)subiter.next();
                // Every child row gets `subPkValue` as its foreign key, which ties it to the main
                // subprocess row created by `createTableData`.
                this.createSubTableData(bpmsControlUtils, bpmsCacheUtils, pkValue, subPkValue, (List)subProcess.getValue(), tableDataList);
            }
        }


        // All rows go to storage only here, after every lookup has finished; an exception thrown
        // by `getData` or `getDataList` leaves this line unreached.
        bpmsControlUtils.addDataList(tableDataList);
        // FORMID and STARTFORM_ID both point at the new main row, so the subprocess's form code
        // finds the copied record.
        subProcessInstance.setVariable(BpmVariableKey.FORMID, subPkValue);
        subProcessInstance.setVariable(BpmVariableKey.STARTFORM_ID, subPkValue);


    }

    /**
     * Does nothing for a null or empty list; otherwise it reads the single parent row whose
     * primary key is `pkValue` and produces exactly one insert into `subFormTable`.
     */
    private void createTableData(BpmsControlUtils bpmsControlUtils, BpmsCacheUtils bpmsCacheUtils, String pkValue, String subPkValue, List<SubProcessFormImpl> forms, List<TableData> tableDataList) {
        if (forms != null && forms.size() != 0) {
            SubProcessFormImpl first = forms.get(0);
            TableData tableData = new TableData();
            tableData.setTableName(first.formTable);
            // Used only when the cache lookup throws; the literal "dataSource" is the fallback id.
            String dataSource = "dataSource";
            try {
                dataSource = bpmsCacheUtils.getTableBytableName(first.formTable).getDataSourceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tableData.setDataSourceId(dataSource);
            tableData.setPrimaryKeyValue(pkValue);
            // The result is treated as a column-name-to-value map; `createSubTableColDataList`
            // reads it by each entry's `formCol`.
            Map<String, Object> data = bpmsControlUtils.getData(tableData);
            List<TableColData> subTableColDataList = new ArrayList();
            TableColData subColId = new TableColData();
            // The new row's ID column comes first, and the mapped columns are appended after it.
            subColId.setColName("ID");
            subColId.setColJdbcType(ColJdbcTypeEnum.VARCHAR);
            subColId.setColValue(subPkValue);
            subTableColDataList.add(subColId);
            // `dataSource` is reused for the target table, so a failed lookup resets it to the
            // fallback instead of keeping the source table's id.
            try {
                dataSource = bpmsCacheUtils.getTableBytableName(first.subFormTable).getDataSourceId();
            } catch (Exception e) {
                e.printStackTrace();
                dataSource = "dataSource";
            }

            this.createSubTableColDataList(forms, subTableColDataList, data, first, dataSource, tableDataList);
        }
    }

    /**
     * Selects every row of `formTable` whose `fromFkColName` equals the parent key. Each such row
     * becomes a new `subFormTable` row with its own fresh ID and with `toFkColName` set to
     * `subFkValue`. For example, three matching rows add three entries to `tableDataList`, and no
     * matching rows add none.
     */
    private void createSubTableData(BpmsControlUtils bpmsControlUtils, BpmsCacheUtils bpmsCacheUtils, String fkValue, String subFkValue, List<SubProcessFormImpl> forms, List<TableData> tableDataList) {
        if (forms != null && forms.size() != 0) {
            SubProcessFormImpl first =forms.get(0);
            TableData tableData = new TableData();
            tableData.setTableName(first.formTable);
            String dataSource = "dataSource";
            try {
                dataSource = bpmsCacheUtils.getTableBytableName(first.formTable).getDataSourceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tableData.setDataSourceId(dataSource);
            List<TableColData> fkColDataList = new ArrayList();
            TableColData fkCol = new TableColData();
            fkCol.setColName(first.getFromFkColName());
            fkCol.setColJdbcType(ColJdbcTypeEnum.VARCHAR);
            fkCol.setColValue(fkValue);
            // With EQUAL as the match type, this column acts as the filter of the `getDataList`
            // query, not as a value to write.
            fkCol.setColSelectType(ColSelectTypeEnum.EQUAL);
            fkColDataList.add(fkCol);
            tableData.setTableColDataList(fkColDataList);
            List<Map<String, Object>> dataList = bpmsControlUtils.getDataList(tableData);

            try {
                dataSource = bpmsCacheUtils.getTableBytableName(first.subFormTable).getDataSourceId();
            } catch (Exception e) {
                e.printStackTrace();
                dataSource = "dataSource";
            }

            Iterator subiter = dataList.iterator();

            while(subiter.hasNext()) {
                Map<String, Object> data = (Map<String, Object>) subiter.next();
                // A fresh column list is built for each row, because `createSubTableColDataList`
                // appends to the list it is given.
                List<TableColData> subTableColDataList = new ArrayList();
                TableColData subColId = new TableColData();
                subColId.setColName("ID");
                subColId.setColJdbcType(ColJdbcTypeEnum.VARCHAR);
                subColId.setColValue( ComUtil.getId());
                subTableColDataList.add(subColId);
                TableColData fkColId = new TableColData();
                fkColId.setColName(first.getToFkColName());
                fkColId.setColJdbcType(ColJdbcTypeEnum.VARCHAR);
                fkColId.setColValue(subFkValue);
                subTableColDataList.add(fkColId);
                this.createSubTableColDataList(forms, subTableColDataList, data, first, dataSource, tableDataList);
            }
        }
    }

    /**
     * Appends one column per mapping entry to `subTableColDataList`, taking the value from `data`
     * by `formCol`; a key missing from `data` gives a null value. It then adds the optional base
     * columns and the ORG_IDENTITY column, and adds the resulting row to `tableDataList` without
     * writing it.
     */
    private void createSubTableColDataList(List<SubProcessFormImpl> forms, List<TableColData> subTableColDataList, Map<String, Object> data, SubProcessFormImpl first, String dataSource, List<TableData> tableDataList) {
        Iterator siter = forms.iterator();

        while(siter.hasNext()) {
            SubProcessFormImpl form = (SubProcessFormImpl)siter.next();
            TableColData subCol = new TableColData();
            subCol.setColName(form.subFormCol);
            subCol.setColJdbcType(SubProcessFormUtils.getColJdbcType(form.colType));
            subCol.setColValue(data.get(form.formCol));
            subTableColDataList.add(subCol);
        }

        // The flags are strings compared case-sensitively with "true", so null or any other text
        // means off.
        if ("true".equals(first.tableModify)) {
            EformCommonUtils.setTableBasePropertiesColData(subTableColDataList, PlatformConstant.OpType.insert);
        }

        if ("true".equals(first.isOrgIdentity)) {
            String session;
            // ORG_ROOT stays the value when there is no session id or the session lookup returns
            // null.
            String orgIdentity = "ORG_ROOT";
            session = ContextCommonHolder.getCookeMid();
            if (!StringUtils.isEmpty(session)) {
                Map<?, ?> userMap = RedisSessionService.getInstance().getSessionById(session);
                if (userMap!= null) {
                    orgIdentity = userMap.get("CURRENT_ORG_IDENTITY").toString();
                }
            }
            TableColData orgIdentityCol = new TableColData();
            orgIdentityCol.setColName("ORG_IDENTITY");
            orgIdentityCol.setColJdbcType(ColJdbcTypeEnum.VARCHAR);
            orgIdentityCol.setColValue(orgIdentity);
            subTableColDataList.add(orgIdentityCol);
        }

        // The target table and data source come from the first entry, so they hold for every
        // column added above.
        TableData subTableData = new TableData();
        subTableData.setTableName(first.subFormTable);
        subTableData.setDataSourceId(dataSource);
        subTableData.setTableColDataList(subTableColDataList);
        tableDataList.add(subTableData);
    }
}
