/*
 * Maps the "fork" tag to a new ForkActivity for each element, reading nothing from the element
 * itself.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import org.w3c.dom.Element;

/**
 * 类ForkBinding.java的实现描述：
 * 网关解析器：fork
 *
 */
public class ForkBinding extends JpdlBinding {

    public ForkBinding() {
        super("fork");
    }

    /**
     * @see ixrano.platform6.bpm.jpdl.internal.activity.JpdlBinding#parseJpdl(org.w3c.dom.Element,
     * ixrano.platform6.bpm.pvm.internal.xml.Parse,
     * ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser)
     */
    @Override
    public Object parseJpdl(Element activityElement, Parse parse, JpdlParser parser) {
        // A fresh instance per element means fork nodes never share one behaviour object.
        return new ForkActivity();
    }
}
