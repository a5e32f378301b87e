/*
 * A route condition that delegates to a user-supplied class. The expression holds the class name,
 * and ClassLoaderUtil gives back an instance of it as a ProcessConditionInterface. That instance
 * decides the result from tempVariables alone; the execution passed in is not used.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.bpm.load.ClassLoaderUtil;

import java.util.Map;

/**
 * 流程自定义实现条件Class 类的实现类
 */
public class ProcessCondition implements Condition {

    private static final long serialVersionUID = 1L;

    protected final String type = "class";
    protected String expression;
    protected String language;
    /**
     * The only input the custom class sees; it stays null unless setTempVariables is called first.
     */
    protected Map<String, Object> tempVariables;
    /**
     * 创建默认条件实例
     */
    public ProcessCondition() {
    }

    public boolean evaluate(OpenExecution execution) {
    	//执行自定义路由
    	 ProcessConditionInterface routeConditionInterface = (ProcessConditionInterface) ClassLoaderUtil.getClass(expression,ProcessConditionInterface.class);
	     return routeConditionInterface.evaluate(tempVariables);
    }
    /**
     * 设置一个条件
     *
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
