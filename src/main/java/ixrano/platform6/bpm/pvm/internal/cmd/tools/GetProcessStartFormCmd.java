/*
 * Builds the start form description of a process definition from the task attributes that the
 * loader registers under "start" for that definition id.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.api.bpmbusiness.vo.BpmFormImpl;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.task.TaskAttributeI;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.commons.utils.ComUtil;

import java.util.List;

/**
 * 获取流程发起动态表单
 */
public class GetProcessStartFormCmd extends AbstractCommand<BpmFormImpl> {
	private static final long serialVersionUID = 1L;
    /**
     * The loader is resolved through SpringHelper when each command object is created, so creating
     * one needs that lookup to succeed.
     */
    private BpmLoader bpmLoader = SpringHelper.getBean(BpmLoader.class);
    String pdId;
    
	public GetProcessStartFormCmd(String pdId) {
		this.pdId = pdId;
	}

	@Override
	public BpmFormImpl execute(Environment environment) throws Exception {
		// Returns null only for a null or empty pdId. Lookup failures are printed and rethrown
		// to the caller.
		BpmFormImpl form = new BpmFormImpl();
		try {
			if(ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(pdId))) {
                return null;
            }
			// Only the first attribute is used. When the list is null or empty, a new form with no
			// fields set is returned instead of null.
			List<TaskAttributeI> taskAttributeList = bpmLoader.getTaskAttributeByPdId(pdId, "start");
			if(taskAttributeList != null && taskAttributeList.size() > 0) {
				TaskAttributeI taskAttr = taskAttributeList.get(0);
				form.setFormUrl(taskAttr.getUrl());
				form.setIsProxy(taskAttr.getProxyPage());
				// The app id is always set to an empty string, whatever the attribute holds.
				form.setAppId("");
				form.setRemark(taskAttr.getRemark());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

		return form;
	}
}
