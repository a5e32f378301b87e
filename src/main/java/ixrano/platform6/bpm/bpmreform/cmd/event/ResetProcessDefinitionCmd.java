/*
 * Extends a free-flow process definition by one task and redeploys it. execute finds the cached
 * definition by defineId, and only when its isUflow flag is "2" does it load the stored designer
 * XML, rewrite it with resetXml, save it as the model for the definition's key and deploy again.
 * In that case it returns the id from the new deployment; for any other flag it returns the given
 * id unchanged. resetXml clones the first task into a new task placed to its right, adds a link
 * from the first task to it, moves the end node further right and raises the root's maxId so later
 * ids stay unique.
 */
package ixrano.platform6.bpm.bpmreform.cmd.event;

import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.RepositoryService;
import ixrano.platform6.bpm.api.cmd.Command;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.bpmdesigner.dto.FlowDefineModel;
import ixrano.platform6.bpm.bpmdesigner.service.BpmDesignerService;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 重置自由流流程定义文件：复制第一个任务节点生成新节点，更新流程定义并重新部署
 */
public class ResetProcessDefinitionCmd implements Command<String> {

    private static final long serialVersionUID = 1L;
    /**
     * Id of the definition to extend; execute overwrites it with the id from the new deployment.
     */
    private String defineId;

    public ResetProcessDefinitionCmd(String defineId) {
        this.defineId = defineId;
    }

    @Override
    public String execute(Environment environment) throws Exception {
        // A null or empty id is rejected with a BpmException before any lookup.
        if (defineId != null && !"".equals(defineId)) {
            try {
                RepositoryService repositoryService = environment
                        .get(RepositoryService.class);
                ProcessDefinitionImpl cur_processDefinition = (ProcessDefinitionImpl) repositoryService.findProcessDefinitionFromCache(defineId);

                if (cur_processDefinition == null) {
                    throw new BpmException("不存在的流程定义文件");
                }
                // Only definitions whose isUflow is "2" are rewritten; any other value skips all
                // changes and returns the original id.
                if (cur_processDefinition.getIsUflow() != null && cur_processDefinition.getIsUflow().equals("2")) {
                    BpmReformService bpmReformService = (BpmReformService) SpringFactory.getBean(BpmReformService.class);
                    BpmDesignerService bpmDesignerService = (BpmDesignerService) SpringFactory.getBean(BpmDesignerService.class);
                    // Reads the stored XML bytes from the "XML" entry of the map returned for this
                    // deployment id.
                    byte[] xml = (byte[]) bpmDesignerService.getXmlById(cur_processDefinition.getDeploymentId(), "2").get("XML");
                    xml = resetXml(xml);

                    FlowDefineModel model = new FlowDefineModel();
                    model.setId(cur_processDefinition.getKey());
                    model.setKey(cur_processDefinition.getKey());
                    model.setName(cur_processDefinition.getName());
                    model.setDesc("");
                    model.setDesigner(cur_processDefinition.getDesigner());
                    model.setXml(xml);
                    model.setPng(new byte[1]);
                    model.setIsUflow(cur_processDefinition.getIsUflow());

                    // The rewritten XML is saved under the definition's key before deploying by
                    // that same key and deployer, and the returned id replaces defineId.
                    bpmDesignerService.updateFlowDefineModelForDef(model, null);
                    defineId = bpmReformService.doDeployFlow(cur_processDefinition.getKey(), cur_processDefinition.getDeployer(), true);
                }
            } catch (Exception ex) {
                // Any failure, including the BpmException for a missing definition, reaches the
                // caller wrapped in a plain Exception.
                throw new Exception(ex);
            }
        } else {
            throw new BpmException("参数defineId为空");
        }
        return defineId;
    }

    /**
     * 流程定义文件重置
     */
    private byte[] resetXml(byte[] xml) throws Exception {
        // The XML is decoded and later re-encoded as UTF-8, so non-ASCII labels such as 节点 survive
        // the round trip.
        String xmlString = new String(xml, "UTF-8");
        Document document = DocumentHelper.parseText(xmlString);
        Element employees = document.getRootElement(); // 获取根节点
        // Ids start from a base of at least 9, above every numeric id in the document and the
        // root's maxId: the new task gets the base, its outgoing transition base+1, and the new
        // transition from the first task base+2. The root's maxId is then set to base+3.
        int max = Math.max(9, highestId(employees) + 1); // 记录网格最大值
        // The root's maxId can only raise the base; a missing or non-numeric maxId parses to -1
        // and changes nothing. Example: highest id 12 and maxId 20 give base 20, so the new task
        // is 20, its transition 21 and the added link 22.
        max = Math.max(max, parseId(employees.attributeValue("maxId")));
        // The new task is numbered one past the task count: with two tasks it becomes task3,
        // labelled 节点3.
        int taskNumber = employees.elements("task").size() + 1;   // 新节点序号
        // Only the first task and first end element are used, and get(0) throws if either is
        // absent.
        Element lastElement = (Element) employees.elements("task").get(0); // 自由流流程图只包含一个路由节点
        Element endElement = (Element) employees.elements("end").get(0);    // 自由流流程图只包含一个结束节点
        // The clone is taken before addTransition changes the first task, so it gets neither the
        // new link to itself nor the bend point added there.
        Element newTask = createNewElement(lastElement, max, taskNumber, endElement);
        addTransition(lastElement, max, taskNumber);

        // 增加rootElement属性
        max += 3;
        // addAttribute replaces an existing maxId, so a later reset starts above every id used
        // here.
        employees.addAttribute("maxId", String.valueOf(max)); // root节点maxId设置
        // 增加新节点
        employees.add(newTask);
        // 返回新的数组
        return document.asXML().getBytes("UTF-8");
    }

    /**
     * 复制节点生成新节点，并移动结束节点位置
     */
    private Element createNewElement(Element object, int id, int taskNumber, Element end) {
        // The clone is a detached deep copy that keeps all of the source task's attributes and
        // children, which are then overwritten or extended.
        Element task = cloneElement(object);
        // id更新
        task.attribute("id").setValue(String.valueOf(id));
        // label和alias更新
        task.attribute("label").setValue("节点" + taskNumber);
        task.attribute("alias").setValue("节点" + taskNumber);
        // name更新
        task.attribute("name").setValue("task" + taskNumber);
        // on.event-listener添加
        Element on = task.addElement("on");
        on.addAttribute("event", "start");
        Element listener = on.addElement("event-listener");
        listener.addAttribute("name", "自由流自动创建节点");
        listener.addAttribute("class", "ixrano.platform6.bpm.bpmreform.service.UflowTaskListener");
        // actors 元素跟新
        String actorsId = ComUtil.getId();
        // candidate-users and the actors element carry the same freshly generated id.
        task.addAttribute("candidate-users", actorsId);
        Element actors = task.addElement("actors");
        actors.addAttribute("id", actorsId);
        Element actor = actors.addElement("actor");
        actor.addAttribute("type", "relation");
        Element idElement = actor.addElement("id");
        idElement.addText("allorguser");
        Element nameElement = actor.addElement("name");
        nameElement.addText("所有组织");
        // 修改 mxGeometry 的值
        Element mxCell = (Element) task.elements("mxCell").get(0);
        Element mxGeometry = (Element) mxCell.elements("mxGeometry").get(0);
        // Places the clone one width plus 30 to the right of the source: x 100 and width 80 give
        // newX 210, and the end node then moves to 320.
        double x = Double.parseDouble(mxGeometry.attributeValue("x"));
        double width = Double.parseDouble(mxGeometry.attributeValue("width"));
        double newX = x + width + 30;
        mxGeometry.attribute("x").setValue(String.valueOf(newX));
        // transition 跟新
        Element transition = ((Element) task.elements("transition").get(0));
        // Only the clone's first transition is renumbered, to id+1 with source id; its to and
        // target stay as copied from the first task.
        transition.attribute("_id").setValue(String.valueOf(id + 1));
        Element t_mxCell = (Element) transition.elements("mxCell").get(0);
        t_mxCell.attribute("id").setValue(String.valueOf(id + 1));
        t_mxCell.attribute("source").setValue(String.valueOf(id));
        // attrsAuth元素去除
        List<Element> attrsAuths = task.elements("attrsAuth");
        if (attrsAuths != null && attrsAuths.size() > 0) {
            task.remove(attrsAuths.get(0));
        }
        // docRights元素去除
        List<Element> docRights = task.elements("docRights");
        if (docRights != null && docRights.size() > 0) {
            task.remove(docRights.get(0));
        }
        // 更新结束节点位置信息
        moveEnd(end, newX + width + 30);
        return task;
    }

    /**
     * 添加指向新节点的transition
     */
    private void addTransition(Element task, int max, int taskNumber) {
        // transition添加（复制）
        Element transition = cloneElement((Element) task.elements("transition").get(0));
        // The copy of the first task's first transition becomes the link to the new task, with id
        // max+2 and target cell max; attributes not set here, such as source, keep the copied
        // values.
        transition.attribute("_id").setValue(String.valueOf(max + 2));
        transition.attribute("alias").setValue("送下一节点");
        transition.attribute("name").setValue("to task" + taskNumber);
        transition.attribute("to").setValue("task" + taskNumber);
        Element mxCell = (Element) transition.elements("mxCell").get(0);
        mxCell.attribute("id").setValue(String.valueOf(max + 2));
        mxCell.attribute("target").setValue(String.valueOf(max));
        // x 坐标
        Element mxGeometry = (Element) ((Element) task.elements("mxCell").get(0)).elements("mxGeometry").get(0);
        // The bend point goes 15 right of the task's right edge and 15 above its top: x 100, y 50
        // and width 80 give the point (195, 35).
        double x = Double.parseDouble(mxGeometry.attributeValue("x"));
        double y = Double.parseDouble(mxGeometry.attributeValue("y"));
        double width = Double.parseDouble(mxGeometry.attributeValue("width"));

        Element oldTransition = ((Element) task.elements("transition").get(0));
        Element oldMxCell = (Element) oldTransition.elements("mxCell").get(0);
        Element oldMxGeometry = (Element) oldMxCell.elements("mxGeometry").get(0);
        Element oldArray = oldMxGeometry.addElement("Array");
        oldArray.addAttribute("as", "points");
        Element oldMxPoint = oldArray.addElement("mxPoint");
        oldMxPoint.addAttribute("x", String.valueOf(x + width + 15));
        oldMxPoint.addAttribute("y", String.valueOf(y - 15));

        // The new link is appended after the existing transitions, so get(0) still finds the
        // original transition.
        task.add(transition);
    }

    /**
     * 移动结束节点
     */
    private void moveEnd(Element end, double newX) {
        // 修改 mxGeometry 的值
        Element mxCell = (Element) end.elements("mxCell").get(0);
        // Only x changes; the end node keeps its y and size.
        Element mxGeometry = (Element) mxCell.elements("mxGeometry").get(0);
        mxGeometry.attribute("x").setValue(String.valueOf(newX));
    }

    /**
     * 元素及其子元素中最大的数字id
     */
    private int highestId(Element element) {
        // Recurses through all descendants and reads both id and _id; non-numeric ids count as -1,
        // so with no numeric ids the result is -1 and the base falls back to 9.
        int highest = Math.max(parseId(element.attributeValue("id")), parseId(element.attributeValue("_id")));
        for (Object child : element.elements()) {
            highest = Math.max(highest, highestId((Element) child));
        }
        return highest;
    }

    /**
     * 解析数字id，非数字返回-1
     */
    private int parseId(String value) {
        if (value == null) {
            return -1;
        }
        try {
            // Surrounding whitespace is ignored, so " 12 " gives 12, while "a1" gives -1.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 元素复制
     */
    private Element cloneElement(Element object) {
        return ((Element) object.clone());
    }
}
