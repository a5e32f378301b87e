/*
 * Holds one parse problem (message, severity, optional resource, line, column and cause) and
 * renders it as a single line of text. Severity is set by one constructor and forced to error by
 * the other. Resource, line and column are filled in later through setters, and toString prints
 * only the location parts that are set.
 */
package ixrano.platform6.bpm.pvm.internal.xml;

import java.io.Serializable;

/**
 * A problem found while parsing: an error or a warning, with the resource and, where known, the
 * element's line and column.
 */
public class ProblemImpl implements Problem, Serializable {

  private static final long serialVersionUID = 1L;

  public static final String SEVERITY_ERROR = "error";
  public static final String SEVERITY_WARNING = "warning";

  protected String msg;
  protected String severity;
  protected String resource;
  /**
   * Line and column start at -1 to mean unknown, and toString prints each only when it is zero or
   * more.
   */
  protected int line = -1;
  protected int column = -1;
  protected Throwable cause;

  public ProblemImpl(String msg, String severity) {
    this.msg = msg;
    this.severity = severity;
  }

  /**
   * A problem built from a throwable is always an error, so this path never yields a warning.
   */
  public ProblemImpl(String msg, Throwable cause) {
    this.msg = msg;
    this.cause = cause;
    this.severity = SEVERITY_ERROR;
  }

  @Override
  public String getMsg() {
    return msg;
  }

  @Override
  public String getSeverity() {
    return severity;
  }

  @Override
  public String getResource() {
    return resource;
  }

  public void setResource(String resource) {
    this.resource = resource;
  }

  @Override
  public int getLine() {
    return line;
  }

  public void setLine(int line) {
    this.line = line;
  }

  @Override
  public int getColumn() {
    return column;
  }

  public void setColumn(int column) {
    this.column = column;
  }

  @Override
  public Throwable getCause() {
    return cause;
  }

  @Override
  public String toString() {
    StringBuilder text = new StringBuilder();
    text.append(severity).append(": ").append(msg);
    if (resource != null) {
      text.append(" (").append(resource);
      if (line >= 0) {
        text.append(":").append(line);
        if (column >= 0) {
          text.append(":").append(column);
        }
      }
      text.append(")");
    }
    if (cause != null) {
      // The cause is printed through its own toString after a colon, outside the parenthesised
      // location.
      text.append(": ").append(cause);
    }
    return text.toString();
  }
}
