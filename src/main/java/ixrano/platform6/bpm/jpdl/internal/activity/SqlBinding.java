package ixrano.platform6.bpm.jpdl.internal.activity;

import ixrano.platform6.bpm.jpdl.internal.xml.JpdlParser;
import ixrano.platform6.bpm.pvm.internal.util.XmlUtil;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ListDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.xml.WireParser;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;
import ixrano.platform6.bpm.pvm.internal.xml.Parser;

import org.w3c.dom.Element;

/**
 * Binding of an sql activity: child query (the statement, with :name parameters), child
 * parameters (wire value elements, each with attribute name), attributes var (variable that
 * receives the result), unique (true: one row instead of a list), dataSource (Spring bean name of
 * another data source; default: the engine's session) and the error meta.
 */
public class SqlBinding extends JpdlBinding {

  public SqlBinding() {
    super("sql");
  }

  @Override
  public Object parseJpdl(Element element, Parse parse, JpdlParser parser) {
    SqlActivity sqlActivity = new SqlActivity();
    String query = XmlUtil.getContentText(XmlUtil.element(element, "query"));
    if (query == null) {
      query = XmlUtil.attribute(element, "query", parse);
    }
    if (query == null) {
      parse.addProblem("sql activity must have a query", element);
    }
    sqlActivity.setQuery(query);
    sqlActivity.setResultVariableName(XmlUtil.attribute(element, "var", parse));
    sqlActivity.setResultUnique("true".equals(XmlUtil.attribute(element, "unique")));
    sqlActivity.setDataSource(XmlUtil.attribute(element, "dataSource", parse));
    String exceptionType = parser.parseMetaDefinition(element).get("error");
    if (exceptionType != null) {
      sqlActivity.setExceptionType(exceptionType);
    }

    Element parametersElement = XmlUtil.element(element, "parameters");
    if (parametersElement != null) {
      ListDescriptor parametersDescriptor = new ListDescriptor();
      WireParser wireParser = new WireParser();
      for (Element parameterElement : Parser.childElements(parametersElement)) {
        Descriptor descriptor = wireParser.parseDescriptor(parameterElement, parse);
        if (descriptor == null) {
          continue;
        }
        if (descriptor.getName() == null) {
          parse.addProblem("sql parameter must have a name", parameterElement);
          continue;
        }
        parametersDescriptor.addValueDescriptor(descriptor);
      }
      sqlActivity.setParametersDescriptor(parametersDescriptor);
    }
    return sqlActivity;
  }
}
