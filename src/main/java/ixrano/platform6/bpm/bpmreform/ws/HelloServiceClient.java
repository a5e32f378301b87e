/*
 * Runnable example that calls getRetInfo through a CXF dynamic client, which is built from the
 * service WSDL at run time, then prints the raw result and its JSON form.
 */
package ixrano.platform6.bpm.bpmreform.ws;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.web.WsUtil;

import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;

/**
 *
 * 使用Java API来调用WebService客户端
 */
public class HelloServiceClient
{
    public void wsdlInvoke() throws Exception{
        //服务的WSDL，如果是本机，可以用主机名替换127.0.0.1
        String wsdlURL = "http://127.0.0.1:8080/platform6/ws/bpmFocusedWsService?wsdl";

        //创建客户端工厂
        JaxWsDynamicClientFactory clientFactory = JaxWsDynamicClientFactory.newInstance();
        //创建客户端
        Client client = clientFactory.createClient(wsdlURL);
        //获取服务方法名称,CXF能利用WSDL发布、调用和管理Web服务
        QName opName = WsUtil.getOperationName(client.getEndpoint(), "getRetInfo");
        //invoke方法的第一个参数是服务端暴露的对应的operation名称。
        Object[] result = client.invoke(opName, "测试","http://www.baidu.com","sampleuser","admin");
        // result[0] holds the operation's single return value; JsonHelper renders that same object
        // as JSON two lines below.
        System.out.println(result[0]);
        String jsonStr = JsonHelper.getInstance().writeValueAsString(result[0]);
        System.out.println(jsonStr);
    }

    public static void main(String[] args) throws Exception {
        HelloServiceClient c = new HelloServiceClient();
        c.wsdlInvoke();
    }

}
