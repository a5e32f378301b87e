/*
 * Parses a "swimlane" element. It creates the activity through an overridable factory and finds
 * the nearest ActivityImpl on the parse context stack. The parser then builds a swimlane
 * definition for that activity, and the nested activity elements are parsed into the same
 * ActivityImpl.
 */
package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.task.SwimlaneDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;

import org.w3c.dom.Element;

public class SwimlaneBinding extends JpdlBinding {
	 public static final String TAG = "swimlane";

	 public SwimlaneBinding() {
	       super("swimlane");
	  }

	  @Override
	  public Object parseJpdl(Element element, Parse parse, JpdlParser parser) {
		  SwimlaneActivity swimlaneActivity = createSwimlaneActivity();
		  ActivityImpl activity = parse.contextStackFind(ActivityImpl.class);
		  SwimlaneDefinitionImpl swimlaneDefinition = parser.parseSwimlaneDefinition(element, parse, activity);
		  swimlaneActivity.setSwimlaneDefinition(swimlaneDefinition);
		  parser.parseActivities(element, parse, activity);
	       return swimlaneActivity;
	  }

	  /**
	   * A subclass can override this to return a specialised SwimlaneActivity while reusing
	   * parseJpdl unchanged.
	   */
	  protected SwimlaneActivity createSwimlaneActivity() {
	        return new SwimlaneActivity();
	    }

}
