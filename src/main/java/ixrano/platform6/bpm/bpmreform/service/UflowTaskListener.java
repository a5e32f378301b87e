/*
 * Listens to process events and, for definitions whose isUflow value is "2", grows the stored flow
 * diagram by one task when the event's activity is the last task element. notify loads the
 * deployment's XML through BpmDesignerService. resetXml then rewrites it with dom4j, using
 * createNewElement, addTransition, deleteTransition and moveEnd. The rewritten bytes are saved
 * before a UflowTaskThread is queued. When the activity is not the last task, resetXml returns
 * null and nothing is saved or scheduled.
 */
package ixrano.platform6.bpm.bpmreform.service;

import ixrano.platform6.bpm.api.listener.EventListener;
import ixrano.platform6.bpm.api.listener.EventListenerExecution;
import ixrano.platform6.bpm.bpmdesigner.dto.FlowDefineModel;
import ixrano.platform6.bpm.bpmdesigner.service.BpmDesignerService;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.core.threadPool.BpmThreadManager;

import java.io.StringReader;
import java.util.concurrent.ExecutorService;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class UflowTaskListener implements EventListener{

	private static final long serialVersionUID = 1L;

	@Override
	public void notify(EventListenerExecution execution) throws Exception {
		String defineId = execution.getProcessDefinitionId();
		String activityName = execution.getActivityName();
		  ProcessEngineImpl processEngine = SpringFactory.getBean(ProcessEngineImpl.class);
	        ProcessDefinitionImpl cur_processDefinition = (ProcessDefinitionImpl) processEngine.getRepositoryService().findProcessDefinitionFromCache(defineId);
	        // The null check on getIsUflow comes before the comparison, so definitions without the
	        // value skip all processing.
	        if(cur_processDefinition.getIsUflow() != null && cur_processDefinition.getIsUflow().equals("2")){
	        	BpmDesignerService bpmDesignerService = SpringFactory.getBean(BpmDesignerService.class);
				// The stored model is read under type "2", and its "XML" entry must be a byte
				// array because resetXml decodes it as UTF-8.
				byte[] xml = (byte[]) bpmDesignerService.getXmlById(cur_processDefinition.getDeploymentId(), "2").get("XML");
				xml = resetXml(xml, activityName);
				// A null result means the event was not on the last task, so the model is neither
				// saved nor reloaded.
				if(xml != null){
					FlowDefineModel model = new FlowDefineModel();
					model.setId(cur_processDefinition.getDeploymentId());
					model.setName(cur_processDefinition.getName());
					model.setXml(xml);
					model.setPng(new byte[1]);
					bpmDesignerService.updateFlowDefineModelForDeploymentByDeploymentId(model);
					// This runs on the shared pool once the saved model is committed (so that the
					// reload reads it). notify returns without waiting, and failures inside the
					// thread do not reach this listener.
					final UflowTaskThread thread = new UflowTaskThread(cur_processDefinition.getDeploymentId(), processEngine);
					final ExecutorService service = BpmThreadManager.getExecutorService();
					// Without active transaction synchronization there is no commit to wait for,
					// so the thread is submitted immediately.
					if (TransactionSynchronizationManager.isSynchronizationActive()) {
						TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
							@Override
							public void afterCommit() {
								service.execute(thread);
							}
						});
					} else {
						service.execute(thread);
					}
				}
			}
	}

	private byte[] resetXml(byte[] xml, String activityName) throws Exception {
		String xmlString = new String(xml,"UTF-8");
		// 解析时不加载外部实体
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = reader.read(new StringReader(xmlString)); 
       //获取根节点
        Element employees = document.getRootElement();
        // maxId supplies the new ids. With maxId 10, the new task gets 10, its cloned transition
        // 11 and the added transition 12, and maxId is then written back as 13.
        int max = Integer.parseInt(employees.attributeValue("maxId"));
        // With three existing task elements, taskNumber is 4, so the new task is named task4 and
        // the added transition points to task4.
        int taskNumber = employees.elements("task").size() + 1;
        // At least two task elements and one end element are required, and maxId must parse as an
        // int; otherwise these lookups throw.
        Element lastElement = (Element)employees.elements("task").get(employees.elements("task").size() - 1);
        Element secondElement = (Element)employees.elements("task").get(employees.elements("task").size() - 2);
        Element endElement = (Element) employees.elements("end").get(0);
        // Only an event on the last task in document order extends the flow. The match is on the
        // name attribute.
        if(activityName.equals(lastElement.attributeValue("name"))){
        	// createNewElement runs before addTransition, so the clone of the last task carries
        	// only its original transition, not the one added next.
        	Element newTask = createNewElement(lastElement, max, taskNumber, endElement);
        	addTransition(lastElement, max,taskNumber);
        	deleteTransition(secondElement);
        	//修改maxId
        	max += 3;
        	employees.attribute("maxId").setValue(String.valueOf(max));
        	// Appending to the root places the new task after the existing ones, so it is the last
        	// task seen by the next event.
        	employees.add(newTask);
        	return document.asXML().getBytes("UTF-8");
        }else{
        	return null;
        }
	}

	/**
	 * The copy is shifted right by the original's width plus 30. For example, x 100 and width 80
	 * give a new x of 210, and the end element moves to 320. The copy's transition gets id+1 with
	 * its source set to id.
	 */
	private Element createNewElement(Element object, int id, int taskNumber, Element end) {
		Element task = cloneElement(object);
		task.attribute("id").setValue(String.valueOf(id));
		task.attribute("label").setValue("节点" + taskNumber);
		task.attribute("alias").setValue("节点" + taskNumber);
		task.attribute("name").setValue("task" + taskNumber);
		Element mxCell = (Element)task.elements("mxCell").get(0);
		Element mxGeometry =  (Element)mxCell.elements("mxGeometry").get(0);
		double x = Double.parseDouble(mxGeometry.attributeValue("x"));
		double width= Double.parseDouble(mxGeometry.attributeValue("width"));
		double newX = x + width + 30;
		mxGeometry.attribute("x").setValue(String.valueOf(newX));
		Element transition = (Element) task.elements("transition").get(0);
		transition.attribute("_id").setValue(String.valueOf(id+1));
		Element t_mxCell = (Element) transition.elements("mxCell").get(0);
		t_mxCell.attribute("id").setValue(String.valueOf(id+1));
		t_mxCell.attribute("source").setValue(String.valueOf(id));
		moveEnd(end, newX+width+30);
		return task;
	}

	/**
	 * Adds a second transition to the old last task, aimed at task<taskNumber> with target cell
	 * max. It also gives the task's original transition a bend point at x+width+15, y-15; for x
	 * 100, y 50 and width 80 that point is (195, 35).
	 */
	private void addTransition(Element task, int max, int taskNumber) {
		Element transition = cloneElement((Element)task.elements("transition").get(0));
		transition.attribute("_id").setValue(String.valueOf(max + 2));
		transition.attribute("alias").setValue("送下一节点");
		transition.attribute("name").setValue("to task" + taskNumber);
		transition.attribute("to").setValue("task" + taskNumber);
		Element mxCell = (Element)transition.elements("mxCell").get(0);
		mxCell.attribute("id").setValue(String.valueOf(max + 2));
		mxCell.attribute("target").setValue(String.valueOf(max));
		Element mxGeometry =  (Element)((Element)task.elements("mxCell").get(0)).elements("mxGeometry").get(0);
		double x = Double.parseDouble(mxGeometry.attributeValue("x"));
		double y = Double.parseDouble(mxGeometry.attributeValue("y"));
		double width= Double.parseDouble(mxGeometry.attributeValue("width"));
		Element oldTransition = (Element) task.elements("transition").get(0);
		Element oldMxCell = (Element) oldTransition.elements("mxCell").get(0);
		Element oldMxGeometry = (Element) oldMxCell.elements("mxGeometry").get(0);
		Element oldArray = oldMxGeometry.addElement("Array");
		oldArray.addAttribute("as", "points");
		Element oldMxPoint = oldArray.addElement("mxPoint");
		oldMxPoint.addAttribute("x", String.valueOf(x+width+15));
		oldMxPoint.addAttribute("y", String.valueOf(y-15));
		task.add(transition);
	}

	private void deleteTransition(Element task) {
		Element transition = (Element) task.elements("transition").get(0);
		task.remove(transition);
	}

	private void moveEnd(Element end, double newX) {
		Element mxCell = (Element)end.elements("mxCell").get(0);
		Element mxGeometry =  (Element)mxCell.elements("mxGeometry").get(0);
		mxGeometry.attribute("x").setValue(String.valueOf(newX));
	}

	/**
	 * Returns a clone of the element, which the callers then modify and attach.
	 */
	private Element cloneElement(Element object) {
		return (Element)object.clone();
	}

}
