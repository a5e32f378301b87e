/*
 * Parses a "pool" element in a fixed order. First it creates the behaviour and finds the enclosing
 * ActivityImpl on the parse context stack. Next it parses the inner activities into that
 * ActivityImpl. Then it builds the pool definition from the same element and ActivityImpl and
 * attaches it to the behaviour it returns.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.task.PoolDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import org.w3c.dom.Element;

/**
 * 类PoolBinding.java的实现描述：
 * 解析pool节点，包括其内部节点及pool定义。
 *
 */
public class PoolBinding extends JpdlBinding {

    /**
     * Public tag constant, also passed to the superclass constructor, so the tag is written only
     * once.
     */
    public static final String TAG = "pool";

    public PoolBinding() {
        super(TAG);
    }

    /**
     * @see ixrano.platform6.bpm.jpdl.internal.activity.JpdlBinding#parseJpdl(org.w3c.dom.Element,
     * ixrano.platform6.bpm.pvm.internal.xml.Parse,
     * ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser)
     */
    @Override
    public Object parseJpdl(Element poolElement, Parse parse, JpdlParser parser) {

        PoolActivity poolActivity = createPoolActivity();

        ActivityImpl poolActivityImpl = (ActivityImpl) parse.contextStackFind(ActivityImpl.class);

        // Inner activities are parsed into the pool's ActivityImpl before the pool definition is
        // built.
        parser.parseActivities(poolElement, parse, poolActivityImpl);

        PoolDefinitionImpl poolDefinition = parser.parsePoolDefinition(poolElement, parse, poolActivityImpl);

        poolActivity.setPoolDefinition(poolDefinition);
        return poolActivity;
    }

    /**
     * Protected factory called by parseJpdl; a subclass can override it to return a PoolActivity
     * subtype while keeping the same parsing.
     */
    protected PoolActivity createPoolActivity() {
        return new PoolActivity();
    }
}
