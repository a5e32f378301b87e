/*
 * Evaluates a route condition by running a BeanShell script. Each call makes a fresh Interpreter,
 * puts the execution under the name "execution", adds a few date-handling imports in front of the
 * stored expression, runs ComUtil.str2HexAscii on the whole script and evaluates what it returns.
 * The result's string form decides the outcome, and a script error becomes a BpmException.
 */
package ixrano.platform6.bpm.pvm.internal.model;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.model.OpenExecution;
import ixrano.platform6.commons.utils.ComUtil;

import bsh.EvalError;
import bsh.Interpreter;

/**
 * A condition that is implemented using a beanshell
 */
public class BeanShellCondition implements Condition {

    private static final long serialVersionUID = 1L;

    protected final String type = "beanshell";
    protected String expression;
    protected String language;

    public BeanShellCondition() {
    }

    @Override
    public boolean evaluate(OpenExecution execution) {
        // A new interpreter is made on each call, so no variables or imports carry over from one
        // evaluation to the next.
        Interpreter i = new Interpreter();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            // The context class loader is used only when the thread has one, so scripts can see
            // classes on that loader.
            if (loader != null) {
                i.setClassLoader(loader);
            }
            // Scripts refer to the running execution through the name execution.
            i.set("execution", execution);
            StringBuilder sb = new StringBuilder();
            /** import need type **/
            String temp = "import java.text.DateFormat;import java.text.SimpleDateFormat;import java.util.Date;";
            sb.append(temp);
            sb.append(expression);
            String script = sb.toString();
            script = ComUtil.str2HexAscii(script);
            Object result = i.eval(script);
            // A script that yields no value counts as false rather than as an error.
            if (result == null) {
                return false;
            } else {
                // Only a value whose string form is "true", in any letter case, gives true; for
                // example the number 1 gives "1" and so false.
                return Boolean.parseBoolean(result.toString());
            }
        } catch (EvalError e) {
            e.printStackTrace();
            throw new BpmException("expression condition '" + expression + "' did not return a boolean: " + "error");
        } finally {
            // Clears the loader set above so that the interpreter keeps no reference to it.
            if (loader != null) {
                i.setClassLoader(null);
            }
        }
    }
    /**
     * set a condition.
     *
     * @param expression
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getType() {
        return type;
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

}
