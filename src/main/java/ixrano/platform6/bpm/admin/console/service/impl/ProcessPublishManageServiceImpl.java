package ixrano.platform6.bpm.admin.console.service.impl;

import ixrano.platform6.api.bpmbusiness.vo.BpmContent;
import ixrano.platform6.api.eform.EformAPI;
import ixrano.platform6.bpm.admin.console.service.ProcessPublishManageService;
import ixrano.platform6.bpm.admin.console.vo.BmpCatalogTreeModel;
import ixrano.platform6.bpm.admin.console.vo.BpmProcessTaskNode;
import ixrano.platform6.bpm.admin.console.vo.BpmPublicManagerVo;
import ixrano.platform6.bpm.admin.console.vo.ProcessForm;
import ixrano.platform6.bpm.api.BpmVariableKey;
import ixrano.platform6.bpm.api.identity.OrganAdapter;
import ixrano.platform6.bpm.api.identity.User;
import ixrano.platform6.bpm.api.model.Activity;
import ixrano.platform6.bpm.api.model.ActivityCoordinates;
import ixrano.platform6.bpm.bpmreform.dao.BpmFormViewInBpmDao;
import ixrano.platform6.bpm.ext.domain.BpmCatalog;
import ixrano.platform6.bpm.ext.domain.TaskAttribute;
import ixrano.platform6.bpm.ext.domain.BpmFormsImpl;
import ixrano.platform6.bpm.ext.domain.FormSecurity;
import ixrano.platform6.bpm.load.BpmLoader;
import ixrano.platform6.bpm.pvm.internal.model.ActivityImpl;
import ixrano.platform6.bpm.pvm.internal.model.ExecutionImpl;
import ixrano.platform6.bpm.pvm.internal.model.ProcessDefinitionImpl;
import ixrano.platform6.bpm.pvm.internal.processengine.ProcessEngineImpl;
import ixrano.platform6.bpm.pvm.internal.repository.DeploymentImpl;
import ixrano.platform6.bpm.word.domain.SysWord;
import ixrano.platform6.bpm.word.domain.SysWordTemplet;
import ixrano.platform6.bpm.word.service.SysWordService;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.dao.PagingJDBC;
import ixrano.platform6.core.dao.hibernate.CommonHibernateDao2;
import ixrano.platform6.core.exception.DaoException;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.eformbpms.dto.BpmFormView;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ProcessPublishManageServiceImpl implements ProcessPublishManageService {

	@Autowired
	private ProcessEngineImpl processEngine;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired(required = true)
	private CommonHibernateDao2 commonHibernateDao;
	@Autowired(required = true)
	private OrganAdapter organAdapter;
	@Autowired
	private SysWordService sysWordService;
	@Autowired
	private BpmLoader bpmLoader;

    @Autowired
    private EformAPI eformAPI;

    @Autowired
    private BpmFormViewInBpmDao bpmFormViewInBpmDao;

	@Override
	public List<BmpCatalogTreeModel> doCatalogTreeDataJson(String nodeType, String nodeId, String processInstanceId, String executionId, String type, String orgIdentity)
			throws Exception {
		String hql = "";
		List dataJson = new ArrayList();

		if ("catalog".equals(nodeType)) {
			if (nodeId == null || "root".equals(nodeId)) {
				hql = "from BpmCatalog b where b.parentId= 'root' and  b.dbid != '-2' and b.orgIdentity='"+ComUtil.getSqlEscapeStr(orgIdentity)+"' order by b.orderBy asc";
			} else {
				hql = "from BpmCatalog b where b.parentId='" + ComUtil.getSqlEscapeStr(nodeId) + "' and b.orgIdentity='"+ComUtil.getSqlEscapeStr(orgIdentity)+"' order by b.orderBy asc";
			}
		} else if ("wordTemplet".equals(nodeType)) {
			if (nodeId == null || "root".equals(nodeId)) {
				hql = "from BpmCatalog b where b.dbid= '-2' order by b.orderBy asc";
			} else {
				hql = "from BpmCatalog b where b.parentId='" + ComUtil.getSqlEscapeStr(nodeId) +  "' order by b.orderBy asc";
			}
		} else if ("word".equals(nodeType)) {
			if (nodeId == null || "root".equals(nodeId)) {
				hql = "from BpmCatalog b where b.dbid= '-2' order by b.orderBy asc";
			} else {
		        //1.找到当前流程实例附件（word）所在的目录list
				String queryIds = "''";
				List<SysWord> list = sysWordService.getWordTemplets(processInstanceId, executionId, type, null);
				for(SysWord sysWord : list){
					queryIds += ",'" + sysWord.getId() + "'";
				}
		        hql = "from SysWordTemplet where id in ("+queryIds+")";
                List<SysWordTemplet> ids =  commonHibernateDao.find(hql);
                Set<String> set = new HashSet<String>();
                for(SysWordTemplet sysWordTemplet : ids) {
                	String attrString = sysWordTemplet.getAttribute01();
                	if(attrString == null || attrString.equals("")) {
                		continue;
                	}
                	set.add(attrString);
                	//将所有者父节点写入set
                	bpmLoader.getAllParentCatalogId(attrString, set);
                }
                //2.在将所有目录中的所有父目录查询出来，一同进行加载。
                hql = "from BpmCatalog b where b.parentId='" + ComUtil.getSqlEscapeStr(nodeId) + "' and b.dbid in (''";
                for(String s:set) {
                	hql += ",'" + s +"'";
                }
                hql += ") order by b.orderBy asc";
			}
		}  else if ("all".equals(nodeType)) {
			if (nodeId == null || "root".equals(nodeId)) {
				hql = "from BpmCatalog b where b.parentId= 'root' order by b.orderBy asc";
			} else {
				hql = "from BpmCatalog b where b.parentId='" + ComUtil.getSqlEscapeStr(nodeId) +  "' order by b.orderBy asc";
			}
		}

		List<BpmCatalog> listCatalog = commonHibernateDao.find(hql);
		
		if("catalog".equals(nodeType) && listCatalog.size() == 0 && (nodeId == null || "root".equals(nodeId))) {
			BpmCatalog rootLog = new BpmCatalog();
			rootLog.setDbid(ComUtil.getId());
			rootLog.setName("流程模型库");
			rootLog.setCode("catalog");
			rootLog.setOrderBy(new BigDecimal(1));
			rootLog.setOrgIdentity(orgIdentity);
			rootLog.setRemark("自动初始化根节点，所属组织的ID为"+orgIdentity);
			rootLog.setParentId("root");
			commonHibernateDao.save(rootLog);
			listCatalog.add(rootLog);
		}

		Set<String> tempSet = new HashSet<String>();
		String tempHql = "from BpmCatalog";
		List<BpmCatalog> tempListCatalog = commonHibernateDao.find(tempHql);
		for (BpmCatalog bcc : tempListCatalog) {
			tempSet.add(bcc.getParentId());
		}

		for (BpmCatalog bcc : listCatalog) {
			BmpCatalogTreeModel bctm = new BmpCatalogTreeModel();
			bctm.setId(bcc.getDbid());
			bctm.setText(bcc.getName());
			bctm.setIconCls("icon-catalog");
			bctm.setState(false);
			bctm.setParentId(bcc.getParentId());
			Map attr = new HashMap();
			attr.put("nodeType", "catalog");
			attr.put("code", bcc.getCode());
			attr.put("remark", bcc.getRemark());
			attr.put("orderBy", bcc.getOrderBy() + "");
			if (tempSet.contains(bcc.getDbid())) {
				attr.put("isParent", "true");
			}
			bctm.setAttributes(attr);
			dataJson.add(bctm);
		}
		return dataJson;
	}

	/**
	 * getProcessPublishByProcessKeys 根据条件查询已创建的流程模板
	 * @throws Exception
	 */
	@Override
	public Map<String, Object> getProcessPublishByProcessKeys(Integer curPage, Integer pageSize, Map<String, String> parameter) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("select b.dbid_,b.stringval_,b.deployment_,b.objname_,d.timestamp_,d.designer_,d.deployer_,d.state_,d.type_ from bpm_deployprop b ")
		  .append("left join bpm_deployment d on b.deployment_=d.dbid_ ") 
		  .append("where b.key_='pdid' and b.stringval_ in(")
		  .append(parameter.get("bpmProcessKeys"))
		  .append(")");
		if (parameter.get("processDefId") != null && !"".equals(parameter.get("processDefId"))) {
			sb.append(" and b.stringval_ like '%" + ComUtil.getSqlEscapeStr(parameter.get("processDefId")) + "%'");
		}
		if (parameter.get("processName") != null && !"".equals(parameter.get("processName"))) {
			sb.append(" and b.objname_ like '%" + ComUtil.getSqlEscapeStr(parameter.get("processName")) + "%'");
		}
		if (parameter.get("userId") != null && !"".equals(parameter.get("userId")) && !"null".equals(parameter.get("userId"))) {
			sb.append(" and d.deployer_ = '" + ComUtil.getSqlEscapeStr(parameter.get("userId")) + "'");
		}
		if (parameter.get("startDateBegin") != null && !"".equals(parameter.get("startDateBegin"))) {
			String startDateBegin=parameter.get("startDateBegin")+" 00:00:00";
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date t = format.parse(startDateBegin); 
			sb.append("  and d.timestamp_>=" + t.getTime());
		}
		if (parameter.get("startDateEnd") != null && !"".equals(parameter.get("startDateEnd"))) {
			String startDateEnd=parameter.get("startDateEnd")+" 23:59:59";
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date t = format.parse(startDateEnd); 
			sb.append("  and d.timestamp_<=" + t.getTime());
		}
		if (parameter.get("orderType") != null && !"".equals(parameter.get("orderType"))) {
			sb.append(" order by d.timestamp_ desc");
		}else
		{
			sb.append(" order by b.stringval_ desc");
		}
		
		PagingJDBC paging = new PagingJDBC(sb.toString(), curPage, pageSize, jdbcTemplate);
		Map<String, Object> retMap = new HashMap<String, Object>();
		List<BpmPublicManagerVo> resultList = new ArrayList<BpmPublicManagerVo>();
		List<Map<String, Object>> list = (List) paging.getResultList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> record = list.get(i);
				BpmPublicManagerVo vo = new BpmPublicManagerVo();
				vo.setProcessDefId(record.get("stringval") + "");// 流程定义ID
				vo.setDeployId(record.get("deployment") + "");// 部署ID
				vo.setProcessName(record.get("objname") + "");// 流程名称
				long time = Long.valueOf(record.get("timestamp") + "");
				Timestamp ts = new Timestamp(time);
				DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				vo.setDeployDate(ComUtil.String2Time(sdf.format(ts))); // 部署日期
				if(record.get("deployer") != null && !"".equals(record.get("deployer"))) {//部署人
					User user = organAdapter
							.getUserById(record.get("deployer") + "");
					if (user != null) {
						vo.setDeployer(user.getName());
					}
				}
				vo.setDeployId(record.get("deployment") + "");// 部署ID
				vo.setDesigner(record.get("designer") + "");/// 设计人
				vo.setId(record.get("dbid") + "");
				vo.setState(record.get("state") + "");// 状态
				vo.setType(record.get("type") + "");// 类型
				resultList.add(vo);
			}
			retMap.put("total", paging.getTotalRows());
			retMap.put("dataList", resultList);
		} else {
			retMap.put("total", 0);
			retMap.put("dataList", null);
		}
		return retMap;
	}

	/**
	 * isDeleteProcessDefinitionById 是否可以删除流程定义
	 * @param processDefId
	 * @return boolean
	 * @throws Exception
	 */
	@Override
	public boolean isDeleteProcessDefinitionById(String processDefId) throws Exception {
		String hql = "from BpmHistProcinst b where b.procdefid_=?";
		List list = commonHibernateDao.find(hql, processDefId);
		if(list != null && list.size() != 0) {
			return false;
		}
		
		return true;
	}

	/*
	 * 根据条件查询未创建及申请创建的流程模板
	 */
	@Override
	public Map<String, Object> getProcessNoPublishByProcessKeys(Integer curPage, Integer pageSize, String bpmProcessKeys) throws Exception {
		String sql = "select b.dbid_,b.name_,b.desc_,b.designer_ from bpm_process_def b  where b.key_ in(" + bpmProcessKeys + ") order by b.key_ desc";
		PagingJDBC paging = new PagingJDBC(sql.toString(), curPage, pageSize, jdbcTemplate);
		Map<String, Object> retMap = new HashMap<String, Object>();
		List resultList = new ArrayList();
		List<Map<String, Object>> list = (List) paging.getResultList();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> record = list.get(i);
				BpmPublicManagerVo vo = new BpmPublicManagerVo();
				vo.setProcessName(ComUtil.replaceNull2Space(record.get("name") + ""));
				vo.setDesigner(ComUtil.replaceNull2Space(record.get("designer") + ""));
				vo.setId(ComUtil.replaceNull2Space(record.get("dbid") + ""));
				vo.setDesc(ComUtil.replaceNull2Space(record.get("desc") + ""));
				resultList.add(vo);
			}
			retMap.put("total", paging.getTotalRows());
			retMap.put("dataList", resultList);
		} else {
			retMap.put("total", 0);
			retMap.put("dataList", null);
		}
		return retMap;
	}

	/**
	 * startOrSuspendedProcessTemplate 已创建的流程模板启动、挂起
	 * @param deploymentId
	 * @param flag 启动为1，挂起为0
	 * @return boolean
	 * @throws Exception
	 */
	@Override
	public boolean startOrSuspendedProcessTemplate(String deploymentId, String flag) throws Exception {
		if ("1".equals(flag)) {
			DeploymentImpl deployment = (DeploymentImpl) commonHibernateDao.get(DeploymentImpl.class, deploymentId);
			deployment.setState("active");
			commonHibernateDao.save(deployment);
			return true;
		} else if ("0".equals(flag)) {
			DeploymentImpl deployment = (DeploymentImpl) commonHibernateDao.get(DeploymentImpl.class, deploymentId);
			deployment.setState("suspended");
			commonHibernateDao.save(deployment);
			return true;
		}
		return false;
	}

	/**
	 * 获取所有的流程表单列表
	 * 
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map<String, Object> getAllProcessForms(boolean mobile) throws Exception {
		String hql = "from BpmFormsImpl";
		if (mobile)
			hql += " where formUrlMobile is not null and formUrlMobile <> ' '";
		List<BpmFormsImpl> list = commonHibernateDao.find(hql);
		Map<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("dataList", list);
		return retMap;
	}

	@Override
	public List<BpmFormsImpl> getBpmFormListByCondition(Map<String, Object> condition) throws Exception {
		Preconditions.checkNotNull(condition, "传参没？");
		StringBuilder sb = new StringBuilder();
		sb.append("from BpmFormsImpl where 1 = 1 ");
		if (condition.get("orgId") != null) {
			sb.append("and (exists (select 1 from EformType et,EformComponent ec where et.id = ec.eformTypeId and ec.id = component_id and et.orgIdentity = '")
					.append(ComUtil.getSqlEscapeStr(String.valueOf(condition.get("orgId")))).append("') ");
			sb.append(" or (componentId is null or componentId = '' or componentId like 'undefined_code%')) ");
		}
		if (condition.get("formCode") != null) {
			sb.append("and formCode =").append(condition.get("formCode")).append(" ");
		}
		if (condition.get("componentId") != null) {
			if (!"null".equals(condition.get("componentId"))) {
				sb.append("and componentId = '").append(ComUtil.getSqlEscapeStr(String.valueOf(condition.get("componentId")))).append("' ");
			}
		} else {
			sb.append("and (componentId is null or componentId = '' or componentId like 'undefined_code%') ");
		}
		if (condition.get("isProxy") != null) {
			sb.append("and isProxy = '").append(ComUtil.getSqlEscapeStr(String.valueOf(condition.get("isProxy")))).append("' ");
		}
		if (condition.get("formname") != null) {
			sb.append("and formName like '%").append(ComUtil.getSqlEscapeStr(String.valueOf(condition.get("formname")))).append("%' ");
		}
		return commonHibernateDao.find(sb.toString());
	}

	@Override
	public Paging<BpmFormsImpl> getBpmFormPageByCondition(Map<String, Object> condition, int pageSize, int pageNo) throws Exception {
		Preconditions.checkNotNull(condition, "传参没？");
		Paging<BpmFormsImpl> page = new Paging<BpmFormsImpl>();
		page.setPageSize(pageSize);
		page.setPageNo(pageNo);
		StringBuilder sb = new StringBuilder();
		sb.append("from BpmFormsImpl where 1 = 1 ");
		if (condition.get("orgId") != null) {
			sb.append("and (exists (select 1 from EformType et,EformComponent ec where et.id = ec.eformTypeId and ec.id = component_id and et.orgIdentity = '")
					.append(ComUtil.getSqlEscapeStr(String.valueOf(condition.get("orgId")))).append("') ");
			sb.append(" or (componentId is null or componentId = '' or componentId like 'undefined_code%')) ");
		}
		if (condition.get("formCode") != null && !"".equals(condition.get("formCode"))) {
			sb.append("and formCode like'%").append(ComUtil.getSqlEscapeStr(String.valueOf(condition.get("formCode")))).append("%' ");
		}
		if (condition.get("componentId") != null && !"".equals(condition.get("componentId"))) {
			if (!"null".equals(condition.get("componentId"))) {
				sb.append("and componentId = '").append(ComUtil.getSqlEscapeStr(String.valueOf(condition.get("componentId")))).append("' ");
			}
		} else {
			sb.append("and (componentId is null or componentId = '' or componentId like 'undefined_code%') ");
		}
		if (condition.get("isProxy") != null && !"".equals(condition.get("isProxy"))) {
			sb.append("and isProxy = '").append(ComUtil.getSqlEscapeStr(String.valueOf(condition.get("isProxy")))).append("' ");
		}
		if (condition.get("formName") != null && !"".equals(condition.get("formName"))) {
			sb.append("and formName like '%").append(ComUtil.getSqlEscapeStr(String.valueOf(condition.get("formName")))).append("%' ");
		}
		if (condition.get("formUrl") != null && !"".equals(condition.get("formUrl"))) {
			sb.append("and formUrl like '%").append(ComUtil.getSqlEscapeStr(String.valueOf(condition.get("formUrl")))).append("%' ");
		}
		return commonHibernateDao.findByHQLForPage(page, sb.toString());
	}

	/**
	 * 根据主键获取表单信息
	 * 
	 * @param id
	 * @return BpmFormsImpl
	 * @throws Exception
	 */
	@Override
	public BpmFormsImpl getProcessFormsById(String id) throws Exception {
		return (BpmFormsImpl) commonHibernateDao.get(BpmFormsImpl.class, id);
	}

	/**
	 * getProcessFormsByCode
	 * 
	 * @param formCode
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<BpmFormsImpl> getProcessFormsByCode(String formCode) throws Exception {
		String hql = "from BpmFormsImpl where formCode=?";
		return commonHibernateDao.find(hql, new Object[] { formCode });
	}

	/**
	 * 增加流程表单
	 * 
	 * @param bpmFormsImpl
	 *            BpmFormsImpl
	 * @return String
	 * @throws Exception
	 */
	@Override
	public String insertProcessForm(BpmFormsImpl bpmFormsImpl) throws Exception {
		String formId = ComUtil.getId();
		// 此表得code重复
		List<BpmFormsImpl> list = getProcessFormsByCode(bpmFormsImpl.getFormCode());
		if (list.size() > 0) {
			throw new DaoException("编码" + bpmFormsImpl.getFormCode() + "已经存在！");
		}
		bpmFormsImpl.setId(formId);
		PojoUtil.setSysProperties(bpmFormsImpl, PlatformConstant.OpType.insert);
		commonHibernateDao.save(bpmFormsImpl);
		return formId;
	}

	/**
	 * 更新流程表单
	 * 
	 * @param bpmFormsImpl
	 *            BpmFormsImpl
	 * @return void
	 * @throws Exception
	 *             void
	 */
	@Override
	public void updateProcessForm(BpmFormsImpl bpmFormsImpl) throws Exception {
		BpmFormsImpl objOld = getProcessFormsById(bpmFormsImpl.getId());
		// 此表得code重复
		List<BpmFormsImpl> list = getProcessFormsByCode(bpmFormsImpl.getFormCode());
		if (list.size() > 0) {
			if (!list.get(0).getId().equals(bpmFormsImpl.getId())) {
				throw new DaoException("编码" + bpmFormsImpl.getFormCode() + "已经存在！");
			}
		}
		commonHibernateDao.evict(objOld);// 从session中解除当前这个对象
		PojoUtil.setSysProperties(bpmFormsImpl, PlatformConstant.OpType.update);
		PojoUtil.copyProperties(objOld, bpmFormsImpl, true);
		commonHibernateDao.update(objOld);
	}

	/**
	 * 删除流程表单
	 * 
	 * @param dbId
	 * @return boolean
	 * @throws Exception
	 */
	@Override
	public boolean deleteProcessFormById(String dbId) throws Exception {
		if (dbId != null && !dbId.equals("")) {

			BpmFormsImpl form = (BpmFormsImpl) commonHibernateDao.get(BpmFormsImpl.class, dbId);
			commonHibernateDao.delete(form);
			return true;
		}
		return false;
	}

	@Override
	public List<ProcessForm> getProcessDeployForms(Map<String, String> parameter) throws Exception {
		String pdId = ComUtil.getSqlEscapeStr(parameter.get("pdId"));// 流程定义ID
		String type = ComUtil.getSqlEscapeStr(parameter.get("type"));// 流程模板类型
		String pdActivityName = ComUtil.getSqlEscapeStr(parameter.get("pdActivityName"));// 活动名称
		String formid = ComUtil.getSqlEscapeStr(parameter.get("formCode"));// 表单dbid
		String pcOrMobile = ComUtil.getSqlEscapeStr(parameter.get("pcOrMobile"));// PC或者MOBILE
		String sql = "select t.id,t.pd_id,t.pd_activity_name,t.url,t.type,t.proxy_page,t.form_code,t.form_id,t.remark,t.PC_OR_MOBILE, t.form_id as form_id2 from bpm_ext_task_attribute t where t.type='"
				+ type + "' and t.pd_id='" + pdId + "'";
		if ("activity".equals(type)) {
			if (null != pdActivityName && !"".equals(pdActivityName))
				sql += " and t.pd_activity_name='" + pdActivityName + "'";
			if (null != formid && !"".equals(formid))
				sql += " and t.form_id='" + formid + "'";
			else
				sql += " and t.form_code is null";
		}
		if (pcOrMobile.equals("0"))
			sql += " and (t.PC_OR_MOBILE is null or t.PC_OR_MOBILE = '0')";
		if (pcOrMobile.equals("1"))
			sql += " and t.PC_OR_MOBILE is not null and t.PC_OR_MOBILE = '1'";
		List list = commonHibernateDao.findBySQL(sql);
		List<ProcessForm> resultList = new ArrayList<ProcessForm>();
		Map<String, Object> retMap = new HashMap<String, Object>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Object[] o = (Object[]) list.get(i);
				ProcessForm vo = new ProcessForm();
				String formId = o[10] + "";
                BpmFormView bpmFormView = getBpmFormViewByIdInBpm(formId);
				vo.setId(o[0] + "");// bpm_ext_task_attribute表的id
				vo.setPdId(o[1] + "");// pd_id
				vo.setPdActivityName(o[2] + "");// 活动名称
				vo.setFormUrl(o[3] + "");// url
				vo.setFormType(o[4] + "");// 流程模板的类型
				vo.setProxyPage(o[5] + "");// 模板
				if (o[6] != null) {
					vo.setFormCode(o[6] + "");// 表单code
				} else if (bpmFormView != null) {
				    vo.setFormCode(bpmFormView.getFormCode());
                } else {
				    vo.setFormCode("无");
                }
                if (bpmFormView != null ) {
                    vo.setFormName(bpmFormView.getFormName());
                }
				vo.setFormId(o[7] + "");// 表单dbid
				vo.setRemark(o[8] + "");// 备注
				vo.setPcOrMobile(o[9] + "");// PC_OR_MOBILE
				resultList.add(vo);
			}
			retMap.put("dataList", resultList);
		}
		return resultList;
	}

	/**
	 * 查询表单信息，本地没有时从表单平台查询
	 * @param id
	 * @return
	 */
	private BpmFormView getBpmFormViewByIdInBpm(String id) {
	    BpmFormView bpmFormView = bpmFormViewInBpmDao.selectByPrimaryKey(id);
	    if (bpmFormView == null) {
	        bpmFormView = eformAPI.getBpmFormViewById(id);
        }
	    return bpmFormView;
    }

	/**
	 * saveProcessDeployForm 保存流程节点表单信息
	 * @param bpmExtTaskAttribute
	 * @return void
	 * @throws Exception
	 */
	@Override
	public void saveProcessDeployForm(TaskAttribute bpmExtTaskAttribute) throws Exception {
		commonHibernateDao.saveOrUpdate(bpmExtTaskAttribute);
	}

	/**
	 * getProcessDeployForm 获取流程节点表单信息
	 * @param beta 查询条件
	 * @return List
	 * @throws Exception
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<TaskAttribute> getProcessDeployForm(TaskAttribute beta) throws Exception {
		List<TaskAttribute> list = null;
		if (beta.getId() != null && !"".equals(beta.getId())) {
			DetachedCriteria dc = DetachedCriteria.forClass(TaskAttribute.class);
			dc.add(Restrictions.eq("id", beta.getId()));
			list = commonHibernateDao.findByCriteria(dc);
		} else
			list = commonHibernateDao.findByExample(beta);
		if (list != null && list.size() > 0)
			return list;
		return list;
	}

	/**
	 * deleteObject
	 * 
	 * @param bean
	 * @return void
	 * @throws Exception
	 */
	@Override
	public void deleteObject(Object bean) throws Exception {
		commonHibernateDao.delete(bean);
	}
	
	@Override
	public void saveOrUpdateObject(FormSecurity bean) throws Exception {
		commonHibernateDao.saveOrUpdate(bean);
	}

	/**
	 * getFormSecuritys 获取流程节点表单安全信息
	 * @return List
	 * @throws Exception
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<FormSecurity> getFormSecuritys(FormSecurity fs) throws Exception {
		List<FormSecurity> list = new ArrayList<FormSecurity>();
		if (fs.getId() != null && !"".equals(fs.getId())) {
			DetachedCriteria dc = DetachedCriteria.forClass(FormSecurity.class);
			dc.add(Restrictions.eq("id", fs.getId()));
			list = commonHibernateDao.findByCriteria(dc);
		} else
			list = commonHibernateDao.findByExample(fs);
		if (list != null && list.size() > 0)
			return list;
		return list;
	}

	/**
	 * deleteRecordById 删除流程节点表单信息
	 * @param id 表单ID
	 * @param entryName 记录实体名称
	 * @return void
	 * @throws Exception
	 */
	@Override
	public void deleteRecordById(String id, String entryName) throws Exception {
		if (!isEntityName(entryName)) {
			throw new IllegalArgumentException("entryName: " + entryName);
		}
		String hql = "delete from " + entryName + " where id=:id";
		commonHibernateDao.getSession().createQuery(hql).setParameter("id", id).executeUpdate();
	}

	private static boolean isEntityName(String name) {
		if (name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isJavaIdentifierPart(c) && c != '.') {
				return false;
			}
		}
		return true;
	}

	@Override
	public String insertProcessCatalog(BpmCatalog catalog) throws Exception {
		String formId = ComUtil.getId();
		catalog.setDbid(formId);
		commonHibernateDao.save(catalog);
		return formId;
	}

	@Override
	public String deleteProcessCatalogById(String dbid) throws Exception {
		String flag ="0";
		if (dbid != null && !"".equals(dbid)) {
			String sql = "SELECT * FROM BPM_CATALOG_PROCESS_RELATION WHERE BUSSINESS_CATALOG_DBID_=?";
			List<Map<String, Object>> records = jdbcTemplate.queryForList(sql, dbid);
			String catalogSql = "SELECT * FROM BPM_CATALOG WHERE PARENT_ID_=?";
			List<Map<String, Object>> catalogRecords = jdbcTemplate.queryForList(catalogSql, dbid);
			if((records != null && records.size() >0 )|| (catalogRecords != null && catalogRecords.size() >0)){
				flag = "1";
			}else{
				sql = "DELETE FROM BPM_CATALOG_PROCESS_RELATION WHERE BUSSINESS_CATALOG_DBID_ =?";
				jdbcTemplate.update(sql, dbid);
				
				sql = "DELETE FROM BPM_CATALOG WHERE DBID_=?";
				jdbcTemplate.update(sql, dbid);

			}
		}else{
			flag = "1";
		}
		return flag;
	}

	@Override
	public boolean updateProcessCatalog(BpmCatalog catalog) throws Exception {
		String dbId = catalog.getDbid();
		if (dbId != null && !dbId.equals("") ) {
			BpmCatalog _catalog = (BpmCatalog) commonHibernateDao.get(BpmCatalog.class, dbId);
			_catalog.setCode(catalog.getCode());
			_catalog.setName(catalog.getName());
			_catalog.setOrderBy(catalog.getOrderBy());
			_catalog.setRemark(catalog.getRemark());
			commonHibernateDao.update(_catalog);
			return true;
		}
		return false;
	}


	@Override
	public boolean checkUrl(String url) {
		if(StringUtils.isEmpty(url)){
			return false;
		}
		if(url.indexOf(".jsp")>0){
			return true;
		}
		return false;
	}

	@Override
	public List<FormSecurity> getPageComponent(String url) {
		String realurl = url;
		List<FormSecurity> list = new ArrayList<FormSecurity>();
		return list;
	}


	@Override
	public Muti2Bean<String, List<BpmProcessTaskNode>> processEngineStartOrSuspendedProcessTemplate(String processDefinitionId,
			String deploymentId) throws Exception {
		Muti2Bean<String, List<BpmProcessTaskNode>> returnBean = new Muti2Bean<String, List<BpmProcessTaskNode>>();//保存最终结果
		String basePath= "platform/bpm/bpmPublishAction/getProcessImageTrack";
		String imageURL = basePath+ ".gif?processInstanceId=" + deploymentId;//图形链接
		List<BpmProcessTaskNode> nodeList = new ArrayList<BpmProcessTaskNode>();//节点列表
		ArrayList<Map<String, Object>> labelIconList = new ArrayList<Map<String, Object>>();//节点特效列表
		ProcessDefinitionImpl pd = (ProcessDefinitionImpl)processEngine.getRepositoryService()
				.createProcessDefinitionQuery().processDefinitionId(processDefinitionId).list().get(0);//流程定义
		List<? extends Activity> activityList=pd.getActivities();//流程定义包含的活动节点列表
		for(int i = 0; i < activityList.size() ; i++) {
			ActivityImpl ac = (ActivityImpl)activityList.get(i);
			String eventClass = null;//开始事件的类全名
			String assignType = null;//分配人的类型
			String assignValue = null;//分配人的标识
			if(ac.getType().equals("task")) {    //获得用户任务
				ActivityCoordinates activityAC = processEngine.getRepositoryService().getActivityCoordinates(processDefinitionId, ac.getName());
				int width = activityAC.getWidth();
				int height = activityAC.getHeight();
				int left = activityAC.getX();
				int top = activityAC.getY();
				String actName = ac.getAlias();//活动节点名称
				String actId = ac.getName();//活动节点节点ID
				BpmProcessTaskNode node = new BpmProcessTaskNode(actId, actName);
				nodeList.add(node);
				String functionName = "";//添加超链接函数
				Map<String, Object> style = new HashMap<String, Object>(); //特效列表
				functionName = "deployProcessNodeAccess(this,'"+actId+"','"+processDefinitionId+"','"+actName+"')";
				style.put("content", "<img width='40px' height='32px' " +
				"src=\"static/images/platform/bpm/client/images/ok.png\"/>");
				style.put("filter", "Alpha(Opacity=0)");
				style.put("opacity","0.0");
				style.put("z-index","115");
				style.put("position", "absolute");
				style.put("left", left);
				style.put("top", top+8);
				style.put("width", width);
				style.put("height", height);
				style.put("cursor", "pointer");
				style.put("color", "blue");
				style.put("text-align", "center");
				style.put("onclick",functionName);
				labelIconList.add(style);
			}
		}
		String buffer = "<div style=\"z-index:300;width:100%;height:100%;overflow:auto;position:relative;\"><img src=\"" + imageURL +
				"\"/>" + buildDivStyle(labelIconList) +
				"</div>";
		returnBean.setDto1(buffer);
		returnBean.setDto2(nodeList);
		return returnBean;
	}

	/**
	 * buildDivStyle 构建用户任务信息标签的CSS格式
	 */
	private String buildDivStyle(ArrayList<Map<String, Object>> labelIconList) {
		StringBuffer content = new StringBuffer();
		int top = 0;
		for(Map<String, Object> styleMap : labelIconList) {
			String div = "<div style=\"";
			int height = (Integer) styleMap.get("height");
			for (Map.Entry<String, Object> entry : styleMap.entrySet()) {
				if(entry.getKey().equals("left")) {
					div += entry.getKey()+":"+entry.getValue().toString()+"px;";
					continue;
				} else if(entry.getKey().equals("top")) {
					div += entry.getKey()+":"+entry.getValue().toString()+"px;";
					continue;
				} else if(entry.getKey().equals("width")) {
					div += entry.getKey()+":"+entry.getValue().toString()+"px;";
					continue;
				}else if(entry.getKey().equals("height")){
					div += entry.getKey()+":"+entry.getValue().toString()+"px;";
					continue;
				}else if(entry.getKey().equals("content")){
					continue;
				}
				div += entry.getKey()+":"+entry.getValue().toString()+";";
			}
			div += "\"";
			if (styleMap.get("onclick") != null) {
				div += " onclick=\"" +  styleMap.get("onclick").toString() + "\"";
			}
			div += ">";
			if(styleMap.get("content")!=null){
				div += styleMap.get("content").toString();
			}
			div += "</div>";
			content.append(div);
		}
		return content.toString();
	}

	/**
	 * getProcessJspFormSecret 根据流程实例ID或者执行实例ID获取Jsp表单安全信息
	 * @param entryId 流程实例ID
	 * @param executionId 执行实例ID
	 * @return List
	 * @throws Exception
	 */
	@Override
	public List<FormSecurity> getProcessJspFormSecret(String entryId, String executionId) throws Exception {
		List<FormSecurity> resultList = new ArrayList<FormSecurity>();
		List<FormSecurity> resultListWithForm = new ArrayList<FormSecurity>();
		if(entryId != null && !entryId.equals("")) {
			String formCode = "";// 用于一个任务节点可能有多个表单，在《流程信息配置》那勾选哪个，就拿哪一个文本域
			//初始数据
			BpmContent bpmContent = null;
			if(bpmContent == null){
				//提供提供给外部接口的业务系统信息
				ProcessDefinitionImpl processDefinition = (ProcessDefinitionImpl)processEngine.getRepositoryService().getProcessDefinition(entryId);
				bpmContent = new BpmContent();
				if(processDefinition != null){
					bpmContent.setProcessDefineId(processDefinition.getId());
				}
				bpmContent.setProcessInstanceId(entryId);
				//根据执行Id获取活动名称
				ExecutionImpl execution = (ExecutionImpl)processEngine.getExecutionService().findExecutionById(executionId);
				if(execution == null) {
					bpmContent.setProcessExecutionId("");
					bpmContent.setProcessActivityName("");
				} else {
					bpmContent.setProcessExecutionId(executionId);
					bpmContent.setProcessActivityName(execution.getActivityName());

					Set<String> set = new HashSet<String>();
					set.add(BpmVariableKey.STARTFORM_CODE);
					Map<String,Object> vars= processEngine.getExecutionService().getVariables(executionId, set, entryId);
					formCode = (String)vars.get(BpmVariableKey.STARTFORM_CODE);
				}
			}
			if(bpmContent != null) {
				//查询数据库表，获取文本域权限
				String sql = "SELECT * FROM BPM_EXT_FORM_SECURITY T1 WHERE T1.PD_ID=? and T1.PD_ACTIVITY_NAME=?";
				List<Map<String, Object>> maps = jdbcTemplate.queryForList(sql, bpmContent.getProcessDefineId(),
						bpmContent.getProcessActivityName());
				for(Map<String, Object> map : maps) {
					FormSecurity formSecurity = new FormSecurity();
					formSecurity.setTag((String)map.get("TAG"));
					formSecurity.setTagName((String)map.get("TAG_NAME"));
					formSecurity.setAccessibility(Integer.valueOf(map.get("ACCESSIBILITY").toString()));
					formSecurity.setOperability(Integer.valueOf(map.get("OPERABILITY").toString()));
					//根据formCode过滤一下
					if(formCode.equals(map.get("FORM_CODE"))){
						formSecurity.setFormCode(formCode);
						resultListWithForm.add(formSecurity);
					}else{
						resultList.add(formSecurity);
					}
				}
			}
		}
		//如果有设置指定表单权限，使用指定的
		if(resultListWithForm.size()>0){
			return resultListWithForm;
		}else{
			return resultList;
		}
	}


	@Override
	public boolean forbidOrPermitManualStart(String deploymentId,
			String forbidManualStart) throws Exception {
		DeploymentImpl deployment = (DeploymentImpl) commonHibernateDao.get(DeploymentImpl.class, deploymentId);
		deployment.setForbidManualStart(forbidManualStart);
		commonHibernateDao.save(deployment);
		return true;
	}

	@Override
	public boolean changeProcessCatalog(String dbid,String processDefId,String orgId) {
		String key = processDefId.split("-")[0];
		if (key != null && !"".equals(key)) {
			//一个process只能分在一个目录下，所以先将以前的删除掉
			String sql = "DELETE FROM BPM_CATALOG_PROCESS_RELATION WHERE BPM_PROCESS_KEY_ =? and BUSSINESS_CATALOG_DBID_  IN (SELECT DBID_ FROM BPM_CATALOG WHERE ORG_IDENTITY = ?)";
			jdbcTemplate.update(sql, key, orgId);
			//添加关联关系
			sql="INSERT INTO BPM_CATALOG_PROCESS_RELATION(DBID_, BUSSINESS_CATALOG_DBID_, BPM_PROCESS_KEY_) ";
			sql+="VALUES(?, ?, ?)";
			jdbcTemplate.update(sql, ComUtil.getId(), dbid, key);
		}
		return true;
	}
}
