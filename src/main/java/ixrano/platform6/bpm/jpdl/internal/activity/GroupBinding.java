/*
 * Parses a "group" element into a GroupActivity. Nested activities are parsed into the
 * ActivityImpl found on the parse context stack. The element's meta definitions are then stored on
 * the returned behaviour.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * 类GroupBinding.java的实现描述：
 * 组流程解析器：解析group节点
 *
 */
public class GroupBinding extends JpdlBinding {

    public GroupBinding() {
        super("group");
    }

    /**
     * @see ixrano.platform6.bpm.jpdl.internal.activity.JpdlBinding#parseJpdl(org.w3c.dom.Element,
     * ixrano.platform6.bpm.pvm.internal.xml.Parse,
     * ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser)
     */
    @Override
    public Object parseJpdl(Element groupElement, Parse parse, JpdlParser parser) {

        GroupActivity groupActivity = new GroupActivity();
        // Finds the ActivityImpl now on the parse context stack, which becomes the container of
        // the group's child activities.
        ActivityImpl activity = (ActivityImpl) parse.contextStackFind(ActivityImpl.class);

        // Child activities are parsed before the meta map is read and attached.
        parser.parseActivities(groupElement, parse, activity);

        // 解析meta标签定义
        Map<String, String> metaMap = parser.parseMetaDefinition(groupElement);
        groupActivity.setMetaMap(metaMap);
        return groupActivity;
    }

}
