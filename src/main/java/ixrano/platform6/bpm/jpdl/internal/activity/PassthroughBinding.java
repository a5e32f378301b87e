/*
 * Maps the "passthrough" tag to a new PassthroughActivity for each element, reading no attributes
 * or children.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import org.w3c.dom.Element;

/**
 * 类PassthroughBinding.java的实现描述：
 * 解析器：passthrough
 *
 */
public class PassthroughBinding extends JpdlBinding {

    public PassthroughBinding() {
        super("passthrough");
    }

    /**
     * @see ixrano.platform6.bpm.jpdl.internal.activity.JpdlBinding#parseJpdl(org.w3c.dom.Element,
     * ixrano.platform6.bpm.pvm.internal.xml.Parse,
     * ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser)
     */
    @Override
    public Object parseJpdl(Element activityElement, Parse parse, JpdlParser parser) {
        // A new instance per element keeps passthrough nodes from sharing a behaviour object.
        return new PassthroughActivity();
    }
}
