package ixrano.platform6.bpm.pvm.internal.xml;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.pvm.internal.stream.InputStreamInput;
import ixrano.platform6.bpm.pvm.internal.stream.StreamInput;
import ixrano.platform6.bpm.pvm.internal.stream.UrlStreamInput;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.util.ClassUtils;
import org.w3c.dom.Element;

/**
 * One run of a Parser over one input: the input, the object the document was parsed into, the problems found, and a stack of the objects being built (bindings look up their
 * enclosing object with contextStackFind).
 */
public class Parse {

  protected Parser parser;
  protected StreamInput streamInput;
  protected Object documentObject;
  protected List<Problem> problems = new ArrayList<Problem>();
  protected List<Object> contextStack = new ArrayList<Object>();

  public Parse(Parser parser) {
    this.parser = parser;
  }

  /** reads the classpath resource of that name */
  public Parse setResource(String resource) {
    URL url = ClassUtils.getDefaultClassLoader().getResource(resource);
    if (url == null) {
      throw new BpmException("resource " + resource + " does not exist");
    }
    this.streamInput = new UrlStreamInput(url);
    return this;
  }

  public Parse setUrl(URL url) {
    this.streamInput = new UrlStreamInput(url);
    return this;
  }

  public Parse setInputStream(InputStream inputStream) {
    this.streamInput = new InputStreamInput(inputStream);
    return this;
  }

  public Parse setString(String xml) {
    final byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
    this.streamInput = new StreamInput() {
      {
        name = "string";
      }

      @Override
      public InputStream openStream() {
        return new ByteArrayInputStream(bytes);
      }
    };
    return this;
  }

  /** sets the object that the document is parsed into (a parser may fill an existing object) */
  public Parse setDocumentObject(Object documentObject) {
    this.documentObject = documentObject;
    return this;
  }

  /** parses the input with the parser of this parse */
  public Parse execute() {
    parser.execute(this);
    return this;
  }

  public StreamInput getStreamInput() {
    return streamInput;
  }

  public Object getDocumentObject() {
    return documentObject;
  }

  // problems /////////////////////////////////////////////////////////////////

  public List<Problem> getProblems() {
    return Collections.unmodifiableList(problems);
  }

  public void addProblem(Problem problem) {
    if (problem instanceof ProblemImpl && problem.getResource() == null && streamInput != null) {
      ((ProblemImpl) problem).setResource(streamInput.getName());
    }
    problems.add(problem);
  }

  public void addProblem(String msg) {
    addProblem(new ProblemImpl(msg, ProblemImpl.SEVERITY_ERROR));
  }

  /** an error about the given element */
  public void addProblem(String msg, Element element) {
    addProblem(new ProblemImpl(describe(msg, element), ProblemImpl.SEVERITY_ERROR));
  }

  public void addProblem(String msg, Throwable cause) {
    addProblem(new ProblemImpl(msg, cause));
  }

  /** a warning about the given element; warnings don't fail checkErrors */
  public void addWarning(String msg, Element element) {
    addProblem(new ProblemImpl(describe(msg, element), ProblemImpl.SEVERITY_WARNING));
  }

  protected String describe(String msg, Element element) {
    if (element == null) {
      return msg;
    }
    return msg + " [element <" + element.getTagName() + ">]";
  }

  public boolean hasErrors() {
    for (Problem problem : problems) {
      if (ProblemImpl.SEVERITY_ERROR.equals(problem.getSeverity())) {
        return true;
      }
    }
    return false;
  }

  /** throws a BpmException listing the problems if there is an error among them */
  public void checkErrors(String description) {
    if (!hasErrors()) {
      return;
    }
    StringBuilder text = new StringBuilder();
    text.append("errors during parsing of ").append(description).append(":");
    Throwable cause = null;
    for (Problem problem : problems) {
      text.append("\n  ").append(problem);
      if (cause == null) {
        cause = problem.getCause();
      }
    }
    throw new BpmException(text.toString(), cause);
  }

  // context stack ////////////////////////////////////////////////////////////

  public Parse contextStackPush(Object object) {
    contextStack.add(object);
    return this;
  }

  public Object contextStackPop() {
    if (contextStack.isEmpty()) {
      return null;
    }
    return contextStack.remove(contextStack.size() - 1);
  }

  /** the innermost object on the context stack that is an instance of the given class, or null */
  @SuppressWarnings("unchecked")
  public <T> T contextStackFind(Class<T> clazz) {
    for (int i = contextStack.size() - 1; i >= 0; i--) {
      Object object = contextStack.get(i);
      if (clazz.isInstance(object)) {
        return (T) object;
      }
    }
    return null;
  }
}
