package ixrano.platform6.bpm.pvm.internal.xml;

import ixrano.platform6.bpm.api.BpmException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.springframework.util.ClassUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A DOM parser driven by bindings: each element is handed to the binding of its category that
 * matches it. Subclasses (the wire parser, the process parser) decide what the document element
 * becomes by overriding parseDocumentElement.
 */
public class Parser {

  protected List<Binding> bindings = new ArrayList<Binding>();
  protected DocumentBuilderFactory documentBuilderFactory;

  public Parser() {
    documentBuilderFactory = DocumentBuilderFactory.newInstance();
    documentBuilderFactory.setNamespaceAware(true);
    documentBuilderFactory.setIgnoringComments(true);
    documentBuilderFactory.setExpandEntityReferences(false);
    try {
      documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException e) {
      // the factory knows no such feature: doctype declarations stay allowed
    }
  }

  /** a new parse run of this parser; give it an input and call execute() */
  public Parse createParse() {
    return new Parse(this);
  }

  // bindings /////////////////////////////////////////////////////////////////

  public void addBinding(Binding binding) {
    bindings.add(binding);
  }

  /** the binding of the given category (any if null) that matches the element, or null */
  public Binding getBinding(Element element, String category) {
    for (Binding binding : bindings) {
      if ((category == null || category.equals(binding.getCategory())) && binding.matches(element)) {
        return binding;
      }
    }
    return null;
  }

  /**
   * Adds the bindings listed in every classpath resource of that name: each child element of the
   * document element names a Binding class in its attribute "class" (or "binding"); the class
   * is instantiated with its no-arg constructor.
   */
  public void addBindings(String resource) {
    Enumeration<URL> urls;
    try {
      urls = ClassUtils.getDefaultClassLoader().getResources(resource);
    } catch (IOException e) {
      throw new BpmException("couldn't read bindings resource " + resource, e);
    }
    boolean found = false;
    while (urls.hasMoreElements()) {
      found = true;
      URL url = urls.nextElement();
      Parse parse = new Parser().createParse().setUrl(url);
      Document document = buildDocument(parse);
      parse.checkErrors("bindings " + url);
      for (Element bindingElement : childElements(document.getDocumentElement())) {
        String className = bindingElement.getAttribute("class");
        if (className.length() == 0) {
          className = bindingElement.getAttribute("binding");
        }
        if (className.length() == 0) {
          throw new BpmException("binding element <" + bindingElement.getTagName() + "> in " + url + " names no class");
        }
        addBinding(instantiateBinding(className));
      }
    }
    if (!found) {
      throw new BpmException("bindings resource " + resource + " does not exist");
    }
  }

  protected Binding instantiateBinding(String className) {
    try {
      Class<?> bindingClass = ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
      return (Binding) bindingClass.getDeclaredConstructor().newInstance();
    } catch (Exception | LinkageError e) {
      throw new BpmException("couldn't instantiate binding " + className + ": " + e, e);
    }
  }

  // parsing //////////////////////////////////////////////////////////////////

  /** builds the DOM of the parse's input and parses its document element */
  public void execute(Parse parse) {
    Document document = buildDocument(parse);
    if (document != null) {
      parseDocument(document, parse);
    }
  }

  /** the DOM of the parse's input; a failure is added to the parse's problems and null returned */
  protected Document buildDocument(Parse parse) {
    if (parse.getStreamInput() == null) {
      parse.addProblem("no input to parse");
      return null;
    }
    final Parse problemSink = parse;
    InputStream inputStream = null;
    try {
      inputStream = parse.getStreamInput().openStream();
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      documentBuilder.setErrorHandler(new ErrorHandler() {
        @Override
        public void warning(SAXParseException e) {
          problemSink.addProblem(problem(e, ProblemImpl.SEVERITY_WARNING));
        }

        @Override
        public void error(SAXParseException e) {
          problemSink.addProblem(problem(e, ProblemImpl.SEVERITY_ERROR));
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
          throw e;
        }
      });
      return documentBuilder.parse(inputStream);
    } catch (SAXParseException e) {
      parse.addProblem(problem(e, ProblemImpl.SEVERITY_ERROR));
    } catch (Exception e) {
      parse.addProblem("couldn't parse xml document " + parse.getStreamInput().getName() + ": " + e.getMessage(), e);
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          // the document is read already
        }
      }
    }
    return null;
  }

  protected ProblemImpl problem(SAXParseException e, String severity) {
    ProblemImpl problem = new ProblemImpl(e.getMessage(), severity);
    problem.cause = e;
    problem.setResource(e.getSystemId());
    problem.setLine(e.getLineNumber());
    problem.setColumn(e.getColumnNumber());
    return problem;
  }

  /** parses the document element; if that yields an object and none is set yet, it becomes the document object */
  public void parseDocument(Document document, Parse parse) {
    Object object = parseDocumentElement(document.getDocumentElement(), parse);
    if (object != null && parse.getDocumentObject() == null) {
      parse.setDocumentObject(object);
    }
  }

  /** by default the document element is parsed by its binding */
  public Object parseDocumentElement(Element documentElement, Parse parse) {
    return parseElement(documentElement, parse);
  }

  public Object parseElement(Element element, Parse parse) {
    return parseElement(element, parse, null);
  }

  /** parses an element with the matching binding of the category; unknown elements are a problem */
  public Object parseElement(Element element, Parse parse, String category) {
    Binding binding = getBinding(element, category);
    if (binding == null) {
      parse.addProblem("unrecognized element <" + getTagName(element) + ">"
          + (category != null ? " in category " + category : ""), element);
      return null;
    }
    return binding.parse(element, parse, this);
  }

  /** the local name of the element (its tag name if the DOM knows no namespaces) */
  public static String getTagName(Element element) {
    String localName = element.getLocalName();
    return localName != null ? localName : element.getTagName();
  }

  /** the child elements of an element, in document order */
  public static List<Element> childElements(Element element) {
    List<Element> elements = new ArrayList<Element>();
    NodeList nodes = element.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node instanceof Element) {
        elements.add((Element) node);
      }
    }
    return elements;
  }
}
