/*
 * Data holder with three protected string fields and no methods; same-package or subclass code
 * sets them.
 */
package ixrano.platform6.bpm.pvm.internal.script;

/**
 * <p>Title: WriteBinding</p>
 * <p>Description: 绑定</p>
 */
public class WriteBinding
{
    protected String scriptVariable;
    protected String contextName;
    protected String contextVariableName;
}
