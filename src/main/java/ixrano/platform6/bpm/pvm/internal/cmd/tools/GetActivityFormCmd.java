/*
 * Resolves which form an activity opens, for desktop and for mobile. execute reads the start form
 * code from the execution's variables, then searches the task attributes loaded for pdId: first
 * the per-activity ones, matched by activity name with a non-empty URL. If none matches, it
 * searches the global ones, first by the start form code and otherwise taking the first entry with
 * no form code. The same two-level search runs on the mobile attributes to fill formUrlMobile.
 * Finally the desktop URL gets the execution's version and query-string variables appended; a
 * blank pdId returns null.
 */
package ixrano.platform6.bpm.pvm.internal.cmd.tools;

import ixrano.platform6.api.bpmbusiness.vo.BpmFormImpl;
import ixrano.platform6.bpm.api.BpmException;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.cmd.Environment;
import ixrano.platform6.bpm.api.task.TaskAttributeI;
import ixrano.platform6.bpm.bpmreform.service.BpmReformService;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.client.ClientExecution;
import ixrano.platform6.bpm.pvm.internal.cmd.AbstractCommand;
import ixrano.platform6.bpm.pvm.internal.processengine.SpringHelper;
import ixrano.platform6.bpm.pvm.internal.session.DbSession;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import java.util.List;

public class GetActivityFormCmd extends AbstractCommand<BpmFormImpl> {

	private static final long serialVersionUID = 1L;

	/**
	 * Both services come from the Spring context when the command instance's fields are
	 * initialized.
	 */
	private BpmLoader bpmLoader = SpringHelper.getBean(BpmLoader.class);
	private BpmReformService bpmReformService = SpringHelper.getBean(BpmReformService.class);

	String executionId;
	String activityName;
	String pdId;
	String formCode;

	public GetActivityFormCmd(String executionId, String activityName, String pdId, String formCode) {
		// Only executionId is checked; activityName, pdId and formCode may be null.
		if (executionId == null) {
			throw new BpmException("executionId is null");
		}
		this.executionId = executionId;
		this.activityName = activityName;
		this.pdId = pdId;
		this.formCode = formCode;
	}

	public GetActivityFormCmd(String executionId, String activityName) {
		if (executionId == null) {
			throw new BpmException("executionId is null");
		}
		this.executionId = executionId;
		this.activityName = activityName;
	}

	@Override
	public BpmFormImpl execute(Environment environment) throws Exception {

		DbSession dbSession = environment.get(DbSession.class);
		// The execution is dereferenced on the next line, so an unknown executionId ends in an
		// exception there.
		ClientExecution execution = dbSession.findExecutionById(executionId);

		// This local shadows the formCode field; the global searches below compare against the
		// variable's value.
		String formCode = (String) execution.getVariable(BpmVariableKey.STARTFORM_CODE);
		BpmFormImpl form = new BpmFormImpl();

		try {


			// Kept under its own name because the loops declare a local activityName for each
			// attribute.
			String pd_activity_name = this.activityName;

			// A null or blank pdId ends the lookup with null before any attributes are loaded.
			if (ComUtil.EMPTY.equals(ComUtil.replaceNull2Space(pdId))) {
				return null;
			}
			List<TaskAttributeI> taskAttributeList = null;
			boolean findCode = false;
			boolean find = false;
			taskAttributeList = bpmLoader.getTaskAttributeByPdId(pdId, "activity");
			if (taskAttributeList != null && taskAttributeList.size() > 0) {
				TaskAttributeI t = null;

				//服务内按节点配置的pc端表单
				for (TaskAttributeI taskAttribute : taskAttributeList) {
					t = taskAttribute;
					String activityName = t.getPdActivityName();
					String url = t.getUrl();
					// An entry needs a non-empty URL and an exact activity-name match; the first
					// such entry fills the URL, proxy flag, a blank app id and the remark.
					if (url != null && !url.equals("")) {
						if (activityName != null && pd_activity_name != null
								&& activityName.equals(pd_activity_name)) {
							form.setFormUrl(t.getUrl());
							form.setIsProxy(t.getProxyPage());
							form.setAppId("");
							form.setRemark(t.getRemark());
							find = true;
							findCode = true;
							break;

						}
					}
				}

				//没找到，寻找服务内相同名称表单编码但后面还有节点没有配置表单编码的表单
				if (!findCode) {
					// This pass accepts only matching entries whose form code is null or empty.
					for (int i = 0; i < taskAttributeList.size(); i++) {
						t = taskAttributeList.get(i);
						String activityName = t.getPdActivityName();
						String url = t.getUrl();
						if (url != null && !url.equals("")) {
							if (activityName != null && pd_activity_name != null
									&& activityName.equals(pd_activity_name)) {
								if (taskAttributeList.get(i).getFormCode() == null
										|| "".equals(taskAttributeList.get(i).getFormCode())) {
									form.setFormUrl(t.getUrl());
									form.setIsProxy(t.getProxyPage());
									form.setAppId("");
									form.setRemark(t.getRemark());
									find = true;
									break;
								}
							}
						}
					}
				}

			}
			// Global desktop attributes are consulted only when no per-activity desktop form was
			// found.
			if (!find) {
				taskAttributeList = bpmLoader.getTaskAttributeByPdId(pdId, "global");
				findCode = false;
				TaskAttributeI t = null;
				int length = taskAttributeList.size();
				//找全局表单中和表单编码一样的表单
				for (int i = 0; i < length; i++) {
					if (taskAttributeList.get(i).getFormCode() == null) {
						continue;
					}
					// Example: a start form code of "F1" picks the first global entry whose form
					// code is "F1"; entries with null codes were skipped just above.
					if (taskAttributeList.get(i).getFormCode().equals(formCode)) {
						t = taskAttributeList.get(i);
						form.setFormUrl(t.getUrl());
						form.setIsProxy(t.getProxyPage());
						form.setRemark(t.getRemark());
						String formId = t.getFormId();
						if (formId != null && !formId.equals("")) {
							// The app id is set only when the form view found by formId has the
							// same form code as the start form; otherwise appId stays unset.
							BpmFormView forms = bpmReformService
									.getBpmFormViewByIdInBpm(formId);
							if (forms != null) {
								String formCodeTemp = forms.getFormCode();
								if (formCodeTemp != null && formCode != null
										&& formCode.equals(formCodeTemp))
									form.setAppId(((BpmFormView) forms)
											.getSysApplicationId());
							}
						}

						findCode = true;
						break;
					}
				}
				//找全局表单中没有配置表单编码的到一个表单就算了
				if (!findCode) {
					// Fallback: the first global entry without a form code, whatever the start
					// form code is.
					length = taskAttributeList.size();
					for (int i = 0; i < length; i++) {
						if (taskAttributeList.get(i).getFormCode() == null
								|| "".equals(taskAttributeList.get(i).getFormCode())) {
							t = taskAttributeList.get(i);
							form.setFormUrl(t.getUrl());
							form.setIsProxy(t.getProxyPage());
							form.setRemark(t.getRemark());
							String formId = t.getFormId();
							if (formId != null && !formId.equals("")) {
								BpmFormView forms = bpmReformService
										.getBpmFormViewByIdInBpm(formId);
								if (forms != null) {
									String formCodeTemp = forms.getFormCode();
									if (formCodeTemp != null && formCode != null
											&& formCode.equals(formCodeTemp))
										form.setAppId(((BpmFormView) forms)
												.getSysApplicationId());
								}
							}

							findCode = true;
							break;
						}
					}
				}
			}
			//移动版表单寻找逻辑
			boolean find1 = false;
			// The mobile search runs whatever the desktop result was; it writes only
			// formUrlMobile, leaving the proxy flag, remark and app id as the desktop search set
			// them.
			taskAttributeList = bpmLoader.getTaskAttributeByPdIdMobile(pdId, "activity");
			if (taskAttributeList != null && taskAttributeList.size() > 0) {
				TaskAttributeI t = null;
				//服务内按节点配置的手机端表单
				for (TaskAttributeI taskAttribute : taskAttributeList) {
					t = taskAttribute;

					String activityName = t.getPdActivityName();
					String url = t.getUrl();
					if (url != null && !url.equals("")) {
						if (activityName != null && pd_activity_name != null
								&& activityName.equals(pd_activity_name)) {
							form.setFormUrlMobile(t.getUrl());
							find1 = true;
							findCode = true;
							break;

						}
					}
				}
				//服务内按节点配置后面的而且是空表单编码的手机端表单
				if (!findCode) {
					// Second mobile pass with the same name and URL match, restricted to entries
					// with an empty form code.
					for (int i = 0; i < taskAttributeList.size(); i++) {
						t = taskAttributeList.get(i);
						String activityName = t.getPdActivityName();
						String url = t.getUrl();
						if (url != null && !url.equals("")) {
							if (activityName != null && pd_activity_name != null
									&& activityName.equals(pd_activity_name)) {
								if (taskAttributeList.get(i).getFormCode() == null
										|| "".equals(taskAttributeList.get(i).getFormCode())) {
									form.setFormUrlMobile(t.getUrl());
									find1 = true;
									break;
								}
							}
						}
					}
				}

			}
			// The mobile global fallback keeps the desktop order: exact start form code first,
			// then the first entry without one.
			if (!find1) {
				taskAttributeList = bpmLoader.getTaskAttributeByPdIdMobile(pdId, "global");
				findCode = false;
				TaskAttributeI t = null;
				int length = taskAttributeList.size();

				for (int i = 0; i < length; i++) {
					if (taskAttributeList.get(i).getFormCode() == null) {
						continue;
					}
					//找匹配表单编码的
					if (taskAttributeList.get(i).getFormCode().equals(formCode)) {
						t = taskAttributeList.get(i);
						form.setFormUrlMobile(t.getUrl());
						findCode = true;
						break;
					}
				}
				//找第一个没有配置表单编码的
				if (!findCode) {
					length = taskAttributeList.size();
					for (int i = 0; i < length; i++) {
						if (taskAttributeList.get(i).getFormCode() == null
								|| "".equals(taskAttributeList.get(i).getFormCode())) {
							t = taskAttributeList.get(i);
							form.setFormUrlMobile(t.getUrl());
							findCode = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any lookup failure is printed and passed on to the caller; no partly filled form is
			// returned.
			e.printStackTrace();
			throw e;
		}
		// Only the desktop URL is extended; the separator depends on whether the URL already
		// contains "?".
		String eformVersion = (String) execution.getVariable(BpmVariableKey.BPM_EX_EFORM_VERSION);
		if (null != form && null != form.getFormUrl() && null != eformVersion && !"".equals(eformVersion)) {
			if (form.getFormUrl().indexOf("?") != -1) {//URL已带携带参数
				form.setFormUrl(form.getFormUrl() + "&version=" + eformVersion);
			} else {
				form.setFormUrl(form.getFormUrl() + "?version=" + eformVersion);
			}
		}
		// Example: "/f/a" with version "3" becomes "/f/a?version=3", and a query string "x=1" then
		// gives "/f/a?version=3&x=1".
		String queryString = (String) execution.getVariable(BpmVariableKey.BPM_EX_QUERYSTRING);
		if (null != form && null != form.getFormUrl() && null != queryString && !"".equals(queryString)) {
			if (form.getFormUrl().indexOf("?") != -1) {//URL已带携带参数
				form.setFormUrl(form.getFormUrl() + "&" + queryString);
			} else {
				form.setFormUrl(form.getFormUrl() + "?" + queryString);
			}
		}
		// The form is returned even when nothing matched, with its URL fields left unset.
		return form;
	}
}
