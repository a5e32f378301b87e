/*
 * Turns wire XML into descriptors. The constructor registers bindings from the base resource and,
 * if present, the user resource. parseDocumentElement fills the WireDefinition already set on the
 * parse, or a new one, with one descriptor per child element. Each element goes through
 * parseDescriptor, which builds the built-in tags directly and hands any other tag to the bindings
 * of category descriptor, then applies the shared name and init attributes. Faulty input is
 * recorded as a problem on the Parse and yields null, which the callers skip, so parsing continues
 * past errors.
 */
package ixrano.platform6.bpm.pvm.internal.wire.xml;

import ixrano.platform6.bpm.pvm.internal.cfg.ConfigurationPath;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;
import ixrano.platform6.bpm.pvm.internal.wire.WireDefinition;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.AbstractDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ArgDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ExpressionDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ListDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ReferenceDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ValueDescriptor;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;
import ixrano.platform6.bpm.pvm.internal.xml.Parser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.ClassUtils;
import org.w3c.dom.Element;

/**
 * Parses wire xml into descriptors. Built-in elements:
 * <ul>
 * <li>{@code <object name="" class="" factory="" method="" init="eager|lazy" auto-wire="true">}
 * with child {@code <arg type="">}, {@code <field name="">} and {@code <property name="">}
 * elements, each holding one value element;</li>
 * <li>{@code <ref object=""/>} or {@code <ref type=""/>} (another object of the context, or a
 * Spring bean);</li>
 * <li>{@code <string value=""/>} (or text), {@code <int/>}, {@code <long/>}, {@code <double/>},
 * {@code <float/>} (attribute value), {@code <true/>}, {@code <false/>}, {@code <null/>};</li>
 * <li>{@code <list>} of value elements;</li>
 * <li>{@code <expression expr="" lang=""/>} (evaluated against the execution, if any).</li>
 * </ul>
 * Any other element is parsed by the WireDescriptorBinding for its tag from
 * bpm.wire.bindings.xml (and bpm.user.wire.bindings.xml if present). Every value element may have
 * an attribute name.
 */
public class WireParser extends Parser {

  public static final String CATEGORY_DESCRIPTOR = "descriptor";

  public WireParser() {
    // The base resource is required, because addBindings throws when it is missing. The user one
    // is added only when it exists, and after the base bindings; getBinding returns the first
    // match, so it cannot replace a base binding for the same tag.
    addBindings(ConfigurationPath.BPM_WIRE_BINDINGS_XML);
    if (ClassUtils.getDefaultClassLoader().getResource(ConfigurationPath.BPM_USER_WIRE_BINDINGS_XML) != null) {
      addBindings(ConfigurationPath.BPM_USER_WIRE_BINDINGS_XML);
    }
  }

  /** the document element holds the descriptors of one WireDefinition */
  @Override
  public Object parseDocumentElement(Element documentElement, Parse parse) {
    // A WireDefinition set on the parse beforehand is filled in place, so several documents can
    // add to one definition; any other document object is ignored and a new definition is made.
    WireDefinition wireDefinition = parse.getDocumentObject() instanceof WireDefinition
        ? (WireDefinition) parse.getDocumentObject() : new WireDefinition();
    parseWireDefinition(documentElement, parse, wireDefinition);
    return wireDefinition;
  }

  /** adds a descriptor for each child element of contextElement to wireDefinition */
  public WireDefinition parseWireDefinition(Element contextElement, Parse parse, WireDefinition wireDefinition) {
    for (Element element : childElements(contextElement)) {
      Descriptor descriptor = parseDescriptor(element, parse);
      // Elements that caused a problem give null and are left out; their problems stay on the
      // parse for checkErrors.
      if (descriptor != null) {
        wireDefinition.addDescriptor(descriptor);
      }
    }
    return wireDefinition;
  }

  /** the arguments of a constructor or method call, one per {@code <arg>} element */
  public List<ArgDescriptor> parseArgs(List<Element> argElements, Parse parse) {
    List<ArgDescriptor> argDescriptors = new ArrayList<ArgDescriptor>();
    // A null list means no arguments and gives an empty list, never null.
    if (argElements == null) {
      return argDescriptors;
    }
    for (Element argElement : argElements) {
      ArgDescriptor argDescriptor = new ArgDescriptor();
      if (argElement.hasAttribute("type")) {
        argDescriptor.setTypeName(argElement.getAttribute("type"));
      }
      List<Element> valueElements = childElements(argElement);
      // An arg with zero or several value elements is reported and dropped, so the result can hold
      // fewer entries than argElements.
      if (valueElements.size() != 1) {
        parse.addProblem("arg must contain exactly one value element", argElement);
        continue;
      }
      argDescriptor.setDescriptor(parseDescriptor(valueElements.get(0), parse));
      argDescriptors.add(argDescriptor);
    }
    return argDescriptors;
  }

  /** the descriptor of one value element (built-in or from a binding); null after a problem */
  public Descriptor parseDescriptor(Element element, Parse parse) {
    String tag = getTagName(element);
    Descriptor descriptor;
    if ("object".equals(tag)) {
      descriptor = parseObject(element, parse);
    } else if ("ref".equals(tag)) {
      descriptor = parseRef(element, parse);
    } else if ("string".equals(tag)) {
      // The value attribute wins over the text, so <string value="a">b</string> gives "a"; an
      // empty element gives the empty string.
      descriptor = new ValueDescriptor(element.hasAttribute("value") ? element.getAttribute("value") : element.getTextContent());
    } else if ("int".equals(tag) || "integer".equals(tag) || "long".equals(tag) || "double".equals(tag) || "float".equals(tag)) {
      descriptor = parseNumber(tag, element, parse);
    } else if ("true".equals(tag)) {
      descriptor = new ValueDescriptor(Boolean.TRUE);
    } else if ("false".equals(tag)) {
      descriptor = new ValueDescriptor(Boolean.FALSE);
    } else if ("null".equals(tag)) {
      descriptor = new ValueDescriptor(null);
    } else if ("list".equals(tag)) {
      ListDescriptor listDescriptor = new ListDescriptor();
      for (Element valueElement : childElements(element)) {
        Descriptor valueDescriptor = parseDescriptor(valueElement, parse);
        if (valueDescriptor != null) {
          listDescriptor.addValueDescriptor(valueDescriptor);
        }
      }
      descriptor = listDescriptor;
    } else if ("expression".equals(tag)) {
      String expression = element.hasAttribute("expr") ? element.getAttribute("expr") : element.getTextContent();
      descriptor = new ExpressionDescriptor(expression, element.hasAttribute("lang") ? element.getAttribute("lang") : null);
    } else {
      // Any other tag goes to the descriptor bindings; when none matches, parseElement records the
      // problem and returns null, which falls through to the null return below.
      Object parsed = parseElement(element, parse, CATEGORY_DESCRIPTOR);
      // A binding may return null after its own problem, but an object that is not a Descriptor is
      // reported here instead of failing on the cast.
      if (parsed != null && !(parsed instanceof Descriptor)) {
        parse.addProblem("binding of <" + tag + "> made no descriptor", element);
        return null;
      }
      descriptor = (Descriptor) parsed;
    }
    // Only AbstractDescriptor subclasses take name and init; these attributes are ignored on any
    // other descriptor a binding returns.
    if (descriptor instanceof AbstractDescriptor) {
      AbstractDescriptor abstractDescriptor = (AbstractDescriptor) descriptor;
      if (element.hasAttribute("name")) {
        abstractDescriptor.setName(element.getAttribute("name"));
      }
      if (element.hasAttribute("init")) {
        // Any init value other than eager, such as lazy or yes, sets eager init to false; without
        // the attribute the descriptor keeps its default.
        abstractDescriptor.setEagerInit("eager".equals(element.getAttribute("init")));
      }
    }
    return descriptor;
  }

  protected Descriptor parseObject(Element element, Parse parse) {
    ObjectDescriptor objectDescriptor = new ObjectDescriptor();
    if (element.hasAttribute("class")) {
      objectDescriptor.setClassName(element.getAttribute("class"));
    }
    if (element.hasAttribute("factory")) {
      objectDescriptor.setFactoryObjectName(element.getAttribute("factory"));
    }
    if (element.hasAttribute("method")) {
      objectDescriptor.setMethodName(element.getAttribute("method"));
    }
    // A class or a factory is required. A factory also needs a method (checked next), whereas a
    // class may stand without one.
    if (objectDescriptor.getClassName() == null && objectDescriptor.getFactoryObjectName() == null) {
      parse.addProblem("object must have a class or a factory", element);
      return null;
    }
    if (objectDescriptor.getFactoryObjectName() != null && objectDescriptor.getMethodName() == null) {
      parse.addProblem("object with a factory must have a method", element);
      return null;
    }
    // getAttribute returns the empty string when the attribute is absent, so auto-wire is off
    // unless it reads exactly true or enabled.
    String autoWire = element.getAttribute("auto-wire");
    objectDescriptor.setAutoWire("true".equals(autoWire) || "enabled".equals(autoWire));

    // Arg elements are collected here and parsed after the loop, keeping their document order even
    // when mixed with field and property elements.
    List<Element> argElements = new ArrayList<Element>();
    for (Element child : childElements(element)) {
      String childTag = getTagName(child);
      if ("arg".equals(childTag)) {
        argElements.add(child);
      } else if ("field".equals(childTag) || "property".equals(childTag)) {
        String memberName = child.getAttribute("name");
        List<Element> valueElements = childElements(child);
        // A missing name attribute reads as the empty string, so it is caught by the length check.
        if (memberName.length() == 0 || valueElements.size() != 1) {
          parse.addProblem(childTag + " must have a name and exactly one value element", child);
          continue;
        }
        Descriptor valueDescriptor = parseDescriptor(valueElements.get(0), parse);
        // A value that failed already left a problem, so the member is skipped rather than set to
        // null.
        if (valueDescriptor == null) {
          continue;
        }
        if ("field".equals(childTag)) {
          objectDescriptor.addFieldDescriptor(memberName, valueDescriptor);
        } else {
          objectDescriptor.addPropertyDescriptor(memberName, valueDescriptor);
        }
      } else {
        // Unknown children are reported, but the rest of the object is still parsed and returned.
        parse.addProblem("unrecognized element <" + childTag + "> in object", child);
      }
    }
    objectDescriptor.setArgDescriptors(parseArgs(argElements, parse));
    return objectDescriptor;
  }

  protected Descriptor parseRef(Element element, Parse parse) {
    // hasAttribute separates a missing attribute from an empty one, so object="" passes the check
    // with an empty name.
    String objectName = element.hasAttribute("object") ? element.getAttribute("object") : null;
    String typeName = element.hasAttribute("type") ? element.getAttribute("type") : null;
    if (objectName == null && typeName == null) {
      parse.addProblem("ref must have an attribute object or type", element);
      return null;
    }
    // When both attributes are given, the descriptor looks up by name and uses the type only for
    // getType.
    return new ReferenceDescriptor(objectName, typeName);
  }

  protected Descriptor parseNumber(String tag, Element element, Parse parse) {
    String text = element.hasAttribute("value") ? element.getAttribute("value") : element.getTextContent();
    // Surrounding whitespace is trimmed, so <int> 42 </int> gives 42; an empty element gives "",
    // which fails to parse and is reported.
    text = text != null ? text.trim() : "";
    try {
      if ("int".equals(tag) || "integer".equals(tag)) {
        return new ValueDescriptor(Integer.valueOf(text));
      } else if ("long".equals(tag)) {
        return new ValueDescriptor(Long.valueOf(text));
      } else if ("double".equals(tag)) {
        return new ValueDescriptor(Double.valueOf(text));
      }
      // Only float can reach this point, since parseDescriptor calls this method for the five
      // number tags alone.
      return new ValueDescriptor(Float.valueOf(text));
    } catch (NumberFormatException e) {
      // For example, <long value="1.5"/> or <int value="3000000000"/> (beyond int range) is
      // reported and yields null.
      parse.addProblem("'" + text + "' is no " + tag, element);
      return null;
    }
  }
}
