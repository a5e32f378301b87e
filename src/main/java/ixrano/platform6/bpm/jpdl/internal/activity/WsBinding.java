/*
 * Turns a jPDL "ws" activity element into a configured WsActivity. parseJpdl first picks the
 * WsActivity class from a wsClient meta, then reads the call target either as a url and method or,
 * when serviceId is set, as a service description with its parameter mode. It then reads the
 * result variable, the result converter class, the arg elements through WireParser and the param
 * elements into seven name-keyed maps, and last the error and sync metas plus, in url/method mode,
 * the credential metas. The metas are read twice, because the class choice must come before every
 * setter.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.load.ClassLoaderUtil;
import ixrano.platform6.bpm.pvm.internal.util.XmlUtil;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ArgDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.xml.WireParser;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Title: WsBinding类
 * Description: 服务绑定Binding
 *           1、Activity各种配置的提取
 */
public class WsBinding extends JpdlBinding
{
    public static final String TAG = "ws";
    public WsBinding()
    {
        super(TAG);
    }
    //将提取的内容写入到activity属性中
    @Override
    public Object parseJpdl(Element activityEl, Parse parse, JpdlParser parser)
    {
        // All meta children are kept in one list, which the loop at the end reuses for error, sync
        // and credentials.
        List<Element> metas = XmlUtil.elements(activityEl, "meta");
        String wsClient = "";
        // Only the first meta named wsClient counts, and the break stops the search, so a later
        // one is ignored; its text names the WsActivity class to use.
        for (Element meta : metas)
        {
            String name = XmlUtil.attribute(meta, "name");
            if (name != null && name.equals("wsClient"))
            {
                wsClient = XmlUtil.getContentText(meta);
                break;
            }
        }
        WsActivity wsActivity = null;
        // A null or empty wsClient falls back to a plain WsActivity. Otherwise the object
        // ClassLoaderUtil returns for that name is cast, so it must be a WsActivity or a subclass,
        // or the cast throws ClassCastException.
        if (wsClient != null && !wsClient.equals(""))
        {
            wsActivity = (WsActivity)ClassLoaderUtil.getClass(wsClient, WsActivity.class);
        } else
        {
            wsActivity = new WsActivity();
        }

        String serviceId = XmlUtil.attribute(activityEl, "serviceId", parse);
        // An absent or empty serviceId selects the url/method mode and any other value the service
        // mode; in url/method mode the service setters are never called, and in service mode
        // setUrl and setMethodName are not.
        if(null==serviceId||"".equals(serviceId))//传统方式
        {
            String url = XmlUtil.attribute(activityEl, "url", parse);
            wsActivity.setUrl(url);
            wsActivity.setMethodName(XmlUtil.attribute(activityEl, "method", parse));
        }else//统一接口方式
        {
            wsActivity.setServiceId(serviceId);	 			//服务ID
            String serviceName = XmlUtil.attribute(activityEl, "serviceName", parse);
            wsActivity.setServiceName(serviceName);	 		//服务名称
            String serviceType = XmlUtil.attribute(activityEl, "serviceType", parse);
            wsActivity.setServiceType(serviceType);	 		//服务类型
            String paramType = XmlUtil.attribute(activityEl, "paramType", parse);
            wsActivity.setParamType(paramType);	 			//固定参数类型
            // Only paramType "text" reads a text parameter; for any other paramType, null
            // included, only the paramType itself is stored.
            if("text".equals(paramType))//不是固定参数
            {
                String paramTextValueType = XmlUtil.attribute(activityEl, "paramTextValueType", parse);
                wsActivity.setParamTextValueType(paramTextValueType);	//文本模式参数（值:value,下拉框:select）
                // paramTextValueType "select" reads paramText child elements into a map with fixed
                // keys; any other value, null included, reads a paramText attribute of the
                // activity instead.
                if("select".equals(paramTextValueType))//下拉框
                {
                    List<Element> paramTextFields = XmlUtil.elements(activityEl, "paramText");
                    // With no paramText children, setParamTextField is not called at all.
                    if(null!=paramTextFields&&paramTextFields.size()>0)
                    {
                        Map<String,String> paramTextField=new HashMap<String, String>();
                        for (Element paramElement : paramTextFields)
                        {
                            String paramName = XmlUtil.attribute(paramElement, "name");
                            String paramVal = XmlUtil.attribute(paramElement, "value");
                            String valueType = XmlUtil.attribute(paramElement, "valueType");
                            String colType = XmlUtil.attribute(paramElement, "colType");
                            String fieldType = XmlUtil.attribute(paramElement, "fieldType");
                            String fieldId = XmlUtil.attribute(paramElement, "fieldId");
                            String tableName = XmlUtil.attribute(paramElement, "tableName");
                            String formId = XmlUtil.attribute(paramElement, "formId");

                            paramTextField.put("paramName", paramName);
                            paramTextField.put("paramVal", paramVal);
                            paramTextField.put("valueType", valueType);
                            paramTextField.put("colType", colType);
                            paramTextField.put("fieldType", fieldType);
                            paramTextField.put("fieldId", fieldId);
                            paramTextField.put("tableName", tableName);
                            paramTextField.put("formId", formId);
                        }
                        wsActivity.setParamTextField(paramTextField);
                    }
                }
                else//值
                {
                    String paramText1 = XmlUtil.attribute(activityEl, "paramText", parse);
                    wsActivity.setParamText(paramText1);
                }
            }
        }
        // These steps run in both modes; the list that WireParser.parseArgs builds from the arg
        // elements is stored directly.
        wsActivity.setVariableName(XmlUtil.attribute(activityEl, "var", parse));
        wsActivity.setResultConvertClass(XmlUtil.attribute(activityEl, "resultConvertClass", parse));
        List<Element> argElements = XmlUtil.elements(activityEl, "arg");
        List<ArgDescriptor> argDescriptors = new WireParser().parseArgs(argElements, parse);
        wsActivity.setArgDescriptors(argDescriptors);

        List<Element> paramFields = XmlUtil.elements(activityEl, "param");
        // Without param children, none of the seven map setters is called.
        if(null!=paramFields&&paramFields.size()>0)
        {
            //参数类型
            Map<String,String> paramMap = new HashMap<String, String>();
            Map<String,String> paramValueTypeMap = new HashMap<String, String>();
            Map<String,String> paramFieldTypeMap = new HashMap<String, String>();
            Map<String,String> paramFieldIDMap = new HashMap<String, String>();
            Map<String,String> paramTableNameMap = new HashMap<String, String>();
            Map<String,String> paramColTypeMap = new HashMap<String, String>();
            Map<String,String> paramFormIdMap = new HashMap<String, String>();
            // Each param name keys an entry in all seven maps, so one name finds its value, types,
            // field, table and form together; a repeated name replaces the earlier entry in every
            // map, since HashMap.put keeps the last value.
            for (Element paramElement : paramFields)
            {
                String paramName = XmlUtil.attribute(paramElement, "name");
                String paramVal = XmlUtil.attribute(paramElement, "value");
                String valueType = XmlUtil.attribute(paramElement, "valueType");
                String colType = XmlUtil.attribute(paramElement, "colType");
                String fieldType = XmlUtil.attribute(paramElement, "fieldType");
                String fieldId = XmlUtil.attribute(paramElement, "fieldId");
                String tableName = XmlUtil.attribute(paramElement, "tableName");
                String formId = XmlUtil.attribute(paramElement, "formId");
                //转换
                paramValueTypeMap.put(paramName,valueType);
                paramFieldTypeMap.put(paramName,fieldType);
                paramFieldIDMap.put(paramName,fieldId);
                paramTableNameMap.put(paramName,tableName);
                paramColTypeMap.put(paramName,colType);
                paramMap.put(paramName, paramVal);
                paramFormIdMap.put(paramName, formId);
            }
            wsActivity.setParams(paramMap);
            wsActivity.setParamValueType(paramValueTypeMap);
            wsActivity.setParamFieldType(paramFieldTypeMap);
            wsActivity.setParamFieldId(paramFieldIDMap);
            wsActivity.setParamTableName(paramTableNameMap);
            wsActivity.setParamColType(paramColTypeMap);
            wsActivity.setParamFormId(paramFormIdMap);
        }

        for (Element meta : metas)
        {
            String name = XmlUtil.attribute(meta, "name");
            // An empty meta has no first child, so null reaches ComUtil.replaceNull2Space;
            // otherwise the first child's node value is used.
            String value = ComUtil.replaceNull2Space(meta.getFirstChild() == null ? null : meta.getFirstChild().getNodeValue());
            // A repeated error or sync meta calls its setter again, so the last one wins.
            if (name != null && name.equals("error"))
            {
                wsActivity.setExceptionType(value);
            }
            if (name != null && name.equals("sync"))
            {
                wsActivity.setSync(value);
            }
            // accessUser and accessPwd are read only in url/method mode, by the same serviceId
            // test as above; in service mode these metas are skipped.
            if(null==serviceId||"".equals(serviceId))//传统方式
            {
                if (name != null && name.equals("accessUser"))
                {
                    wsActivity.setAccessUser(value);
                }
                if (name != null && name.equals("accessPwd"))
                {
                    wsActivity.setAccessPwd(value);
                }
            }
        }
        return wsActivity;
    }

}
