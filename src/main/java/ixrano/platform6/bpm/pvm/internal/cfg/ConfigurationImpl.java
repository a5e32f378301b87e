package ixrano.platform6.bpm.pvm.internal.cfg;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.ProcessEngine;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.wire.Descriptor;
import ixrano.platform6.bpm.pvm.internal.wire.WireDefinition;
import ixrano.platform6.bpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import ixrano.platform6.bpm.pvm.internal.wire.xml.WireParser;
import ixrano.platform6.bpm.pvm.internal.xml.Parse;
import ixrano.platform6.bpm.pvm.internal.xml.Parser;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.w3c.dom.Element;

/**
 * Reads a configuration resource and builds the process engine. The resource's document element
 * {@code <bpm-configuration>} holds, in any order, {@code <import resource=""/>} (another
 * configuration resource read into the same engine at that point),
 * {@code <process-engine-context>} (the engine-wide objects) and {@code <transaction-context>}
 * (the objects made anew for each command), both in wire xml (see WireParser); a later object of
 * the same name replaces an earlier one. What the contexts don't describe, the engine looks up in
 * the Spring application context.
 */
public class ConfigurationImpl extends Configuration {

  private static final Logger log = LoggerFactory.getLogger(ConfigurationImpl.class);

  protected ApplicationContext applicationContext;
  protected WireDefinition processEngineWireDefinition = new WireDefinition();
  protected WireDefinition transactionWireDefinition = new WireDefinition();
  protected Set<String> parsedResources = new HashSet<String>();

  /** the Spring application context whose beans (transaction manager, session factory ...) the engine uses */
  public ConfigurationImpl springInitiated(ApplicationContext applicationContext) {
    this.applicationContext = applicationContext;
    return this;
  }

  @Override
  public ConfigurationImpl setResource(String resource) {
    super.setResource(resource);
    return this;
  }

  @Override
  public ProcessEngine buildProcessEngine() {
    ApplicationContext context = applicationContext != null ? applicationContext : SpringFactory.getApplicationContext();
    if (context == null) {
      throw new BpmException("no Spring application context to build the process engine with");
    }
    log.info("building process engine from {}", resource);
    parseResource(new WireParser(), resource);
    checkClasses(processEngineWireDefinition);
    checkClasses(transactionWireDefinition);
    return new ProcessEngineImpl(context, processEngineWireDefinition, transactionWireDefinition);
  }

  /** reads one configuration resource (and the ones it imports) into the two wire definitions */
  protected void parseResource(final WireParser wireParser, String configurationResource) {
    if (!parsedResources.add(configurationResource)) {
      throw new BpmException("configuration " + configurationResource + " is imported more than once");
    }
    Parser configurationParser = new Parser() {
      @Override
      public Object parseDocumentElement(Element documentElement, Parse parse) {
        for (Element element : childElements(documentElement)) {
          String tag = getTagName(element);
          if ("import".equals(tag)) {
            String importedResource = element.getAttribute("resource");
            if (importedResource.length() == 0) {
              parse.addProblem("import must have a resource", element);
            } else {
              parseResource(wireParser, importedResource);
            }
          } else if ("process-engine-context".equals(tag)) {
            wireParser.parseWireDefinition(element, parse, processEngineWireDefinition);
          } else if ("transaction-context".equals(tag)) {
            wireParser.parseWireDefinition(element, parse, transactionWireDefinition);
          } else {
            parse.addProblem("unrecognized element <" + tag + "> in configuration", element);
          }
        }
        return ConfigurationImpl.this;
      }
    };
    Parse parse = configurationParser.createParse().setResource(configurationResource).execute();
    parse.checkErrors("configuration " + configurationResource);
  }

  /** loads the class of every object descriptor, so that a wrong class name fails the start */
  protected void checkClasses(WireDefinition wireDefinition) {
    for (Descriptor descriptor : wireDefinition.getDescriptors().values()) {
      if (descriptor instanceof ObjectDescriptor && ((ObjectDescriptor) descriptor).getClassName() != null) {
        ((ObjectDescriptor) descriptor).loadClass();
      }
    }
  }
}
