/*
 * Changes the dealtype value in the deployment XML of an instance's process definition, but only
 * when that definition's isUflow flag is "2". It loads the stored XML from BpmDesignerService and
 * rewrites the attribute on the last task element. It then saves the XML back under the same
 * deployment id and runs LoadCmd on that deployment. Failures inside the main block are rethrown
 * wrapped in a plain Exception, so callers get a BpmException directly only from the two parameter
 * checks.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.bpmdesigner.dto.FlowDefineModel;
import ixrano.platform6.bpm.bpmdesigner.service.BpmDesignerService;
import ixrano.platform6.bpm.pvm.internal.cmd.advance.LoadCmd;
import ixrano.platform6.bpm.pvm.internal.history.model.HistoryProcessInstanceImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class DoSetUflowDealType implements Command<Boolean>
{
  private static final long serialVersionUID = 1L;
  private String instanceId;
  private String uflowDealType;

  public DoSetUflowDealType(String instanceId, String uflowDealType)
  {
    this.instanceId = instanceId; this.uflowDealType = uflowDealType;
  }

  @Override
  public Boolean execute(Environment environment) throws Exception {
    if ((this.instanceId == null) || ("".equals(this.instanceId))) {
      throw new BpmException("参数instanceId为空");
    }
    if ((this.uflowDealType == null) || ("".equals(this.uflowDealType))) {
      throw new BpmException("参数uflowDealType为空");
    }

    // Only "1" to "4" are kept. Any other non-empty value, such as "5", is replaced by "4" rather
    // than rejected.
    if ((!(this.uflowDealType.equals("4"))) && (!(this.uflowDealType.equals("3"))) && (!(this.uflowDealType.equals("2"))) && (!(this.uflowDealType.equals("1"))))
    {
      this.uflowDealType = "4";
    }

    try
    {
      DbSession dbSession = (DbSession)environment.get(DbSession.class);
      HistoryProcessInstanceImpl cur_processInstance = (HistoryProcessInstanceImpl)dbSession.get(HistoryProcessInstanceImpl.class, this.instanceId);
      if (cur_processInstance == null) {
        throw new BpmException("不存在的流程实例");
      }
      RepositoryService repositoryService = (RepositoryService)environment.get(RepositoryService.class);
      ProcessDefinitionImpl cur_processDefinition = (ProcessDefinitionImpl)repositoryService.findProcessDefinitionFromCache(cur_processInstance.getProcessDefinitionId());
      if (cur_processDefinition == null) {
        throw new BpmException("不存在的流程定义文件");
      }

      // A missing or different isUflow value ends the command with true, without reading or
      // writing any XML.
      if ((cur_processDefinition.getIsUflow() == null) || (!(cur_processDefinition.getIsUflow().equals("2")))) {
        return Boolean.valueOf(true);
      }
      BpmDesignerService bpmDesignerService = (BpmDesignerService)SpringFactory.getBean(BpmDesignerService.class);
      // Requests the XML stored under the deployment id, passing "2" as the second argument, and
      // takes the "XML" entry of the returned map.
      byte[] xml = (byte[])bpmDesignerService.getXmlById(cur_processDefinition.getDeploymentId(), "2").get("XML");

      xml = resetXml(xml, this.uflowDealType);

      if (xml != null)
      {
        // The model carries the deployment id, the definition name and the rewritten XML, and its
        // png field gets a one-byte array.
        FlowDefineModel model = new FlowDefineModel();
        model.setId(cur_processDefinition.getDeploymentId());
        model.setName(cur_processDefinition.getName());
        model.setXml(xml);
        model.setPng(new byte[1]);
        bpmDesignerService.updateFlowDefineModelForDeploymentByDeploymentId(model);

        // LoadCmd runs in the same environment after the update, with the same deployment id.
        new LoadCmd(cur_processDefinition.getDeploymentId())
          .execute(environment);
      }
    }
    catch (Exception ex)
    {
      throw new Exception(ex);
    }
    return Boolean.valueOf(true);
  }

  /**
   * Rewrites only the last task element among the root's direct children. The XML needs at least
   * one such element carrying a dealtype attribute, otherwise the list index or the attribute
   * access throws. Text is decoded and encoded as UTF-8.
   */
  private byte[] resetXml(byte[] xml, String uflowDealType) throws Exception
  {
    String xmlString = new String(xml, "UTF-8");
    // external entities and DTDs are not resolved
    SAXReader reader = new SAXReader();
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document document = reader.read(new StringReader(xmlString));

    Element root = document.getRootElement();

    Element employee = (Element)root.elements("task").get(root.elements("task").size() - 1);
    employee.attribute("dealtype").setValue(uflowDealType);
    return document.asXML().getBytes("UTF-8");
  }
}
