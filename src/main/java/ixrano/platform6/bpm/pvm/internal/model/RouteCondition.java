/*
 * A route condition that delegates to a RouteConditionInterface class named in the expression,
 * which may also carry fixed key=value parameters. The expression is parsed once into className
 * and map, and those cached values are used on later calls. During each evaluation the parameters
 * are set as variables on the execution, and they are removed once the class has returned its
 * result.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.load.ClassLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 流程路由条件Class 类的实现类
 */
public class RouteCondition implements Condition {

    private static final long serialVersionUID = 1L;
    protected final String type = "class";
    protected String expression;
    protected String language;
    protected Map<String, Object> tempVariables;
    //缓存变量
    protected String className;
    protected Map<String, String> map;

    /**
     * 创建默认条件实例
     */
    public RouteCondition() {
    }

    public boolean evaluate(OpenExecution execution) {
    	// Parsing runs only while the cache is empty, so a later change to expression has no
    	// effect once the cache is filled.
    	if(className==null||map==null){
            try{
                className=expression;
                map=new HashMap<String, String>();
                // For "com.acme.Check;level=2;type=a", className becomes "com.acme.Check" and map
                // becomes {level=2, type=a}; without a semicolon the whole expression is the class
                // name and map stays empty.
                if(expression.indexOf(";")>-1){
                    String[] arr=expression.split(";");
                    className=arr[0];
                    for(int i=1;i<arr.length;i++){
                        String[] params=arr[i].split("=");
                        // An entry without "=" throws ArrayIndexOutOfBoundsException, which is
                        // wrapped below; for "a=b=c" only "b" is kept as the value.
                        map.put(params[0], params[1]);
                    }
                }
            }catch(Exception e){
                throw new BpmException("解析路由条件失败", e);
            }
        }
        // The named class must implement RouteConditionInterface, which is itself a Condition, so
        // it receives the execution itself.
        RouteConditionInterface routeConditionInterface=(RouteConditionInterface) ClassLoaderUtil.getClass(className,RouteConditionInterface.class);
        //先设置一次
        execution.setVariables(map);
        boolean result=routeConditionInterface.evaluate(execution);
       //移除临时参数
        for(Map.Entry<String, String> entry:map.entrySet()){
            // Removes each parameter key again, including any variable of the same name that
            // existed before this call.
            execution.removeVariable(entry.getKey());
        }
        return result;
    }
    /**
     * 设置一个条件
     * @param expression
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getType() {
        return type;
    }

	/**
	 * @return the tempVariables
	 */
	public Map<String, Object> getTempVariables() {
		return tempVariables;
	}

	/**
	 * @param tempVariables the tempVariables to set
	 */
	public void setTempVariables(Map<String, Object> tempVariables) {
		this.tempVariables = tempVariables;
	}

}
