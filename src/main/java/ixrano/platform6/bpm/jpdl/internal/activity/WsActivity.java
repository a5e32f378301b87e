/*
 * Runs a process activity that calls an external service and stores the reply in a process
 * variable. When serviceId is empty, perform builds an Apache CXF dynamic client from the WSDL at
 * url, may add a WS-Security UsernameToken, applies timeouts from BpmProperties, invokes
 * methodName with arguments built from argDescriptors, and unwraps ArrayOfString results.
 * Otherwise it resolves each configured parameter from plain text, a #{variable} reference, a
 * process constant, or main- and sub-table rows, caching rows per table in tableDataMap. It then
 * calls the REST, SOAP or servlet API by serviceId, or hands the work to a WsActivityThread when
 * sync is "false". A configured converter class may reshape the reply before it is stored under
 * variableName.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.api.connectcenter.RestFulAPI;
import ixrano.platform6.api.connectcenter.ServletAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.soapWebservice.SoapWebserviceAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.bpmreform.event.WsResultConvertInterface;
import ixrano.platform6.bpm.internal.log.Log;
import ixrano.platform6.bpm.load.BpmProperties;
import ixrano.platform6.bpm.parse.ParseConstant;
import ixrano.platform6.bpm.pvm.internal.identity.impl.MembershipImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.util.ReflectUtil;
import ixrano.platform6.bpm.pvm.internal.wire.WireContext;
import ixrano.platform6.bpm.pvm.internal.wire.WireDefinition;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ArgDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import ixrano.platform6.commons.utils.web.WsUtil;
import ixrano.platform6.core.shiroSecurity.contextThread.ContextCommonHolder;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.db.dbtabletype.dto.DbTable;
import ixrano.platform6.db.utils.DbControlUtil;
import ixrano.platform6.eform.EformConstant;
import ixrano.platform6.eform.dto.EformTabForm;
import ixrano.platform6.eform.dto.EformTableRelation;
import ixrano.platform6.eformbpms.dto.TableColData;
import ixrano.platform6.eformbpms.dto.TableData;
import ixrano.platform6.eformbpms.utils.BpmsCacheUtils;
import ixrano.platform6.eformbpms.utils.BpmsControlUtils;

import java.lang.reflect.Method;
import java.sql.Clob;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.ClientCallback;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.Assert;

/**
 * Configured through the setters below before perform runs; the helper methods share tableDataMap,
 * so rows loaded for one parameter are reused by later parameters of the same run.
 */
public class WsActivity extends JpdlAutomaticActivity {

    private static final Log log = Log.getLog(WsActivity.class.getName());
    private static final long serialVersionUID = 1L;
    /**
     * Class-name fragment that marks a reply element to be unwrapped through its GET_STRING
     * accessor in perform.
     */
    private static final String ARRAY_OF_STRING="ArrayOfString";

    private static final String GET_STRING="getString";

    /**
     * Codes compared with paramFieldType values and with the "fieldType" entry of paramTextField;
     * perform acts only on 2, 3 and 4, so any other code keeps the configured text value.
     */
    public static String FIELDTYPE_PROCESS_VAR = "1";
    public static String FIELDTYPE_MAINTALBE_FIELD = "2";
    public static String FIELDTYPE_SUBTALBE_FIELD = "3";
    public static String FIELDTYPE_PROCESS_CONSTANT = "4";
    public static String FIELDTYPE_QUOTEFORM_FIELD = "5";

    public static String COMPARE_VALUE_SPLIT = "@@@"; //数组字符串分隔标记


    /**
     * WSDL location handed to the CXF dynamic client factory; read only when serviceId is empty.
     */
    protected String url;
    /**
     * Operation name that WsUtil maps to the QName passed to invoke on the direct path.
     */
    protected String methodName = null;
    /**
     * Describe the positional arguments of the direct WSDL call; they are turned into values in a
     * fresh WireContext each time perform runs.
     */
    protected List<ArgDescriptor> argDescriptors = null;
    /**
     * Process variable that receives the reply; when null the reply is dropped.
     */
    protected String variableName;
    /**
     * Only the exact text "false" selects asynchronous handling; null or any other value means a
     * blocking call.
     */
    protected String sync;
    /**
     * When non-empty, a UsernameToken out-interceptor is added to the direct client, with this
     * user joined to accessPwd by ParseConstant.SPLITTER.
     */
    protected String accessUser;
    protected String accessPwd;
    /**
     * Empty or null selects the direct WSDL path; otherwise it names the service for the REST,
     * SOAP or servlet APIs.
     */
    protected String serviceId;
    protected String serviceName;
    protected String resultConvertClass; // 返回结果处理类
    protected Map<String, String> params = null; //参数列表
    protected Map<String, String> paramValueType = null; //参数输入方式类型 text或者select
    protected Map<String, String> paramFieldType = null; //参数字段取值方式 2 主表字段，3子表字段，4流程常量
    protected Map<String, String> paramFieldId = null; //字段名称
    protected Map<String, String> paramTableName = null; //字段所在表名称
    protected Map<String, String> paramFormId = null;  //表单id
    protected Map<String, String> paramColType = null; //参数类型
    protected Map<String, String> paramTextField = null;

    /**
     * perform matches "restful", "ws" and "servlet"; with any other value no call is made and an
     * empty string is stored.
     */
    protected String serviceType;  //服务类型webService方式或者Restful方式
    protected String paramType; //接口参数类型 text json
    /**
     * May hold a #{name} reference that perform resolves against the process variables.
     */
    protected String paramText; //接口参数字符

    protected String paramTextValueType; //接口参数输入方式类型 text或者select
    /**
     * Held only for its accessors; perform computes a local value of the same name and leaves this
     * field unchanged.
     */
    protected Object paramTextValue ;

    /**
     * A main-table entry is a single row map and a sub-table entry is the list of rows, and each
     * helper casts the entry to its own shape.
     */
    protected Map<String,Object> tableDataMap = new HashMap<String,Object>();   //存放参数已经获取过的表记录

    /**
     * Chooses its path by serviceId alone; the three API beans are looked up on every call,
     * although the direct WSDL path uses none of them.
     */
    @Override
    public void perform(OpenExecution execution) throws Exception{

        SoapWebserviceAPI soapWebserviceAPI = (SoapWebserviceAPI) SpringFactory.getBean("soapWebserviceAPI");
        RestFulAPI restFulAPI = (RestFulAPI) SpringFactory.getBean("restFulAPI");
        ServletAPI servletAPI = (ServletAPI) SpringFactory.getBean("servletAPI");
        if (null == serviceId || "".equals(serviceId)) {
            // A fresh WireContext over an empty WireDefinition is the context in which
            // ObjectDescriptor turns argDescriptors into the call arguments.
            WireContext wireContext = new WireContext(new WireDefinition());
            Object[] args = ObjectDescriptor.getArgs(wireContext,argDescriptors);
            //1. 动态创建客户端工厂
            JaxWsDynamicClientFactory clientFactory = JaxWsDynamicClientFactory.newInstance();
            //2.动态创建客户端
            Client client = clientFactory.createClient(url);
            // Throws IllegalArgumentException if the factory returned no client; this check comes
            // before the try, so destroy is never called on null.
            Assert.notNull(client);
            // The finally block destroys the client whether the call succeeds or throws.
            try {

            //3.增加安全支持
            if (accessUser != null && !accessUser.equals("")) {
                // The interceptor goes on the endpoint's outbound chain, so each request carries a
                // UsernameToken whose password is sent as plain text.
                Endpoint endpoint = client.getEndpoint();
                Map<String, Object> outProps = new HashMap<String, Object>();
                outProps.put("action", "UsernameToken");
                // The user entry carries both name and password joined by ParseConstant.SPLITTER,
                // e.g. user u and password p give u, then SPLITTER, then p;
                // WsClientPasswordCallback is the callback class WSS4J is told to use.
                outProps.put("user", accessUser + ParseConstant.SPLITTER + accessPwd);
                outProps.put("passwordType", "PasswordText");
                outProps.put("passwordCallbackClass", WsClientPasswordCallback.class.getName());
                endpoint.getOutInterceptors().add(new WSS4JOutInterceptor(outProps));
            }

            //4.设置超时
            HTTPConduit http = (HTTPConduit) client.getConduit();
            HTTPClientPolicy httpClientPolicy = new HTTPClientPolicy();
            // Both timeouts come from BpmProperties and must be integer text, or Integer.parseInt
            // throws NumberFormatException; CXF reads them as milliseconds.
            httpClientPolicy.setConnectionTimeout(Integer.parseInt(BpmProperties.getProperty("connectionTimeout")));
            httpClientPolicy.setAllowChunking(false);//取消块编码
            httpClientPolicy.setReceiveTimeout(Integer.parseInt(BpmProperties.getProperty("receiveTimeout")));
            // Setting the policy on the client's conduit applies it to the calls made through this
            // client.
            http.setClient(httpClientPolicy);

            Object[] returnValue=null;

            // 5.使用客户端代理对象调用服务端对应方法.
            QName opName= WsUtil.getOperationName(client.getEndpoint(), methodName);
            // Even with sync "false" this path waits inside perform: the callback form blocks for
            // at most 10 seconds for the reply.
            if (sync != null && sync.equals("false")) {
                ClientCallback cb = new ClientCallback();
                client.invoke(cb, opName, args);
                returnValue = cb.get(10, TimeUnit.SECONDS);
            } else {
                returnValue = client.invoke(opName, args);
            }
            String className = null;
            Method method=null;

            // Replaces in place each reply element whose class name contains ArrayOfString with
            // what its no-argument getString method returns; all other elements are left as they
            // are.
            for(int i=0;i<returnValue.length;i++){
                Object eachObject=returnValue[i];
                className=eachObject.getClass().getName();
                if(className.lastIndexOf(ARRAY_OF_STRING)!=-1){
                    method=eachObject.getClass().getMethod(GET_STRING);
                    returnValue[i]=method.invoke(eachObject);
                }
            }

            // The whole Object[] reply, after unwrapping, becomes the variable value.
            if (variableName != null) {
                execution.setVariable(variableName, returnValue);
            }
            } finally {
                // A new client is built on every call, so each one is destroyed here once its call
                // is over.
                client.destroy();
            }
        }else {
            // Process variables are read once here and used for every #{...} lookup below.
            Map<String, Object> varMap = (Map<String, Object>)execution.getVariables();
            Map<String, Object> paramMap = new HashMap<String,Object>();
            if (params != null) {
                // Emptied before parameters are resolved, so rows read in an earlier run are
                // fetched again, while later lookups in this run reuse them.
                tableDataMap = new HashMap<String,Object>();
                for (Map.Entry<String,String> entry : params.entrySet()) {
                    String paramName = entry.getKey();
                    String paramVal = entry.getValue();
                    // Defaults to text; a non-null paramValueType with no entry for this name
                    // yields null, which also falls through to the text branch.
                    String valueType = "text";
                    if (paramValueType != null) {
                        valueType = paramValueType.get(paramName);
                    }

                    //输入方式通过表字段选择
                    if ("select".equals(valueType)) {

                        // In select mode these five maps must all be set, or the get calls throw
                        // NullPointerException.
                        String fieldType = paramFieldType.get(paramName);
                        String fieldId = paramFieldId.get(paramName);
                        String tableName = paramTableName.get(paramName);
                        String formId = paramFormId.get(paramName);
                        String colType = paramColType.get(paramName);
                        //通过流程常量取值
                        if(FIELDTYPE_PROCESS_CONSTANT.equals(fieldType)) {
                           paramVal = getProcessConstant(execution, fieldId);
                        } else if(FIELDTYPE_MAINTALBE_FIELD.equals(fieldType)) {
                            //获取主表字段数据
                            paramVal = getMainTableFieldValue(execution, tableName, fieldId, colType);
                        } else if(FIELDTYPE_SUBTALBE_FIELD.equals(fieldType)) {//获取子表字段对应数据
                            paramVal = getSubTableFieldValue(execution, tableName, fieldId, colType, formId);
                        }
                        // A field type other than 2, 3 or 4 leaves paramVal as the configured text
                        // from params.
                        paramMap.put(paramName, paramVal);

                    } else { //通过手动输入取值
                        // Every "#{" and "}" is stripped and the rest names a process variable,
                        // e.g. "#{amount}" looks up "amount"; a missing or null variable leaves
                        // the parameter out of paramMap entirely.
                        if (paramVal != null && paramVal.indexOf("#{") > -1) {
                            paramVal = paramVal.replaceAll("#\\{", "");
                            paramVal = paramVal.replaceAll("\\}", "");
                            Object actVal = varMap.get(paramVal);
                            if (actVal != null) {
                                paramMap.put(paramName, actVal);
                            }
                        } else {
                            // Plain text, null included, is passed on unchanged.
                            paramMap.put(paramName, paramVal);
                        }
                    }
                }
            }
            //接口参数值填写和选择取值
            Object paramTextValue = "";
            // The local copy shadows the field, so stripping #{...} here leaves the configured
            // paramText unchanged for the next run.
            String paramText = this.paramText;
            // A text body is resolved only for restful services with paramType "text"; in every
            // other case paramTextValue stays the empty string.
            if ("restful".equals(serviceType) && "text".equals(paramType)) {
                if ("select".equals(paramTextValueType)) {
                    // The body is resolved with the same codes and helpers as named parameters,
                    // and an unhandled code leaves the empty string.
                    String fieldType = paramTextField.get("fieldType");
                    String fieldId = paramTextField.get("fieldId");
                    String tableName = paramTextField.get("tableName");
                    String formId = paramTextField.get("formId");
                    String colType = paramTextField.get("colType");
                    //通过流程常量取值
                    if(FIELDTYPE_PROCESS_CONSTANT.equals(fieldType)) {
                        paramTextValue = getProcessConstant(execution, fieldId);
                    } else if(FIELDTYPE_MAINTALBE_FIELD.equals(fieldType)) {
                        //获取主表字段数据
                        paramTextValue = getMainTableFieldValue(execution, tableName, fieldId, colType);
                    } else if(FIELDTYPE_SUBTALBE_FIELD.equals(fieldType)) {//获取子表字段对应数据
                        paramTextValue = getSubTableFieldValue(execution, tableName, fieldId, colType, formId);
                    }
                } else {
                    // Same #{name} stripping as for parameters, but a missing variable gives a
                    // null body instead of being left out.
                    if (paramText != null && paramText.indexOf("#{") > -1) {
                        paramText = paramText.replaceAll("#\\{", "");
                        paramText = paramText.replaceAll("\\}", "");
                        paramTextValue = varMap.get(paramText);
                    } else {
                        paramTextValue = paramText;
                    }
                }
            }
            if (sync != null && sync.equals("false")) {
                // Asynchronous services run on their own thread with the resolved parameters. On
                // this path the method returns at once and sets no variable itself. The thread
                // starts once the running transaction has committed, so that it finds the
                // execution whose variable it sets.
                final WsActivityThread activityThread = new WsActivityThread(execution, this, paramMap, paramTextValue);
                // Spring calls afterCommit only when the transaction commits, so after a rollback
                // the thread never starts; without a synchronizing transaction the thread starts
                // at once.
                if (TransactionSynchronizationManager.isSynchronizationActive()) {
                    TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
                        @Override
                        public void afterCommit() {
                            activityThread.start();
                        }
                    });
                } else {
                    activityThread.start();
                }
            } else {
                // Stays empty for the servlet type and for unknown service types, so these store
                // an empty string or pass it to the converter.
                String returnVal = "";
                if ("restful".equals(serviceType)) {
                    returnVal= restFulAPI.execRestFul(serviceId, paramMap,paramTextValue,execution.getVariables());
                } else if ("ws".equals(serviceType)) {
                    returnVal= soapWebserviceAPI.webserviceRq(serviceId, paramMap);
                } else if ("servlet".equals(serviceType)) {
                    // Only the servlet call gets the process instance id added, under the key
                    // procInstId.
                    paramMap.put("procInstId", execution.getProcessInstanceId());
                    servletAPI.execServlet(serviceId, paramMap, execution.getVariables());
                }
                if (null != resultConvertClass && !"".equals(resultConvertClass)) {
                    // The converter class must implement WsResultConvertInterface and have an
                    // accessible no-argument constructor; a new instance is made on every call.
                    WsResultConvertInterface wsResultConvertInterface = (WsResultConvertInterface) ReflectUtil.classForName(resultConvertClass).newInstance();
                    // The converter receives the raw reply text and the execution, and its return
                    // value is stored in place of the reply.
                    Object result = wsResultConvertInterface.getReslut(returnVal, execution);
                    if (variableName != null) {
                        execution.setVariable(variableName, result);
                    }
                } else {
                    if (variableName != null) {
                        execution.setVariable(variableName, returnVal);
                    }
                }
            }
        }
    }

    /**
     * 获取主表字段数据
     * @param execution
     * @param tableName
     * @param fieldId
     * @param colType
     * @return
     */
    private String getMainTableFieldValue(OpenExecution execution,String tableName, String fieldId, String colType) {
        // Looks in three places in order: the per-run row cache, then the process variable named
        // fieldId when tableName contains "@", and otherwise the first row of tableName whose ID
        // equals the process variable "id"; the result is "" when nothing is found.
        String paramVal = "";
        if(tableDataMap.containsKey(tableName)) {
            Map<String, Object> dataMap = (Map<String, Object>)tableDataMap.get(tableName);
            Object value = dataMap.get(fieldId);
            if(value != null) {
                if(value instanceof Clob) {
                    String valueStr = clobToString((Clob) value);
                    paramVal = valueStr;
                } else if("DATE".equalsIgnoreCase(colType)){
                    // DATE columns must hold epoch milliseconds as a Long, or the cast fails; they
                    // are formatted as yyyy-MM-dd HH:mm:ss in the JVM's default time zone.
                    long longValue = (Long) value;
                    Date dateValue = new Date(longValue);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dataStr = sdf.format(dateValue);
                    paramVal = dataStr;
                } else {
                    // Any other type is turned into its string form by concatenation.
                    paramVal = value + "";
                }
            }
        } else {
            //如果是引用表的情况 直接返回流程变量中的值
            if(tableName.indexOf("@") > -1) {
                // A table name containing "@" reads the value straight from the process variables
                // and caches nothing.
                Object value = execution.getVariable(fieldId);
                if(value != null) {
                    if(value instanceof Clob) {
                        String valueStr = clobToString((Clob) value);
                        paramVal = valueStr;
                    } else if("DATE".equalsIgnoreCase(colType)){
                        long longValue = (Long) value;
                        Date dateValue = new Date(longValue);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dataStr = sdf.format(dateValue);
                        paramVal = dataStr;
                    } else {
                        paramVal = value + "";
                    }
                }
            } else {
                // The business row is the one whose ID column, compared as VARCHAR, equals the
                // process variable "id".
                String businessId = (String) execution.getVariable("id");
                List<TableColData> tableColDataList = new ArrayList<TableColData>();
                TableColData col1 = new TableColData();
                col1.setColName("ID");
                col1.setColJdbcType(EformConstant.ColJdbcTypeEnum.VARCHAR);
                col1.setColValue(businessId);
                col1.setColSelectType(EformConstant.ColSelectTypeEnum.EQUAL);
                tableColDataList.add(col1);

                TableData tableData = new TableData();
                tableData.setTableName(tableName);
                tableData.setTableColDataList(tableColDataList);
                BpmsControlUtils bpmsControlUtils = SpringFactory.getBean(BpmsControlUtils.class);
                List<Map<String, Object>> dataList = bpmsControlUtils.getDataList(tableData);
                if (null != dataList && dataList.size() > 0) {
                    Map<String, Object> obj = dataList.get(0);
                    // Only the first matching row is kept and cached; when the query returns no
                    // rows nothing is cached, so the next field from this table queries again.
                    tableDataMap.put(tableName, obj);
                    Object value = obj.get(fieldId);
                    if(value != null) {
                        if(value instanceof Clob) {
                            String valueStr = clobToString((Clob) value);
                            paramVal = valueStr;
                        } else if("DATE".equalsIgnoreCase(colType)){
                            long longValue = (Long) value;
                            Date dateValue = new Date(longValue);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            String dataStr = sdf.format(dateValue);
                            paramVal = dataStr;
                        } else {
                            paramVal = value + "";
                        }
                    }

                }
            }
        }

        return paramVal;
    }

    /**
     * 获取子表字段对应的值
     * @param execution
     * @param tableName
     * @param fieldId
     * @param colType
     * @param formId
     * @return
     */
    private String getSubTableFieldValue(OpenExecution execution, String tableName, String fieldId, String colType, String formId) {
        // Returns one value per child row, joined with COMPARE_VALUE_SPLIT. On a cache miss it
        // finds the foreign-key column from the form's table relation and loads the rows whose key
        // equals the process variable "id".
        String paramVal = "";
        //获取子表字段数据
        if(tableDataMap.containsKey(tableName)) {
            List<Map<String, Object>> dataList = (List<Map<String, Object>>)tableDataMap.get(tableName);
            List<Object> filedList = new ArrayList<Object>();
            if (null != dataList && dataList.size() > 0) {
                for (Map<String, Object> objData : dataList) {
                    Object value = objData.get(fieldId);
                    if(value instanceof Clob) {
                        String valueStr = clobToString((Clob) value);
                        filedList.add(valueStr);
                    } else if ("DATE".equalsIgnoreCase(colType)) {
                        long longValue = (Long) value;
                        Date dateValue = new Date(longValue);
                        // Cached rows format DATE values with both date and time, yyyy-MM-dd
                        // HH:mm:ss.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dataStr = sdf.format(dateValue);
                        filedList.add(dataStr);
                    } else {
                        // A null value stays in the list and is later joined as the text "null",
                        // e.g. A, null, B gives "A@@@null@@@B".
                        filedList.add(value);
                    }
                }

                String fieldValues = "";
                // Puts the separator between values but not after the last one; an empty list
                // gives "".
                for (int m = 0; m < filedList.size(); m++) {
                    if(m == filedList.size()-1) {
                        fieldValues += filedList.get(m);
                    } else {
                        fieldValues += filedList.get(m) + COMPARE_VALUE_SPLIT;
                    }
                }
                paramVal = fieldValues;
            }

        } else {
            // The form version stored on the process selects which EformTabForm definition is
            // read.
            String version = (String) execution.getVariable("BPM_EX_EFORM_VERSION");

            DbControlUtil dbContrlUtil = SpringFactory.getBean(DbControlUtil.class);
            DbTable dbTable = dbContrlUtil.selectDbTableByTableName(tableName);

            BpmsCacheUtils bpmsCacheUtil = SpringFactory.getBean(BpmsCacheUtils.class);
            EformTableRelation eformTableRelation = new EformTableRelation();
            try {
                EformTabForm eformTabForm = bpmsCacheUtil.getRestEformTabForm(formId, version);
                // The relation is matched by this child table's id and by the form's id as its
                // target.
                eformTableRelation.setChildTableId(dbTable.getId());
                eformTableRelation.setTargetId(eformTabForm.getId());
                List<EformTableRelation> relationList = bpmsCacheUtil.getEformTableRelation(eformTableRelation);
                // Without a relation the result stays "" and nothing is cached.
                if(relationList != null && relationList.size() > 0) {
                    EformTableRelation eformTableRelationData = (EformTableRelation) relationList.get(0);
                    // The first relation's foreign-key column is what links child rows to the
                    // business record.
                    String fkColName = eformTableRelationData.getFkColName();

                    String businessId = (String) execution.getVariable("id");
                    List<TableColData> tableColDataList = new ArrayList<TableColData>();
                    TableColData col1 = new TableColData();
                    col1.setColName(fkColName);
                    col1.setColJdbcType(EformConstant.ColJdbcTypeEnum.VARCHAR);
                    col1.setColValue(businessId);
                    col1.setColSelectType(EformConstant.ColSelectTypeEnum.EQUAL);
                    tableColDataList.add(col1);

                    TableData tableData = new TableData();
                    tableData.setTableName(tableName);
                    tableData.setTableColDataList(tableColDataList);

                    BpmsControlUtils bpmsControlUtils = SpringFactory.getBean(BpmsControlUtils.class);
                    List<Map<String, Object>> dataList = bpmsControlUtils.getDataList(tableData);
                    // The list is cached even when it is null or empty, so later fields of this
                    // table in the same run skip the query and get "".
                    tableDataMap.put(tableName, dataList);

                    List<Object> filedList = new ArrayList<Object>();
                    if (null != dataList && dataList.size() > 0) {
                        for (Map<String, Object> objData : dataList) {
                            Object value = objData.get(fieldId);
                            if(value instanceof Clob) {
                                String valueStr = clobToString((Clob) value);
                                filedList.add(valueStr);
                            } else if("DATE".equalsIgnoreCase(colType)){
                                long longValue = (Long) value;
                                Date dateValue = new Date(longValue);
                                // Freshly queried DATE values keep only the day, with "
                                // 00:00:00:00" appended.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String dataStr = sdf.format(dateValue) + " 00:00:00:00";
                                filedList.add(dataStr);
                            } else {
                                filedList.add(value);
                            }
                        }
                    }
                    String fieldValues = "";
                    for (int m = 0; m < filedList.size(); m++) {
                        if(m == filedList.size()-1) {
                            fieldValues += filedList.get(m);
                        } else {
                            fieldValues += filedList.get(m) + COMPARE_VALUE_SPLIT;
                        }
                    }
                    paramVal = fieldValues;
                }

            } catch (Exception e) {
                // Any failure during the lookup, checked or unchecked, is rethrown as a
                // RuntimeException wrapping the cause.
                throw new RuntimeException(e);
            }
        }
        return paramVal;
    }

    /**
     * Reads the whole CLOB, whose positions start at 1; the int cast bounds the read to
     * Integer.MAX_VALUE characters, and a SQLException is rethrown unchecked.
     */
    private static String clobToString(Clob clob) {
        try {
            return clob.getSubString(1, (int) clob.length());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * 获取流程常量值
     * @param execution
     * @param fieldId
     * @return
     */
    private String getProcessConstant(OpenExecution execution, String fieldId) {
        // The execution must be an ExecutionImpl, or this cast throws ClassCastException.
        ExecutionImpl executionImpl = (ExecutionImpl)execution;
        String paramVal = "";
        SessionHelper.getApplicationId();
        // The current user and department are read from ContextCommonHolder attributes of the
        // calling context, not from the process.
        SysUser currentuser = (SysUser) ContextCommonHolder.getAttribute("CURRENT_LOGINUSER");
        String curDeptId = (String) ContextCommonHolder.getAttribute("deptId");
        //发起者
        if("starter".equals(fieldId)){
            // The starter is the user of the first membership in ixrano_bpm_starter; "" when the
            // list is null or empty.
            List<MembershipImpl> userList = (List<MembershipImpl>)execution.getVariable("ixrano_bpm_starter");
            if(userList != null && userList.size() > 0) {
                if(userList != null && userList.size() > 0) {
                    paramVal = userList.get(0).getUser().getId();
                }
            }
            //当前处理者
        }else if("currPerfomer".equals(fieldId)){
            // With no logged-in user the result stays the empty string.
            if(currentuser != null){
                paramVal = currentuser.getId();
            }
        } else if("currPerfomerCurrDept".equals(fieldId)) {
            // Returned without a null check, as are the values read from variables and the
            // execution below.
            paramVal = curDeptId;
        } else if("starterCurrDept".equals(fieldId)) {
            String starterDept = (String) executionImpl.getVariable("ixrano_bpm_starterdept_id");
            paramVal = starterDept;
        } else if("processInstanceId".equals(fieldId)) {
            paramVal = executionImpl.getProcessInstanceId();
        } else if("executionId".equals(fieldId)) {
            paramVal = executionImpl.getId();
        } else if("formId".equals(fieldId)) {
            paramVal = (String) executionImpl.getVariable(BpmVariableKey.FORMID);
        } else if("processDefId".equals(fieldId)) {
            paramVal = executionImpl.getProcessDefinitionId();
        } else if("activityName".equals(fieldId)) {
            paramVal = executionImpl.getActivityName();
        }
        // An unrecognised fieldId returns the empty string.
        return paramVal;
    }


    public String getUrl() {
        return url;
    }

    /**
     * On the direct path this WSDL is read anew on every perform, since the client is created for
     * each call.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public List<ArgDescriptor> getArgDescriptors() {
        return argDescriptors;
    }

    public void setArgDescriptors(List<ArgDescriptor> argDescriptors) {
        this.argDescriptors = argDescriptors;
    }

    public String getVariableName() {
        return variableName;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    public String getAccessUser() {
        return accessUser;
    }

    public void setAccessUser(String accessUser) {
        this.accessUser = accessUser;
    }

    public String getAccessPwd() {
        return accessPwd;
    }

    public void setAccessPwd(String accessPwd) {
        this.accessPwd = accessPwd;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getResultConvertClass() {
        return resultConvertClass;
    }

    /**
     * An empty string, like null, means the reply is stored without conversion.
     */
    public void setResultConvertClass(String resultConvertClass) {
        this.resultConvertClass = resultConvertClass;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Keys are the parameter names sent to the service; values are the text or #{name} reference
     * used in text mode, and the fallback when a select-mode field type is not handled.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getParamText() {
        return paramText;
    }

    public void setParamText(String paramText) {
        this.paramText = paramText;
    }

    public Map<String, String> getParamValueType() {
        return paramValueType;
    }

    /**
     * A null map puts every parameter in text mode.
     */
    public void setParamValueType(Map<String, String> paramValueType) {
        this.paramValueType = paramValueType;
    }

    public Map<String, String> getParamFieldType() {
        return paramFieldType;
    }

    public void setParamFieldType(Map<String, String> paramFieldType) {
        this.paramFieldType = paramFieldType;
    }

    public Map<String, String> getParamFieldId() {
        return paramFieldId;
    }

    public void setParamFieldId(Map<String, String> paramFieldId) {
        this.paramFieldId = paramFieldId;
    }

    public Map<String, String> getParamTableName() {
        return paramTableName;
    }

    public void setParamTableName(Map<String, String> paramTableName) {
        this.paramTableName = paramTableName;
    }

    public Map<String, String> getParamFormId() {
        return paramFormId;
    }

    public void setParamFormId(Map<String, String> paramFormId) {
        this.paramFormId = paramFormId;
    }

    public Map<String, String> getParamColType() {
        return paramColType;
    }

    public void setParamColType(Map<String, String> paramColType) {
        this.paramColType = paramColType;
    }

    public Object getParamTextValue() {
        return paramTextValue;
    }

    public void setParamTextValue(Object paramTextValue) {
        this.paramTextValue = paramTextValue;
    }

    public Map<String, String> getParamTextField() {
        return paramTextField;
    }

    /**
     * Read under the keys fieldType, fieldId, tableName, formId and colType when the REST body is
     * selected from a field.
     */
    public void setParamTextField(Map<String, String> paramTextField) {
        this.paramTextField = paramTextField;
    }

    public String getParamTextValueType() {
        return paramTextValueType;
    }

    /**
     * Only "select" reads paramTextField; any other value, null included, resolves paramText as
     * plain text or a #{name} reference.
     */
    public void setParamTextValueType(String paramTextValueType) {
        this.paramTextValueType = paramTextValueType;
    }
}
